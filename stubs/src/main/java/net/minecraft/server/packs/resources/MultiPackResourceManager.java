// Stand-in for Minecraft 1.20.1: net.minecraft.server.packs.resources.MultiPackResourceManager. Not the real class; only what the host needs.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

// Simplified: the packs are the classpath (the mod's jar or classes folder, test resources...).
// root is "data" for the server's data packs, "assets" for the client's resource packs.
public class MultiPackResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public MultiPackResourceManager(String root, ClassLoader loader) {
        this.root = root;
        this.loader = loader;
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        URL url = loader.getResource(root + "/" + location.m_135827_() + "/" + location.m_135815_());
        return Optional.ofNullable(url).map(Resource::new);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        // Entries are ordered by namespace and then path, compared as text, whereas the game's
        // sorted map follows ResourceLocation order, which compares the path first.
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    String spec = url.toString();
                    Path jar = Path.of(new URI(spec.substring(4, spec.indexOf("!/"))));
                    try (FileSystem fs = FileSystems.newFileSystem(jar)) {
                        scan(fs.getPath("/" + root), path, filter, found);
                    }
                } else {
                    scan(Path.of(url.toURI()), path, filter, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void scan(Path base, String path, Predicate<ResourceLocation> filter, Map<ResourceLocation, Resource> found)
            throws IOException {
        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(base)) {
            for (Path nsDir : namespaces) {
                String namespace = nsDir.getFileName().toString().replace("/", "");
                Path dir = nsDir.resolve(path);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String relative = path + "/" + String.join("/", List.of(dir.relativize(file).toString().split("[/\\\\]")));
                        // A file whose name has a character not allowed in an id makes this
                        // constructor throw, whereas the game logs such a path and skips it.
                        ResourceLocation location = new ResourceLocation(namespace, relative);
                        if (filter.test(location)) {
                            // Earlier classpath entries win, as a higher pack would.
                            found.putIfAbsent(location, new Resource(file.toUri().toURL()));
                        }
                    }
                }
            }
        }
    }
}

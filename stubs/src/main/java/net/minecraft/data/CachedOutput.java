// Stand-in for Minecraft 1.20.1: net.minecraft.data.CachedOutput. Not the real class; only what the host needs.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

// Simplified: no hash cache, files are always written.
public interface CachedOutput {
    CachedOutput NO_CACHE = (path, data) -> {
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    };

    void writeIfNeeded(Path path, byte[] data) throws IOException;
}

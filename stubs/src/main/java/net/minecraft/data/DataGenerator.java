// Stand-in for Minecraft 1.20.1: net.minecraft.data.DataGenerator. Not the real class; only what the mod calls.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();
    private final Set<String> providerIds = new HashSet<>();

    // Host side: files go under outputFolder.
    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    // Providers whose flag is false are not run. A provider's name (getName) is its id: two with one name are refused.
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (!providerIds.add(provider.getName())) {
            throw new IllegalStateException("Duplicate provider: " + provider.getName());
        }
        if (run) {
            providers.add(provider);
        }
        return provider;
    }

    // Runs every added provider in order; each writes its JSON under the output folder.
    public void run() {
        for (DataProvider provider : providers) {
            provider.run(CachedOutput.NO_CACHE).join();
        }
    }
}

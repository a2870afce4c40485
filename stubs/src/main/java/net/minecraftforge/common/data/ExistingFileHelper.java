// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.data.ExistingFileHelper. Not the real class; only what the mod calls.
package net.minecraftforge.common.data;

// Simplified: no checking that referenced models or textures exist (the real one can be disabled the same way).
public class ExistingFileHelper {
}

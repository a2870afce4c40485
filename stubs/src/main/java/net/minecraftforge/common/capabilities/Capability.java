// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.capabilities.Capability. Not the real class; only what the mod calls.
package net.minecraftforge.common.capabilities;

// A capability is identified by its object; the name is the interface it hands out.
public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}

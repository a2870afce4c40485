// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.ai.attributes.Attribute. Not the real class; only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    // getDescriptionId: the translation key of the attribute's name
    public String m_22087_() {
        return descriptionId;
    }

    public double m_22082_() {
        return defaultValue;
    }

    public double m_6740_(double value) {
        return value;
    }
}

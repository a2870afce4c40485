// Stand-in for GeckoLib 4: software.bernie.geckolib.core.keyframe.event.data.CustomInstructionKeyframeData. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.keyframe.event.data;

public class CustomInstructionKeyframeData {
    private final String instructions;

    public CustomInstructionKeyframeData(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }
}

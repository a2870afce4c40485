// Stand-in for GeckoLib 4: software.bernie.geckolib.core.animatable.model.CoreGeoBone. Not the real class; only what the mod calls.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    boolean isHidden();

    void setHidden(boolean hidden);

    float getRotX();

    float getRotY();

    float getRotZ();

    void setRotX(float value);

    void setRotY(float value);

    void setRotZ(float value);

    float getPosX();

    float getPosY();

    float getPosZ();

    void setPosX(float value);

    void setPosY(float value);

    void setPosZ(float value);

    float getScaleX();

    float getScaleY();

    float getScaleZ();

    void setScaleX(float value);

    void setScaleY(float value);

    void setScaleZ(float value);
}

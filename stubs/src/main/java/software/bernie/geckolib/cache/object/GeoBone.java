// Stand-in for GeckoLib 4: software.bernie.geckolib.cache.object.GeoBone. Not the real class; a bone's pose and flags (no cubes).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.joml.Vector3f;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final GeoBone parent;
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final Matrix4f worldSpaceMatrix = new Matrix4f();
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;
    private boolean hidden;
    private boolean trackingMatrices;

    public GeoBone(GeoBone parent, String name) {
        this.parent = parent;
        this.name = name;
        // GeckoLib's constructor only stores the parent and leaves child lists to its baking; here
        // a bone joins its parent's children as soon as it is made.
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public float getRotX() {
        return rotX;
    }

    @Override
    public float getRotY() {
        return rotY;
    }

    @Override
    public float getRotZ() {
        return rotZ;
    }

    /**
     * GeckoLib's rotation, position and scale setters also mark the bone as changed; these only
     * store the value.
     */
    @Override
    public void setRotX(float value) {
        rotX = value;
    }

    @Override
    public void setRotY(float value) {
        rotY = value;
    }

    @Override
    public void setRotZ(float value) {
        rotZ = value;
    }

    @Override
    public float getPosX() {
        return posX;
    }

    @Override
    public float getPosY() {
        return posY;
    }

    @Override
    public float getPosZ() {
        return posZ;
    }

    @Override
    public void setPosX(float value) {
        posX = value;
    }

    @Override
    public void setPosY(float value) {
        posY = value;
    }

    @Override
    public void setPosZ(float value) {
        posZ = value;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getScaleZ() {
        return scaleZ;
    }

    @Override
    public void setScaleX(float value) {
        scaleX = value;
    }

    @Override
    public void setScaleY(float value) {
        scaleY = value;
    }

    @Override
    public void setScaleZ(float value) {
        scaleZ = value;
    }

    public boolean isTrackingMatrices() {
        return trackingMatrices;
    }

    public void setTrackingMatrices(boolean trackingMatrices) {
        this.trackingMatrices = trackingMatrices;
    }

    // Set by the renderer's bone walk while the bone tracks matrices.
    public void setWorldSpaceMatrix(Matrix4f matrix) {
        worldSpaceMatrix.set(matrix);
    }

    public Vector3d getWorldPosition() {
        return new Vector3d(worldSpaceMatrix.getTranslation(new Vector3f()));
    }
}

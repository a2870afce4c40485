// Stand-in for GeckoLib 4: software.bernie.geckolib.cache.object.BakedGeoModel. Not the real class: the .geo.json's bones are not read, so a
// bone is made (top-level) the first time it is asked for; bones made with a parent are found through it.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class BakedGeoModel {
    private final List<GeoBone> topLevelBones = new ArrayList<>();

    public List<GeoBone> topLevelBones() {
        return topLevelBones;
    }

    public Optional<GeoBone> getBone(String name) {
        GeoBone found = find(topLevelBones, name);
        if (found == null) {
            found = new GeoBone(null, name);
            topLevelBones.add(found);
        }
        return Optional.of(found);
    }

    private static GeoBone find(List<GeoBone> bones, String name) {
        for (GeoBone bone : bones) {
            GeoBone found = bone.getName().equals(name) ? bone : find(bone.getChildBones(), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

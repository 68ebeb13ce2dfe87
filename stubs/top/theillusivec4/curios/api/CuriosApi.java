// Stand-in for the Curios API: one Curios inventory per entity.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    private static final Map<Entity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static Optional<ICuriosItemHandler> getCuriosInventory(Entity entity) {
        // Always present here; Curios returns empty without the capability.
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler()));
    }
}

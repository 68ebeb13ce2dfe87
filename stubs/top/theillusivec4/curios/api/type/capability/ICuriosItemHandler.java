// Stand-in for the Curios API's ICuriosItemHandler: the stacks in an entity's Curios slots.
package top.theillusivec4.curios.api.type.capability;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

public class ICuriosItemHandler {
    public final List<ItemStack> stacks = new ArrayList<>();

    public Optional<SlotResult> findFirstCurio(Item item) {
        return stacks.stream().filter(stack -> stack.is(item)).findFirst().map(SlotResult::new);
    }
}

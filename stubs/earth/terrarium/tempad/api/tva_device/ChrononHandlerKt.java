// Stand-in for the Tempad API's chronons property of an item stack: each stack's own chronon store.
package earth.terrarium.tempad.api.tva_device;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.item.ItemStack;

public class ChrononHandlerKt {
    private static final Map<ItemStack, ChrononHandler> CHRONONS = new WeakHashMap<>();

    public static ChrononHandler getChronons(ItemStack stack) { return CHRONONS.get(stack); }

    public static void setChronons(ItemStack stack, ChrononHandler chronons) { CHRONONS.put(stack, chronons); }
}

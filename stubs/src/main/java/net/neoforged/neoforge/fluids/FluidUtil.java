// Stand-in for the loader's fluid helpers.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.item.ItemStack;

public class FluidUtil {
    /** The fluid's filled bucket, or an empty stack when the fluid has none. */
    public static ItemStack getFilledBucket(FluidStack stack) {
        return stack.isEmpty() ? ItemStack.EMPTY : new ItemStack(stack.getFluid().getBucket());
    }
}

// Stand-in for the loader's fluid ingredient: one fluid.
package net.neoforged.neoforge.fluids.crafting;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public record FluidIngredient(Fluid fluid) {
    /** The matching fluid as a one-bucket stack. */
    public FluidStack[] getStacks() {
        return new FluidStack[] {new FluidStack(fluid, 1000)};
    }
}

// Stand-in for the loader's fluid ingredient: one fluid, or the fluids of a fluid tag (none for a
// tag that no fluid is in).
package net.neoforged.neoforge.fluids.crafting;

import java.util.List;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public record FluidIngredient(List<Fluid> fluids) {
    /** Each matching fluid as a one-bucket stack. */
    public FluidStack[] getStacks() {
        return fluids.stream().map(fluid -> new FluidStack(fluid, 1000)).toArray(FluidStack[]::new);
    }
}

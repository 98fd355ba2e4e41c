// Stand-in for the loader's fluid ingredient with an amount.
package net.neoforged.neoforge.fluids.crafting;

import net.neoforged.neoforge.fluids.FluidStack;

public record SizedFluidIngredient(FluidIngredient ingredient, int amount) {
    /** Each matching fluid as a stack of the amount. */
    public FluidStack[] getFluids() {
        return ingredient.fluids().stream().map(fluid -> new FluidStack(fluid, amount)).toArray(FluidStack[]::new);
    }
}

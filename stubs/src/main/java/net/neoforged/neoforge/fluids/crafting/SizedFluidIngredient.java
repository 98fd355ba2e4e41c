// Stand-in for the loader's fluid ingredient with an amount.
package net.neoforged.neoforge.fluids.crafting;

import net.neoforged.neoforge.fluids.FluidStack;

public record SizedFluidIngredient(FluidIngredient ingredient, int amount) {
    public FluidStack[] getFluids() {
        return new FluidStack[] {new FluidStack(ingredient.fluid(), amount)};
    }
}

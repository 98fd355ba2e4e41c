// Stand-in for Create's emptying recipe: an item in, a fluid (and maybe an item) out.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import net.neoforged.neoforge.fluids.FluidStack;

public class EmptyingRecipe extends ProcessingRecipe<Object, ProcessingRecipeParams> {
    public EmptyingRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
        if (params.fluidResults.size() != 1) throw new IllegalArgumentException("Emptying needs one fluid result");
    }

    public FluidStack getResultingFluid() {
        return params.fluidResults.getFirst();
    }
}

// Stand-in for Create's filling recipe: an item and a fluid in.
package com.simibubi.create.content.fluids.transfer;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class FillingRecipe extends ProcessingRecipe<Object, ProcessingRecipeParams> {
    public FillingRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
        // Any count but one fails here; Create's getRequiredFluid throws on none instead.
        if (params.fluidIngredients.size() != 1) throw new IllegalArgumentException("Filling needs one fluid ingredient");
    }

    public SizedFluidIngredient getRequiredFluid() {
        return params.fluidIngredients.getFirst();
    }
}

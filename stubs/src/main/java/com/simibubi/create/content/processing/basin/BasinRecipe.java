// Stand-in for Create's basin recipe (mixing, compacting): items and fluids in and out.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

public class BasinRecipe extends ProcessingRecipe<Object, ProcessingRecipeParams> {
    public BasinRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
    }
}

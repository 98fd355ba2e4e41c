// Stand-in for Create's item application recipe (deploying, item application): the processed
// item first, the held item second.
package com.simibubi.create.content.kinetics.deployer;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;
import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import net.minecraft.world.item.crafting.Ingredient;

public class ItemApplicationRecipe extends ProcessingRecipe<Object, ProcessingRecipeParams> {
    public ItemApplicationRecipe(IRecipeTypeInfo typeInfo, ProcessingRecipeParams params) {
        super(typeInfo, params);
        // Fewer than two ingredients fails here at construction; Create's getRequiredHeldItem
        // throws on that case instead.
        if (params.ingredients.size() < 2) {
            throw new IllegalArgumentException("Recipe of type " + typeInfo.getId() + " needs a processed and a held item");
        }
    }

    public Ingredient getProcessedItem() {
        return params.ingredients.get(0);
    }

    public Ingredient getRequiredHeldItem() {
        return params.ingredients.get(1);
    }

    public boolean shouldKeepHeldItem() {
        return params.keepHeldItem;
    }
}

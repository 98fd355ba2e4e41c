// Stand-in for Create's processing recipe (pressing, crushing, cutting, milling, sandpaper
// polishing, splashing, haunting), filled from its parameters.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.foundation.recipe.IRecipeTypeInfo;

import java.util.List;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class ProcessingRecipe<I, P extends ProcessingRecipeParams> implements Recipe<I> {
    protected final IRecipeTypeInfo typeInfo;
    protected final P params;

    public ProcessingRecipe(IRecipeTypeInfo typeInfo, P params) {
        this.typeInfo = typeInfo;
        this.params = params;
        // This stub throws when both ingredient lists are empty; Create's validation logs warnings
        // about input counts rather than throwing.
        if (params.ingredients.isEmpty() && params.fluidIngredients.isEmpty()) {
            throw new IllegalArgumentException("Recipe of type " + typeInfo.getId() + " has no ingredients");
        }
    }

    public IRecipeTypeInfo getTypeInfo() {
        return typeInfo;
    }

    @Override
    public RecipeType<?> getType() {
        return typeInfo.getType();
    }

    @Override
    public List<Ingredient> getIngredients() {
        return params.ingredients;
    }

    public List<SizedFluidIngredient> getFluidIngredients() {
        return params.fluidIngredients;
    }

    /**
     * Create's recipe can also roll these results by chance; this stub only lists them.
     */
    public List<ProcessingOutput> getRollableResults() {
        return params.results;
    }

    public List<FluidStack> getFluidResults() {
        return params.fluidResults;
    }

    public int getProcessingDuration() {
        return params.processingDuration;
    }

    public HeatCondition getRequiredHeat() {
        return params.requiredHeat;
    }
}

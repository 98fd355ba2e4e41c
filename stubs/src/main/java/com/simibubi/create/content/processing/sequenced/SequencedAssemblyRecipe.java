// Stand-in for Create's sequenced assembly recipe: an ingredient, a transitional item, the steps
// of one loop, the loop count and the result pool. Each step is read as a recipe of its own type,
// with its ingredients as its JSON lists them (the transitional item first, as Create's data has it).
package com.simibubi.create.content.processing.sequenced;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Unlike Create's recipe, this stub cannot roll a result from its pool.
 */
public class SequencedAssemblyRecipe implements Recipe<Object> {
    private final Ingredient ingredient;
    private final ItemStack transitionalItem;
    private final int loops;
    private final List<SequencedRecipe<?>> sequence = new ArrayList<>();
    public final List<ProcessingOutput> resultPool = new ArrayList<>();

    /**
     * Reads the JSON directly, unlike Create, whose recipe is decoded by its serializer.
     */
    public SequencedAssemblyRecipe(JsonObject json) {
        ingredient = ProcessingRecipeParams.ingredient(json.getAsJsonObject("ingredient"));
        transitionalItem = ProcessingRecipeParams.stack(json.getAsJsonObject("transitional_item"));
        loops = json.has("loops") ? json.get("loops").getAsInt() : 5;
        for (JsonElement e : json.getAsJsonArray("sequence")) {
            JsonObject step = e.getAsJsonObject();
            AllRecipeTypes type = AllRecipeTypes.byId(ResourceLocation.parse(step.get("type").getAsString()));
            if (type == null || !(type.read(step) instanceof ProcessingRecipe<?, ?> stepRecipe)) {
                throw new IllegalArgumentException("Not a sequenced assembly step: " + step.get("type"));
            }
            sequence.add(new SequencedRecipe<>(stepRecipe));
        }
        if (sequence.isEmpty()) throw new IllegalArgumentException("Sequenced assembly has no steps");
        for (JsonElement e : json.getAsJsonArray("results")) {
            JsonObject o = e.getAsJsonObject();
            resultPool.add(new ProcessingOutput(ProcessingRecipeParams.stack(o), o.has("chance") ? o.get("chance").getAsFloat() : 1.0f));
        }
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }

    @Override
    public List<Ingredient> getIngredients() {
        return List.of(ingredient);
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public ItemStack getTransitionalItem() {
        return transitionalItem;
    }

    public int getLoops() {
        return loops;
    }

    public List<SequencedRecipe<?>> getSequence() {
        return sequence;
    }
}

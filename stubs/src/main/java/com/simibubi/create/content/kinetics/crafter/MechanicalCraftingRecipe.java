// Stand-in for Create's mechanical crafting recipe: a pattern of key letters, the key, the result
// and whether a mirrored pattern is accepted.
package com.simibubi.create.content.kinetics.crafter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeParams;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public class MechanicalCraftingRecipe implements Recipe<Object> {
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final ItemStack result;
    private final boolean acceptMirrored;

    public MechanicalCraftingRecipe(JsonObject json) {
        JsonObject key = json.getAsJsonObject("key");
        for (JsonElement row : json.getAsJsonArray("pattern")) {
            for (char c : row.getAsString().toCharArray()) {
                // Minecraft's shaped recipes keep an empty ingredient for each space, so their
                // list follows the grid, but skipping spaces here leaves only the filled slots and
                // keeps no width or height.
                if (c == ' ') continue;
                JsonObject symbol = key.getAsJsonObject(String.valueOf(c));
                if (symbol == null) throw new IllegalArgumentException("Pattern references symbol '" + c + "' but it's not defined in the key");
                ingredients.add(ProcessingRecipeParams.ingredient(symbol));
            }
        }
        if (ingredients.isEmpty()) throw new IllegalArgumentException("Mechanical crafting pattern is empty");
        result = ProcessingRecipeParams.stack(json.getAsJsonObject("result"));
        acceptMirrored = json.has("acceptMirrored") && json.get("acceptMirrored").getAsBoolean();
    }

    @Override
    public RecipeType<?> getType() {
        return AllRecipeTypes.MECHANICAL_CRAFTING.getType();
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public ItemStack getResultItem() {
        return result;
    }

    public boolean acceptsMirrored() {
        return acceptMirrored;
    }
}

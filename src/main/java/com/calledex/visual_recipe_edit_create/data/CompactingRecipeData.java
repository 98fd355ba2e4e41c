package com.calledex.visual_recipe_edit_create.data;

/**
 * Compacting is a basin recipe with the same fields and JSON as mixing; only the type differs.
 */
public class CompactingRecipeData extends MixingRecipeData {
    public CompactingRecipeData() {
        recipeTypeId = "create:compacting";
    }
}

/*
 * Holds a splashing recipe with one item or tag input and any number of outputs, each with a count
 * and a chance. toJson writes the input as the single entry of "ingredients" and each output as an
 * entry of "results". Fields at their defaults are left out of the output entries.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SplashingRecipeData {
    public String recipeTypeId = "create:splashing";
    public ItemInput input = new ItemInput("", 1);
    /**
     * If this list is empty, toJson still writes "results", as an empty array.
     */
    public List<ItemOutput> outputs = new ArrayList<>();

    public static class ItemInput {
        public String item;
        public int count = 1;
        public boolean isTag = false;
        public ItemInput(String item, int count) { this.item = item; this.count = count; }
        public ItemInput(String item, int count, boolean isTag) { this.item = item; this.count = count; this.isTag = isTag; }
    }
    public static class ItemOutput {
        public String item;
        public int count = 1;
        public float chance = 1.0f;
        public ItemOutput(String item, int count, float chance) { this.item = item; this.count = count; this.chance = chance; }
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonArray ingredients = new JsonArray();
        JsonObject ingObj = new JsonObject();
        // The input string goes under "tag" when isTag is set, and under "item" otherwise.
        if (input.isTag) ingObj.addProperty("tag", input.item);
        else ingObj.addProperty("item", input.item);
        ingredients.add(ingObj);
        json.add("ingredients", ingredients);

        JsonArray results = new JsonArray();
        for (ItemOutput out : outputs) {
            JsonObject outObj = new JsonObject();
            outObj.addProperty("id", out.item);
            // Defaults are left out; for example, count 2 with chance 0.25f writes both fields,
            // and count 1 with chance 1.0f writes only "id".
            if (out.count != 1) outObj.addProperty("count", out.count);
            if (out.chance != 1.0f) outObj.addProperty("chance", out.chance);
            results.add(outObj);
        }
        json.add("results", results);
        return json;
    }
}

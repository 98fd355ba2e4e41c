/*
 * Mutable model of a crushing recipe with one input and any number of outputs; toJson turns it
 * into a JSON object with the type, a one-element ingredients array, a results array and, when
 * positive, processing_time. Fields left at their defaults (count 1, chance 1.0) are left out of
 * the output.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CrushingRecipeData {
    /**
     * Written as the "type" property of the generated JSON.
     */
    public String recipeTypeId = "create:crushing";
    /**
     * Defaults to an empty item id with count 1; callers are expected to set it before calling
     * toJson.
     */
    public ItemInput input = new ItemInput("", 1);
    public List<ItemOutput> outputs = new ArrayList<>();
    public int processingTime = 0; // 处理时间，0表示不生成

    /**
     * The isTag flag chooses whether toJson writes the id under the "tag" key or the "item" key.
     */
    public static class ItemInput {
        public String item;
        public int count = 1;
        public boolean isTag = false;
        public ItemInput(String item, int count) { this.item = item; this.count = count; }

        public ItemInput(String item, int count, boolean isTag) {
            this.item = item;
            this.count = count;
            this.isTag = isTag;
        }
    }

    /**
     * One result entry; toJson writes count only when it differs from 1 and chance only when it
     * differs from 1.0.
     */
    public static class ItemOutput {
        public String item;
        public int count = 1;
        public float chance = 1.0f;
        public ItemOutput(String item, int count, float chance) { this.item = item; this.count = count; this.chance = chance; }
    }

    /**
     * Builds a fresh object on each call. Example: outputs gravel (1, 1.0) and flint (2, 0.25)
     * give results [{"id":gravel},{"id":flint,"count":2,"chance":0.25}].
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonArray ingredients = new JsonArray();
        JsonObject ingObj = new JsonObject();
        if (input.isTag) {
            ingObj.addProperty("tag", input.item);
        } else {
            ingObj.addProperty("item", input.item);  // 注意：不传递 count
        }
        ingredients.add(ingObj);
        json.add("ingredients", ingredients);

        JsonArray results = new JsonArray();
        for (ItemOutput out : outputs) {
            JsonObject outObj = new JsonObject();
            outObj.addProperty("id", out.item);
            if (out.count != 1) {
                outObj.addProperty("count", out.count);
            }
            // The comparison is an exact float match, so 0.99f is still written as a chance.
            if (out.chance != 1.0f) {
                outObj.addProperty("chance", out.chance);
            }
            results.add(outObj);
        }
        json.add("results", results);

        // Zero and negative times are both left out of the JSON.
        if (processingTime > 0) {
            json.addProperty("processing_time", processingTime);
        }

        return json;
    }
}

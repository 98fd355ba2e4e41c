/*
 * Mutable model of a haunting recipe with one item or tag input and a list of weighted outputs.
 * toJson writes type, a one-element ingredients array and results; no timing field is produced,
 * and counts of 1 and chances of 1.0 are left out.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HauntingRecipeData {
    /**
     * Written as the "type" property.
     */
    public String recipeTypeId = "create:haunting";
    /**
     * Defaults to an empty item id with count 1 and should be set before serializing.
     */
    public ItemInput input = new ItemInput("", 1);
    public List<ItemOutput> outputs = new ArrayList<>();
    // 无 processingTime 字段

    public static class ItemInput {
        public String item;
        public int count = 1;
        public boolean isTag = false;
        public ItemInput(String item, int count) { this.item = item; this.count = count; }
        public ItemInput(String item, int count, boolean isTag) { this.item = item; this.count = count; this.isTag = isTag;}
    }

    /**
     * Result entry; count and chance are written only when they differ from 1 and 1.0.
     */
    public static class ItemOutput {
        public String item;
        public int count = 1;
        public float chance = 1.0f;
        public ItemOutput(String item, int count, float chance) { this.item = item; this.count = count; this.chance = chance; }
    }

    /**
     * Builds a new object from the current fields on each call.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonArray ingredients = new JsonArray();
        JsonObject ingObj = new JsonObject();
        // isTag chooses the "tag" key for a tag id, otherwise the "item" key.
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
            // Example: count 4 with chance 1.0 produces {"id":...,"count":4}.
            if (out.count != 1) outObj.addProperty("count", out.count);
            if (out.chance != 1.0f) outObj.addProperty("chance", out.chance);
            results.add(outObj);
        }
        json.add("results", results);

        // 不添加任何额外参数

        return json;
    }
}

/*
 * Mutable model of a pressing recipe; unlike the single-input models, it holds a list of
 * ingredients and writes each one's count when it is not 1. toJson writes type, an ingredients
 * array in list order and a results array, leaving out counts of 1 and chances of 1.0.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PressingRecipeData {
    public String recipeTypeId = "create:pressing";
    /**
     * Each entry becomes one object in the ingredients array, in list order; an empty list gives
     * an empty array.
     */
    public List<IngredientEntry> ingredients = new ArrayList<>();
    public List<OutputEntry> results = new ArrayList<>();

    /**
     * isTag chooses the "tag" or "item" key; count is carried into the JSON when it differs from
     * 1.
     */
    public static class IngredientEntry {
        public String item;
        public int count = 1;
        public boolean isTag = false;
        public IngredientEntry(String item, int count) { this.item = item; this.count = count; }

        public IngredientEntry(String item, int count, boolean isTag) {
            this.item = item;
            this.count = count;
            this.isTag = isTag;
        }
    }

    /**
     * Output entry; count and chance are written only when they differ from 1 and 1.0.
     */
    public static class OutputEntry {
        public String item;
        public int count = 1;
        public float chance = 1.0f;
        public OutputEntry(String item, int count, float chance) {
            this.item = item;
            this.count = count;
            this.chance = chance;
        }
    }

    /**
     * Builds a new object on each call from the current list contents.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        // 输入物品列表，直接放入 "ingredients" 数组
        JsonArray ingredientsArray = new JsonArray();
        for (IngredientEntry in : ingredients) {
            JsonObject obj = new JsonObject();
            if (in.isTag) {
                obj.addProperty("tag", in.item);
            } else {
                obj.addProperty("item", in.item);
            }
            // Example: a tag ingredient with count 2 becomes {"tag":...,"count":2}, while count 1
            // leaves the key out.
            if (in.count != 1) {
                obj.addProperty("count", in.count);
            }
            ingredientsArray.add(obj);
        }
        json.add("ingredients", ingredientsArray);

        // 结果
        JsonArray resultsArray = new JsonArray();
        // One JSON object per result entry, kept in list order.
        for (OutputEntry out : results) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", out.item);
            if (out.count != 1) obj.addProperty("count", out.count);
            if (out.chance != 1.0f) obj.addProperty("chance", out.chance);
            resultsArray.add(obj);
        }
        json.add("results", resultsArray);
        return json;
    }
}

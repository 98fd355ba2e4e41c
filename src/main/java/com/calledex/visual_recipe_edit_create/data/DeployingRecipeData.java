/*
 * Mutable model of a deploying recipe: a base item, a tool that may be an item or a tag, weighted
 * outputs and a keep-held-item flag. toJson writes two ingredients in fixed order, base item first
 * and tool second, then results, and adds keepHeldItem only when it is true.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DeployingRecipeData {
    public String recipeTypeId = "create:deploying";
    /**
     * Always written under the "item" key; unlike the tool, the base input cannot be a tag.
     */
    public String inputItem = "";
    public String toolItem = "";
    /**
     * When true, the tool id is written under "tag" instead of "item".
     */
    public boolean toolIsTag = false;
    public List<ItemOutput> outputs = new ArrayList<>();
    /**
     * Written as keepHeldItem: true only when set; false leaves the key out.
     */
    public boolean keepHeldItem = false;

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
        // 输入物品
        JsonObject inputObj = new JsonObject();
        inputObj.addProperty("item", inputItem);
        ingredients.add(inputObj);
        // 工具
        JsonObject toolObj = new JsonObject();
        if (toolIsTag) {
            toolObj.addProperty("tag", toolItem);
        } else {
            toolObj.addProperty("item", toolItem);  // 注意：不传递 count
        }
        ingredients.add(toolObj);
        json.add("ingredients", ingredients);

        JsonArray results = new JsonArray();
        // Example: one output with count 2 and chance 0.5 becomes
        // {"id":...,"count":2,"chance":0.5}.
        for (ItemOutput out : outputs) {
            JsonObject outObj = new JsonObject();
            outObj.addProperty("id", out.item);
            if (out.count != 1) outObj.addProperty("count", out.count);
            if (out.chance != 1.0f) outObj.addProperty("chance", out.chance);
            results.add(outObj);
        }
        json.add("results", results);

        if (keepHeldItem) {
            json.addProperty("keepHeldItem", true);
        }

        return json;
    }
}

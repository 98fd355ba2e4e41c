/*
 * Mutable model of an emptying recipe: one input item, plus an optional item result and an
 * optional fluid result. toJson writes the item result before the fluid result and adds each only
 * when its id is non-empty, so results can hold zero, one or two entries.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class EmptyingRecipeData {
    public String recipeTypeId = "create:emptying";
    public String inputItem = "";          // 输入物品ID（盛装物品）
    public String outputItem = "";         // 输出空容器（可选）
    /**
     * Used only when outputItem is non-empty, and written only when it is not 1.
     */
    public int outputCount = 1;
    public String outputFluid = "";        // 输出液体流体ID（可选）
    /**
     * Always written with the fluid, even at its default of 1000, unlike item counts.
     */
    public int fluidAmount = 1000;

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        // 输入
        JsonArray ingredients = new JsonArray();
        JsonObject ingObj = new JsonObject();
        ingObj.addProperty("item", inputItem);  // 注意：不传递 count（隐含1）
        ingredients.add(ingObj);
        json.add("ingredients", ingredients);

        // 输出结果数组
        JsonArray results = new JsonArray();
        // An empty outputItem skips the item entry entirely; outputCount is then ignored.
        boolean hasOutput = !outputItem.isEmpty();
        if (hasOutput) {
            JsonObject outObj = new JsonObject();
            outObj.addProperty("id", outputItem);
            if (outputCount != 1) {
                outObj.addProperty("count", outputCount);
            }
            results.add(outObj);
        }

        // 液体输出（如果有）
        if (!outputFluid.isEmpty()) {
            // Fluid entries use "fluid" and "amount" keys instead of the "id" and "count" keys
            // used for items.
            JsonObject fluidObj = new JsonObject();
            fluidObj.addProperty("fluid", outputFluid);
            fluidObj.addProperty("amount", fluidAmount);
            results.add(fluidObj);
        }

        // If both outputs are empty, results is still added as an empty array.
        json.add("results", results);
        return json;
    }
}

/*
 * Mutable model of a filling recipe: an item and a fluid go in, one item comes out. toJson writes
 * the item ingredient first and the fluid ingredient second, then a results array with exactly one
 * item entry.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class FillingRecipeData {
    public String recipeTypeId = "create:filling";
    public String inputItem = "";          // 容器物品ID（如桶）
    public String fluid = "";              // 液体流体ID（如 minecraft:water）
    /**
     * Always written as "amount" on the fluid ingredient, including the default 1000.
     */
    public int fluidAmount = 1000;
    public String outputItem = "";         // 输出（填充后的容器）
    /**
     * Written only when not 1, so the default produces {"id": outputItem} alone.
     */
    public int outputCount = 1;

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonArray ingredients = new JsonArray();

        // 输入物品
        JsonObject itemIng = new JsonObject();
        itemIng.addProperty("item", inputItem);  // 注意：不传递 count（隐含1）
        ingredients.add(itemIng);

        // 输入流体
        JsonObject fluidIng = new JsonObject();
        fluidIng.addProperty("type", "fluid_stack");  // 添加类型标识
        fluidIng.addProperty("fluid", fluid);          // 使用 "fluid" 而非 "id"
        fluidIng.addProperty("amount", fluidAmount);
        ingredients.add(fluidIng);

        json.add("ingredients", ingredients);

        // The result entry is always added, even when outputItem is empty, so results always has
        // exactly one element.
        JsonArray results = new JsonArray();
        JsonObject outObj = new JsonObject();
        outObj.addProperty("id", outputItem);
        if (outputCount != 1) outObj.addProperty("count", outputCount);
        results.add(outObj);

        json.add("results", results);
        return json;
    }
}

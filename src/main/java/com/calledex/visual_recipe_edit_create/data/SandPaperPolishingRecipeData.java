/*
 * Holds one sandpaper polishing recipe as editable public fields, and toJson turns it into a
 * recipe object with a single ingredient and a single result.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SandPaperPolishingRecipeData {
    public String recipeTypeId = "create:sandpaper_polishing";
    public String inputItem = "";
    public boolean inputIsTag = false;
    public String outputItem = "";
    public int outputCount = 1;

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonArray ingredients = new JsonArray();
        JsonObject ingObj = new JsonObject();
        // The same inputItem string goes under "tag" or "item", depending on inputIsTag.
        if (inputIsTag) {
            ingObj.addProperty("tag", inputItem);
        } else {
            ingObj.addProperty("item", inputItem);
        }
        ingredients.add(ingObj);
        json.add("ingredients", ingredients);

        JsonArray results = new JsonArray();
        JsonObject outObj = new JsonObject();
        outObj.addProperty("id", outputItem);
        // The count is left out at the default of 1; for example, outputCount 3 adds "count": 3.
        if (outputCount != 1) {
            outObj.addProperty("count", outputCount);
        }
        results.add(outObj);
        json.add("results", results);

        return json;
    }
}

/*
 * Models a sequenced assembly recipe: a starting ingredient, a transitional item, a loop count, an
 * ordered list of steps and a list of results. toJson writes the top-level fields and calls
 * generateStepJson once for each step, in list order. transitionalItem and transitionalCount are
 * shared state, written once as "transitional_item" and again as the only result of every step.
 * Counts and chances are written only when they differ from their defaults of 1 and 1.0.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SequencedAssemblyRecipeData {
    public String recipeTypeId = "create:sequenced_assembly";
    public String ingredient = "";
    public String transitionalItem = "";
    public int transitionalCount = 1;
    /**
     * Defaults to 5 and is written as given, with no range check.
     */
    public int loops = 5;
    public List<ResultEntry> results = new ArrayList<>();
    public List<StepEntry> steps = new ArrayList<>();

    public static class ResultEntry {
        public String item;
        public int count = 1;
        public float chance = 1.0f;
        public ResultEntry(String item, int count, float chance) {
            this.item = item;
            this.count = count;
            this.chance = chance;
        }
    }

    /**
     * type is a bare id without a namespace, and generateStepJson adds the "create:" prefix;
     * toolItem, toolIsTag and keepHeldItem are read only when type is "deploying".
     */
    public static class StepEntry {
        public String type;
        public List<ItemInput> itemInputs = new ArrayList<>();
        public List<FluidInput> fluidInputs = new ArrayList<>();
        public int processingTime = 0;
        public String heatRequirement = "";
        public boolean keepHeldItem = false;
        public String toolItem = ""; // for deploying
        public boolean toolIsTag = false; // for deploying
    }

    /**
     * count is not written as a field; generateStepJson repeats the ingredient entry count times
     * instead.
     */
    public static class ItemInput {
        public String item;
        public int count = 1;
        public boolean isTag = false;
        public ItemInput(String item, int count) { this.item = item; this.count = count; }
        public ItemInput(String item, int count, boolean isTag) { this.item = item; this.count = count; this.isTag = isTag; }
    }

    public static class FluidInput {
        public String fluid;
        public int amount;
        public FluidInput(String fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonObject ingObj = new JsonObject();
        // The starting ingredient is always written under "item", with no tag form.
        ingObj.addProperty("item", ingredient);
        json.add("ingredient", ingObj);

        JsonObject transObj = new JsonObject();
        transObj.addProperty("id", transitionalItem);
        if (transitionalCount != 1) transObj.addProperty("count", transitionalCount);
        json.add("transitional_item", transObj);

        json.addProperty("loops", loops);

        JsonArray sequence = new JsonArray();
        for (StepEntry step : steps) {
            sequence.add(generateStepJson(step));
        }
        json.add("sequence", sequence);

        JsonArray resultsArray = new JsonArray();
        for (ResultEntry out : results) {
            JsonObject outObj = new JsonObject();
            outObj.addProperty("id", out.item);
            if (out.count != 1) outObj.addProperty("count", out.count);
            // The chance is compared exactly with 1.0f; for example, 0.5f writes "chance": 0.5,
            // and 1.0f writes nothing.
            if (out.chance != 1.0f) outObj.addProperty("chance", out.chance);
            resultsArray.add(outObj);
        }
        json.add("results", resultsArray);

        return json;
    }

    private JsonObject generateStepJson(StepEntry step) {
        JsonObject stepJson = new JsonObject();
        // For example, step type "pressing" becomes "create:pressing".
        stepJson.addProperty("type", "create:" + step.type);

        JsonArray ingredients = new JsonArray();
        for (ItemInput in : step.itemInputs) {
            // For example, an input with count 3 adds three identical entries, and a count of 0 or
            // less adds none.
            for(int c = 0; c < in.count; c++) {
                JsonObject obj = new JsonObject();
                if (in.isTag) obj.addProperty("tag", in.item);
                else obj.addProperty("item", in.item);
                ingredients.add(obj);
            }
        }
        for (FluidInput in : step.fluidInputs) {
            JsonObject obj = new JsonObject();
            // Fluid entries are marked with type "fluid_stack" and placed after all item entries.
            obj.addProperty("type", "fluid_stack");
            obj.addProperty("fluid", in.fluid);
            obj.addProperty("amount", in.amount);
            ingredients.add(obj);
        }

         // The tool goes last, after the items and fluids, and is skipped when toolItem is empty.
         if ("deploying".equals(step.type) && !step.toolItem.isEmpty()) {
            JsonObject toolObj = new JsonObject();
            if (step.toolIsTag) toolObj.addProperty("tag", step.toolItem);
            else toolObj.addProperty("item", step.toolItem);
            ingredients.add(toolObj);
        }

        stepJson.add("ingredients", ingredients);

        JsonArray results = new JsonArray();

        // Add the transitional item as the primary result for this step
        JsonObject transResult = new JsonObject();
        transResult.addProperty("id", transitionalItem);
        // As at the top level, the count is left out at 1.
        if (transitionalCount != 1) transResult.addProperty("count", transitionalCount);
        results.add(transResult);

        stepJson.add("results", results);

        // A processing time of 0 or less is left out.
        if (step.processingTime > 0) stepJson.addProperty("processing_time", step.processingTime);
        // Null, empty and "none" all mean the step has no heat requirement.
        if (step.heatRequirement != null && !step.heatRequirement.isEmpty() && !step.heatRequirement.equals("none")) {
            stepJson.addProperty("heat_requirement", step.heatRequirement);
        }
        // Written only for deploying steps, and only when true.
        if ("deploying".equals(step.type) && step.keepHeldItem) {
            stepJson.addProperty("keepHeldItem", true);
        }

        return stepJson;
    }
}

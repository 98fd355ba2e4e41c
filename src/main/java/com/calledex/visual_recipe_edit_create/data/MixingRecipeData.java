/*
 * Collects a basin recipe's item and fluid inputs, item and fluid outputs, time and heat, and
 * toJson writes them as recipe JSON. Ingredients list all item inputs before any fluid input, and
 * results list all item outputs before any fluid output, whatever order the lists were filled in.
 * The optional keys count, chance, processing_time and heat_requirement are written only when they
 * differ from their defaults. CompactingRecipeData reuses all of this and only changes the type
 * id.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Field holder for one basin recipe: item and fluid inputs, item and fluid outputs, a processing
 * time and a heat requirement.
 */
public class MixingRecipeData {
    /**
     * Subclasses overwrite this in their constructor, and toJson writes it as "type".
     */
    public String recipeTypeId = "create:mixing";
    public List<ItemInput> itemInputs = new ArrayList<>();
    public List<FluidInput> fluidInputs = new ArrayList<>();
    public List<ItemOutput> itemOutputs = new ArrayList<>();
    public List<FluidOutput> fluidOutputs = new ArrayList<>();
    /**
     * Written only when above zero, so 0 or a negative time leaves processing_time out.
     */
    public int processingTime = 0;
    /**
     * Empty or "none" means no heat, and the key is left out.
     */
    public String heatRequirement = "";

    public static class ItemInput {
        public String item;
        public int count = 1;
        /**
         * When true, the id is written under "tag" instead of "item".
         */
        public boolean isTag = false;
        public ItemInput(String item, int count) { this.item = item; this.count = count; }
        public ItemInput(String item, int count, boolean isTag) { this.item = item; this.count = count; this.isTag = isTag; }
    }

    public static class FluidInput {
        public String fluid;
        public int amount;
        public FluidInput(String fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    }

    public static class ItemOutput {
        public String item;
        public int count = 1;
        /**
         * 1.0 is the default and is left out of the JSON. The float comparison is exact, so only
         * exactly 1.0f is omitted.
         */
        public float chance = 1.0f;
        public ItemOutput(String item, int count, float chance) { this.item = item; this.count = count; this.chance = chance; }
    }

    public static class FluidOutput {
        public String fluid;
        public int amount;
        public FluidOutput(String fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        JsonArray ingredients = new JsonArray();
        // An input with a count of 0 or less writes no entry at all. A count of 2 writes the same
        // object twice.
        for (ItemInput in : itemInputs) {
            // A basin ingredient stands for one item, so a count of 3 is written as three entries,
            // as the sequenced assembly steps do.
            for (int c = 0; c < in.count; c++) {
                JsonObject obj = new JsonObject();
                if (in.isTag) obj.addProperty("tag", in.item);
                else obj.addProperty("item", in.item);
                ingredients.add(obj);
            }
        }
        for (FluidInput in : fluidInputs) {
            JsonObject obj = new JsonObject();
            // Fluid inputs are tagged fluid_stack and come after all item entries. Example: 2
            // copper, a zinc tag and 250 water give two copper entries, then the tag, then the
            // fluid.
            obj.addProperty("type", "fluid_stack");
            obj.addProperty("fluid", in.fluid);
            obj.addProperty("amount", in.amount);
            ingredients.add(obj);
        }
        json.add("ingredients", ingredients);

        JsonArray results = new JsonArray();
        for (ItemOutput out : itemOutputs) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", out.item);
            if (out.count != 1) obj.addProperty("count", out.count);
            if (out.chance != 1.0f) obj.addProperty("chance", out.chance);
            results.add(obj);
        }
        for (FluidOutput out : fluidOutputs) {
            JsonObject obj = new JsonObject();
            // Fluid results carry only fluid and amount, with no count or chance.
            obj.addProperty("fluid", out.fluid);
            obj.addProperty("amount", out.amount);
            results.add(obj);
        }
        json.add("results", results);

        if (processingTime > 0) json.addProperty("processing_time", processingTime);
        // null, "" and "none" all leave the key out, and any other value such as "heated" is
        // written as given.
        if (heatRequirement != null && !heatRequirement.isEmpty() && !heatRequirement.equals("none")) {
            json.addProperty("heat_requirement", heatRequirement);
        }
        return json;
    }
}

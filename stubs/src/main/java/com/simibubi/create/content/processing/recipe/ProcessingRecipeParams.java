// Stand-in for Create's processing recipe parameters, read from the recipe JSON: item and fluid
// ingredients (a fluid one by fluid or by fluid tag), item and fluid results, processing time,
// heat and the deployer's keep-held flag.
// An unknown item or fluid, or a key of the wrong kind, is an error.
package com.simibubi.create.content.processing.recipe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class ProcessingRecipeParams {
    public final List<Ingredient> ingredients = new ArrayList<>();
    public final List<SizedFluidIngredient> fluidIngredients = new ArrayList<>();
    public final List<ProcessingOutput> results = new ArrayList<>();
    public final List<FluidStack> fluidResults = new ArrayList<>();
    public int processingDuration;
    public HeatCondition requiredHeat = HeatCondition.NONE;
    public boolean keepHeldItem;

    public static ProcessingRecipeParams fromJson(JsonObject json) {
        ProcessingRecipeParams params = new ProcessingRecipeParams();
        for (JsonElement e : json.getAsJsonArray("ingredients")) {
            // Minecraft's ingredient format also accepts a JSON array of alternatives, but here
            // getAsJsonObject throws on an array, so every ingredient must be a single object.
            JsonObject o = e.getAsJsonObject();
            if (o.has("fluid") || o.has("fluid_tag")) {
                params.fluidIngredients.add(new SizedFluidIngredient(fluidIngredient(o), o.get("amount").getAsInt()));
            } else {
                params.ingredients.add(ingredient(o));
            }
        }
        for (JsonElement e : json.getAsJsonArray("results")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("fluid")) {
                params.fluidResults.add(new FluidStack(fluid(o), o.get("amount").getAsInt()));
            } else {
                float chance = o.has("chance") ? o.get("chance").getAsFloat() : 1.0f;
                params.results.add(new ProcessingOutput(stack(o), chance));
            }
        }
        if (json.has("processing_time")) params.processingDuration = json.get("processing_time").getAsInt();
        if (json.has("heat_requirement")) params.requiredHeat = HeatCondition.fromName(json.get("heat_requirement").getAsString());
        if (json.has("keepHeldItem")) params.keepHeldItem = json.get("keepHeldItem").getAsBoolean();
        return params;
    }

    /** {"item": id} or {"tag": id}. */
    public static Ingredient ingredient(JsonObject o) {
        if (o.has("tag")) {
            return Ingredient.of(new TagKey<Item>(ResourceLocation.parse(o.get("tag").getAsString())));
        }
        if (!o.has("item")) throw new IllegalArgumentException("Ingredient needs an item or a tag: " + o);
        return Ingredient.of(List.of(new ItemStack(item(o.get("item").getAsString()))));
    }

    /** {"id": id, "count": n}, the count 1 when left out. */
    public static ItemStack stack(JsonObject o) {
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        return new ItemStack(item(o.get("id").getAsString()), count);
    }

    public static Item item(String id) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(rl)) throw new IllegalArgumentException("Unknown item: " + rl);
        return BuiltInRegistries.ITEM.get(rl);
    }

    /** {"fluid": id} or {"fluid_tag": id}. */
    private static FluidIngredient fluidIngredient(JsonObject o) {
        if (o.has("fluid_tag")) {
            TagKey<Fluid> tag = new TagKey<>(ResourceLocation.parse(o.get("fluid_tag").getAsString()));
            return new FluidIngredient(BuiltInRegistries.FLUID.getTag(tag));
        }
        return new FluidIngredient(List.of(fluid(o)));
    }

    private static Fluid fluid(JsonObject o) {
        ResourceLocation rl = ResourceLocation.parse(o.get("fluid").getAsString());
        if (!BuiltInRegistries.FLUID.containsKey(rl)) throw new IllegalArgumentException("Unknown fluid: " + rl);
        return BuiltInRegistries.FLUID.get(rl);
    }
}

/*
 * Holds one mechanical crafting recipe as a 9x9 grid of item stacks, a result and a mirror flag,
 * and toJson turns it into recipe JSON. The constructor fills every cell with an empty stack, and
 * toJson relies on that, since it calls isEmpty on each cell. toJson trims the grid to the
 * smallest box of filled cells, gives each distinct item a letter in first-seen order, and then
 * writes pattern, key, result and acceptMirrored.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Field holder for one mechanical crafting recipe: a 9x9 grid of stacks, the result and whether a
 * mirrored pattern is accepted.
 */
public class MechanicalCraftingRecipeData {
    public String recipeTypeId = "create:mechanical_crafting";
    public ItemStack[][] grid = new ItemStack[9][9];
    public String outputItem = "";
    public int outputCount = 1;
    public boolean acceptMirrored = false;

    public MechanicalCraftingRecipeData() {
        // Cells start as ItemStack.EMPTY rather than null, and any code that writes into grid must
        // keep them non-null, because toJson calls isEmpty on every cell.
        for (ItemStack[] row : grid) Arrays.fill(row, ItemStack.EMPTY);
    }

    /**
     * The pattern covers only the rows and columns that hold an item, and each distinct item gets
     * a key letter from A on, in reading order.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", recipeTypeId);

        // top and left start past the last index and bottom and right at -1, so an all-empty grid
        // leaves bottom below top and writes an empty pattern and key. Example: items at (2,3) and
        // (4,5) give rows 2 to 4 and columns 3 to 5, a 3x3 pattern. left also starts from
        // grid.length, which works because the grid is square.
        int top = grid.length, bottom = -1, left = grid.length, right = -1;
        for (int r = 0; r < grid.length; r++) {
            for (int c = 0; c < grid[r].length; c++) {
                if (!grid[r][c].isEmpty()) {
                    top = Math.min(top, r);
                    bottom = Math.max(bottom, r);
                    left = Math.min(left, c);
                    right = Math.max(right, c);
                }
            }
        }

        Map<Item, Character> keys = new LinkedHashMap<>();
        JsonArray pattern = new JsonArray();
        for (int r = top; r <= bottom; r++) {
            StringBuilder line = new StringBuilder();
            for (int c = left; c <= right; c++) {
                ItemStack stack = grid[r][c];
                // keys.size() is read before the new entry is stored, so the first distinct item
                // gets A and the second gets B, and a repeated item reuses its letter. Empty cells
                // inside the box become spaces.
                line.append(stack.isEmpty() ? ' ' : keys.computeIfAbsent(stack.getItem(), i -> (char) ('A' + keys.size())));
            }
            pattern.add(line.toString());
        }
        json.add("pattern", pattern);

        JsonObject key = new JsonObject();
        for (Map.Entry<Item, Character> e : keys.entrySet()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("item", BuiltInRegistries.ITEM.getKey(e.getKey()).toString());
            key.add(String.valueOf(e.getValue()), obj);
        }
        json.add("key", key);

        JsonObject result = new JsonObject();
        result.addProperty("id", outputItem);
        // A count of 1 is left out, so only other counts appear under result.
        if (outputCount != 1) result.addProperty("count", outputCount);
        json.add("result", result);

        json.addProperty("acceptMirrored", acceptMirrored);
        return json;
    }
}

// Stand-in for the game's ingredient: one item, or every item of a tag.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Ingredient {
    private final List<ItemStack> items;

    private Ingredient(List<ItemStack> items) {
        this.items = items;
    }

    public static Ingredient of(List<ItemStack> items) {
        return new Ingredient(List.copyOf(items));
    }

    public ItemStack[] getItems() {
        return items.toArray(new ItemStack[0]);
    }
}

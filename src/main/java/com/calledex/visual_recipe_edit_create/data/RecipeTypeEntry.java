package com.calledex.visual_recipe_edit_create.data;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One row of the recipe type list: the short type id handed to RecipeEditScreenFactory, the name
 * shown on the row's button and the icon drawn beside it.
 */
public class RecipeTypeEntry {
    private final String id;
    private final Component displayName;
    private final ItemStack icon;

    public RecipeTypeEntry(String id, Component displayName, ItemStack icon) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIcon() {
        return icon;
    }
}

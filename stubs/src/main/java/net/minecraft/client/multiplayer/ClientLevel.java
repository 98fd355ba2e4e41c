// Stand-in for the client's world: the recipes the server synced to it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeManager;

public class ClientLevel {
    private final RecipeManager recipeManager;

    public ClientLevel(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}

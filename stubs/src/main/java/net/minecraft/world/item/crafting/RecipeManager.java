// Stand-in for the game's recipe manager: the loaded recipes, in load order.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecipeManager {
    private List<RecipeHolder<?>> recipes = List.of();

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> newRecipes) {
        List<RecipeHolder<?>> list = new ArrayList<>();
        newRecipes.forEach(list::add);
        recipes = List.copyOf(list);
    }
}

// Stand-in for the game's ingredient: its values, each one item or an item tag, and the items they
// match.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient {
    private final Value[] values;

    private Ingredient(Value... values) {
        this.values = values;
    }

    public static Ingredient of(List<ItemStack> items) {
        return new Ingredient(items.stream().map(ItemValue::new).toArray(Value[]::new));
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(new TagValue(tag));
    }

    public Value[] getValues() {
        return values;
    }

    public ItemStack[] getItems() {
        // Builds a new array on each call, unlike the game, which computes the items once and
        // keeps them.
        return Arrays.stream(values).flatMap(value -> value.getItems().stream()).toArray(ItemStack[]::new);
    }

    public interface Value {
        Collection<ItemStack> getItems();
    }

    public record ItemValue(ItemStack item) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            return List.of(item);
        }
    }

    public record TagValue(TagKey<Item> tag) implements Value {
        @Override
        public Collection<ItemStack> getItems() {
            return BuiltInRegistries.ITEM.getTag(tag).stream().map(ItemStack::new).toList();
        }
    }
}

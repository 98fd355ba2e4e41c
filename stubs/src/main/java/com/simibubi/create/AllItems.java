// Stand-in for Create's items.
package com.simibubi.create;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final Supplier<Item> SAND_PAPER = item("sand_paper");
    public static final Supplier<Item> PRECISION_MECHANISM = item("precision_mechanism");
    public static final Supplier<Item> INCOMPLETE_PRECISION_MECHANISM = item("incomplete_precision_mechanism");
    public static final Supplier<Item> ANDESITE_ALLOY = item("andesite_alloy");
    public static final Supplier<Item> IRON_SHEET = item("iron_sheet");
    public static final Supplier<Item> GOLDEN_SHEET = item("golden_sheet");
    public static final Supplier<Item> COPPER_SHEET = item("copper_sheet");
    public static final Supplier<Item> ZINC_INGOT = item("zinc_ingot");
    public static final Supplier<Item> BRASS_INGOT = item("brass_ingot");
    public static final Supplier<Item> WHEAT_FLOUR = item("wheat_flour");
    public static final Supplier<Item> DOUGH = item("dough");
    public static final Supplier<Item> CRUSHED_RAW_IRON = item("crushed_raw_iron");
    public static final Supplier<Item> ROSE_QUARTZ = item("rose_quartz");
    public static final Supplier<Item> POLISHED_ROSE_QUARTZ = item("polished_rose_quartz");
    public static final Supplier<Item> ELECTRON_TUBE = item("electron_tube");
    public static final Supplier<Item> BAR_OF_CHOCOLATE = item("bar_of_chocolate");
    public static final Supplier<Item> HONEY_BUCKET = item("honey_bucket");
    public static final Supplier<Item> CHOCOLATE_BUCKET = item("chocolate_bucket");

    static {
        // Tags are bound directly in code here; in the game, item tags come from data pack tag
        // files loaded with resources.
        BuiltInRegistries.ITEM.bindTag("c:plates/iron", IRON_SHEET.get());
        BuiltInRegistries.ITEM.bindTag("c:ingots/zinc", ZINC_INGOT.get());
        BuiltInRegistries.ITEM.bindTag("create:sandpaper", SAND_PAPER.get());
    }

    private static Supplier<Item> item(String name) {
        Item item = Registry.register(BuiltInRegistries.ITEM, "create:" + name, new Item());
        return () -> item;
    }
}

// Stand-in for the game's item list: a few dozen vanilla items and some item tags.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Items {
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM, "minecraft:air", new Item());
    public static final Item WATER_BUCKET = Registry.register(BuiltInRegistries.ITEM, "minecraft:water_bucket", new Item());
    public static final Item LAVA_BUCKET = Registry.register(BuiltInRegistries.ITEM, "minecraft:lava_bucket", new Item());
    public static final Item BUCKET = Registry.register(BuiltInRegistries.ITEM, "minecraft:bucket", new Item());
    public static final Item MILK_BUCKET = Registry.register(BuiltInRegistries.ITEM, "minecraft:milk_bucket", new Item());
    public static final Item IRON_INGOT = Registry.register(BuiltInRegistries.ITEM, "minecraft:iron_ingot", new Item());
    public static final Item IRON_NUGGET = Registry.register(BuiltInRegistries.ITEM, "minecraft:iron_nugget", new Item());
    public static final Item RAW_IRON = Registry.register(BuiltInRegistries.ITEM, "minecraft:raw_iron", new Item());
    public static final Item IRON_ORE = Registry.register(BuiltInRegistries.ITEM, "minecraft:iron_ore", new Item());
    public static final Item GOLD_INGOT = Registry.register(BuiltInRegistries.ITEM, "minecraft:gold_ingot", new Item());
    public static final Item GOLD_NUGGET = Registry.register(BuiltInRegistries.ITEM, "minecraft:gold_nugget", new Item());
    public static final Item COPPER_INGOT = Registry.register(BuiltInRegistries.ITEM, "minecraft:copper_ingot", new Item());
    public static final Item DIAMOND = Registry.register(BuiltInRegistries.ITEM, "minecraft:diamond", new Item());
    public static final Item COAL = Registry.register(BuiltInRegistries.ITEM, "minecraft:coal", new Item());
    public static final Item COBBLESTONE = Registry.register(BuiltInRegistries.ITEM, "minecraft:cobblestone", new Item());
    public static final Item GRAVEL = Registry.register(BuiltInRegistries.ITEM, "minecraft:gravel", new Item());
    public static final Item SAND = Registry.register(BuiltInRegistries.ITEM, "minecraft:sand", new Item());
    public static final Item FLINT = Registry.register(BuiltInRegistries.ITEM, "minecraft:flint", new Item());
    public static final Item GLASS = Registry.register(BuiltInRegistries.ITEM, "minecraft:glass", new Item());
    public static final Item GLASS_BOTTLE = Registry.register(BuiltInRegistries.ITEM, "minecraft:glass_bottle", new Item());
    public static final Item HONEY_BOTTLE = Registry.register(BuiltInRegistries.ITEM, "minecraft:honey_bottle", new Item());
    public static final Item WHEAT = Registry.register(BuiltInRegistries.ITEM, "minecraft:wheat", new Item());
    public static final Item SUGAR = Registry.register(BuiltInRegistries.ITEM, "minecraft:sugar", new Item());
    public static final Item STICK = Registry.register(BuiltInRegistries.ITEM, "minecraft:stick", new Item());
    public static final Item OAK_LOG = Registry.register(BuiltInRegistries.ITEM, "minecraft:oak_log", new Item());
    public static final Item OAK_PLANKS = Registry.register(BuiltInRegistries.ITEM, "minecraft:oak_planks", new Item());
    public static final Item STRING = Registry.register(BuiltInRegistries.ITEM, "minecraft:string", new Item());
    public static final Item WHITE_WOOL = Registry.register(BuiltInRegistries.ITEM, "minecraft:white_wool", new Item());
    public static final Item BONE = Registry.register(BuiltInRegistries.ITEM, "minecraft:bone", new Item());
    public static final Item BONE_MEAL = Registry.register(BuiltInRegistries.ITEM, "minecraft:bone_meal", new Item());
    public static final Item REDSTONE = Registry.register(BuiltInRegistries.ITEM, "minecraft:redstone", new Item());
    public static final Item CLAY_BALL = Registry.register(BuiltInRegistries.ITEM, "minecraft:clay_ball", new Item());
    public static final Item BRICK = Registry.register(BuiltInRegistries.ITEM, "minecraft:brick", new Item());
    public static final Item SLIME_BALL = Registry.register(BuiltInRegistries.ITEM, "minecraft:slime_ball", new Item());

    static {
        BuiltInRegistries.ITEM.bindTag("minecraft:logs", OAK_LOG);
        BuiltInRegistries.ITEM.bindTag("minecraft:planks", OAK_PLANKS);
        BuiltInRegistries.ITEM.bindTag("minecraft:wool", WHITE_WOOL);
        BuiltInRegistries.ITEM.bindTag("c:ingots", IRON_INGOT, GOLD_INGOT, COPPER_INGOT);
        BuiltInRegistries.ITEM.bindTag("c:ingots/iron", IRON_INGOT);
        BuiltInRegistries.ITEM.bindTag("c:ingots/gold", GOLD_INGOT);
        BuiltInRegistries.ITEM.bindTag("c:nuggets/iron", IRON_NUGGET);
        BuiltInRegistries.ITEM.bindTag("c:gems/diamond", DIAMOND);
        BuiltInRegistries.ITEM.bindTag("c:ores/iron", IRON_ORE);
        BuiltInRegistries.ITEM.bindTag("c:dusts/redstone", REDSTONE);
    }
}

// Stand-in for Create's blocks: each registers its block item, and get() gives the block.
package com.simibubi.create;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class AllBlocks {
    public static final Supplier<Block> MECHANICAL_PRESS = block("mechanical_press");
    public static final Supplier<Block> MECHANICAL_MIXER = block("mechanical_mixer");
    public static final Supplier<Block> CRUSHING_WHEEL = block("crushing_wheel");
    public static final Supplier<Block> MECHANICAL_SAW = block("mechanical_saw");
    public static final Supplier<Block> MILLSTONE = block("millstone");
    public static final Supplier<Block> ENCASED_FAN = block("encased_fan");
    public static final Supplier<Block> DEPLOYER = block("deployer");
    public static final Supplier<Block> SPOUT = block("spout");
    public static final Supplier<Block> ITEM_DRAIN = block("item_drain");
    public static final Supplier<Block> MECHANICAL_CRAFTER = block("mechanical_crafter");
    public static final Supplier<Block> BASIN = block("basin");
    public static final Supplier<Block> BLAZE_BURNER = block("blaze_burner");
    public static final Supplier<Block> COGWHEEL = block("cogwheel");
    public static final Supplier<Block> SHAFT = block("shaft");

    private static Supplier<Block> block(String name) {
        // Only the block item is registered; the block never enters the block registry, whereas
        // Create registers each block as well.
        Block block = new Block(Registry.register(BuiltInRegistries.ITEM, "create:" + name, new Item()));
        return () -> block;
    }
}

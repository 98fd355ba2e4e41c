// Stand-in for the game's fluid list: empty, water and lava with their flowing forms.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluids {
    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "minecraft:empty",
            new Fluid(false, () -> Items.AIR, new FluidType("block.minecraft.air")));
    /**
     * Registered before its flowing form, unlike the game, which registers flowing_water first;
     * the same holds for lava.
     */
    public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "minecraft:water",
            new Fluid(true, () -> Items.WATER_BUCKET, new FluidType("block.minecraft.water")));
    public static final Fluid FLOWING_WATER = Registry.register(BuiltInRegistries.FLUID, "minecraft:flowing_water",
            new Fluid(false, () -> Items.WATER_BUCKET, WATER.getFluidType()));
    public static final Fluid LAVA = Registry.register(BuiltInRegistries.FLUID, "minecraft:lava",
            new Fluid(true, () -> Items.LAVA_BUCKET, new FluidType("block.minecraft.lava")));
    public static final Fluid FLOWING_LAVA = Registry.register(BuiltInRegistries.FLUID, "minecraft:flowing_lava",
            new Fluid(false, () -> Items.LAVA_BUCKET, LAVA.getFluidType()));
}

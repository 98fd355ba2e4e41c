// Stand-in for Create's fluids: honey and chocolate, with their flowing forms and buckets.
package com.simibubi.create;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidType;

public class AllFluids {
    /**
     * Create holds each fluid as one entry with source and flowing forms; here each form is
     * separate.
     */
    public static final Fluid HONEY = Registry.register(BuiltInRegistries.FLUID, "create:honey",
            new Fluid(true, AllItems.HONEY_BUCKET, new FluidType("fluid.create.honey")));
    public static final Fluid FLOWING_HONEY = Registry.register(BuiltInRegistries.FLUID, "create:flowing_honey",
            new Fluid(false, AllItems.HONEY_BUCKET, HONEY.getFluidType()));
    public static final Fluid CHOCOLATE = Registry.register(BuiltInRegistries.FLUID, "create:chocolate",
            new Fluid(true, AllItems.CHOCOLATE_BUCKET, new FluidType("fluid.create.chocolate")));
    public static final Fluid FLOWING_CHOCOLATE = Registry.register(BuiltInRegistries.FLUID, "create:flowing_chocolate",
            new Fluid(false, AllItems.CHOCOLATE_BUCKET, CHOCOLATE.getFluidType()));
}

// Stand-in for the Create mod's start: registers its blocks, items, fluids and recipe types.
package com.simibubi.create;

public class Create {
    public static void init() {
        AllBlocks.MECHANICAL_PRESS.get();
        AllItems.SAND_PAPER.get();
        AllFluids.HONEY.getFluidType();
        AllRecipeTypes.values();
    }
}

// Stand-in for a game fluid: source or flowing, its bucket and its fluid type.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private final boolean source;
    private final Supplier<Item> bucket;
    private final FluidType type;

    public Fluid(boolean source, Supplier<Item> bucket, FluidType type) {
        this.source = source;
        this.bucket = bucket;
        this.type = type;
    }

    public FluidState defaultFluidState() {
        return new FluidState(this, source);
    }

    public boolean isSource(FluidState state) {
        return state.isSource();
    }

    public Item getBucket() {
        // A flowing fluid gives air here, while in the game it gives its bucket too.
        return source ? bucket.get() : Items.AIR;
    }

    public FluidType getFluidType() {
        return type;
    }
}

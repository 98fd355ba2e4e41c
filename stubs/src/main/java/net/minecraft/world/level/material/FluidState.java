// Stand-in for a fluid's state: here only whether it is a source.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid, boolean isSource) {
}

// Stand-in for the game's registry-aware format operations.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

public class RegistryOps<T> implements DynamicOps<T> {
    /** The built-in registries are the only ones, so there is nothing to keep. */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>();
    }
}

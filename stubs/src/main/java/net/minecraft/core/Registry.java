// Stand-in for the game's registry: ids to values and back, a default value for unknown ids where
// the game has one, and tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(String defaultId) {
        this.defaultId = defaultId == null ? null : ResourceLocation.parse(defaultId);
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        ResourceLocation key = ResourceLocation.parse(id);
        registry.byId.put(key, value);
        registry.byValue.put(value, key);
        return value;
    }

    @SafeVarargs
    public final void bindTag(String tag, T... values) {
        tags.computeIfAbsent(new TagKey<>(ResourceLocation.parse(tag)), k -> new ArrayList<>()).addAll(List.of(values));
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    /** An unknown id gives the default value where the registry has one, else null. */
    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Stream<T> stream() {
        return byId.values().stream();
    }

    public Stream<TagKey<T>> getTagNames() {
        return tags.keySet().stream();
    }

    public List<T> getTag(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }
}

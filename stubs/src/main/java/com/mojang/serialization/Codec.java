// Stand-in for DataFixerUpper's codec: decodes a value from JSON.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}

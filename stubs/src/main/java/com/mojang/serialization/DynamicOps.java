// Stand-in for DataFixerUpper's format operations; only JSON is served here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}

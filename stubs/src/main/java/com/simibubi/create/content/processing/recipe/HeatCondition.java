// Stand-in for Create's basin heat requirement.
package com.simibubi.create.content.processing.recipe;

import java.util.Locale;

public enum HeatCondition {
    NONE, HEATED, SUPERHEATED;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static HeatCondition fromName(String name) {
        for (HeatCondition c : values()) {
            if (c.getSerializedName().equals(name)) return c;
        }
        throw new IllegalArgumentException("Unknown heat requirement: " + name);
    }
}

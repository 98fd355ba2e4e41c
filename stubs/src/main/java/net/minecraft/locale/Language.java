// Stand-in for the game's language: every assets/*/lang/en_us.json on the classpath, merged.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import host.ClasspathResources;

public class Language {
    private static Map<String, String> table;

    /**
     * Static here, while the game reaches this lookup through Language.getInstance().
     */
    public static synchronized String getOrDefault(String key) {
        if (table == null) {
            table = new HashMap<>();
            ClasspathResources.find("assets/", "/lang/en_us.json").forEach((name, text) -> {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    table.put(e.getKey(), e.getValue().getAsString());
                }
            });
        }
        return table.getOrDefault(key, key);
    }
}

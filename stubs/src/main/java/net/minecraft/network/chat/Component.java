// Stand-in for the game's chat component: literal text, or a translation key with arguments that
// getString resolves through the language files.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, false, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, true, args);
    }

    public String getString() {
        if (!translatable) return text;
        String pattern = Language.getOrDefault(text);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format accepts every format specifier, while the game's translation
            // understands only %s, numbered %s and %%.
            return String.format(pattern, resolved);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}

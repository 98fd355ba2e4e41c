/*
 * Shared base for client-only screens. It keeps an optional parent screen, which m_7379_ passes to
 * f_96541_.m_91152_ in place of the superclass behaviour. Its static helpers read an item id, a
 * count and an optional chance from EditBox fields. When the trimmed id passes
 * ResourceLocation.m_135830_, they build an entry through a caller-supplied TriFunction, append it
 * to the caller's list and reset the fields.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public abstract class BaseScreen extends Screen {
    protected Screen parent;

    public BaseScreen(Component title) {
        super(title);
    }

    public void setParent(Screen parent) {
        this.parent = parent;
    }

    @Override
    public void m_7379_() {
        // Both the parent and f_96541_ must be set; if either is null, the superclass m_7379_ runs
        // instead.
        if (parent != null && f_96541_ != null) {
            f_96541_.m_91152_(parent);
        } else {
            super.m_7379_();
        }
    }

    @FunctionalInterface
    public interface TriFunction<T, U, V, R> {
        R apply(T t, U u, V v);
    }

    protected static <T> void tryAddPendingItemInput(EditBox itemField, EditBox countField, boolean isTag, List<T> list, TriFunction<String, Integer, Boolean, T> constructor) {
        String text = itemField.m_94155_().trim();
        // The count is parsed before the id is checked, so unparsable text such as "abc" becomes 1
        // whether or not anything is added.
        int count = parseInt(countField.m_94155_(), 1);
        // A blank or rejected id leaves both the list and the fields untouched.
        if (!text.isEmpty() && ResourceLocation.m_135830_(text)) {
            list.add(constructor.apply(text, count, isTag));
            itemField.m_94144_("");
            countField.m_94144_("1");
        }
    }

    protected static <T> void tryAddPendingItemOutput(EditBox itemField, EditBox countField, EditBox chanceField, List<T> list, TriFunction<String, Integer, Float, T> constructor) {
        String text = itemField.m_94155_().trim();
        int count = parseInt(countField.m_94155_(), 1);
        // Chance text "0.25" gives 0.25F, while unparsable text such as "x" gives 1.0F.
        float chance = parseFloat(chanceField.m_94155_(), 1.0F);
        if (!text.isEmpty() && ResourceLocation.m_135830_(text)) {
            list.add(constructor.apply(text, count, chance));
            itemField.m_94144_("");
            countField.m_94144_("1");
            chanceField.m_94144_("1.0");
        }
    }

    /**
     * Only NumberFormatException is caught, so " 12 " gives 12 and "1.5" gives def.
     */
    protected static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    protected static float parseFloat(String text, float def) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

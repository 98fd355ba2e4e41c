package com.calledex.visual_recipe_edit_create.client.screen;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 带有返回父界面功能的基类
 */
@OnlyIn(Dist.CLIENT)
public abstract class BaseScreen extends Screen {

    /**
     * The screen to return to on close. When null, closing falls back to the default behaviour.
     */
    protected Screen parent;

    public BaseScreen(Component title) {
        super(title);
    }

    public void setParent(Screen parent) {
        this.parent = parent;
    }

    @Override
    public void onClose() {
        // With no parent, or before a minecraft instance is attached, the default close runs
        // instead.
        if (parent != null && minecraft != null) {
            minecraft.setScreen(parent);
        } else {
            super.onClose();
        }
    }

    // ======== 工具方法 ========

    protected static int parseInt(String s, int def) {
        // Surrounding spaces are tolerated. For example, " 3 " gives 3, while "", "abc" or an
        // out-of-range value gives def.
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    protected static float parseFloat(String s, float def) {
        try { return Float.parseFloat(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    /**
     * 尝试将输入框内容作为物品/标签添加到列表
     *
     * @param itemField EditBox 物品ID输入框
     * @param countField EditBox 数量输入框
     * @param isTag boolean 是否为标签
     * @param list 目标列表
     * @param constructor 构造函数 (String id, int count, boolean isTag)
     * @return whether an entry was added
     */
    protected static <T> boolean tryAddPendingItemInput(EditBox itemField, EditBox countField,
                                                      boolean isTag, List<T> list,
                                                      TriFunction<String, Integer, Boolean, T> constructor) {
        String id = itemField.getValue().trim();
        // Falls back to 1 only when unparsable. Any parsed value, including 0 or negatives, is
        // passed on as is.
        int count = parseInt(countField.getValue(), 1);
        // Only a non-blank id that parses as a ResourceLocation is added. Otherwise both fields
        // keep their text for correction.
        if (!id.isEmpty() && ResourceLocation.tryParse(id) != null) {
            list.add(constructor.apply(id, count, isTag));
            // Fields reset to their defaults only after a successful add.
            itemField.setValue("");
            countField.setValue("1");
            return true;
        }
        return false;
    }

    /**
     * 尝试将输入框内容作为输出物品添加到列表
     *
     * @return whether an entry was added
     */
    protected static <T> boolean tryAddPendingItemOutput(EditBox itemField, EditBox countField,
                                                       EditBox chanceField,
                                                       List<T> list,
                                                       TriFunction<String, Integer, Float, T> constructor) {
        String id = itemField.getValue().trim();
        int count = parseInt(countField.getValue(), 1);
        // An unparsable chance becomes 1.0. Parsed values are not clamped to any range.
        float chance = parseFloat(chanceField.getValue(), 1.0f);
        if (!id.isEmpty() && ResourceLocation.tryParse(id) != null) {
            list.add(constructor.apply(id, count, chance));
            itemField.setValue("");
            countField.setValue("1");
            chanceField.setValue("1.0");
            return true;
        }
        return false;
    }

    /**
     * The id of the tag that a loaded ingredient stands for, or null when it lists items, so that
     * a tag input loads as a tag and not as its first item.
     */
    protected static String tagOf(Ingredient ingredient) {
        for (Ingredient.Value value : ingredient.getValues()) {
            if (value instanceof Ingredient.TagValue tagValue) return tagValue.tag().location().toString();
        }
        return null;
    }

    /**
     * 三参数函数式接口（T, U, V -> R）
     */
    @FunctionalInterface
    public interface TriFunction<T, U, V, R> {
        R apply(T t, U u, V v);
    }
}

/*
 * Shows one centred button per id in TYPES. A click passes that id to the callback and then
 * switches back to the parent screen. m_7856_ builds the buttons, and m_88315_ draws the
 * background, the widgets and the title at y 10.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class RecipeTypePickerScreen extends BaseScreen {
    private final Consumer<String> callback;
    /**
     * Each id is also the suffix of its translation key,
     * gui.visual_recipe_edit_create.recipe_type.<id>.
     */
    private static final List<String> TYPES = List.of("pressing", "cutting", "deploying", "filling");

    protected RecipeTypePickerScreen(Screen parent, Consumer<String> callback) {
        super(Component.m_237115_("gui.visual_recipe_edit_create.pick_type"));
        this.parent = parent;
        this.callback = callback;
    }

    @Override protected void m_7856_() {
        // Buttons are 120 wide and centred by width/2 - 60. They are stacked 22 apart (20 high
        // plus a 2-pixel gap), at y 30, 52, 74 and 96.
        int y = 30;
        for (String type : TYPES) {
            String key = "gui.visual_recipe_edit_create.recipe_type." + type;
            Component displayName = Component.m_237115_(key);
            Button btn = Button.m_253074_(displayName, b -> {
                // The callback runs before the screen switch, so it has received the chosen id by
                // the time the parent is shown.
                callback.accept(type);
                if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
            }).m_252987_(this.f_96543_/2 - 60, y, 120, 20).m_253136_();
            this.m_142416_(btn);
            y += 22;
        }
    }

    @Override public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_/2, 10, 0xFFFFFF);
    }
}

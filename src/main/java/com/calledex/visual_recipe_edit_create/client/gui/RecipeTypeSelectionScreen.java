/*
 * Main menu of recipe types: a scrolling list with one row per type, each row holding a button
 * labelled with the type name and an icon item. A static list of RecipeTypeEntry values is built
 * once when the class loads and is shared by every instance. Each run of m_7856_ makes a new
 * RecipeTypeList and wraps each entry in a new RecipeTypeListEntry. Clicking a row asks
 * RecipeEditScreenFactory.create for an editor by type id and opens it if one is returned, giving
 * it this screen as parent when it is a BaseScreen.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.RecipeTypeEntry;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class RecipeTypeSelectionScreen extends BaseScreen {

    private RecipeTypeList recipeTypeList;

    /**
     * Fourteen entries in display order: twelve processing types, then two special ones. The id
     * string is what RecipeEditScreenFactory.create receives. Some types share an icon: pressing
     * and compacting both use the mechanical press, and splashing and haunting both use the
     * encased fan.
     */
    private static final List<RecipeTypeEntry> entries = new ArrayList<>();
    static {
        // Processing recipes
        entries.add(new RecipeTypeEntry("pressing", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.pressing"), new ItemStack(AllBlocks.MECHANICAL_PRESS.get())));
        entries.add(new RecipeTypeEntry("mixing", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.mixing"), new ItemStack(AllBlocks.MECHANICAL_MIXER.get())));
        entries.add(new RecipeTypeEntry("crushing", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.crushing"), new ItemStack(AllBlocks.CRUSHING_WHEEL.get())));
        entries.add(new RecipeTypeEntry("cutting", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.cutting"), new ItemStack(AllBlocks.MECHANICAL_SAW.get())));
        entries.add(new RecipeTypeEntry("milling", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.milling"), new ItemStack(AllBlocks.MILLSTONE.get())));
        entries.add(new RecipeTypeEntry("compacting", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.compacting"), new ItemStack(AllBlocks.MECHANICAL_PRESS.get())));
        entries.add(new RecipeTypeEntry("sandpaper_polishing", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.sandpaper_polishing"), new ItemStack(AllItems.SAND_PAPER.get())));

        entries.add(new RecipeTypeEntry("splashing", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.splashing"), new ItemStack(AllBlocks.ENCASED_FAN.get())));
        entries.add(new RecipeTypeEntry("haunting", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.haunting"), new ItemStack(AllBlocks.ENCASED_FAN.get())));
        entries.add(new RecipeTypeEntry("deploying", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.deploying"), new ItemStack(AllBlocks.DEPLOYER.get())));
        entries.add(new RecipeTypeEntry("filling", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.filling"), new ItemStack(AllBlocks.SPOUT.get())));
        entries.add(new RecipeTypeEntry("emptying", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.emptying"), new ItemStack(AllBlocks.ITEM_DRAIN.get())));
        
        // Special recipes
        entries.add(new RecipeTypeEntry("mechanical_crafting", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.mechanical_crafting"), new ItemStack(AllBlocks.MECHANICAL_CRAFTER.get())));
        entries.add(new RecipeTypeEntry("sequenced_assembly", Component.m_237115_("gui.visual_recipe_edit_create.recipe_type.sequenced_assembly"), new ItemStack(AllItems.PRECISION_MECHANISM.get())));
    }

    public RecipeTypeSelectionScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.main_title"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The list spans from y 48 to 64 above the bottom, with 36-pixel rows that are taller than
        // the 20-pixel buttons inside them.
        this.recipeTypeList = new RecipeTypeList(this.f_96541_, this.f_96543_, this.f_96544_, 48, this.f_96544_ - 64, 36);
        // Each run creates a fresh list and fresh row wrappers, while the RecipeTypeEntry data
        // objects are reused.
        for (RecipeTypeEntry entry : entries) {
            this.recipeTypeList.addEntryPublic(new RecipeTypeListEntry(entry));
        }
        // The list is registered with m_7787_, and m_88315_ below draws it explicitly before
        // calling super.
        this.m_7787_(this.recipeTypeList);
    }

    /**
     * Drawing order is background, list, super's widgets, then the title centred at y 20, so the
     * title is painted last.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        this.recipeTypeList.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
    }

    /**
     * Scroll events go only to the list.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return this.recipeTypeList.m_6050_(mouseX, mouseY, delta);
    }

    private class RecipeTypeList extends ObjectSelectionList<RecipeTypeListEntry> {
        public RecipeTypeList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
            this.m_93488_(false);
        }
        /**
         * Returns half of f_93388_ plus 80; with f_93388_ at 400 that gives 280.
         */
        @Override 
        protected int m_5756_() { 
            return this.f_93388_ / 2 + 80; 
        }
        public void addEntryPublic(RecipeTypeListEntry entry) {
            this.m_7085_(entry);
        }
    }

    /**
     * Row wrapper around one shared RecipeTypeEntry, holding its own select button.
     */
    private class RecipeTypeListEntry extends ObjectSelectionList.Entry<RecipeTypeListEntry> {
        private final RecipeTypeEntry data;
        private final Button selectButton;
        public RecipeTypeListEntry(RecipeTypeEntry data) {
            this.data = data;
            // When the factory returns null for an id, the click has no effect. Only BaseScreen
            // editors get this screen as their parent; any other Screen is opened without one.
            this.selectButton = Button.m_253074_(data.getDisplayName(), btn -> {
                Screen editor = RecipeEditScreenFactory.create(data.getId());
                if (editor != null) {
                    if (editor instanceof BaseScreen baseScreen) {
                        baseScreen.setParent(RecipeTypeSelectionScreen.this);
                    }
                    if (RecipeTypeSelectionScreen.this.f_96541_ != null) {
                        RecipeTypeSelectionScreen.this.f_96541_.m_91152_(editor);
                    }
                }
            }).m_252987_(0, 0, 100, 20).m_253136_();
        }
        /**
         * The button sits at left+2 and is 100 wide, so it ends at left+102. The icon sits at
         * left+110, leaving an 8-pixel gap, and is skipped when m_41619_ reports true. The button
         * position is reset on every draw, before it is rendered.
         */
        @Override
        public void m_6311_(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            this.selectButton.m_252865_(left + 2);
            this.selectButton.m_253211_(top);
            this.selectButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            ItemStack icon = data.getIcon();
            if (!icon.m_41619_()) {
                guiGraphics.m_280480_(icon, left + 110, top);
            }
        }
        /**
         * A click in the row counts only if it lands on the select button.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return this.selectButton.m_6375_(mouseX, mouseY, button);
        }
        /**
         * Returns the same component that labels the button.
         */
        @Override public @NotNull Component m_142172_() { return data.getDisplayName(); }
    }
}

/*
 * Main menu that offers one button per supported Create recipe type, each shown with an icon. The
 * choices are a static list of RecipeTypeEntry values made once when the class loads. init wraps
 * each one in a RecipeTypeListEntry inside a scrolling RecipeTypeList. Clicking a button asks
 * RecipeEditScreenFactory for an editor for that type id. When it gets one, it makes this screen
 * the editor's parent if the editor is a BaseScreen, then opens it.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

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
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class RecipeTypeSelectionScreen extends BaseScreen {

    /**
     * A new list is built on each init, so it always reflects the current screen size.
     */
    private RecipeTypeList recipeTypeList;
    /**
     * Shared by every instance and filled only once, so reopening the screen or re-running init
     * never adds duplicates. The ids are the keys passed to RecipeEditScreenFactory.create.
     */
    private static final List<RecipeTypeEntry> entries = new ArrayList<>();

    static {
        // The static block calls get() on Create's registered blocks and items, so this class has
        // to load after those entries exist. There are fourteen entries; the mechanical press icon
        // is used for both pressing and compacting, and the encased fan for both splashing and
        // haunting.
        entries.add(new RecipeTypeEntry(
                "pressing",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.pressing"),
                new ItemStack(AllBlocks.MECHANICAL_PRESS.get())
        ));
        entries.add(new RecipeTypeEntry(
                "mixing",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.mixing"),
                new ItemStack(AllBlocks.MECHANICAL_MIXER.get())
        ));
        entries.add(new RecipeTypeEntry(
                "crushing",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.crushing"),
                new ItemStack(AllBlocks.CRUSHING_WHEEL.get())
        ));
        entries.add(new RecipeTypeEntry(
                "cutting",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.cutting"),
                new ItemStack(AllBlocks.MECHANICAL_SAW.get())
        ));
        entries.add(new RecipeTypeEntry(
                "milling",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.milling"),
                new ItemStack(AllBlocks.MILLSTONE.get())
        ));
        entries.add(new RecipeTypeEntry(
                "compacting",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.compacting"),
                new ItemStack(AllBlocks.MECHANICAL_PRESS.get())
        ));
        entries.add(new RecipeTypeEntry(
                "sandpaper_polishing",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.sandpaper_polishing"),
                new ItemStack(AllItems.SAND_PAPER.get())
        ));
        entries.add(new RecipeTypeEntry(
                "splashing",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.splashing"),
                new ItemStack(AllBlocks.ENCASED_FAN.get())
        ));
        entries.add(new RecipeTypeEntry(
                "haunting",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.haunting"),
                new ItemStack(AllBlocks.ENCASED_FAN.get())
        ));
        entries.add(new RecipeTypeEntry(
                "deploying",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.deploying"),
                new ItemStack(AllBlocks.DEPLOYER.get())
        ));
        entries.add(new RecipeTypeEntry(
                "filling",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.filling"),
                new ItemStack(AllBlocks.SPOUT.get())
        ));
        entries.add(new RecipeTypeEntry(
                "emptying",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.emptying"),
                new ItemStack(AllBlocks.ITEM_DRAIN.get())
        ));
        entries.add(new RecipeTypeEntry(
                "mechanical_crafting",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.mechanical_crafting"),
                new ItemStack(AllBlocks.MECHANICAL_CRAFTER.get())
        ));
        entries.add(new RecipeTypeEntry(
                "sequenced_assembly",
                Component.translatable("gui.visual_recipe_edit_create.recipe_type.sequenced_assembly"),
                new ItemStack(AllItems.PRECISION_MECHANISM.get())
        ));
    }

    public RecipeTypeSelectionScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.main_title"));
    }

    @Override
    protected void init() {
        super.init();

        // Rows are 36 high. The resize that follows sets the top to 48 and the height to height -
        // 112, so the list stops 64 pixels above the bottom; on a 240-high screen it runs from y
        // 48 to 176.
        recipeTypeList = new RecipeTypeList(minecraft, width, height, 48, 36);
        recipeTypeList.updateSizeAndPosition(width, height - 64 - 48, 48);

        // Entries are added in the order of the static list, which is the order shown on screen.
        for (RecipeTypeEntry entry : entries) {
            recipeTypeList.addEntryPublic(new RecipeTypeListEntry(entry));
        }
        addRenderableWidget(recipeTypeList);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 20, 0xFFFFFF);
    }

    /**
     * Forwards scrolling straight to the list, which init has always created before any input
     * reaches the screen.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return recipeTypeList.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    // --- Inner classes ---

    private class RecipeTypeList extends ObjectSelectionList<RecipeTypeListEntry> {
        /**
         * Exposes the protected addEntry through addEntryPublic and places the scrollbar at
         * width/2 + 80, next to the centered rows.
         */
        public RecipeTypeList(Minecraft minecraft, int width, int height, int y0, int itemHeight) {
            super(minecraft, width, height, y0, itemHeight);
        }

        @Override
        protected int getScrollbarPosition() {
            return width / 2 + 80;
        }

        public void addEntryPublic(RecipeTypeListEntry entry) {
            this.addEntry(entry);
        }
    }

    /**
     * A row holds a single select button made once per entry; render repositions it for the row's
     * current scroll offset.
     */
    private class RecipeTypeListEntry extends ObjectSelectionList.Entry<RecipeTypeListEntry> {
        private final RecipeTypeEntry data;
        private final Button selectButton;

        public RecipeTypeListEntry(RecipeTypeEntry data) {
            this.data = data;
            this.selectButton = Button.builder(data.getDisplayName(), btn -> {
                // When the factory returns null for an id, the click does nothing and the player
                // stays on this screen.
                Screen editor = RecipeEditScreenFactory.create(data.getId());
                if (editor != null) {
                    // Setting the parent lets the editor come back to this menu; editors of other
                    // types are opened without it.
                    if (editor instanceof BaseScreen baseScreen) {
                        baseScreen.setParent(RecipeTypeSelectionScreen.this);
                    }
                    if (minecraft != null) {
                        minecraft.setScreen(editor);
                    }
                }
            }).bounds(0, 0, 100, 20).build();
        }

        @Override
        public void render(@NotNull GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            selectButton.setX(left + 2);
            selectButton.setY(top);
            selectButton.render(guiGraphics, mouseX, mouseY, partialTick);

            // The button is 100 wide starting at left+2, so the 16-pixel icon at left+110 sits
            // just to its right; an empty stack draws no icon.
            ItemStack icon = data.getIcon();
            if (!icon.isEmpty()) {
                guiGraphics.renderItem(icon, left + 110, top);
            }
        }

        /**
         * The button is not a screen widget, so clicks must be forwarded to it here.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return selectButton.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public @NotNull Component getNarration() {
            return data.getDisplayName();
        }
    }
}

/*
 * Lets the player lay out a mechanical crafting recipe on a 9x9 grid of item stacks, set an output
 * item, count and mirror flag, and send the result to the server as JSON. All entered values live
 * in one MechanicalCraftingRecipeData: widget responders and grid clicks write into it, render
 * reads the grid from it each frame, and the save button serialises it. Grid clicks are handled in
 * mouseClicked before the widgets get them, and a left click acts according to the cycling mode
 * and the chosen brush stack. Each rebuild clears the widgets and runs init again, recreating them
 * from the data and from the screen's mode and brush fields.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.MechanicalCraftingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * MechanicalCraftingRecipe编辑屏幕
 * 9x9网格编辑器，支持画刷/填充/单个模式
 */
@OnlyIn(Dist.CLIENT)
public class MechanicalCraftingRecipeEditScreen extends BaseScreen {
    
    /**
     * Created once with the screen and never replaced, so every rebuild reads the same values
     * back; grid is indexed [row][col], and each loop here walks 0 to GRID_SIZE - 1 in both
     * dimensions.
     */
    private final MechanicalCraftingRecipeData recipeData = new MechanicalCraftingRecipeData();
    
    // Mode
    private enum Mode { BRUSH, FILL, INDIVIDUAL }
    /**
     * Starts in INDIVIDUAL mode, where a left click opens the item picker for one cell and the
     * brush button does nothing.
     */
    private Mode currentMode = Mode.INDIVIDUAL;
    /**
     * Empty until a stack is picked; while it is empty, BRUSH and FILL left clicks change nothing.
     * Cells receive copies of it, so no two cells share one stack object.
     */
    private ItemStack selectedBrush = ItemStack.EMPTY;
    
    // UI Component refs
    private EditBox outputField;
    
    /**
     * Grid geometry in GUI pixels: the grid spans x 10 to 172 and y 20 to 182, since 10 + 9 * 18 =
     * 172.
     */
    private static final int GRID_SIZE = 9;
    private static final int SLOT_SIZE = 18;
    private static final int GRID_X = 10;
    private static final int GRID_Y = 20;
    
    public MechanicalCraftingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.mechanical_crafting"));
    }
    
    @Override
    protected void init() {
        super.init();
        
        // The right panel starts 10 pixels past the grid's right edge: 10 + 9 * 18 + 10 = 182;
        // render recomputes the same value for its labels.
        int rightPanelX = GRID_X + GRID_SIZE * SLOT_SIZE + 10;
        int y = 20;
        
        // 输出槽
        outputField = new EditBox(this.font, rightPanelX, y, 80, 20, Component.literal(recipeData.outputItem));
        outputField.setMaxLength(256);
        outputField.setValue(recipeData.outputItem);
        outputField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        // Stores the trimmed text; the browse button below fills this field through setValue,
        // which also runs this responder.
        outputField.setResponder(s -> recipeData.outputItem = s.trim());
        addRenderableWidget(outputField);
        
        Button outputBrowse = Button.builder(Component.literal("..."), btn ->
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item -> {
                outputField.setValue(BuiltInRegistries.ITEM.getKey(item.getItem()).toString());
            }))
        ).bounds(rightPanelX + 85, y, 20, 20).build();
        addRenderableWidget(outputBrowse);
        
        EditBox outputCountField = new EditBox(this.font, rightPanelX + 110, y, 25, 20, Component.literal(""));
        outputCountField.setMaxLength(256);
        outputCountField.setValue(String.valueOf(recipeData.outputCount));
        outputCountField.setResponder(s -> recipeData.outputCount = parseInt(s, 1));
        addRenderableWidget(outputCountField);
        y += 25;
        
        // 模式选择 + 画刷物品
        Button modeButton = Button.builder(
            Component.translatable(getModeKey(currentMode)),
            btn -> {
                // Cycles BRUSH, FILL, INDIVIDUAL and back to BRUSH, then relabels the button with
                // the new mode's translation key.
                currentMode = switch (currentMode) {
                    case BRUSH -> Mode.FILL;
                    case FILL -> Mode.INDIVIDUAL;
                    case INDIVIDUAL -> Mode.BRUSH;
                };
                btn.setMessage(Component.translatable(getModeKey(currentMode)));
            }
        ).bounds(rightPanelX, y, 60, 20).build();
        addRenderableWidget(modeButton);
        
        Button brushItemButton = Button.builder(
            Component.literal(selectedBrush.isEmpty() ? "?" : selectedBrush.getHoverName().getString()),
            btn -> {
                // The brush is not used in INDIVIDUAL mode, so the picker is not opened there.
                if (currentMode == Mode.INDIVIDUAL) return;
                Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item -> {
                    selectedBrush = item.copy();
                    btn.setMessage(Component.literal(selectedBrush.getHoverName().getString()));
                }));
            }
        ).bounds(rightPanelX + 65, y, 60, 20).build();
        addRenderableWidget(brushItemButton);
        y += 25;
        
        // 镜像开关
        Checkbox mirrorCheckbox = Checkbox.builder(Component.translatable("gui.visual_recipe_edit_create.mirror"), this.font)
            .selected(recipeData.acceptMirrored)
            .onValueChange((box, value) -> recipeData.acceptMirrored = value)
            .pos(rightPanelX, y)
            .build();
        addRenderableWidget(mirrorCheckbox);
        y += 25;
        
        // 清空
        Button clearButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.clear_grid"), btn -> {
            for (int r = 0; r < GRID_SIZE; r++) {
                for (int c = 0; c < GRID_SIZE; c++) {
                    // Empties all 81 cells whatever the mode; the output, count and mirror flag
                    // are left unchanged.
                    recipeData.grid[r][c] = ItemStack.EMPTY;
                }
            }
        }).bounds(rightPanelX, y, 80, 20).build();
        addRenderableWidget(clearButton);
        y += 25;
        
        // 保存
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Serialises the whole recipe data to JSON text and sends it to the server; the screen
            // stays open and keeps its data afterwards.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(this.width / 2 - 50, this.height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }
    
    private String getModeKey(Mode m) {
        return switch (m) {
             case BRUSH -> "gui.visual_recipe_edit_create.mode.brush";
             case FILL -> "gui.visual_recipe_edit_create.mode.fill";
             case INDIVIDUAL -> "gui.visual_recipe_edit_create.mode.individual";
        };
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Called first, so the grid, title and labels drawn below appear on top of what the base
        // screen draws.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
        
        // 绘制 9x9 Grid
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                // For example, cell (row 1, col 2) starts at x = 10 + 2 * 18 = 46 and y = 20 + 1 *
                // 18 = 38.
                int x = GRID_X + col * SLOT_SIZE;
                int y = GRID_Y + row * SLOT_SIZE;
                
                guiGraphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFCCCCCC);
                guiGraphics.renderOutline(x, y, SLOT_SIZE, SLOT_SIZE, 0xFF888888);
                
                // The half-open test means a pixel on the border between two cells highlights only
                // one; the translucent white overlay is drawn before the item, so the item stays
                // on top.
                if (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) {
                    guiGraphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x80FFFFFF);
                }
                
                ItemStack stack = recipeData.grid[row][col];
                if (!stack.isEmpty()) {
                    guiGraphics.renderItem(stack, x, y);
                    guiGraphics.renderItemDecorations(this.font, stack, x, y);
                }
            }
        }
        
        int rightPanelX = GRID_X + GRID_SIZE * SLOT_SIZE + 10;
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.label.output"), rightPanelX, 5, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.mode"), rightPanelX, 48, 0xAAAAAA);
        guiGraphics.drawString(this.font, Component.translatable("gui.visual_recipe_edit_create.brush_item"), rightPanelX + 65, 48, 0xAAAAAA);
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The grid is tested before super so a click inside it never reaches a widget; the bounds
        // are half-open like the hover test in render.
        if (mouseX >= GRID_X && mouseX < GRID_X + GRID_SIZE * SLOT_SIZE &&
            mouseY >= GRID_Y && mouseY < GRID_Y + GRID_SIZE * SLOT_SIZE) {
            
            // Truncation maps pixels to cells: mouseX 45.5 gives (45.5 - 10) / 18 = 1.97, column
            // 1. The bounds check above keeps row and col in 0..8.
            int col = (int)((mouseX - GRID_X) / SLOT_SIZE);
            int row = (int)((mouseY - GRID_Y) / SLOT_SIZE);
            
            if (button == 0) { // Left Click
                switch (currentMode) {
                    case BRUSH -> {
                        if (!selectedBrush.isEmpty()) recipeData.grid[row][col] = selectedBrush.copy();
                    }
                    case FILL -> {
                        if (!selectedBrush.isEmpty()) {
                            for (int r=0; r<GRID_SIZE; r++) 
                                for (int c=0; c<GRID_SIZE; c++) 
                                    recipeData.grid[r][c] = selectedBrush.copy();
                        }
                    }
                    case INDIVIDUAL -> {
                         // row and col are captured, so the picked stack lands in the cell that
                         // was clicked even though the picker screen is shown in between.
                         Minecraft.getInstance().setScreen(new ItemPickerScreen(this, item -> {
                             recipeData.grid[row][col] = item.copy();
                         }));
                    }
                }
                return true;
            } else if (button == 1) { // Right Click - Clear
                // Right click ignores the brush: it empties the whole grid in FILL mode and only
                // the clicked cell in the other two modes.
                if (currentMode == Mode.FILL) {
                    for (int r=0; r<GRID_SIZE; r++) 
                        for (int c=0; c<GRID_SIZE; c++) 
                            recipeData.grid[r][c] = ItemStack.EMPTY;
                } else {
                    recipeData.grid[row][col] = ItemStack.EMPTY;
                }
                return true;
            }
        }
        
        // Other mouse buttons inside the grid, and any click outside it, fall through to the
        // widgets.
        return super.mouseClicked(mouseX, mouseY, button);
    }
    
    /**
     * The fields, the checkbox and the grid write recipeData, and the mode and brush stay on the
     * screen, so a rebuild at the new size (after a resize, or on return from a picker) keeps what
     * was entered.
     */
    @Override
    protected void repositionElements() {
        rebuildWidgets();
    }
    
    @Override
    protected void rebuildWidgets() {
        // Clear and re-init
        this.clearWidgets();
        this.init();
    }
}

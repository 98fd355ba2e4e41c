/*
 * Edits one crushing recipe on the client as a plain data object holding one input (an item or a
 * tag), a list of outputs with count and chance, and a processing time. The screen then sends that
 * object to the server as JSON. init builds every widget from recipeData, and each text box's
 * responder writes edits straight back into it, so the data object, not the widgets, holds the
 * state. Any change to the number of output rows goes through rebuildWidgets, which clears the
 * screen and runs init again. loadFromRecipe fills recipeData from an existing ProcessingRecipe
 * before rebuilding, and the save button flushes the pending add row before sending the packet.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.CrushingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class CrushingRecipeEditScreen extends BaseScreen {
    
    /**
     * Lives for the whole screen, so it outlasts every rebuild; widgets are thrown away and
     * recreated from it, which is why edits must reach it through responders rather than being
     * read back from the boxes.
     */
    private final CrushingRecipeData recipeData = new CrushingRecipeData();
    /**
     * Reassigned on each init; the toggle and browse lambdas read this field when clicked, so
     * after a rebuild they reach the new box.
     */
    private EditBox inputItemField;
    private EditBox processingTimeField;
    
    public CrushingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.crushing"));
    }
    
    @Override
    protected void init() {
        super.init();
        
        // The layout is a fixed 300-pixel frame centred on the screen; with width 400, frameX is
        // 50 and the columns run item 50 to 130, count 135 to 160, chance 165 to 200, browse 205
        // to 225, and delete or add 230 to 250.
        int frameX = width / 2 - 150;
        int y = 35;
        
        // Input item
        inputItemField = new EditBox(font, frameX, y, 80, 20, 
            Component.literal(recipeData.input.item));
        // The longer limit is set before setValue, because EditBox clips the value to its current
        // maximum, and its default is shorter than many item or tag ids.
        inputItemField.setMaxLength(256);
        inputItemField.setValue(recipeData.input.item);
        inputItemField.setHint(Component.translatable(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // setResponder comes after setValue so the initial fill does not write back; from then on
        // each edit stores the trimmed text, so " minecraft:stone " is kept as "minecraft:stone".
        inputItemField.setResponder(s -> recipeData.input.item = s.trim());
        addRenderableWidget(inputItemField);
        
        // Item/Tag toggle
        Button inputModeButton = Button.builder(Component.literal(recipeData.input.isTag ? "Tag" : "Item"), btn -> {
            // Flipping the mode keeps the typed text, so an id entered as an item is now stored
            // with isTag set; only the label and the hint change.
            recipeData.input.isTag = !recipeData.input.isTag;
            btn.setMessage(Component.literal(recipeData.input.isTag ? "Tag" : "Item"));
            inputItemField.setHint(Component.translatable(
                recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        }).bounds(frameX + 85, y, 20, 20).build();
        addRenderableWidget(inputModeButton);
        
        // Browse button for input
        Button inputBrowseButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), 
            btn -> {
                // The mode is checked at click time, not at init, so toggling first decides which
                // picker opens; the picker's callback goes through setValue, which fires the
                // responder and so updates recipeData.input.item.
                if (recipeData.input.isTag) {
                    Minecraft.getInstance().setScreen(
                        new TagPickerScreen(this, tagId -> inputItemField.setValue(tagId)));
                } else {
                    Minecraft.getInstance().setScreen(
                        new ItemPickerScreen(this, stack -> 
                            inputItemField.setValue(BuiltInRegistries.ITEM
                                .getKey(stack.getItem()).toString())));
                }
            }).bounds(frameX + 110, y, 20, 20).build();
        addRenderableWidget(inputBrowseButton);
        y += 30;
        
        // Outputs section
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // Each row's lambdas capture its position as a constant, so they stay correct only
            // while no earlier entry is removed; that is why deletion rebuilds everything.
            final int index = i;
            CrushingRecipeData.ItemOutput output = recipeData.outputs.get(i);
            createItemOutputRow(frameX, y, output.item, output.count, output.chance,
                text -> recipeData.outputs.get(index).item = text,
                num -> recipeData.outputs.get(index).count = num,
                chance -> recipeData.outputs.get(index).chance = chance,
                () -> {
                    // After remove, later entries shift down by one, and rebuildWidgets recreates
                    // the rows so each lambda captures its new index; without it, deleting row 0
                    // of three would leave the old last row calling get(2) on a list of size 2.
                    recipeData.outputs.remove(index);
                    rebuildWidgets();
                });
            // Rows are 25 pixels apart; the input row plus a 30-pixel gap puts the first output at
            // y 65, so two outputs place the add row at 115 and the time box at 145.
            y += 25;
        }
        
        // Add output row
        EditBox addOutputItemField = new EditBox(font, frameX, y, 80, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        addRenderableWidget(addOutputItemField);
        
        EditBox addOutputCountField = new EditBox(font, frameX + 85, y, 25, 20, Component.literal(""));
        // The hint only shows the suggested default as grey text; the box itself still starts as
        // an empty string.
        addOutputCountField.setHint(Component.literal("1"));
        addOutputCountField.setMaxLength(256);
        addRenderableWidget(addOutputCountField);
        
        EditBox addOutputChanceField = new EditBox(font, frameX + 115, y, 35, 20, Component.literal(""));
        addOutputChanceField.setHint(Component.literal("1.0"));
        addOutputChanceField.setMaxLength(256);
        addRenderableWidget(addOutputChanceField);
        
        Button addOutputBrowseButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), 
            btn -> Minecraft.getInstance().setScreen(
                new ItemPickerScreen(this, stack -> 
                    addOutputItemField.setValue(BuiltInRegistries.ITEM
                        .getKey(stack.getItem()).toString())))).bounds(frameX + 155, y, 20, 20).build();
        addRenderableWidget(addOutputBrowseButton);
        
        Button addOutputButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.add"), btn -> {
            // tryAddPendingItemOutput reports whether it added an entry; only then is the screen
            // rebuilt, which shows the new row and recreates the add boxes empty.
            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs,
                CrushingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(frameX + 180, y, 20, 20).build();
        addRenderableWidget(addOutputButton);
        y += 30;
        
        // Processing time
        processingTimeField = new EditBox(font, frameX, y, 50, 20, Component.literal(""));
        processingTimeField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.setMaxLength(256);
        // A stored time of 0 or below shows as an empty box, so the hint appears instead of a
        // literal 0.
        processingTimeField.setValue(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        // Each edit re-parses the whole text into processingTime, with 0 passed as parseInt's
        // second argument.
        processingTimeField.setResponder(s -> recipeData.processingTime = parseInt(s, 0));
        addRenderableWidget(processingTimeField);
        
        // Save button
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // 如果添加框中有内容，自动添加到输出列表
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs,
                CrushingRecipeData.ItemOutput::new);
            
            // Any pending output must be added above before toJson, or it is missing from the
            // sent JSON.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(width / 2 - 50, height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }
    
    /**
     * 创建物品输出行
     * @param x X坐标
     * @param y Y坐标
     * @param item 物品ID
     * @param count 数量
     * @param chance 概率
     * @param onItemChange 物品改变回调
     * @param onCountChange 数量改变回调
     * @param onChanceChange 概率改变回调
     * @param onDelete 删除回调
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange, Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange, Runnable onDelete) {
        // 物品输入框
        EditBox itemField = new EditBox(font, x, y, 80, 20, Component.literal(item));
        // The same order as the input box applies here: the limit comes before setValue so long
        // ids survive, and the responder comes after so filling the row does not call back into
        // recipeData.
        itemField.setMaxLength(256);
        itemField.setValue(item);
        // The item text is passed to the callback untrimmed, unlike the input box.
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);
        
        // 数量输入框
        EditBox countField = new EditBox(font, x + 85, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        // Count and chance pass 1 and 1.0f as the second arguments to parseInt and parseFloat,
        // where the processing time passes 0.
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);
        
        // 概率输入框
        EditBox chanceField = new EditBox(font, x + 115, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);
        
        // 浏览按钮
        Button browseButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn ->
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack ->
                itemField.setValue(BuiltInRegistries.ITEM
                    .getKey(stack.getItem()).toString())))).bounds(x + 155, y, 20, 20).build();
        addRenderableWidget(browseButton);
        
        // 删除按钮
        Button deleteButton = Button.builder(Component.literal("X"), btn -> onDelete.run()).bounds(x + 180, y, 20, 20).build();
        addRenderableWidget(deleteButton);
    }
    
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The base render runs first so the title and labels are drawn on top; the labels sit at
        // fixed y 20 and 50, just above the input row at 35 and the first output row at 65.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(font, title, width / 2, 10, 0xFFFFFF);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.input"), 
            width / 2 - 150, 20, 0xAAAAAA);
        guiGraphics.drawString(font, Component.translatable("gui.visual_recipe_edit_create.label.outputs"), 
            width / 2 - 150, 50, 0xAAAAAA);
    }
    
    @Override
    protected void repositionElements() {
        // Not implemented
    }
    
    /**
     * clearWidgets must come first, because init only adds widgets and calling it alone would
     * stack a second copy of every control on the old ones.
     */
    @Override
    protected void rebuildWidgets() {
        // Clear and re-init to update dynamic content
        clearWidgets();
        init();
    }
    
    /**
     * Copies a recipe into recipeData. A null recipe leaves the data unchanged but still rebuilds.
     * Only the first ingredient is read, as its tag or else its first matching item, and count is
     * always 1. With no ingredient or no stacks, the previous input is kept.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        // Load recipe data into the screen fields
        if (recipe != null) {
            // Load input ingredient
            if (!recipe.getIngredients().isEmpty()) {
                // With no tag from tagOf, the input becomes the registry id of the ingredient's
                // first matching stack, with isTag false.
                Ingredient inputIngredient = recipe.getIngredients().get(0);
                ItemStack[] inputs = inputIngredient.getItems();
                String tag = tagOf(inputIngredient);
                // This check guards inputs[0]; a tag is stored only when the ingredient also
                // yields stacks.
                if (inputs.length > 0) {
                    recipeData.input.item = tag != null ? tag : BuiltInRegistries.ITEM.getKey(inputs[0].getItem()).toString();
                    recipeData.input.isTag = tag != null;
                    recipeData.input.count = 1;
                }
            }
            
            // Load output items
            recipeData.outputs.clear();
            // Outputs are replaced, not merged, and count and chance come from each rollable
            // result, so a result of 2 items at 0.25 becomes an ItemOutput with count 2 and chance
            // 0.25.
            for (ProcessingOutput result : recipe.getRollableResults()) {
                CrushingRecipeData.ItemOutput output = new CrushingRecipeData.ItemOutput(
                    BuiltInRegistries.ITEM.getKey(result.getStack().getItem()).toString(),
                    result.getStack().getCount(),
                    result.getChance()
                );
                recipeData.outputs.add(output);
            }
            
            // Load processing time
            recipeData.processingTime = recipe.getProcessingDuration();
        }
        
        // Force UI rebuild
        if (this.minecraft != null) {
            // minecraft stays null until the screen is first opened, and init needs its font and
            // size; data loaded earlier is shown by that first init instead.
            this.rebuildWidgets();
        }
    }
}

/*
 * Runs the editor for a single cutting recipe on the client: one input that can be an item id or a
 * tag, any number of outputs with count and chance, and a processing time. It saves by sending the
 * data's JSON to the server. recipeData is the only lasting state; init lays out every widget from
 * it, and the box responders copy typed text back into it. Adding or deleting an output row
 * changes the list and then calls rebuildWidgets, which clears all widgets and reruns init.
 * loadFromRecipe copies an existing ProcessingRecipe into recipeData and rebuilds once the screen
 * has a Minecraft instance.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.data.CuttingRecipeData;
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
public class CuttingRecipeEditScreen extends BaseScreen {
    
    /**
     * Created once per screen and never replaced, so every rebuild redraws the same values; no
     * widget holds anything the rebuild would need.
     */
    private final CuttingRecipeData recipeData = new CuttingRecipeData();
    /**
     * A field rather than a local so that the mode toggle and browse lambdas, which run later, use
     * the box from the latest init.
     */
    private EditBox inputItemField;
    private EditBox processingTimeField;
    
    public CuttingRecipeEditScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.edit.cutting"));
    }
    
    @Override
    protected void init() {
        super.init();
        
        // Everything is placed relative to a 300-pixel frame centred horizontally; on a 320-wide
        // screen frameX is 10, so the delete and add buttons end at x 210.
        int frameX = width / 2 - 150;
        int y = 35;
        
        // Input item
        inputItemField = new EditBox(font, frameX, y, 80, 20, 
            Component.literal(recipeData.input.item));
        // Raising the limit to 256 has to come before setValue, since EditBox cuts any value
        // longer than its current limit.
        inputItemField.setMaxLength(256);
        inputItemField.setValue(recipeData.input.item);
        inputItemField.setHint(Component.translatable(recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        // Registered after setValue so the initial text is not echoed back; the stored id is
        // trimmed, while output item ids further down are stored exactly as typed.
        inputItemField.setResponder(s -> recipeData.input.item = s.trim());
        addRenderableWidget(inputItemField);
        
        // Item/Tag toggle
        Button inputModeButton = Button.builder(Component.literal(recipeData.input.isTag ? "Tag" : "Item"), btn -> {
            // Toggling only flips the flag and refreshes the label and hint; the text already in
            // the box stays as it is and is read under the new mode.
            recipeData.input.isTag = !recipeData.input.isTag;
            btn.setMessage(Component.literal(recipeData.input.isTag ? "Tag" : "Item"));
            inputItemField.setHint(Component.translatable(
                recipeData.input.isTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.item"));
        }).bounds(frameX + 85, y, 20, 20).build();
        addRenderableWidget(inputModeButton);
        
        // Browse button for input
        Button inputBrowseButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), 
            btn -> {
                // isTag is read when the button is pressed, so the picker matches the mode
                // currently shown; the chosen id is written with setValue, which runs the
                // responder and so reaches recipeData.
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
            // The index is fixed for each row when its lambdas are built; it matches the list only
            // until an earlier entry is removed, which is why deletion rebuilds.
            final int index = i;
            CuttingRecipeData.ItemOutput output = recipeData.outputs.get(i);
            createItemOutputRow(frameX, y, output.item, output.count, output.chance,
                text -> recipeData.outputs.get(index).item = text,
                num -> recipeData.outputs.get(index).count = num,
                chance -> recipeData.outputs.get(index).chance = chance,
                () -> {
                    // Removing shifts every later entry down, so the rows are recreated to
                    // recapture their indices; with three outputs, deleting index 1 without a
                    // rebuild would leave the last row's callbacks calling get(2) on a list of
                    // size 2.
                    recipeData.outputs.remove(index);
                    rebuildWidgets();
                });
            // Each output row takes 25 pixels; with no outputs the add row sits directly at y 65,
            // 30 below the input row at 35.
            y += 25;
        }
        
        // Add output row
        EditBox addOutputItemField = new EditBox(font, frameX, y, 80, 20, Component.literal(""));
        addOutputItemField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.setMaxLength(256);
        addRenderableWidget(addOutputItemField);
        
        EditBox addOutputCountField = new EditBox(font, frameX + 85, y, 25, 20, Component.literal(""));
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
            // The rebuild runs only when an entry was actually added, which both shows the new row
            // and leaves a fresh, empty add row.
            if (tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs,
                CuttingRecipeData.ItemOutput::new)) {
                rebuildWidgets();
            }
        }).bounds(frameX + 180, y, 20, 20).build();
        addRenderableWidget(addOutputButton);
        y += 30;
        
        // Processing time
        processingTimeField = new EditBox(font, frameX, y, 50, 20, Component.literal(""));
        processingTimeField.setHint(Component.translatable("gui.visual_recipe_edit_create.hint.time"));
        processingTimeField.setMaxLength(256);
        // Non-positive times display as an empty box so the hint shows; typing replaces
        // processingTime with parseInt of the full text, given 0 as its second argument.
        processingTimeField.setValue(recipeData.processingTime > 0 ? String.valueOf(recipeData.processingTime) : "");
        processingTimeField.setResponder(s -> recipeData.processingTime = parseInt(s, 0));
        addRenderableWidget(processingTimeField);
        
        // Save button
        Button saveButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.save"), btn -> {
            // 如果添加框中有内容，自动添加到输出列表
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField, recipeData.outputs,
                CuttingRecipeData.ItemOutput::new);
            
            // The pending add row is folded in first so that an output typed but not yet added is
            // still part of the JSON; the whole data object is serialized into one string for the
            // packet.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).bounds(width / 2 - 50, height - 30, 100, 20).build();
        addRenderableWidget(saveButton);
    }
    
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange, Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(font, x, y, 80, 20, Component.literal(item));
        // The limit comes before setValue and the responder after it, which keeps long ids intact
        // and stops the initial fill from firing the callback.
        itemField.setMaxLength(256);
        itemField.setValue(item);
        // Item text reaches the callback untrimmed, whereas the count and chance boxes pass their
        // text through parseInt and parseFloat with 1 and 1.0f as second arguments.
        itemField.setResponder(onItemChange);
        addRenderableWidget(itemField);
        
        EditBox countField = new EditBox(font, x + 85, y, 25, 20, Component.literal(""));
        countField.setMaxLength(256);
        countField.setValue(String.valueOf(count));
        countField.setResponder(s -> onCountChange.accept(parseInt(s, 1)));
        addRenderableWidget(countField);
        
        EditBox chanceField = new EditBox(font, x + 115, y, 35, 20, Component.literal(""));
        chanceField.setMaxLength(256);
        chanceField.setValue(String.valueOf(chance));
        chanceField.setResponder(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        addRenderableWidget(chanceField);
        
        Button browseButton = Button.builder(Component.translatable("gui.visual_recipe_edit_create.button.browse"), btn -> 
            Minecraft.getInstance().setScreen(new ItemPickerScreen(this, stack -> 
                itemField.setValue(BuiltInRegistries.ITEM
                    .getKey(stack.getItem()).toString())))).bounds(x + 155, y, 20, 20).build();
        addRenderableWidget(browseButton);
        
        // The button only runs the Runnable it was given; removing the entry and rebuilding are
        // left to the caller in init.
        Button deleteButton = Button.builder(Component.literal("X"), btn -> onDelete.run()).bounds(x + 180, y, 20, 20).build();
        addRenderableWidget(deleteButton);
    }
    
    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Drawn after super.render so the title and labels appear above the widgets; the label y
        // values 20 and 50 are fixed and do not follow the rows' y.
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
    
    @Override
    protected void rebuildWidgets() {
        // init only appends widgets, so the old ones must be cleared first or every control would
        // be duplicated.
        clearWidgets();
        init();
    }
    
    /**
     * The recipe must be non-null because it is dereferenced at once. Only the first ingredient is
     * read, as its tag or else its first matching item, with count 1, and a recipe without one
     * keeps the previous input.
     */
    public void loadFromRecipe(ProcessingRecipe<?, ?> recipe) {
        // Load recipe data into the screen fields
        // Load input ingredient
        if (!recipe.getIngredients().isEmpty()) {
            // Only ingredient 0 is read; a tag from tagOf wins over the matching stacks, and
            // otherwise the first stack's registry id is used.
            Ingredient inputIngredient = recipe.getIngredients().get(0);
            ItemStack[] inputs = inputIngredient.getItems();
            String tag = tagOf(inputIngredient);
            // This guards inputs[0], so an ingredient with no stacks leaves the input untouched
            // even when a tag was found.
            if (inputs.length > 0) {
                recipeData.input.item = tag != null ? tag : BuiltInRegistries.ITEM.getKey(inputs[0].getItem()).toString();
                recipeData.input.isTag = tag != null;
                recipeData.input.count = 1;
            }
        }
        
        // Load output items
        recipeData.outputs.clear();
        // The old outputs were cleared just before, so the list mirrors the recipe; a result of 3
        // items at chance 0.5 becomes an ItemOutput with count 3 and chance 0.5.
        for (ProcessingOutput result : recipe.getRollableResults()) {
            CuttingRecipeData.ItemOutput output = new CuttingRecipeData.ItemOutput(
                BuiltInRegistries.ITEM.getKey(result.getStack().getItem()).toString(),
                result.getStack().getCount(),
                result.getChance()
            );
            recipeData.outputs.add(output);
        }
        
        // Load processing time
        recipeData.processingTime = recipe.getProcessingDuration();
        
        // Force UI rebuild
        if (this.minecraft != null) {
            // Skipped while minecraft is still null, before the screen is first opened, since init
            // needs the font and dimensions; that first init then shows the loaded data.
            this.rebuildWidgets();
        }
    }
}

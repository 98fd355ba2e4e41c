/*
 * Edits a Create deployer recipe on the client by binding widgets to one DeployingRecipeData
 * object. Every field built in m_7856_ writes its text into recipeData through a change callback,
 * so the data object, not the widgets, holds the current state. Structural edits, such as deleting
 * or adding an output row, call m_232761_, which drops all widgets and rebuilds them from
 * recipeData. loadFromRecipe fills recipeData from an existing ItemApplicationRecipe. The save
 * button folds any half-typed output into the list and sends recipeData to the server as a JSON
 * string in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.DeployingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.kinetics.deployer.ItemApplicationRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class DeployingRecipeEditScreen extends BaseScreen {

    /**
     * Created once per screen and never replaced, so it outlives every widget rebuild; a value a
     * widget has not written here is lost when m_232761_ recreates the widgets.
     */
    private final DeployingRecipeData recipeData = new DeployingRecipeData();

    /**
     * These widget references are reassigned on every rebuild; callbacks and the save button read
     * them to reach the widgets that are currently on screen.
     */
    private EditBox inputField;
    private EditBox toolField;
    private Checkbox keepHeldItemCheckbox;

    public DeployingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.deploying"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Columns are laid out relative to a point 150 px left of centre; for example, a width of
        // 400 gives left = 50, so the browse button sits at x 135. Rows start at y 35 and move
        // down by a fixed step.
        int left = this.f_96543_ / 2 - 150;
        int y = 35;

        // Input
        inputField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(recipeData.inputItem));
        // The box is pre-filled from recipeData so that a rebuild shows the value that was last
        // typed or loaded.
        inputField.m_94199_(256);
        inputField.m_94144_(recipeData.inputItem);
        inputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        // The stored value is trimmed on every change while the box keeps the raw text, so "
        // minecraft:stone " is saved without its spaces.
        inputField.m_94151_(s -> recipeData.inputItem = s.trim());
        this.m_142416_(inputField);
        // Opens an ItemPickerScreen with this screen as its parent; the chosen item's registry id
        // is written into the box, and requireNonNull throws if the item has no registry key.
        Button inputBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        inputField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))
        ).m_252987_(left + 85, y, 20, 20).m_253136_();
        this.m_142416_(inputBrowse);
        y += 25;

        // Tool (item or tag, held item for deployer)
        toolField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(recipeData.toolItem));
        toolField.m_94199_(256);
        toolField.m_94144_(recipeData.toolItem);
        toolField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item_or_tag"));
        toolField.m_94151_(s -> recipeData.toolItem = s.trim());
        this.m_142416_(toolField);
        // Flips between item and tag mode and relabels the button in place; no rebuild is needed
        // because the flag lives in recipeData and the label is recomputed from it on every
        // rebuild.
        Button toolModeButton = Button.m_253074_(Component.m_237113_(recipeData.toolIsTag ? "Tag" : "Item"), btn -> {
            recipeData.toolIsTag = !recipeData.toolIsTag;
            btn.m_93666_(Component.m_237113_(recipeData.toolIsTag ? "Tag" : "Item"));
        }).m_252987_(left + 85, y, 30, 20).m_253136_();
        this.m_142416_(toolModeButton);
        Button toolBrowse = Button.m_253074_(Component.m_237113_("..."), btn -> {
            // The browse button picks the picker from the current mode: a tag id string goes
            // straight into the box, while an item is turned into its registry id.
            if (recipeData.toolIsTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, tagId -> toolField.m_94144_(tagId)));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        toolField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())));
            }
        }).m_252987_(left + 120, y, 20, 20).m_253136_();
        this.m_142416_(toolBrowse);
        y += 30;

        // Item Outputs (无流体)
        for (int i = 0; i < recipeData.outputs.size(); i++) {
            // The loop index is copied into a final local so each row's callbacks look up their
            // entry by position when they fire, not when they are created.
            int index = i;
            DeployingRecipeData.ItemOutput out = recipeData.outputs.get(i);
            // Deleting removes by index and then rebuilds, because later rows shift down one
            // place; for example, after removing row 0 of 3, the old row 1 is index 0 and only
            // fresh callbacks point at it.
            createItemOutputRow(left, y, out.item, out.count, out.chance,
                    text -> recipeData.outputs.get(index).item = text,
                    num -> recipeData.outputs.get(index).count = num,
                    val -> recipeData.outputs.get(index).chance = val,
                    () -> { recipeData.outputs.remove(index); this.m_232761_(); }
            );
            y += 25;
        }

        // Add new item output
        EditBox addOutputItemField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(""));
        // The add row is not bound to recipeData, so its text enters the outputs list only when
        // "+" or save passes it to tryAddPendingItemOutput; the hints "1" and "1.0" show when the
        // count and chance boxes are empty.
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        addOutputItemField.m_94199_(256);
        this.m_142416_(addOutputItemField);
        EditBox addOutputCountField = new EditBox(this.f_96547_, left + 85, y, 25, 20, Component.m_237113_(""));
        addOutputCountField.m_257771_(Component.m_237113_("1"));
        addOutputCountField.m_94199_(256);
        this.m_142416_(addOutputCountField);
        EditBox addOutputChanceField = new EditBox(this.f_96547_, left + 115, y, 35, 20, Component.m_237113_(""));
        addOutputChanceField.m_257771_(Component.m_237113_("1.0"));
        addOutputChanceField.m_94199_(256);
        this.m_142416_(addOutputChanceField);
        Button addBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        addOutputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))
        ).m_252987_(left + 155, y, 20, 20).m_253136_();
        this.m_142416_(addBrowse);
        // After the attempt, the screen rebuilds so an added entry appears as a normal output row
        // and the add boxes come back empty.
        Button addOutputButton = Button.m_253074_(Component.m_237113_("+"), btn -> {
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                    recipeData.outputs, DeployingRecipeData.ItemOutput::new);
            this.m_232761_();
        }).m_252987_(left + 180, y, 20, 20).m_253136_();
        this.m_142416_(addOutputButton);
        y += 25;

        // Keep held item checkbox: each toggle writes recipeData at once, so a rebuild keeps it
        keepHeldItemCheckbox = new Checkbox(left, y, 20, 20,
                Component.m_237115_("gui.visual_recipe_edit_create.keep_held_item"), recipeData.keepHeldItem) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                recipeData.keepHeldItem = m_93840_();
            }
        };
        this.m_142416_(keepHeldItemCheckbox);

        // Save
        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Save reads the checkbox again and folds in any pending add-row text, so an output
            // that was typed but never confirmed with "+" is still saved.
            recipeData.keepHeldItem = keepHeldItemCheckbox.m_93840_();
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                    recipeData.outputs, DeployingRecipeData.ItemOutput::new);
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Builds one editable output row at the given position. Each box reports changes through the
     * caller's consumers, and nothing is stored here.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
                                     Consumer<String> onItemChange,
                                     Consumer<Integer> onCountChange,
                                     Consumer<Float> onChanceChange,
                                     Runnable onDelete) {
        EditBox itemField = new EditBox(this.f_96547_, x, y, 80, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        this.m_142416_(itemField);
        EditBox countField = new EditBox(this.f_96547_, x + 85, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        // Count and chance text go through parseInt and parseFloat with 1 and 1.0f as the fallback
        // values.
        countField.m_94151_(s -> onCountChange.accept(parseInt(s, 1)));
        this.m_142416_(countField);
        EditBox chanceField = new EditBox(this.f_96547_, x + 115, y, 35, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        chanceField.m_94151_(s -> onChanceChange.accept(parseFloat(s, 1.0f)));
        this.m_142416_(chanceField);
        Button browseBtn = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))
        ).m_252987_(x + 155, y, 20, 20).m_253136_();
        this.m_142416_(browseBtn);
        Button deleteBtn = Button.m_253074_(Component.m_237113_("X"), btn -> onDelete.run())
                .m_252987_(x + 180, y, 20, 20).m_253136_();
        this.m_142416_(deleteBtn);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the widgets through super, then the title and the
        // grey labels on top of them.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        int left = this.f_96543_ / 2 - 150;
        // The label heights are fixed at 20, 58 and 90 and do not follow the y values used in
        // m_7856_.
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.processed_item"), left, 20, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.held_item"), left, 58, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.outputs"), left, 90, 0xAAAAAA);
    }

    /**
     * Overridden with an empty body, so this screen does nothing when the inherited call is made.
     */
    protected void m_267719_() {}

    /**
     * Rebuilds the screen: it clears every widget, then reruns m_7856_, which recreates them from
     * recipeData.
     */
    protected void m_232761_() {
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Copies an existing recipe into recipeData. It can run before the screen is shown; the
     * rebuild at the end happens only once f_96541_ is set.
     */
    public void loadFromRecipe(ItemApplicationRecipe recipe) {
        // Processed item
        Ingredient processed = recipe.getProcessedItem();
        // Only the first matching stack is kept, so an ingredient that matches several items is
        // narrowed to one id; if it matches no stacks, inputItem keeps its previous value.
        ItemStack[] stacks = processed.m_43908_();
        if (stacks.length > 0) recipeData.inputItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
        // Tool
        Ingredient tool = recipe.getRequiredHeldItem();
        // The tool is copied only when isVanilla() is true; otherwise toolItem and toolIsTag keep
        // whatever they held before.
        if (tool.isVanilla()) {
            ItemStack[] toolStacks = tool.m_43908_();
            if (toolStacks.length > 0) recipeData.toolItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(toolStacks[0].m_41720_())).toString();
        }
        // Outputs
        recipeData.outputs.clear();
        // Outputs are cleared first and rebuilt from the rollable results, each keeping its stack
        // count and chance.
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.outputs.add(new DeployingRecipeData.ItemOutput(
                    Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                    out.getStack().m_41613_(),
                    out.getChance()
            ));
        }
        // Keep held item
        recipeData.keepHeldItem = recipe.shouldKeepHeldItem();
        // The rebuild is skipped while f_96541_ is null; the loaded data is then shown the first
        // time m_7856_ runs.
        if (this.f_96541_ != null) this.m_232761_();
    }
}

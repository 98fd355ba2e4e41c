/*
 * Edit screen for a Create pressing recipe, whose state lives only in recipeData: its ingredient
 * list and its result list. m_7856_ builds one widget row per entry in each list, then an add row
 * for each column and a save button. Row fields write edits straight into their entry through
 * consumer callbacks. Any change to a list's length, or to a row's tag flag, goes through
 * m_232761_, which runs m_7856_ again so the rows are rebuilt from the lists. Saving turns
 * recipeData into JSON and sends it in a C2SSaveRecipePacket; loadFromRecipe fills recipeData from
 * an existing recipe.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.PressingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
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
public class PressingRecipeEditScreen extends BaseScreen {

    /**
     * Created once with the screen and kept across rebuilds; the widget fields below are replaced
     * with new EditBox instances every time m_7856_ runs, so their typed text does not carry over.
     */
    private final PressingRecipeData recipeData = new PressingRecipeData();
    private EditBox addInputItemField;
    private EditBox addInputCountField;
    private EditBox addOutputItemField;
    private EditBox addOutputCountField;
    private EditBox addOutputChanceField;

    /**
     * Tag or item mode of the add-input row. It is a field so it survives a rebuild: the toggle
     * label, the browse button and the add button all read it.
     */
    private boolean addInputIsTag = false;

    public PressingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.pressing"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Columns hang off half of f_96543_; for example, with f_96543_ of 500, the inputs start
        // at x 50 and the outputs at x 260, the same offsets m_88315_ uses for the column labels.
        int left = this.f_96543_ / 2 - 200;
        int col2 = this.f_96543_ / 2 + 10;
        int y = 35;

        // Each existing ingredient takes a 25-pixel row starting at y 35, so two entries sit at 35
        // and 60 and the add row lands at 85.
        for (int i = 0; i < recipeData.ingredients.size(); i++) {
            final int index = i;
            PressingRecipeData.IngredientEntry entry = recipeData.ingredients.get(i);
            // The callbacks capture index rather than the entry. After a removal the indices are
            // stale, but the delete callback calls m_232761_ at once, which rebuilds every row
            // with fresh indices.
            createItemInputRow(left, y, entry.item, entry.count, entry.isTag,
                (val) -> recipeData.ingredients.get(index).item = val,
                (val) -> recipeData.ingredients.get(index).count = val,
                (val) -> recipeData.ingredients.get(index).isTag = val,
                () -> { recipeData.ingredients.remove(index); this.m_232761_(); });
            y += 25;
        }

        addInputItemField = new EditBox(this.f_96547_, left, y, 70, 20, Component.m_237113_(""));
        addInputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.input_item"));
        addInputItemField.m_94199_(256);
        this.m_142416_(addInputItemField);

        addInputCountField = new EditBox(this.f_96547_, left + 75, y, 25, 20, Component.m_237113_(""));
        // The hint "1" matches the fallback that the add button passes to parseInt when this field
        // is left empty.
        addInputCountField.m_257771_(Component.m_237113_("1"));
        addInputCountField.m_94199_(256);
        this.m_142416_(addInputCountField);

        // Flips the mode in place without a rebuild: it relabels the button and switches the item
        // field's hint key between the tag and item texts.
        Button addInputTagToggle = Button.m_253074_(Component.m_237113_(addInputIsTag ? "Tag" : "Item"), b -> {
            addInputIsTag = !addInputIsTag;
            b.m_93666_(Component.m_237113_(addInputIsTag ? "Tag" : "Item"));
            addInputItemField.m_257771_(Component.m_237115_(addInputIsTag ? "gui.visual_recipe_edit_create.hint.tag" : "gui.visual_recipe_edit_create.hint.input_item"));
        }).m_252987_(left + 105, y, 20, 20).m_253136_();
        this.m_142416_(addInputTagToggle);

        // In tag mode a TagPickerScreen writes its pick straight into the field; otherwise the
        // picked stack's item registry key is written as text, and requireNonNull throws if the
        // item has no key.
        Button addInputBrowseBtn = Button.m_253074_(Component.m_237113_("..."), b -> {
            if (addInputIsTag) {
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, addInputItemField::m_94144_));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack ->
                    addInputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString())));
            }
        }).m_252987_(left + 130, y, 15, 20).m_253136_();
        this.m_142416_(addInputBrowseBtn);

        // Adds an entry only when the trimmed text is non-empty and passes
        // ResourceLocation.m_135830_; otherwise nothing changes and the typed text stays.
        Button addInputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add_input"), b -> {
            String item = addInputItemField.m_94155_().trim();
            int count = parseInt(addInputCountField.m_94155_(), 1);
            if (!item.isEmpty() && ResourceLocation.m_135830_(item)) {
                recipeData.ingredients.add(new PressingRecipeData.IngredientEntry(item, count, addInputIsTag));
                addInputItemField.m_94144_("");
                addInputCountField.m_94144_("1");
                // The mode is reset before the rebuild, so the new add row starts in item mode;
                // its fields are also cleared to their defaults.
                addInputIsTag = false;
                this.m_232761_();
            }
        }).m_252987_(left + 150, y, 40, 20).m_253136_();
        this.m_142416_(addInputButton);

        // The output column restarts at y 35, so the first rows of both columns line up.
        y = 35;
        for (int i = 0; i < recipeData.results.size(); i++) {
            final int index = i;
            PressingRecipeData.OutputEntry entry = recipeData.results.get(i);
            createItemOutputRow(col2, y, entry.item, entry.count, entry.chance,
                (val) -> recipeData.results.get(index).item = val,
                (val) -> recipeData.results.get(index).count = val,
                (val) -> recipeData.results.get(index).chance = val,
                () -> { recipeData.results.remove(index); this.m_232761_(); });
            y += 25;
        }

        addOutputItemField = new EditBox(this.f_96547_, col2, y, 70, 20, Component.m_237113_(""));
        addOutputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.output_item"));
        addOutputItemField.m_94199_(256);
        this.m_142416_(addOutputItemField);

        addOutputCountField = new EditBox(this.f_96547_, col2 + 75, y, 25, 20, Component.m_237113_(""));
        addOutputCountField.m_257771_(Component.m_237113_("1"));
        addOutputCountField.m_94199_(256);
        this.m_142416_(addOutputCountField);

        // Only output rows have a chance field; 1.0 is both its hint and the fallback passed to
        // parseFloat.
        addOutputChanceField = new EditBox(this.f_96547_, col2 + 105, y, 30, 20, Component.m_237113_(""));
        addOutputChanceField.m_257771_(Component.m_237113_("1.0"));
        addOutputChanceField.m_94199_(256);
        this.m_142416_(addOutputChanceField);

        Button addOutputBrowseBtn = Button.m_253074_(Component.m_237113_("..."), b -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack ->
                addOutputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString())));
        }).m_252987_(col2 + 140, y, 15, 20).m_253136_();
        this.m_142416_(addOutputBrowseBtn);

        // Uses the same rule as the input add button: an empty or rejected id adds nothing. Count
        // falls back to 1 and chance to 1.0.
        Button addOutputButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.add_output"), b -> {
            String item = addOutputItemField.m_94155_().trim();
            int count = parseInt(addOutputCountField.m_94155_(), 1);
            float chance = parseFloat(addOutputChanceField.m_94155_(), 1.0f);
            if (!item.isEmpty() && ResourceLocation.m_135830_(item)) {
                recipeData.results.add(new PressingRecipeData.OutputEntry(item, count, chance));
                addOutputItemField.m_94144_("");
                addOutputCountField.m_94144_("1");
                addOutputChanceField.m_94144_("1.0");
                this.m_232761_();
            }
        }).m_252987_(col2 + 160, y, 40, 20).m_253136_();
        this.m_142416_(addOutputButton);

        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), button -> {
            // The pending add-row contents are handed to these helpers before toJson is called, so
            // anything they add to the lists is part of the JSON that is sent.
            tryAddPendingItemInput(addInputItemField, addInputCountField, addInputIsTag,
                recipeData.ingredients, PressingRecipeData.IngredientEntry::new);
            tryAddPendingItemOutput(addOutputItemField, addOutputCountField, addOutputChanceField,
                recipeData.results, PressingRecipeData.OutputEntry::new);
            // The whole recipe goes to the server as one JSON string; this screen stays open and
            // does not change recipeData after sending.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    /**
     * Builds one editable ingredient row at x, y: item field, count field, tag toggle, browse
     * button and delete button.
     */
    private void createItemInputRow(int x, int y, String item, int count, boolean isTag,
            Consumer<String> onItemChange, Consumer<Integer> onCountChange,
            Consumer<Boolean> onTagToggle, Runnable onDelete) {
        EditBox itemField = new EditBox(this.f_96547_, x, y, 70, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        this.m_142416_(itemField);

        EditBox countField = new EditBox(this.f_96547_, x + 75, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        // Each edit is parsed at once, so text that parseInt cannot read is stored as the fallback
        // 1 instead of being rejected.
        countField.m_94151_(val -> onCountChange.accept(parseInt(val, 1)));
        this.m_142416_(countField);

        Button tagToggle = Button.m_253074_(Component.m_237113_(isTag ? "Tag" : "Item"), b -> {
            // isTag is the value captured when the row was built, so the toggle writes its
            // opposite. The rebuild is needed because this button's label and the browse branch
            // below read that captured value.
            onTagToggle.accept(!isTag);
            this.m_232761_();
        }).m_252987_(x + 105, y, 20, 20).m_253136_();
        this.m_142416_(tagToggle);

        Button browseBtn = Button.m_253074_(Component.m_237113_("..."), b -> {
            if (isTag) {
                // The picker fills this row's own field; the entry itself is only updated through
                // whatever m_94144_ passes on to the responder set above.
                Minecraft.m_91087_().m_91152_(new TagPickerScreen(this, itemField::m_94144_));
            } else {
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack ->
                    itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString())));
            }
        }).m_252987_(x + 130, y, 15, 20).m_253136_();
        this.m_142416_(browseBtn);

        Button deleteBtn = Button.m_253074_(Component.m_237113_("X"), b -> onDelete.run())
            .m_252987_(x + 150, y, 15, 20).m_253136_();
        this.m_142416_(deleteBtn);
    }

    /**
     * Same layout as the input row, but a chance field takes the tag toggle's place, the browse
     * button always opens the item picker, and the browse and delete buttons sit 10 and 10 pixels
     * further right.
     */
    private void createItemOutputRow(int x, int y, String item, int count, float chance,
            Consumer<String> onItemChange, Consumer<Integer> onCountChange,
            Consumer<Float> onChanceChange, Runnable onDelete) {
        EditBox itemField = new EditBox(this.f_96547_, x, y, 70, 20, Component.m_237113_(item));
        itemField.m_94199_(256);
        itemField.m_94144_(item);
        itemField.m_94151_(onItemChange);
        this.m_142416_(itemField);

        EditBox countField = new EditBox(this.f_96547_, x + 75, y, 25, 20, Component.m_237113_(""));
        countField.m_94199_(256);
        countField.m_94144_(String.valueOf(count));
        countField.m_94151_(val -> onCountChange.accept(parseInt(val, 1)));
        this.m_142416_(countField);

        EditBox chanceField = new EditBox(this.f_96547_, x + 105, y, 30, 20, Component.m_237113_(""));
        chanceField.m_94199_(256);
        chanceField.m_94144_(String.valueOf(chance));
        // A chance that cannot be parsed is stored as 1.0; the value is not checked against any
        // range here.
        chanceField.m_94151_(val -> onChanceChange.accept(parseFloat(val, 1.0f)));
        this.m_142416_(chanceField);

        Button browseBtn = Button.m_253074_(Component.m_237113_("..."), b -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, stack ->
                itemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString())));
        }).m_252987_(x + 140, y, 15, 20).m_253136_();
        this.m_142416_(browseBtn);

        // As in the input row, deletion removes by the captured index and then rebuilds.
        Button deleteBtn = Button.m_253074_(Component.m_237113_("X"), b -> onDelete.run())
            .m_252987_(x + 160, y, 15, 20).m_253136_();
        this.m_142416_(deleteBtn);
    }


    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        // The title and the two column labels are drawn after super, at y 10 and y 20, above the
        // first rows at y 35.
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.inputs"), this.f_96543_ / 2 - 200, 20, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.outputs"), this.f_96543_ / 2 + 10, 20, 0xAAAAAA);
    }

    protected void m_267719_() { }

    /**
     * Runs m_169413_ and then m_7856_, so every widget is recreated from recipeData. All
     * structural edits rely on this to keep the rows and their captured indices in step with the
     * lists.
     */
    @Override
    protected void m_232761_() {
        this.m_169413_();
        m_7856_();
    }

    /**
     * 从已有配方填充本编辑器字段。
     */
    public void loadFromRecipe(ProcessingRecipe<?> recipe) {
        // Only the first ingredient's first matching stack is used, with a count of 1 and the
        // two-argument entry constructor. A tag ingredient therefore becomes a single item.
        if (!recipe.m_7527_().isEmpty()) {
            Ingredient ing = recipe.m_7527_().get(0);
            ItemStack[] stacks = ing.m_43908_();
            if (stacks.length > 0) {
                // The old ingredients are cleared only when a stack is found, so a recipe with no
                // ingredients, or an empty first ingredient, leaves the current inputs in place.
                recipeData.ingredients.clear();
                recipeData.ingredients.add(new PressingRecipeData.IngredientEntry(
                    Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString(), 1));
            }
        }
        // Results are always replaced, each taking its stack's count and its chance; a recipe with
        // no rollable results leaves the list empty.
        recipeData.results.clear();
        for (ProcessingOutput out : recipe.getRollableResults()) {
            recipeData.results.add(new PressingRecipeData.OutputEntry(
                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString(),
                out.getStack().m_41613_(),
                out.getChance()));
        }
        // The factory calls this right after construction. While f_96541_ is null no rebuild runs,
        // and the loaded data is still shown because m_7856_ reads recipeData when it next runs.
        if (this.f_96541_ != null) {
            m_232761_();
        }
    }
}

/*
 * Client-side form for a Create filling recipe, laid out in three rows: the input item, the fluid
 * with its amount, and the output item with its count. Each row has a "..." button that opens a
 * picker screen. The m_94151_ lambda on each box copies its trimmed or parsed text into the single
 * recipeData object, and the pickers write back by setting the box text. loadFromRecipe copies an
 * existing FillingRecipe into recipeData and, when f_96541_ is set, rebuilds the widgets so the
 * boxes show it. The save button serializes recipeData to JSON and sends it to the server in a
 * C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.FillingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.foundation.fluid.FluidIngredient;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class FillingRecipeEditScreen extends BaseScreen {

    /**
     * Shared by every path in the screen: m_7856_ reads it to fill the boxes, the box lambdas and
     * loadFromRecipe write it, and the save button serializes it. Because it outlives the widgets,
     * values already copied into it survive a rebuild through m_232761_.
     */
    private final FillingRecipeData recipeData = new FillingRecipeData();

    // UI components
    private EditBox inputItemField;
    /**
     * Kept as a field because m_88315_ reads its text and position for the preview icon, and the
     * fluid picker callback sets its text.
     */
    private EditBox fluidField;
    /**
     * Kept as a field so the output picker callback can reach it after m_7856_ returns.
     */
    private EditBox outputItemField;

    public FillingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.filling"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int centerX = f_96543_ / 2;
        int startY = 35;
        int shared = 100; // width for main text fields
        // Rows hang off xLeft, 100 left of the centre. With f_96543_ at 800, centerX is 400 and
        // xLeft is 300, so the input box spans 300 to 400 and its button sits at 405.
        int xLeft = centerX - shared;

        // Input item row (text + ... button)
        this.inputItemField = new EditBox(this.f_96547_, xLeft, startY, shared, 20, Component.m_237113_(recipeData.inputItem));
        this.inputItemField.m_94199_(256);
        this.inputItemField.m_94144_(recipeData.inputItem);
        this.inputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        // Trimmed so spaces around a typed or pasted id are not stored in recipeData.
        this.inputItemField.m_94151_(s -> recipeData.inputItem = s.trim());
        this.m_142416_(this.inputItemField);

        Button inputPick = Button.m_253074_(Component.m_237113_("..."), b -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, sel -> {
                // The picker gets this screen as parent plus a callback; the chosen stack's item
                // becomes its registry id, and requireNonNull throws if the registry has no key
                // for it.
                inputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(sel.m_41720_())).toString());
            }));
        }).m_252987_(xLeft + shared + 5, startY, 20, 20).m_253136_();
        this.m_142416_(inputPick);

        // Fluid row: text field for ID, amount field and ... button
        startY += 30;
        // Shifted 22 right of xLeft to leave a gap where m_88315_ draws the bucket preview at the
        // box's x minus 20, which is xLeft + 2.
        this.fluidField = new EditBox(this.f_96547_, xLeft + 22, startY, 100, 20, Component.m_237113_(recipeData.fluid));
        this.fluidField.m_94199_(256);
        this.fluidField.m_94144_(recipeData.fluid);
        this.fluidField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        this.fluidField.m_94151_(s -> recipeData.fluid = s.trim());
        this.m_142416_(this.fluidField);

        // Starts at xLeft + 127, five past the fluid box's right edge at xLeft + 122. It stays
        // local because nothing else reads it; its value lives only in recipeData.fluidAmount.
        EditBox fluidAmountField = new EditBox(this.f_96547_, xLeft + 22 + 105, startY, 40, 20, Component.m_237113_(""));
        fluidAmountField.m_94199_(256);
        fluidAmountField.m_94144_(String.valueOf(recipeData.fluidAmount));
        // parseInt receives 1000 as its second argument, and its result replaces fluidAmount.
        fluidAmountField.m_94151_(s -> recipeData.fluidAmount = parseInt(s, 1000));
        this.m_142416_(fluidAmountField);

        // Placed at xLeft + 172, just after the amount box ends at xLeft + 167.
        Button fluidPick = Button.m_253074_(Component.m_237113_("..."), b -> {
            Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, fluidId -> {
                // The fluid picker hands back a ResourceLocation, so its toString is the id text
                // shown in the box.
                fluidField.m_94144_(fluidId.toString());
            }));
        }).m_252987_(xLeft + 22 + 150, startY, 20, 20).m_253136_();
        this.m_142416_(fluidPick);

        // Output item row (text + ... button)
        startY += 30;
        this.outputItemField = new EditBox(this.f_96547_, xLeft, startY, 100, 20, Component.m_237113_(recipeData.outputItem));
        this.outputItemField.m_94199_(256);
        this.outputItemField.m_94144_(recipeData.outputItem);
        this.outputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        this.outputItemField.m_94151_(s -> recipeData.outputItem = s.trim());
        this.m_142416_(this.outputItemField);

        // Count box spans xLeft + 105 to xLeft + 135, and the row's button follows at xLeft + 140.
        EditBox outputCount = new EditBox(this.f_96547_, xLeft + 105, startY, 30, 20, Component.m_237113_(""));
        outputCount.m_94199_(256);
        outputCount.m_94144_(String.valueOf(recipeData.outputCount));
        // parseInt receives 1 as its second argument here, and its result replaces outputCount.
        outputCount.m_94151_(s -> recipeData.outputCount = parseInt(s, 1));
        this.m_142416_(outputCount);

        Button outputPick = Button.m_253074_(Component.m_237113_("..."), b -> {
            Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, sel -> {
                outputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(sel.m_41720_())).toString());
            }));
        }).m_252987_(xLeft + 140, startY, 20, 20).m_253136_();
        this.m_142416_(outputPick);

        // Save button
        Button btnSave = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), b -> {
            // Sends the current recipeData rather than reading the boxes; the screen stays open
            // after sending.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(f_96543_ / 2 - 50, f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(btnSave);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        // Called before super, so what super draws is painted after it.
        m_280273_(pGuiGraphics);
        super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);

        // Title
        pGuiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Labels start at xLeft and sit 15 above each row: 20, 50 and 80 against rows at 35, 65
        // and 95.
        int labelX = f_96543_ / 2 - 100;
        int labelY = 20;
        // Labels
        pGuiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.input_item"), labelX, labelY, 0xAAAAAA);
        labelY += 30;
        pGuiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.fluid"), labelX, labelY, 0xAAAAAA);
        labelY += 30;
        pGuiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.output_item"), labelX, labelY, 0xAAAAAA);

        // Preview icon for fluid id
        if (!this.fluidField.m_94155_().isEmpty()) {
            // The box text is turned into a ResourceLocation on every frame; a null result, or an
            // id with no registered fluid, draws no icon.
            net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.m_135820_(this.fluidField.m_94155_());
            if (rl != null) {
                net.minecraft.world.level.material.Fluid f = ForgeRegistries.FLUIDS.getValue(rl);
                if (f != null) {
                    // Asks Forge's FluidUtil for the filled bucket of a one-unit stack of the
                    // fluid; when that is empty, a stack of Items.f_42447_ is drawn instead.
                    net.minecraft.world.item.ItemStack fluidBucket = net.minecraftforge.fluids.FluidUtil.getFilledBucket(new net.minecraftforge.fluids.FluidStack(f, 1));
                    if (fluidBucket.m_41619_()) fluidBucket = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42447_);
                    // Drawn 20 left of the fluid box, inside the gap left by its +22 offset.
                    pGuiGraphics.m_280480_(fluidBucket, fluidField.m_252754_() - 20, fluidField.m_252907_());
                    pGuiGraphics.m_280370_(this.f_96547_, fluidBucket, fluidField.m_252754_() - 20, fluidField.m_252907_());
                }
            }
        }
    }

    @Override
    protected void m_267719_() { /* widgets are not repositioned on resize */ }

    @Override
    protected void m_232761_() {
        // Calls m_169413_ and then m_7856_, which reads recipeData again, so loaded or already
        // copied values appear in the new boxes.
        this.m_169413_();
        this.m_7856_();
    }

    /**
     * Keeps only the first ingredient, the first matching fluid and the first rollable result of
     * the recipe; anything beyond those does not reach the form.
     */
    public void loadFromRecipe(FillingRecipe recipe) {
        // Input
        if (!recipe.m_7527_().isEmpty()) {
            // Only the first matching stack is used, so an ingredient that matches several items
            // becomes one item id. With no stacks, inputItem keeps its earlier value.
            Ingredient ing = recipe.m_7527_().get(0);
            net.minecraft.world.item.ItemStack[] stacks = ing.m_43908_();
            if (stacks.length > 0) {
                recipeData.inputItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
            }
        }

        // Fluid
        FluidIngredient fluidIngredient = recipe.getRequiredFluid();
        // With no matching stacks the fluid field stays as it was.
        if (!fluidIngredient.getMatchingFluidStacks().isEmpty()) {
            FluidStack fs = fluidIngredient.getMatchingFluidStacks().get(0);
            recipeData.fluid = Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fs.getFluid())).toString();
        }
        // Overwritten even when no fluid stack matched.
        recipeData.fluidAmount = fluidIngredient.getRequiredAmount();

        // Output
        recipeData.outputItem = "";
        if (!recipe.getRollableResults().isEmpty()) {
            ProcessingOutput out = recipe.getRollableResults().get(0);
            recipeData.outputItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString();
            recipeData.outputCount = out.getStack().m_41613_();
        }

        // Without f_96541_ nothing is rebuilt here; recipeData is read whenever m_7856_ next
        // builds the boxes.
        if (this.f_96541_ != null) {
            m_232761_();
        }
    }
}

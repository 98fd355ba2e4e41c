/*
 * Edits a Create emptying recipe on the client: one input item, an optional item output with a
 * count, and a fluid output with an amount. Each field writes its text into recipeData on change,
 * m_232761_ rebuilds all widgets from that data, and the save button sends recipeData as JSON in a
 * C2SSaveRecipePacket. loadFromRecipe fills the data from an existing EmptyingRecipe. Every frame,
 * the render method also draws a bucket icon beside the fluid field for whatever fluid id has been
 * typed there.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.EmptyingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.simibubi.create.content.fluids.transfer.EmptyingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;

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
public class EmptyingRecipeEditScreen extends BaseScreen {

    /**
     * Created once and kept across rebuilds; the widgets only mirror it.
     */
    private final EmptyingRecipeData recipeData = new EmptyingRecipeData();

    private EditBox inputField;
    private EditBox outputItemField;
    private EditBox outputFluidField;

    public EmptyingRecipeEditScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.emptying"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Columns start 100 px left of centre; for example, a width of 400 gives left = 100, and
        // rows are 30 px apart starting at y 35.
        int left = this.f_96543_ / 2 - 100;
        int y = 35;

        // 输入物品
        inputField = new EditBox(this.f_96547_, left, y, 100, 20, Component.m_237113_(recipeData.inputItem));
        inputField.m_94199_(256);
        inputField.m_94144_(recipeData.inputItem);
        inputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        inputField.m_94151_(s -> recipeData.inputItem = s.trim());
        this.m_142416_(inputField);
        Button inputBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        inputField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))
        ).m_252987_(left + 105, y, 20, 20).m_253136_();
        this.m_142416_(inputBrowse);
        y += 30;

        // 输出物品
        outputItemField = new EditBox(this.f_96547_, left, y, 100, 20, Component.m_237113_(recipeData.outputItem));
        outputItemField.m_94199_(256);
        outputItemField.m_94144_(recipeData.outputItem);
        outputItemField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item_optional"));
        // An empty item id is allowed here, since the item output is optional.
        outputItemField.m_94151_(s -> recipeData.outputItem = s.trim());
        this.m_142416_(outputItemField);
        EditBox outputCountField = new EditBox(this.f_96547_, left + 105, y, 25, 20, Component.m_237113_(""));
        outputCountField.m_94199_(256);
        outputCountField.m_94144_(String.valueOf(recipeData.outputCount));
        // The count text passes through parseInt with 1 as the fallback value.
        outputCountField.m_94151_(s -> recipeData.outputCount = parseInt(s, 1));
        this.m_142416_(outputCountField);
        Button outputBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                        outputItemField.m_94144_(Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(selected.m_41720_())).toString())))
        ).m_252987_(left + 135, y, 20, 20).m_253136_();
        this.m_142416_(outputBrowse);
        y += 30;

        // 输出流体
        outputFluidField = new EditBox(this.f_96547_, left, y, 80, 20, Component.m_237113_(recipeData.outputFluid));
        outputFluidField.m_94199_(256);
        outputFluidField.m_94144_(recipeData.outputFluid);
        outputFluidField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.fluid"));
        outputFluidField.m_94151_(s -> recipeData.outputFluid = s.trim());
        this.m_142416_(outputFluidField);
        EditBox fluidAmountField = new EditBox(this.f_96547_, left + 85, y, 40, 20, Component.m_237113_(""));
        fluidAmountField.m_94199_(256);
        fluidAmountField.m_94144_(String.valueOf(recipeData.fluidAmount));
        // The fluid amount passes through parseInt with 1000 as the fallback value.
        fluidAmountField.m_94151_(s -> recipeData.fluidAmount = parseInt(s, 1000));
        this.m_142416_(fluidAmountField);
        // The fluid picker hands back an id, whose toString is written into the box, and that
        // change updates recipeData.
        Button fluidBrowse = Button.m_253074_(Component.m_237113_("..."), btn ->
                Minecraft.m_91087_().m_91152_(new FluidPickerScreen(this, fluidId ->
                        outputFluidField.m_94144_(fluidId.toString())))
        ).m_252987_(left + 130, y, 20, 20).m_253136_();
        this.m_142416_(fluidBrowse);

        // 保存按钮
        Button saveButton = Button.m_253074_(Component.m_237115_("gui.visual_recipe_edit_create.button.save"), btn -> {
            // Unlike the deploying screen, there is no pending row to fold in, so save sends
            // recipeData exactly as the callbacks left it.
            ModPackets.sendToServer(new C2SSaveRecipePacket(recipeData.toJson().toString()));
        }).m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, then the widgets, title and labels, and finally the fluid
        // icon so that it sits on top.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        int left = this.f_96543_ / 2 - 100;
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.input"), left, 20, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.item_output_optional"), left, 50, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.visual_recipe_edit_create.label.fluid_output"), left, 80, 0xAAAAAA);

        // 绘制流体图标
        drawFluidIcon(guiGraphics, outputFluidField);
    }

    /**
     * Resolves the field's text on every frame and returns without drawing if the text is empty,
     * if parsing gives null, or if the registry lookup gives null.
     */
    private void drawFluidIcon(GuiGraphics guiGraphics, EditBox field) {
        String fluidId = field.m_94155_().trim();
        if (fluidId.isEmpty()) return;
        // A null from parsing means the text is not a usable id, for example while it is only half
        // typed.
        ResourceLocation rl = ResourceLocation.m_135820_(fluidId);
        if (rl == null) return;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(rl);
        if (fluid == null) return;
        ItemStack bucket = FluidUtil.getFilledBucket(new FluidStack(fluid, 1));
        // If FluidUtil gives an empty stack for this fluid, the fixed item Items.f_42447_ is drawn
        // instead.
        if (bucket.m_41619_()) bucket = new ItemStack(Items.f_42447_);
        // The icon is placed 20 px left of the field and level with it; a field at x 100 puts the
        // icon at x 80.
        int x = field.m_252754_() - 20;
        int y = field.m_252907_();
        guiGraphics.m_280480_(bucket, x, y);
        guiGraphics.m_280370_(this.f_96547_, bucket, x, y);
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

    public void loadFromRecipe(EmptyingRecipe recipe) {
        // 输入
        if (!recipe.m_7527_().isEmpty()) {
            // Only the first ingredient's first stack is used; with no ingredients or no stacks,
            // inputItem keeps its previous value.
            Ingredient ing = recipe.m_7527_().get(0);
            ItemStack[] stacks = ing.m_43908_();
            if (stacks.length > 0)
                recipeData.inputItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stacks[0].m_41720_())).toString();
        }
        // 输出物品
        if (!recipe.getRollableResults().isEmpty()) {
            // Only the first rollable result is read. When there are none, outputItem is set to ""
            // but outputCount keeps its old value.
            ProcessingOutput out = recipe.getRollableResults().get(0);
            recipeData.outputItem = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(out.getStack().m_41720_())).toString();
            recipeData.outputCount = out.getStack().m_41613_();
        } else {
            recipeData.outputItem = "";
        }
        // 输出流体
        FluidStack fluid = recipe.getResultingFluid();
        // requireNonNull throws if the resulting fluid has no registry key.
        recipeData.outputFluid = Objects.requireNonNull(ForgeRegistries.FLUIDS.getKey(fluid.getFluid())).toString();
        recipeData.fluidAmount = fluid.getAmount();
        // The rebuild runs only once f_96541_ is set, so loading before the screen opens just
        // fills recipeData.
        if (this.f_96541_ != null) this.m_232761_();
    }
}

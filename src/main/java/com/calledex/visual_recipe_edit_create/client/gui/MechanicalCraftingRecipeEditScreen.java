/*
 * Edits a mechanical crafting recipe held in one MechanicalCraftingRecipeData: a 9 by 9 grid of
 * item stacks on the left, and a right-hand panel for output, count, mirror flag, mode and brush.
 * m_7856_ builds the panel widgets, and their responders write straight into recipeData. m_6375_
 * maps grid clicks to cells and applies the current mode, and m_88315_ redraws the grid from
 * recipeData every frame. Item pickers report back through callbacks that write into a field, the
 * brush or a cell. Save re-reads the three panel inputs and sends the recipe to the server as a
 * JSON string in a C2SSaveRecipePacket.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.data.MechanicalCraftingRecipeData;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class MechanicalCraftingRecipeEditScreen extends BaseScreen
{
    /**
     * Holds every value the screen edits. It is final and owned by the screen, so m_232761_ can
     * recreate all widgets from it without losing what was entered.
     */
    private final MechanicalCraftingRecipeData recipeData = new MechanicalCraftingRecipeData();

    /**
     * Grid geometry: 9 cells of 18 pixels starting at (10, 20) span x 10 to 172 and y 20 to 182.
     * That is why the right panel starts at x 182, ten pixels clear of the grid.
     */
    private static final int GRID_SIZE = 9;
    private static final int SLOT_SIZE = 18;
    private static final int GRID_X = 10;
    private static final int GRID_Y = 20;

    /**
     * Decides what a left or right click on the grid does in m_6375_.
     */
    private enum Mode
    {
        BRUSH, FILL, INDIVIDUAL
    }

    /**
     * Starts in INDIVIDUAL, where a left click opens a picker for that one cell and the brush
     * button does nothing.
     */
    private Mode currentMode = Mode.INDIVIDUAL;
    /**
     * Brush used by BRUSH and FILL. It is kept in a field of the screen rather than in recipeData,
     * so it is never sent to the server, and m_7856_ does not reset it.
     */
    private ItemStack selectedBrush = ItemStack.f_41583_;

    private EditBox outputField;
    private EditBox outputCountField;
    private Checkbox mirrorCheckbox;

    public MechanicalCraftingRecipeEditScreen()
    {
        super(Component.m_237115_("gui.visual_recipe_edit_create.edit.mechanical_crafting"));
    }

    @Override
    protected void m_7856_()
    {
        super.m_7856_();

        // Fixed panel x. m_88315_ repeats 182 for its labels, so both must change together.
        int rightPanelX = 182;
        int y = 20;

        outputField = new EditBox(this.f_96547_, rightPanelX, y, 80, 20, Component.m_237113_(
                recipeData.outputItem));
        outputField.m_94199_(256);
        outputField.m_94144_(recipeData.outputItem);
        outputField.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.hint.item"));
        // Each keystroke stores the trimmed text, so recipeData already holds the output item if
        // the screen is rebuilt before Save.
        outputField.m_94151_(s -> recipeData.outputItem = s.trim());
        this.m_142416_(outputField);

        // The picker hands back a stack, and its registry key string is written into the field.
        // Objects.requireNonNull throws if the registry has no key for that item.
        Button outputBrowse = Button.m_253074_(Component.m_237113_("..."),
                btn -> Minecraft.m_91087_().m_91152_(
                        new ItemPickerScreen(this,
                                selected -> outputField.m_94144_(Objects.requireNonNull(
                                        ForgeRegistries.ITEMS.getKey(
                                                selected.m_41720_())).toString()))))
                .m_252987_(rightPanelX + 85, y, 20, 20).m_253136_();
        this.m_142416_(outputBrowse);

        outputCountField = new EditBox(this.f_96547_, rightPanelX + 110, y, 25, 20, Component.m_237113_(
                ""));
        outputCountField.m_94199_(256);
        outputCountField.m_94144_(String.valueOf(recipeData.outputCount));
        // Typed text becomes the count through parseInt, so blank or non-numeric input is stored
        // as 1 rather than rejected.
        outputCountField.m_94151_(s -> recipeData.outputCount = parseInt(s));
        this.m_142416_(outputCountField);

        y += 25;

        Button modeButton = Button.m_253074_(
                Component.m_237115_(getModeKey(currentMode)),
                btn ->
                {
                    // Cycles BRUSH to FILL to INDIVIDUAL and back, so from the starting INDIVIDUAL
                    // mode the first press gives BRUSH. The label is then reset to the new mode's
                    // key.
                    currentMode = switch (currentMode)
                    {
                        case BRUSH -> Mode.FILL;
                        case FILL -> Mode.INDIVIDUAL;
                        case INDIVIDUAL -> Mode.BRUSH;
                    };
                    btn.m_93666_(Component.m_237115_(getModeKey(currentMode)));
                })
                .m_252987_(rightPanelX, y, 60, 20).m_253136_();
        this.m_142416_(modeButton);

        Button brushItemButton = Button.m_253074_(
                Component.m_237113_(selectedBrush.m_41619_() ? "?" : selectedBrush.m_41786_()
                        .getString()),
                btn ->
                {
                    // INDIVIDUAL mode never uses the brush, so the picker is not opened.
                    if(currentMode == Mode.INDIVIDUAL)
                        return;
                    Minecraft.m_91087_().m_91152_(new ItemPickerScreen(this, selected ->
                    {
                        // The brush keeps the picked stack's m_41777_ result, and the label is
                        // changed in place without a rebuild.
                        selectedBrush = selected.m_41777_();
                        btn.m_93666_(Component.m_237113_(selectedBrush.m_41786_().getString()));
                    }));
                })
                .m_252987_(rightPanelX + 65, y, 60, 20).m_253136_();
        this.m_142416_(brushItemButton);

        y += 25;

        // Each toggle writes acceptMirrored at once, so a rebuild before Save keeps it.
        mirrorCheckbox = new Checkbox(rightPanelX, y, 20, 20, Component.m_237115_(
                "gui.visual_recipe_edit_create.mirror"), recipeData.acceptMirrored) {
            @Override
            public void m_5691_() {
                super.m_5691_();
                recipeData.acceptMirrored = m_93840_();
            }
        };
        this.m_142416_(mirrorCheckbox);

        y += 25;

        // Writes ItemStack.f_41583_ into all 81 cells and leaves output, count and mirror flag as
        // they are.
        Button clearButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.clear_grid"),
                btn ->
                {
                    for(int row = 0; row < GRID_SIZE; row++)
                        for(int col = 0; col < GRID_SIZE; col++)
                            recipeData.grid[row][col] = ItemStack.f_41583_;
                })
                .m_252987_(rightPanelX, y, 80, 20).m_253136_();
        this.m_142416_(clearButton);

        y += 25;

        Button saveButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.button.save"),
                btn ->
                {
                    // All three fields are read again here.
                    recipeData.outputItem = outputField.m_94155_().trim();
                    // Same parse as the responder, so an unparsable count is saved as 1.
                    recipeData.outputCount = parseInt(outputCountField.m_94155_());
                    recipeData.acceptMirrored = mirrorCheckbox.m_93840_();
                    // Serialized only after the three assignments above, so the JSON matches what
                    // is on screen at the moment of the click.
                    ModPackets.sendToServer(new C2SSaveRecipePacket(toJson()));
                })
                .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 30, 100, 20).m_253136_();
        this.m_142416_(saveButton);
    }

    private String getModeKey(Mode mode)
    {
        return switch (mode)
        {
            case BRUSH -> "gui.visual_recipe_edit_create.mode.brush";
            case FILL -> "gui.visual_recipe_edit_create.mode.fill";
            case INDIVIDUAL -> "gui.visual_recipe_edit_create.mode.individual";
        };
    }

    /**
     * Returns 1 for any text Integer.parseInt rejects, including blank text and values past int
     * range such as 99999999999. Text such as "0" or "-3" is returned as it stands.
     */
    private int parseInt(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        } catch(NumberFormatException e)
        {
            return 1;
        }
    }

    private String toJson()
    {
        return recipeData.toJson().toString();
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
    {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Each cell is painted in layers: light grey fill, dark grey outline, a translucent white
        // overlay when hovered, then the item and its decorations if the cell holds one.
        for(int row = 0; row < GRID_SIZE; row++)
        {
            for(int col = 0; col < GRID_SIZE; col++)
            {
                int x = GRID_X + col * SLOT_SIZE;
                int y = GRID_Y + row * SLOT_SIZE;

                guiGraphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0xFFCCCCCC);
                guiGraphics.m_280637_(x, y, SLOT_SIZE, SLOT_SIZE, 0xFF888888);

                // Bounds are half-open, so a pointer on a shared edge lights only one cell. For
                // example, x 28 belongs to column 1 (28 to 45), not column 0.
                if(mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE)
                    guiGraphics.m_280509_(x, y, x + SLOT_SIZE, y + SLOT_SIZE, 0x80FFFFFF);

                ItemStack stack = recipeData.grid[row][col];
                if(!stack.m_41619_())
                {
                    guiGraphics.m_280480_(stack, x, y);
                    guiGraphics.m_280370_(this.f_96547_, stack, x, y);
                }
            }
        }

        int rightPanelX = 182;

        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_(
                "gui.visual_recipe_edit_create.label.output"), rightPanelX, 5, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_(
                "gui.visual_recipe_edit_create.mode"), rightPanelX, 48, 0xAAAAAA);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_(
                "gui.visual_recipe_edit_create.brush_item"), rightPanelX + 65, 48, 0xAAAAAA);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button)
    {
        // Only presses inside the 162 by 162 pixel grid are handled here. Any other press, or a
        // button other than 0 or 1 inside the grid, goes to the base m_6375_.
        if(mouseX >= GRID_X && mouseX < GRID_X + GRID_SIZE * SLOT_SIZE && mouseY >= GRID_Y &&
           mouseY < GRID_Y + GRID_SIZE * SLOT_SIZE)
        {
            // The offset divided by slot size picks the cell: for mouseX 47, (47 - 10) / 18 =
            // 2.05, which truncates to column 2. The bound check above keeps both indices between
            // 0 and 8.
            int col = (int) ((mouseX - GRID_X) / SLOT_SIZE);
            int row = (int) ((mouseY - GRID_Y) / SLOT_SIZE);

            if(button == 0)
            {
                switch (currentMode)
                {
                    case BRUSH ->
                    {
                        // When m_41619_ is true for the brush, a left click places nothing but is
                        // still consumed by the return below.
                        if(!selectedBrush.m_41619_())
                            recipeData.grid[row][col] = selectedBrush.m_41777_();
                    }
                    case FILL ->
                    {
                        // FILL stores a separate m_41777_ result in each of the 81 cells rather
                        // than one shared stack.
                        if(!selectedBrush.m_41619_())
                            for(int r = 0; r < GRID_SIZE; r++)
                                for(int c = 0; c < GRID_SIZE; c++)
                                    recipeData.grid[r][c] = selectedBrush.m_41777_();
                    }
                    case INDIVIDUAL ->
                    {
                        // row and col are captured by the callback, so the picked stack lands in
                        // the clicked cell even though the choice is made on another screen.
                        Minecraft.m_91087_().m_91152_(
                                new ItemPickerScreen(this,
                                        selected -> recipeData.grid[row][col] = selected.m_41777_()));
                    }
                }
                return true;
            } else if(button == 1)
            {
                // A right click in FILL empties the whole grid. In BRUSH or INDIVIDUAL it empties
                // only the clicked cell.
                if(currentMode == Mode.FILL)
                    for(int r = 0; r < GRID_SIZE; r++)
                        for(int c = 0; c < GRID_SIZE; c++)
                            recipeData.grid[r][c] = ItemStack.f_41583_;
                else
                    recipeData.grid[row][col] = ItemStack.f_41583_;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    protected void m_267719_()
    {
    }

    /**
     * Runs m_169413_ and then m_7856_, so every widget is rebuilt from recipeData. Values already
     * stored by the responders and the checkbox override are kept, and the brush label is
     * recomputed from selectedBrush.
     */
    protected void m_232761_()
    {
        this.m_169413_();
        this.m_7856_();
    }
}

/*
 * Lists the loaded recipes whose ids belong to create or visual_recipe_edit_create, filtered by a
 * search box and a blacklist, with edit and delete buttons on each row and a button that opens the
 * blacklist screen. refreshList is the one path that rebuilds the rows. It clears the RecipeList,
 * gets a RecipeManager through the Minecraft client, then filters and sorts the recipes. It also
 * sets statusText and wraps each recipe in a RecipeEntry. It runs when the widgets are built, from
 * the search box callback, and after each delete. Edit goes through getRecipeTypeKey and
 * RecipeEditScreenFactory.createForEdit, and delete sends a C2SDeleteRecipePacket with the recipe
 * id.
 */
package com.calledex.visual_recipe_edit_create.client.gui;

import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;
import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SDeleteRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

@OnlyIn(Dist.CLIENT)
public class RecipeManagementScreen extends BaseScreen {

    private static final Logger LOGGER = VisualRecipeEditCreate.LOGGER;

    private RecipeList recipeList;
    private EditBox searchBox;
    /**
     * Stays empty until refreshList runs, and the render method draws it only when it is
     * non-empty, so a blank value shows no status line.
     */
    private String statusText = "";

    public RecipeManagementScreen() {
        super(Component.m_237115_("gui.visual_recipe_edit_create.manage"));
    }

    /**
     * Builds the widgets in a fixed order: the search box at (10,20), then the list from y 50 down
     * to 30 above the screen bottom with 20-pixel rows, then the blacklist button 80 pixels from
     * the right edge.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int left = 10;
        int y = 20;
        this.searchBox = new EditBox(this.f_96547_, left, y, 120, 20, Component.m_237113_(""));
        this.searchBox.m_257771_(Component.m_237115_("gui.visual_recipe_edit_create.search"));
        this.searchBox.m_94182_(true);
        this.searchBox.m_94202_(0xFFFFFF);
        // If this callback fires before recipeList is assigned, the null guard in refreshList
        // turns it into a no-op.
        this.searchBox.m_94151_(s -> refreshList());
        m_142416_(this.searchBox);

        this.recipeList = new RecipeList(this.f_96541_, this.f_96543_, this.f_96544_, 50, this.f_96544_ - 30, 20);
        // The list is filled before it is added, so it already holds the filtered rows.
        refreshList();
        m_142416_(this.recipeList);

        // Blacklist button
        Button blacklistButton = Button.m_253074_(
                Component.m_237115_("gui.visual_recipe_edit_create.blacklist"),
                b -> {
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(new BlacklistManagementScreen(this));
                    }
                })
            .m_252987_(this.f_96543_ - 80, 10, 60, 20)
            .m_253136_();
        m_142416_(blacklistButton);
    }

    /**
     * Rebuilds the rows from scratch. Clearing happens before the RecipeManager lookup, so when no
     * manager is found the list ends up empty and statusText holds the error instead of the count.
     */
    private void refreshList() {
        if (this.recipeList == null) return;

        this.recipeList.clearRecipeEntries();

        // Get RecipeManager
        Minecraft mc = Minecraft.m_91087_();
        RecipeManager recipeManager = null;
        // Prefers the manager reached through mc.m_91092_() and falls back to the one from
        // mc.f_91073_; if both are null, recipeManager stays null.
        if (mc.m_91092_() != null) {
            recipeManager = mc.m_91092_().m_129894_();
        } else if (mc.f_91073_ != null) {
            recipeManager = mc.f_91073_.m_7465_();
        }
        if (recipeManager == null) {
            statusText = "RecipeManager not available";
            return;
        }

        // Apply search filter and blacklist
        String search = this.searchBox.m_94155_().toLowerCase().trim();
        // Blacklist entries are compared with the full id string by exact equality, so they must
        // use the same form that the recipe id's toString produces.
        Set<String> blacklist = BlacklistManager.getBlacklist();

        // Collect all recipes, then keep the matching ones
        List<Recipe<?>> allRecipes = new ArrayList<>(recipeManager.m_44051_());
        // Sorted by the full id string, so rows appear in lexicographic order. The count message
        // below gets the filtered size first and the unfiltered total second, for example 12 and
        // 3000 when only twelve recipes pass all three filters.
        List<Recipe<?>> recipes = allRecipes.stream()
            .filter(recipe -> {
                // Only show Create recipes and our own
                String ns = recipe.m_6423_().m_135827_();
                // Exact, case-sensitive comparison of the value read from the recipe id; any other
                // recipe is dropped before the search and blacklist filters apply.
                return "create".equals(ns) || "visual_recipe_edit_create".equals(ns);
            })
            .filter(recipe -> {
                // Apply search filter
                if (search.isEmpty()) return true;
                // Substring match on the whole id string, so the search press matches
                // create:pressing/iron_ingot.
                return recipe.m_6423_().toString().toLowerCase().contains(search);
            })
            .filter(recipe -> {
                // Filter out blacklisted recipes
                return !blacklist.contains(recipe.m_6423_().toString());
            })
            .sorted(Comparator.comparing(r -> r.m_6423_().toString()))
            .toList();

        // Update status text
        statusText = Component.m_237110_("gui.visual_recipe_edit_create.recipe_count",
            recipes.size(), allRecipes.size()).getString();

        for (Recipe<?> recipe : recipes) {
            this.recipeList.addRecipeEntry(new RecipeEntry(recipe));
        }
    }

    /**
     * Produces the key that createForEdit uses to choose an editor. A ProcessingRecipe gives a
     * value from its type info id. Any other recipe gives a value from its RECIPE_TYPES registry
     * key, but only when the part of that key checked against create matches. null means there is
     * no key, and the edit button then logs a warning and does nothing.
     */
    private String getRecipeTypeKey(Recipe<?> recipe) {
        if (recipe instanceof ProcessingRecipe<?> processing) {
            return processing.getTypeInfo().getId().m_135815_();
        }
        // Check RECIPE_TYPES registry for non-ProcessingRecipe types
        ResourceLocation key = ForgeRegistries.RECIPE_TYPES.getKey(recipe.m_6671_());
        if (key != null && "create".equals(key.m_135827_())) {
            return key.m_135815_();
        }
        return null;
    }

    private class RecipeList extends ObjectSelectionList<RecipeEntry> {

        public RecipeList(Minecraft minecraft, int width, int height, int y0, int y1, int itemHeight) {
            super(minecraft, width, height, y0, y1, itemHeight);
            this.m_93488_(false);
        }

        /**
         * Both size overrides derive from f_93388_ and stay 10 and 20 below it; with f_93388_ at
         * 400 they return 390 and 380.
         */
        @Override
        protected int m_5756_() {
            return this.f_93388_ - 10;
        }

        @Override
        public int m_5759_() {
            return this.f_93388_ - 20;
        }

        public void addRecipeEntry(RecipeEntry entry) {
            this.m_7085_(entry);
        }

        public void clearRecipeEntries() {
            this.m_93516_();
        }
    }

    /**
     * One row per recipe. Each row owns its own edit and delete buttons, which are created at
     * (0,0) and moved into place every time the row is drawn.
     */
    private class RecipeEntry extends ObjectSelectionList.Entry<RecipeEntry> {

        private final Recipe<?> recipe;
        private final Button editBtn;
        private final Button deleteBtn;

        public RecipeEntry(Recipe<?> recipe) {
            this.recipe = recipe;
            this.editBtn = Button.m_253074_(
                    Component.m_237115_("gui.visual_recipe_edit_create.edit"),
                    b -> {
                        // null means neither path in getRecipeTypeKey recognised the type, so only
                        // a warning is logged and no screen opens.
                        String type = getRecipeTypeKey(recipe);
                        if (type == null) {
                            LOGGER.warn("Unknown recipe type: {}", recipe.m_6671_());
                            return;
                        }
                        Screen editor = RecipeEditScreenFactory.createForEdit(type, recipe, RecipeManagementScreen.this);
                        if (editor != null) {
                            if (RecipeManagementScreen.this.f_96541_ != null) {
                                RecipeManagementScreen.this.f_96541_.m_91152_(editor);
                            }
                        } else {
                            // A recognised type whose factory returns no editor shows the
                            // cannot_edit message through f_91065_ instead of switching screens.
                            RecipeManagementScreen.this.f_96541_.f_91065_.m_93063_(Component.m_237115_("gui.visual_recipe_edit_create.cannot_edit"), false);
                        }
                    })
                .m_252987_(0, 0, 40, 20).m_253136_();
            this.deleteBtn = Button.m_253074_(
                    Component.m_237113_("X"),
                    b -> {
                        // The id string sent here is the same toString form that is drawn in the
                        // row and used for blacklist matching.
                        ModPackets.sendToServer(new C2SDeleteRecipePacket(recipe.m_6423_().toString()));
                        // Runs right after the packet is sent, without waiting for any reply, and
                        // rebuilds the rows from whatever the local RecipeManager holds at that
                        // moment.
                        refreshList(); // Auto-refresh after deletion
                    })
                .m_252987_(0, 0, 20, 20).m_253136_();
        }

        /**
         * Lays out the row from left to right: the edit button at left+2 (40 wide, ending at
         * left+42), delete at left+45 (20 wide, ending at left+65), and the id text at left+70,
         * top+2. The buttons are repositioned before each draw, so click hit-testing uses the
         * positions from the last draw.
         */
        @Override
        public void m_6311_(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // Row background
            guiGraphics.m_280509_(left, top, left + width, top + height, 0xFF333333);

            // Position buttons - edit first, then delete
            this.editBtn.m_252865_(left + 2);
            this.editBtn.m_253211_(top);
            this.editBtn.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

            this.deleteBtn.m_252865_(left + 45);
            this.deleteBtn.m_253211_(top);
            this.deleteBtn.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

            // Recipe ID text
            guiGraphics.m_280488_(RecipeManagementScreen.this.f_96547_,
                recipe.m_6423_().toString(),
                left + 70, top + 2, 0xFFFFFF);
        }

        /**
         * Edit gets the click first; because of ||, delete is asked only when edit returns false.
         */
        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            return this.editBtn.m_6375_(mouseX, mouseY, button)
                || this.deleteBtn.m_6375_(mouseX, mouseY, button);
        }

        @Override public @NotNull Component m_142172_() { return Component.m_237113_(recipe.m_6423_().toString()); }
    }

    /**
     * Draws m_280273_ first, then super, then the title centred at y 5. The status text goes at
     * (10,40), between the bottom of the search box at y 40 and the top of the list at y 50.
     */
    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 5, 0xFFFFFF);
        if (!statusText.isEmpty()) {
            guiGraphics.m_280488_(this.f_96547_, statusText, 10, 40, 0xFFFFFF);
        }
    }

    /**
     * Scrolling goes only to the list; before the list exists this returns false.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return this.recipeList != null && this.recipeList.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    protected void m_267719_() {
        // Keep the existing widgets on resize instead of rebuilding them.
    }
}

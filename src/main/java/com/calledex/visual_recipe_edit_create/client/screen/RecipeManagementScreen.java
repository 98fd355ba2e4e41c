/*
 * Lists the Create recipes the client can see and lets the player edit or delete each one.
 * refreshList picks a RecipeManager, keeps recipes in the create or visual_recipe_edit_create
 * namespace that match the search box and are not blacklisted, sorts them by id and fills the
 * RecipeList with one RecipeEntry per recipe. Typing in the search box calls refreshList again.
 * Each row's edit button maps the recipe to a type key and asks RecipeEditScreenFactory for an
 * editor. Its delete button sends the id to the server in a C2SDeleteRecipePacket. A separate
 * button opens the blacklist screen.
 */
package com.calledex.visual_recipe_edit_create.client.screen;

import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;
import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SDeleteRecipePacket;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class RecipeManagementScreen extends BaseScreen {

    /**
     * Built in init; refreshList returns early while this is still null.
     */
    private RecipeList recipeList;
    private EditBox searchBox;
    /**
     * Drawn at y 40, between the search box and the list; holds either the recipe count line or
     * the no-manager message.
     */
    private String statusText = "";

    public RecipeManagementScreen() {
        super(Component.translatable("gui.visual_recipe_edit_create.manage"));
    }

    @Override
    protected void init() {
        super.init();

        // Search box
        int searchLeft = 10;
        // The box spans y 20 to 40, which leaves room for the status line at 40 and the list
        // starting at 50.
        int searchY = 20;
        this.searchBox = new EditBox(this.font, searchLeft, searchY, 120, 20, Component.literal(""));
        this.searchBox.setHint(Component.translatable("gui.visual_recipe_edit_create.search"));
        this.searchBox.setBordered(true);
        this.searchBox.setTextColor(0xFFFFFF);
        // Every edit rebuilds the whole list, so filtering happens as the player types.
        this.searchBox.setResponder(s -> refreshList());
        addRenderableWidget(searchBox);

        // Recipe list
        recipeList = new RecipeList(minecraft, width, height, 50, 20);
        // Sets the list height to height - 80 with its top at 50, so it ends 30 pixels above the
        // bottom; on a 240-high screen it runs from y 50 to 210.
        recipeList.updateSizeAndPosition(width, height - 30 - 50, 50);
        // This must run after the list exists, because the responder set above is guarded on
        // recipeList being non-null.
        refreshList();
        addRenderableWidget(recipeList);

        // Blacklist management button
        addRenderableWidget(Button.builder(Component.translatable("gui.visual_recipe_edit_create.blacklist"), b -> {
            if (minecraft != null) minecraft.setScreen(new BlacklistManagementScreen(this));
        }).bounds(width - 80, 10, 60, 20).build());
    }

    private void refreshList() {
        if (recipeList == null) return;
        recipeList.clearRecipeEntries();

        // Prefer singleplayer server recipe manager;
        // fall back to level's client-synced recipe manager for multiplayer
        Minecraft mc = Minecraft.getInstance();
        // Stays null when there is neither a singleplayer server nor a loaded level; in that case
        // the list is left empty and only the status message is shown.
        RecipeManager manager = null;
        if (mc.getSingleplayerServer() != null) {
            manager = mc.getSingleplayerServer().getRecipeManager();
        } else if (mc.level != null) {
            manager = mc.level.getRecipeManager();
        }

        if (manager == null) {
            statusText = "RecipeManager not available";
            return;
        }

        // The query is lowercased and trimmed, so "  Press " becomes "press" and matches
        // "create:pressing/iron_ingot"; an empty query keeps every recipe in the two namespaces.
        String search = searchBox.getValue().toLowerCase().trim();
        // Entries are matched against the full id string exactly, so a blacklisted id hides only
        // that one recipe.
        Set<String> blacklist = BlacklistManager.getBlacklist();

        // Get all recipes
        Collection<RecipeHolder<?>> allRecipes = manager.getRecipes();

        // Filter to Create and own recipes matching the search and not blacklisted, sorted by id
        List<RecipeHolder<?>> recipes = allRecipes.stream()
                .filter(recipeHolder -> "create".equals(recipeHolder.id().getNamespace())
                        || "visual_recipe_edit_create".equals(recipeHolder.id().getNamespace()))
                .filter(recipeHolder -> search.isEmpty() || recipeHolder.id().toString().toLowerCase().contains(search))
                .filter(recipeHolder -> !blacklist.contains(recipeHolder.id().toString()))
                .sorted(Comparator.comparing(recipeHolder -> recipeHolder.id().toString()))
                .toList();

        // The first argument is the filtered count and the second is the size of the whole
        // manager, for example 12 shown out of 1500 recipes.
        statusText = Component.translatable("gui.visual_recipe_edit_create.recipe_count", recipes.size(), allRecipes.size()).getString();

        for (RecipeHolder<?> holder : recipes) {
            recipeList.addRecipeEntry(new RecipeEntry(holder));
        }
    }

    /**
     * Returns the type key string for a recipe, used to pick the editor
     * in RecipeEditScreenFactory. Returns null if unknown.
     */
    private String getRecipeTypeKey(Recipe<?> recipe) {
        // A processing recipe takes the path of its type-info id, so a type id "create:pressing"
        // gives the key "pressing".
        if (recipe instanceof ProcessingRecipe<?, ?> processing) {
            return processing.getTypeInfo().getId().getPath();
        }
        // Non-ProcessingRecipe types registered under the create namespace
        ResourceLocation key = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        // Any other recipe is accepted only when its registered type is in the create namespace;
        // everything else returns null, and the edit button then logs a warning and does nothing.
        if (key != null && "create".equals(key.getNamespace())) {
            return key.getPath();
        }
        return null;
    }

    /**
     * Thin wrapper that makes the list's protected add and clear methods callable from
     * refreshList.
     */
    private class RecipeList extends ObjectSelectionList<RecipeEntry> {
        public RecipeList(Minecraft minecraft, int width, int height, int y0, int itemHeight) {
            super(minecraft, width, height, y0, itemHeight);
        }

        /**
         * Puts the scrollbar 10 pixels inside the right edge and makes rows 20 pixels narrower
         * than the list, which keeps the two from overlapping.
         */
        @Override
        protected int getScrollbarPosition() {
            return this.width - 10;
        }

        @Override
        public int getRowWidth() {
            return this.width - 20;
        }

        public void addRecipeEntry(RecipeEntry entry) {
            super.addEntry(entry);
        }

        public void clearRecipeEntries() {
            super.clearEntries();
        }
    }

    /**
     * One row per recipe; its buttons are created once per entry, and render moves them to the
     * row's current position.
     */
    private class RecipeEntry extends ObjectSelectionList.Entry<RecipeEntry> {
        private final RecipeHolder<?> holder;
        private final Button editBtn;
        private final Button deleteBtn;

        public RecipeEntry(RecipeHolder<?> holder) {
            this.holder = holder;
            // The recipe is turned into a type key at click time, and the key, the recipe and this
            // screen are passed to the factory, so the editor can be built for that recipe type.
            this.editBtn = Button.builder(Component.translatable("gui.visual_recipe_edit_create.edit"), b -> {
                Recipe<?> recipe = holder.value();
                String type = getRecipeTypeKey(recipe);
                if (type == null) {
                    VisualRecipeEditCreate.LOGGER.warn("Unknown recipe type: {}", recipe.getType());
                    return;
                }
                Screen editor = RecipeEditScreenFactory.createForEdit(type, recipe, RecipeManagementScreen.this);
                // When the factory returns null, an overlay message says the recipe cannot be
                // edited.
                if (editor != null) {
                    if (minecraft != null) minecraft.setScreen(editor);
                } else {
                    minecraft.gui.setOverlayMessage(Component.translatable("gui.visual_recipe_edit_create.cannot_edit"), false);
                }
            }).bounds(0, 0, 40, 20).build();
            // After sending the delete request, the list is rebuilt right away from whichever
            // manager refreshList selects.
            this.deleteBtn = Button.builder(Component.literal("X"), b -> {
                ModPackets.sendToServer(new C2SDeleteRecipePacket(holder.id().toString()));
                refreshList();
            }).bounds(0, 0, 20, 20).build();
        }

        /**
         * Rows scroll, so the buttons are repositioned on every frame. The edit button spans
         * left+2 to left+42 and the delete button left+45 to left+65, and the id text starts at
         * left+70, clear of both.
         */
        @Override
        public void render(GuiGraphics guiGraphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean isMouseOver, float partialTick) {
            // Background
            guiGraphics.fill(left, top, left + width, top + height, 0xFF333333);

            // Edit button
            editBtn.setX(left + 2);
            editBtn.setY(top);
            editBtn.render(guiGraphics, mouseX, mouseY, partialTick);

            // Delete button
            deleteBtn.setX(left + 45);
            deleteBtn.setY(top);
            deleteBtn.render(guiGraphics, mouseX, mouseY, partialTick);

            // Recipe ID text
            guiGraphics.drawString(font, holder.id().toString(), left + 70, top + 2, 0xFFFFFF);
        }

        /**
         * The buttons are not widgets of the screen, so clicks have to be forwarded here. The edit
         * button is tried first, and thanks to the || short-circuit only one button handles a
         * given click.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            return editBtn.mouseClicked(mouseX, mouseY, button) || deleteBtn.mouseClicked(mouseX, mouseY, button);
        }

        @Override
        public @NotNull Component getNarration() {
            return Component.literal(holder.id().toString());
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // The title is drawn after super.render so it sits on top of the widgets.
        guiGraphics.drawCenteredString(font, title, width / 2, 5, 0xFFFFFF);

        if (!statusText.isEmpty()) {
            guiGraphics.drawString(font, statusText, 10, 40, 0xFFFFFF);
        }
    }

    /**
     * Scrolling goes only to the recipe list; it returns false if init has not yet created the
     * list.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return recipeList != null && recipeList.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    protected void repositionElements() {}
}

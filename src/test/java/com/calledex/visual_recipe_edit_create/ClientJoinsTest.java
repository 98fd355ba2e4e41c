/*
 * Drives the mod through the test host the way a player would, with typed commands, clicks,
 * scrolls and key presses, and then checks the open screen and its drawn text. The first test
 * checks that the three client-bound payload ids are registered and that the type list holds all
 * 14 named rows with their icons. The second checks the management screen's count line and first
 * id. The third fills the pressing editor, saves, and checks the written file, the chat message,
 * the injected recipe, and that Escape returns to the type list. Each test calls start() first,
 * because the host is only created there.
 */
package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.client.screen.PressingRecipeEditScreen;
import com.calledex.visual_recipe_edit_create.client.screen.RecipeManagementScreen;
import com.calledex.visual_recipe_edit_create.client.screen.RecipeTypeSelectionScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The commands open the screens, and the pressing editor saves a recipe. */
class ClientJoinsTest extends HostTestBase {
    @Test
    void guiCommandOpensTheTypeListWithNamesAndIcons() throws Exception {
        start();
        // Each screen-opening payload id must be in the client-bound registrar table, and the id
        // serves as the failure message.
        for (String id : List.of("open_main_screen", "open_manage_screen", "open_recipe_edit")) {
            assertTrue(PayloadRegistrar.TO_CLIENT.containsKey(ResourceLocation.fromNamespaceAndPath(VisualRecipeEditCreate.MODID, id)), id);
        }
        run("/vre create gui");
        assertInstanceOf(RecipeTypeSelectionScreen.class, host.minecraft.screen);
        // The list draws only some rows at once, so the first render and 25 scroll-downs are
        // joined before every name is checked.
        StringBuilder seen = new StringBuilder(last);
        for (int i = 0; i < 25; i++) seen.append(run("scroll 240 100 -1"));
        for (String name : List.of("Pressing", "Mixing", "Crushing", "Cutting", "Milling", "Compacting", "Sandpaper Polishing",
                "Splashing", "Haunting", "Deploying", "Filling", "Emptying", "Mechanical Crafting", "Sequenced Assembly")) {
            assertTrue(seen.toString().contains("button [" + name + "]"), name);
        }
        // The trailing space in the match keeps one id from passing as the prefix of a longer id.
        for (String icon : List.of("mechanical_press", "mechanical_mixer", "crushing_wheel", "mechanical_saw", "millstone", "sand_paper",
                "encased_fan", "deployer", "spout", "item_drain", "mechanical_crafter", "precision_mechanism")) {
            assertTrue(seen.toString().contains("item create:" + icon + " "), icon);
        }
        // last holds only the final scroll's output, and it must still report all 14 rows.
        assertTrue(last.contains("list 14 rows"), last);
    }

    @Test
    void manageCommandOpensTheManagementScreen() throws Exception {
        start();
        run("/vre create manage");
        assertInstanceOf(RecipeManagementScreen.class, host.minecraft.screen);
        // With the starting data the header reads 16 shown of 17, and the alphabetically first id
        // is in view.
        assertTrue(last.contains("text \"Showing 16 of 17 recipes\""), last);
        assertTrue(last.contains("text \"create:compacting/chocolate\""), last);
    }

    @Test
    void pressingEditorSavesItsRecipe() throws Exception {
        start();
        run("/vre create gui");
        click("[Pressing]");
        assertInstanceOf(PressingRecipeEditScreen.class, host.minecraft.screen);
        // The first [Add] commits the input item, and [Add] at index 1 belongs to the output row.
        fill("(Input item)", 0, "minecraft:iron_ingot");
        click("[Add]", 0);
        fill("(Output item)", 0, "create:iron_sheet");
        // "(1)" is the count placeholder, and 2 is written as count 2, while a count of 1 would be
        // left out.
        fill("(1)", 0, "2");
        click("[Add]", 1);
        fill("(Output item)", 0, "minecraft:iron_nugget");
        fill("(1.0)", 0, "0.5");
        // The nugget output and the tag input are still pending when Save is pressed, and the
        // expected JSON shows that Save commits them as the second result and second ingredient.
        click("[Item]", 1);
        fill("(Tag ID)", 0, "c:ingots/iron");
        click("[Save]");
        // The entries committed by Save get their rows, and the add row starts again as an item.
        assertTrue(last.contains("field \"c:ingots/iron\"") && last.contains("field \"minecraft:iron_nugget\""), last);
        // After saving, the input add row shows the item placeholder and the [Item] toggle again
        // at fixed positions.
        assertTrue(last.contains("field (Input item) at 40,85 70x20\n  button [Item] at 115,85 "), last);

        List<Path> files = configFiles("pressing");
        // The file name is generated, so it is read back from the folder and reused for the chat
        // text and the recipe id modid:pressing/<name>.
        assertEquals(1, files.size());
        assertEquals("{\"type\":\"create:pressing\",\"ingredients\":[{\"item\":\"minecraft:iron_ingot\"},{\"tag\":\"c:ingots/iron\"}],"
                + "\"results\":[{\"id\":\"create:iron_sheet\",\"count\":2},{\"id\":\"minecraft:iron_nugget\",\"chance\":0.5}]}",
                Files.readString(files.getFirst()));
        String name = files.getFirst().getFileName().toString();
        assertTrue(last.contains("[chat] Recipe saved: pressing/" + name), last);
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":pressing/" + name.replace(".json", "")));

        // Key 256 is Escape, which returns to the type list the editor came from.
        run("key 256");
        assertInstanceOf(RecipeTypeSelectionScreen.class, host.minecraft.screen);
    }
}

/*
 * Covers the management and blacklist screens, the JSON fallback editor, injecting config recipes,
 * operator checks on server-bound payloads, and the payload that asks for an editor to open. Tests
 * set up config files and blacklist entries either before start(), so the host loads them, or
 * after it, followed by /reload. Assertions read the drawn text in last, the server recipe manager
 * through recipe(), the config folder, and BlacklistManager directly.
 */
package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.client.screen.BlacklistManagementScreen;
import com.calledex.visual_recipe_edit_create.client.screen.GenericJsonRecipeEditScreen;
import com.calledex.visual_recipe_edit_create.client.screen.MixingRecipeEditScreen;
import com.calledex.visual_recipe_edit_create.client.screen.RecipeManagementScreen;
import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SRequestOpenRecipeEditPacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SRestoreRecipePacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.google.gson.JsonParser;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The JSON editor, the management screen, the blacklist, injection and opening an editor by request. */
class ManageTest extends HostTestBase {
    /**
     * A config file pressing/mine.json gets the mod's namespace and its folder path without .json.
     */
    static final String MINE = VisualRecipeEditCreate.MODID + ":pressing/mine";

    /** Opens the management screen and searches for the text. */
    private void manage(String search) {
        run("/vre create manage");
        fill("(Search recipes...)", 0, search);
    }

    @Test
    void listsCreateAndOwnRecipesSortedAndSearchesLive() throws Exception {
        // Adding mine and blacklisting dough leaves the total at 17, the same as ClientJoinsTest
        // sees with neither.
        write("pressing/mine.json", ServerSideTest.PRESSING);
        BlacklistManager.add("create:mixing/dough");
        start();
        run("/vre create manage");
        assertTrue(last.contains("text \"Showing 16 of 17 recipes\""), last);
        // Collects every drawn id in either namespace in screen order and requires that order to
        // equal its sorted copy.
        Matcher ids = Pattern.compile("text \"((?:create|" + VisualRecipeEditCreate.MODID + "):[^\"]+)\"").matcher(last);
        List<String> shown = ids.results().map(m -> m.group(1)).toList();
        assertEquals(shown.stream().sorted().toList(), shown);
        assertEquals("create:compacting/chocolate", shown.getFirst());
        // "MIX" finds only create:mixing/brass_ingot, because the search ignores case and dough is
        // blacklisted.
        fill("(Search recipes...)", 0, "MIX");
        assertTrue(last.contains("text \"Showing 1 of 17 recipes\"") && last.contains("text \"create:mixing/brass_ingot\""), last);
        retype("pressing/");
        assertTrue(last.contains("text \"create:pressing/iron_ingot\"") && last.contains("text \"" + MINE + "\""), last);
        // No id matches, but the total still reads 17.
        retype("gravel_from");
        assertTrue(last.contains("text \"Showing 0 of 17 recipes\""), last);
    }

    /** Each type's Edit opens its editor filled from the recipe; mechanical crafting opens empty. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "create:pressing/iron_ingot|PressingRecipeEditScreen|\"c:ingots/iron\" [Tag] \"create:iron_sheet\"",
            "create:crushing/raw_iron|CrushingRecipeEditScreen|\"minecraft:raw_iron\" \"create:crushed_raw_iron\" \"0.75\" \"400\"",
            "create:cutting/oak_log|CuttingRecipeEditScreen|\"minecraft:oak_log\" \"minecraft:oak_planks\" \"6\" \"50\"",
            "create:milling/wheat|MillingRecipeEditScreen|\"minecraft:wheat\" \"create:wheat_flour\" \"0.25\" \"150\"",
            "create:splashing/gravel|SplashingRecipeEditScreen|\"minecraft:gravel\" \"minecraft:flint\" \"0.125\"",
            "create:haunting/clay_ball|HauntingRecipeEditScreen|\"minecraft:sand\" \"minecraft:clay_ball\" \"2\"",
            "create:sandpaper_polishing/rose_quartz|SandPaperPolishingRecipeEditScreen|\"create:rose_quartz\" \"create:polished_rose_quartz\"",
            "create:mixing/brass_ingot|MixingRecipeEditScreen|\"c:ingots/zinc\" \"minecraft:copper_ingot\" \"create:brass_ingot\" [Heat: Heated]",
            "create:compacting/chocolate|CompactingRecipeEditScreen|\"create:chocolate\" \"250\" \"create:bar_of_chocolate\"",
            "create:deploying/cogwheel|DeployingRecipeEditScreen|\"create:shaft\" \"minecraft:planks\" [Tag] \"create:cogwheel\"",
            "create:filling/honey_bottle|FillingRecipeEditScreen|\"minecraft:glass_bottle\" \"create:honey\" \"250\" \"minecraft:honey_bottle\"",
            "create:emptying/honey_bottle|EmptyingRecipeEditScreen|\"minecraft:honey_bottle\" \"minecraft:glass_bottle\" \"create:honey\" \"250\"",
            "create:sequenced_assembly/precision_mechanism|SequencedAssemblyRecipeEditScreen|\"create:golden_sheet\" \"create:incomplete_precision_mechanism\" \"create:precision_mechanism\" [deploying #1] [pressing #3]",
            "create:mechanical_crafting/crushing_wheel|MechanicalCraftingRecipeEditScreen|(Item ID) \"1\" [?]"})
    void editOpensTheEditorFilledFromTheRecipe(String id, String screen, String shown) throws Exception {
        start();
        manage(id);
        click("[Edit]");
        assertTrue(last.startsWith("screen " + screen + " "), last);
        // The expectation is split at each space before a quote, parenthesis or bracket, and each
        // token must be a drawn label followed by " at ".
        for (String s : shown.split(" (?=[\"(\\[])")) assertTrue(last.contains(" " + s + " at "), s + " in\n" + last);
    }

    /** A fluid ingredient whose tag holds no fluid loads as no fluid; the rest of the recipe loads. */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "mixing|MixingRecipeEditScreen|{'type':'create:mixing','ingredients':[{'item':'minecraft:sugar'},MILK],'results':[{'id':'minecraft:bread'}]}",
            "compacting|CompactingRecipeEditScreen|{'type':'create:compacting','ingredients':[{'item':'minecraft:sugar'},MILK],'results':[{'id':'minecraft:bread'}]}",
            "filling|FillingRecipeEditScreen|{'type':'create:filling','ingredients':[{'item':'minecraft:sugar'},MILK],'results':[{'id':'minecraft:bread'}]}",
            "sequenced_assembly|SequencedAssemblyRecipeEditScreen|{'type':'create:sequenced_assembly','ingredient':{'item':'minecraft:sugar'},"
                    + "'transitional_item':{'id':'minecraft:sugar'},'loops':1,'sequence':[{'type':'create:filling',"
                    + "'ingredients':[{'item':'minecraft:sugar'},MILK],'results':[{'id':'minecraft:sugar'}]}],'results':[{'id':'minecraft:bread'}]}"})
    void editOfARecipeWithAnEmptyFluidTagOpensItsEditor(String type, String screen, String recipe) throws Exception {
        // MILK becomes a fluid_tag ingredient for c:milk. The file is written before start() so
        // that it loads with the host.
        write(type + "/milk.json", json(recipe.replace("MILK", "{'type':'fluid_tag','fluid_tag':'c:milk','amount':250}")).toString());
        start();
        manage(type + "/milk");
        click("[Edit]");
        // Only the editor class and the sugar item are checked, not the fluid row.
        assertTrue(last.startsWith("screen " + screen + " ") && last.contains("\"minecraft:sugar\""), last);
    }

    @Test
    void editOfASequencedAssemblySavesItUnchangedWithTheHeldItemOnceAndReopens() throws Exception {
        start();
        manage("precision");
        click("[Edit]");
        click("[Save]");
        // The saved file must equal Create's bundled JSON once parsed, so the round trip neither
        // adds nor drops fields.
        try (var data = getClass().getResourceAsStream("/data/create/recipe/sequenced_assembly/precision_mechanism.json")) {
            assertEquals(JsonParser.parseString(new String(data.readAllBytes(), StandardCharsets.UTF_8)), saved("sequenced_assembly"));
        }
        // Edit reopens the saved copy, and step #1 shows its result and held item at fixed
        // positions.
        click("[Edit]");
        click("[deploying #1]");
        assertTrue(last.contains("field \"create:incomplete_precision_mechanism\" at 160,180 ")
                && last.contains("field \"create:cogwheel\" at 160,205 "), last);
    }

    @Test
    void editOfAConfigRecipeSavesANewFileAndEscapeReturns() throws Exception {
        write("pressing/mine.json", ServerSideTest.PRESSING);
        start();
        manage("mine");
        click("[Edit]");
        assertTrue(last.contains("field \"minecraft:gold_ingot\"") && last.contains("field \"create:golden_sheet\""), last);
        click("[Save]");
        // Saving an edited config recipe writes a new recipe_ file and keeps mine.json, giving two
        // files.
        assertEquals(2, configFiles("pressing").size());
        assertTrue(last.contains("[chat] Recipe saved: pressing/recipe_"), last);
        // Escape returns to the screen the editor was opened from, here the management list.
        run("key 256");
        assertInstanceOf(RecipeManagementScreen.class, host.minecraft.screen);
    }

    @Test
    void jsonEditorOpensForATypeWithoutEditorAndSavesValidJsonOnly() throws Exception {
        start();
        manage("item_application");
        click("[Edit]");
        assertInstanceOf(GenericJsonRecipeEditScreen.class, host.minecraft.screen);
        assertTrue(last.contains("\"type\": \"create:item_application\""), last);
        // Typing "xx" into the text area makes the JSON fail to parse, so Save reports a failure
        // and writes nothing.
        run("click 240 100");
        run("type xx");
        click("[Save]");
        assertTrue(last.contains("[chat] Failed to save recipe"), last);
        assertTrue(configFiles("item_application").isEmpty());
        run("click 240 100");
        // retype clears the focused box and enters a complete recipe, whose count 4 is then read
        // back from the saved file.
        retype("{\"type\":\"create:item_application\",\"ingredients\":[{\"item\":\"minecraft:oak_log\"},{\"item\":\"create:andesite_alloy\"}],"
                + "\"results\":[{\"id\":\"create:shaft\",\"count\":4}]}");
        click("[Save]");
        assertEquals(4, saved("item_application").getAsJsonArray("results").get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    void deleteBlacklistsTheRecipeAndItLeavesTheList() throws Exception {
        start();
        manage("dough");
        // Deleting blacklists the recipe: the total drops to 16, the recipe leaves the manager at
        // once, and the id is written to blacklist.json.
        click("[X]");
        assertTrue(last.contains("text \"Showing 0 of 16 recipes\""), last);
        assertNull(recipe("create:mixing/dough"));
        assertTrue(Files.readString(CONFIG.resolve("blacklist.json")).contains("create:mixing/dough"));
    }

    @Test
    void blacklistScreenRestoresAndTakesIdsOff() throws Exception {
        write("pressing/mine.json", ServerSideTest.PRESSING);
        start();
        for (String search : List.of("mine", "dough", "brass")) {
            manage(search);
            click("[X]");
        }
        click("[Blacklist]");
        assertInstanceOf(BlacklistManagementScreen.class, host.minecraft.screen);
        assertEquals(3, blacklistRows().size(), last);
        // Rows are located by id rather than by position, and the row index equals the index among
        // [Restore] buttons because each row has one.
        click("[Restore]", blacklistRows().indexOf(MINE));
        assertNotNull(recipe(MINE));
        click("[Restore]", blacklistRows().indexOf("create:mixing/dough"));
        // Restoring a Create recipe only removes it from the blacklist, and it comes back at the
        // next /reload, whereas the config recipe above is reinjected at once.
        assertNull(recipe("create:mixing/dough"));
        // The one row left is brass, and its [X] removes the id from the blacklist without
        // reinjecting it.
        click("[X]");
        assertFalse(last.contains("[Restore]"), last);
        assertTrue(BlacklistManager.getBlacklist().isEmpty());
        assertNull(recipe("create:mixing/brass_ingot"));
        run("/reload");
        assertNotNull(recipe("create:mixing/dough"));
        assertNotNull(recipe("create:mixing/brass_ingot"));
    }

    @Test
    void aPlayerWhoIsNoOperatorCannotDeleteRestoreOrSave() throws Exception {
        BlacklistManager.add("create:mixing/brass_ingot");
        start();
        // permission level 0 makes the player a non-operator, so the delete click leaves the
        // recipe in place.
        host.player.permissionLevel = 0;
        manage("dough");
        click("[X]");
        assertNotNull(recipe("create:mixing/dough"));
        // The blacklist screen changes the blacklist of its own side too, so the packet goes alone.
        ModPackets.sendToServer(new C2SRestoreRecipePacket("create:mixing/brass_ingot"));
        // The server ignores the restore, so brass is still the only blacklisted id.
        assertEquals(Set.of("create:mixing/brass_ingot"), BlacklistManager.getBlacklist());
        // The save is refused, so no file appears under pressing.
        ModPackets.sendToServer(new C2SSaveRecipePacket(ServerSideTest.PRESSING));
        assertTrue(configFiles("pressing").isEmpty());
    }

    /** The ids listed on the blacklist screen, top to bottom. */
    private List<String> blacklistRows() {
        // This relies on each row being drawn as [Restore], then [X], then the id text.
        return Pattern.compile("button \\[Restore\\] at .*\\n  button \\[X\\] at .*\\n  text \"([^\"]+)\"")
                .matcher(host.screenText()).results().map(m -> m.group(1)).toList();
    }

    @Test
    void clearBlacklistDeletesOwnFilesEmptiesAndReinjects() throws Exception {
        write("pressing/mine.json", ServerSideTest.PRESSING);
        write("pressing/kept.json", ServerSideTest.PRESSING);
        start();
        for (String search : List.of("mine", "dough")) {
            manage(search);
            click("[X]");
        }
        click("[Blacklist]");
        // Clearing deletes the config files of the blacklisted own recipes but leaves other config
        // files, and Create's dough only comes back after /reload.
        click("[Clear Blacklist]");
        assertFalse(last.contains("[Restore]"), last);
        assertTrue(BlacklistManager.getBlacklist().isEmpty());
        assertFalse(Files.exists(CONFIG.resolve("pressing/mine.json")));
        assertTrue(Files.exists(CONFIG.resolve("pressing/kept.json")));
        assertNull(recipe(MINE));
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":pressing/kept"));
        run("/reload");
        assertNotNull(recipe("create:mixing/dough"));
    }

    @Test
    void reloadInjectsNewAndChangedConfigRecipesAndLeavesBlacklistedOut() throws Exception {
        start();
        write("pressing/mine.json", ServerSideTest.PRESSING);
        // A file at the config root gets an id with no folder, modid:hidden, which is blacklisted
        // and stays out.
        write("hidden.json", ServerSideTest.PRESSING);
        BlacklistManager.add(VisualRecipeEditCreate.MODID + ":hidden");
        run("/reload");
        assertNotNull(recipe(MINE));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":hidden"));
        // The changed file must replace the earlier recipe on reload, and the count check further
        // on ensures it is not added a second time.
        write("pressing/mine.json", ServerSideTest.PRESSING.replace("create:golden_sheet", "minecraft:gold_nugget"));
        run("/reload");
        ProcessingRecipe<?, ?> mine = (ProcessingRecipe<?, ?>) recipe(MINE).value();
        assertEquals("minecraft:gold_nugget", BuiltInRegistries.ITEM.getKey(mine.getRollableResults().getFirst().getStack().getItem()).toString());
        assertEquals(1, host.server.getRecipeManager().getRecipes().stream().filter(h -> h.id().toString().equals(MINE)).count());
    }

    @Test
    void requestPayloadOpensThatEditorAndAnUnknownIdLeavesTheScreen() throws Exception {
        start();
        run("/vre create manage");
        // The server answers the request by opening the mixing editor, and an unknown type id
        // leaves the current screen as it is.
        ModPackets.sendToServer(new C2SRequestOpenRecipeEditPacket("mixing"));
        assertInstanceOf(MixingRecipeEditScreen.class, host.minecraft.screen);
        ModPackets.sendToServer(new C2SRequestOpenRecipeEditPacket("no_such_type"));
        assertInstanceOf(MixingRecipeEditScreen.class, host.minecraft.screen);
    }
}

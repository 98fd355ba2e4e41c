/*
 * Opens each editor from the type list with openEditor, fills fields by their placeholder or shown
 * value, presses Save and compares the single saved file, parsed, with expected JSON written in
 * single quotes. saved() also checks the chat message, the injection into the recipe manager, and
 * that the management search lists the id, so each test ends on the management screen. Widgets are
 * found by their drawn text and an index among widgets with the same text, so once a field holds
 * text its placeholder no longer matches and later indices shift. Mixing and compacting share
 * basinRows and BASIN, which differ only in type.
 */
package com.calledex.visual_recipe_edit_create;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each editor reached from the type list saves what was entered. */
class EditorsTest extends HostTestBase {

    /** Crushing, cutting, milling, splashing and haunting: one input (item or tag) and a list of outputs. */
    @ParameterizedTest
    @CsvSource({"Crushing,crushing,true", "Cutting,cutting,true", "Milling,milling,true", "Splashing,splashing,false", "Haunting,haunting,false"})
    void singleInputEditorSavesOutputsAndTime(String name, String type, boolean timed) throws Exception {
        start();
        openEditor(name);
        // Switching the input to tag mode changes its placeholder to (Tag ID).
        click("[Item]");
        fill("(Tag ID)", 0, "c:ores/iron");
        fill("(Item ID)", 0, "create:crushed_raw_iron");
        fill("(1)", 0, "2");
        click("[+]");
        fill("(Item ID)", 0, "Not An Id!");
        click("[+]");
        // An id that does not parse is not committed: the add field keeps the text, which is then
        // found by its quoted value and corrected.
        assertTrue(last.contains("field \"Not An Id!\""), last);
        fill("\"Not An Id!\"", 0, "minecraft:cobblestone");
        if (timed) fill("(Time)", 0, "250");
        click("[+]");
        // [X] 0 deletes the first committed output, the crushed iron with count 2, so the saved
        // results start with cobblestone.
        click("[X]", 0);
        fill("(Item ID)", 0, "minecraft:gravel");
        // Gravel and its 0.25 chance stay in the add row, and Save commits them as the last
        // result.
        fill("(1.0)", 0, "0.25");
        click("[Save]");
        // Only crushing, cutting and milling have a Time field, so only they expect
        // processing_time 250.
        assertEquals(json("{'type':'create:" + type + "','ingredients':[{'tag':'c:ores/iron'}],"
                + "'results':[{'id':'minecraft:cobblestone'},{'id':'minecraft:gravel','chance':0.25}]"
                + (timed ? ",'processing_time':250}" : "}")), saved(type));
        click("[Edit]");
        // Reopening the recipe from management restores tag mode, showing the tag and a [Tag]
        // toggle.
        assertTrue(last.contains("field \"c:ores/iron\"") && last.contains("button [Tag]"), last);
    }

    @Test
    void mixingEditorSavesItemsFluidsHeatAndTime() throws Exception {
        start();
        openEditor("Mixing");
        basinRows();
        assertEquals(json(BASIN.replace("TYPE", "mixing")), saved("mixing"));
    }

    @Test
    void compactingEditorSavesItemsFluidsHeatAndTime() throws Exception {
        start();
        openEditor("Compacting");
        basinRows();
        assertEquals(json(BASIN.replace("TYPE", "compacting")), saved("compacting"));
    }

    /**
     * TYPE becomes mixing or compacting. Brass keeps both count 3 and chance 0.5 because neither
     * is a default, while the nugget has neither.
     */
    static final String BASIN = "{'type':'create:TYPE','ingredients':[{'item':'minecraft:copper_ingot'},{'item':'minecraft:copper_ingot'},"
            + "{'tag':'c:ingots/zinc'},{'type':'fluid_stack','fluid':'minecraft:water','amount':250}],"
            + "'results':[{'id':'create:brass_ingot','count':3,'chance':0.5},{'id':'minecraft:iron_nugget'},{'fluid':'create:honey','amount':100}],"
            + "'processing_time':200,'heat_requirement':'heated'}";

    /** The mixing and compacting screens share their layout. */
    private void basinRows() {
        // Copper with count 2 is saved as two separate item ingredients, because toJson repeats an
        // input once per unit.
        fill("(Item ID)", 0, "minecraft:copper_ingot");
        fill("(1)", 0, "2");
        click("[+]", 0);
        // The second drawn [Item] toggle is the one that switches to (Tag ID) here.
        click("[Item]", 1);
        fill("(Tag ID)", 0, "c:ingots/zinc");
        click("[+]", 0);
        fill("(Item ID)", 0, "minecraft:sand");
        click("[+]", 0);
        fill("(Time)", 0, "200");
        // [X] 2 deletes the third committed item input, sand, which is why BASIN has no sand.
        click("[X]", 2);
        fill("(Fluid ID)", 0, "minecraft:water");
        fill("(1000)", 0, "250");
        // The [+] indices follow the four add rows in order: 0 for item inputs, 1 for fluid
        // inputs, 2 for item outputs and 3 for fluid outputs.
        click("[+]", 1);
        // Index 1 of (Item ID) is the output add row, because index 0 is the input add row.
        fill("(Item ID)", 1, "create:brass_ingot");
        fill("(1)", 1, "3");
        fill("(1.0)", 0, "0.5");
        click("[+]", 2);
        fill("(Fluid ID)", 1, "create:honey");
        fill("(1000)", 1, "100");
        click("[+]", 3);
        // The nugget is entered after honey and committed only on Save, yet BASIN lists it before
        // honey because item outputs are written before fluid outputs.
        fill("(Item ID)", 1, "minecraft:iron_nugget");
        // One click moves the heat from None to the value saved as "heated".
        click("[Heat: None]");
        click("[Save]");
    }

    @Test
    void sandpaperPolishingEditorSavesTagInput() throws Exception {
        start();
        openEditor("Sandpaper Polishing");
        click("[Item]");
        fill("(Tag ID)", 0, "c:gems/diamond");
        fill("(Item ID)", 0, "minecraft:flint");
        // The count field shows the value "1" rather than a placeholder, so it is matched by its
        // quoted value.
        fill("\"1\"", 0, "4");
        click("[Save]");
        assertEquals(json("{'type':'create:sandpaper_polishing','ingredients':[{'tag':'c:gems/diamond'}],"
                + "'results':[{'id':'minecraft:flint','count':4}]}"), saved("sandpaper_polishing"));
    }

    @Test
    void deployingEditorSavesToolOutputsAndKeepHeldItem() throws Exception {
        start();
        openEditor("Deploying");
        fill("(Item ID)", 0, "create:shaft");
        click("[Item]");
        fill("(Item or tag ID)", 0, "minecraft:planks");
        fill("(Item ID)", 0, "create:cogwheel");
        click("[+]");
        fill("(Item ID)", 0, "minecraft:stick");
        click("[+]");
        // [X] 1 deletes the second committed output, the stick, leaving only the cogwheel.
        click("[X]", 1);
        // The unchecked box reads "[ ] Keep held item", and one click saves keepHeldItem true.
        click("[ ] Keep held item");
        click("[Save]");
        assertEquals(json("{'type':'create:deploying','ingredients':[{'item':'create:shaft'},{'tag':'minecraft:planks'}],"
                + "'results':[{'id':'create:cogwheel'}],'keepHeldItem':true}"), saved("deploying"));
    }

    @Test
    void fillingEditorSavesItemFluidAndOutput() throws Exception {
        start();
        openEditor("Filling");
        fill("(Item ID)", 0, "minecraft:glass_bottle");
        fill("(Fluid ID)", 0, "create:honey");
        fill("\"1000\"", 0, "250");
        // The input field now holds text and no longer shows (Item ID), so index 0 finds the
        // output field.
        fill("(Item ID)", 0, "minecraft:honey_bottle");
        fill("\"1\"", 0, "2");
        click("[Save]");
        assertEquals(json("{'type':'create:filling','ingredients':[{'item':'minecraft:glass_bottle'},"
                + "{'type':'fluid_stack','fluid':'create:honey','amount':250}],'results':[{'id':'minecraft:honey_bottle','count':2}]}"),
                saved("filling"));
    }

    @Test
    void emptyingEditorSavesItemAndFluidOutputs() throws Exception {
        start();
        openEditor("Emptying");
        fill("(Item ID)", 0, "minecraft:water_bucket");
        fill("(Item ID (optional))", 0, "minecraft:bucket");
        fill("(Fluid ID)", 0, "minecraft:water");
        // A smaller window lays the screen out again, keeping what was typed.
        host.minecraft.screen.resize(host.minecraft, 400, 200);
        // "key 0" redraws the screen, and Save has moved to the smaller layout while the typed
        // bucket stays.
        assertTrue(run("key 0").contains("button [Save] at 150,170 ") && last.contains("field \"minecraft:bucket\""), last);
        click("[Save]");
        // The fluid amount was never typed, so its default of 1000 is saved.
        assertEquals(json("{'type':'create:emptying','ingredients':[{'item':'minecraft:water_bucket'}],"
                + "'results':[{'id':'minecraft:bucket'},{'fluid':'minecraft:water','amount':1000}]}"), saved("emptying"));
    }

    @Test
    void mechanicalCraftingEditorSavesTheBrushedGrid() throws Exception {
        start();
        openEditor("Mechanical Crafting");
        fill("(Item ID)", 0, "create:crushing_wheel");
        fill("\"1\"", 0, "2");
        click("[Single]");
        click("[?]");
        fill("(Search items...)", 0, "andesite_alloy");
        // After each search, the click at 168,49 picks the item, and the next clicks paint grid
        // cells with it.
        run("click 168 49");
        run("click 37 29");
        run("click 55 29");
        click("[Andesite Alloy]");
        fill("(Search items...)", 0, "iron_ingot");
        run("click 168 49");
        run("click 37 47");
        run("click 55 47");
        // A click with button 1 on the same cell empties it again, which is why the second pattern
        // row is "B " with a space.
        run("click 55 47 1");
        click("[ ] Accept mirrored");
        click("[Save]");
        // The pattern is trimmed to the 2x2 box of filled cells, and andesite, met first, gets A.
        assertEquals(json("{'type':'create:mechanical_crafting','pattern':['AA','B '],"
                + "'key':{'A':{'item':'create:andesite_alloy'},'B':{'item':'minecraft:iron_ingot'}},"
                + "'result':{'id':'create:crushing_wheel','count':2},'acceptMirrored':true}"), saved("mechanical_crafting"));
    }

    @Test
    void sequencedAssemblyEditorSavesStepsPickedThroughTheTypePicker() throws Exception {
        start();
        openEditor("Sequenced Assembly");
        fill("(Ingredient)", 0, "create:golden_sheet");
        fill("(Transitional item)", 0, "create:incomplete_precision_mechanism");
        // Loops shows the value "5", and typing 3 saves loops 3.
        fill("\"5\"", 0, "3");
        fill("(Item ID)", 0, "create:precision_mechanism");
        fill("(1.0)", 0, "0.9");
        click("[+]");
        click("[Add Step]");
        click("[Deploying]");
        // The (Item ID) at index 1 is each new step's result, because index 0 is the recipe's
        // output add row.
        fill("(Item ID)", 1, "create:incomplete_precision_mechanism");
        // The held item field starts with an empty value, so it is matched as "".
        fill("\"\"", 0, "create:cogwheel");
        click("[ ] Keep held item");
        click("[Add Step]");
        click("[Cutting]");
        fill("(Item ID)", 1, "create:incomplete_precision_mechanism");
        click("[Add Step]");
        click("[Filling]");
        fill("(Item ID)", 1, "create:incomplete_precision_mechanism");
        fill("(Fluid ID)", 0, "minecraft:water");
        fill("\"1000\"", 0, "250");
        // [X] 2 deletes the cutting step, so the sequence keeps only deploying and filling.
        click("[X]", 2);
        // The golden sheet with chance 0.1 stays in the add row, and Save commits it as the second
        // result.
        fill("(Item ID)", 0, "create:golden_sheet");
        fill("(1.0)", 0, "0.1");
        click("[Save]");
        // Every saved step has the transitional item as its result and as its first ingredient,
        // although the first ingredient was never typed into a step.
        String step = "'results':[{'id':'create:incomplete_precision_mechanism'}]";
        String processed = "{'item':'create:incomplete_precision_mechanism'}";
        assertEquals(json("{'type':'create:sequenced_assembly','ingredient':{'item':'create:golden_sheet'},"
                + "'transitional_item':{'id':'create:incomplete_precision_mechanism'},'loops':3,'sequence':["
                + "{'type':'create:deploying','ingredients':[" + processed + ",{'item':'create:cogwheel'}]," + step + ",'keepHeldItem':true},"
                + "{'type':'create:filling','ingredients':[" + processed + ",{'type':'fluid_stack','fluid':'minecraft:water','amount':250}]," + step + "}],"
                + "'results':[{'id':'create:precision_mechanism','chance':0.9},{'id':'create:golden_sheet','chance':0.1}]}"),
                saved("sequenced_assembly"));
    }
}

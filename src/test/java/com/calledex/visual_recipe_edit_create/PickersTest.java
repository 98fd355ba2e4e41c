/*
 * Drives the recipe editors through the host's text commands and reads its plain-text dump of the
 * open screen to check each picker end to end. Each picker opens from an editor, lists its entries
 * sorted and narrows them as search text is typed, and a click returns to the editor with the
 * choice filled in. The drawn helper turns that dump into lists of labels, so assertions compare
 * ids in drawing order.
 */
package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.client.screen.FluidPickerScreen;
import com.calledex.visual_recipe_edit_create.client.screen.ItemPickerScreen;
import com.calledex.visual_recipe_edit_create.client.screen.MixingRecipeEditScreen;
import com.calledex.visual_recipe_edit_create.client.screen.PressingRecipeEditScreen;
import com.calledex.visual_recipe_edit_create.client.screen.TagPickerScreen;

import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The item, tag, fluid and step type pickers, opened from the editors. */
class PickersTest extends HostTestBase {
    /** What the open screen draws of one kind ("item" or "text"), in drawing order. */
    private List<String> drawn(String kind) {
        // With (?m) the caret matches at each line start, and the lazy group with optional quotes
        // keeps the quotes out, so the line '  text "Pick a Tag" at 10,5' yields Pick a Tag and '
        // item create:dough at 0,0' yields create:dough.
        return Pattern.compile("(?m)^  " + kind + " \"?(.+?)\"? at -?\\d").matcher(host.screenText()).results().map(m -> m.group(1)).toList();
    }

    @Test
    void itemPickerListsScrollsFiltersAndFillsTheField() throws Exception {
        start();
        openEditor("Pressing");
        click("[...]", 0);
        assertInstanceOf(ItemPickerScreen.class, host.minecraft.screen);
        List<String> items = drawn("item");
        assertEquals("create:andesite_alloy", items.getFirst());
        // Being equal to its sorted copy means ids are drawn alphabetically, which puts
        // create:andesite_alloy first because create: ids sort before minecraft: ids.
        assertEquals(items.stream().sorted().toList(), items);
        assertFalse(items.contains("minecraft:air"));
        run("scroll 240 100 -1");
        // One scroll step down makes the entry at index 9 the first one drawn, so a step moves the
        // list by nine entries.
        assertEquals(items.get(9), drawn("item").getFirst());
        fill("(Search items...)", 0, "Golden Sheet");
        assertEquals(List.of("create:golden_sheet"), drawn("item"));
        retype("iron_ing");
        assertEquals(List.of("minecraft:iron_ingot"), drawn("item"));
        run("click 168 49");
        assertInstanceOf(PressingRecipeEditScreen.class, host.minecraft.screen);
        assertTrue(last.contains("field \"minecraft:iron_ingot\" at 40,35"), last);
    }

    @Test
    void tagPickerListsSortedTagsFiltersAndFillsTheField() throws Exception {
        start();
        openEditor("Pressing");
        // After [Item] is clicked, the same [...] button opens the tag picker instead of the item
        // picker.
        click("[Item]");
        click("[...]", 0);
        assertInstanceOf(TagPickerScreen.class, host.minecraft.screen);
        List<String> tags = drawn("text").stream().filter(t -> !t.equals("Pick a Tag")).toList();
        assertEquals(tags.stream().sorted().toList(), tags);
        // create:sandpaper is the tag that the item stubs bind to sand paper in code, so tags
        // bound that way are listed too.
        assertTrue(tags.containsAll(List.of("c:ingots/iron", "minecraft:logs", "create:sandpaper")), tags.toString());
        fill("(Search tags...)", 0, "iron");
        assertEquals(List.of("Pick a Tag", "c:ingots/iron", "c:nuggets/iron", "c:ores/iron", "c:plates/iron"), drawn("text"));
        // The row at y 58 holds the second match, c:nuggets/iron.
        run("click 100 58");
        assertInstanceOf(PressingRecipeEditScreen.class, host.minecraft.screen);
        assertTrue(last.contains("field \"c:nuggets/iron\" at 40,35"), last);
    }

    @Test
    void fluidPickerListsSourceFluidsWithBucketsFiltersAndFillsTheField() throws Exception {
        start();
        openEditor("Mixing");
        click("[...]", 1);
        assertInstanceOf(FluidPickerScreen.class, host.minecraft.screen);
        // Only source fluids appear, each drawn as its bucket, and they are sorted; the flowing
        // honey and chocolate forms from the fluid stubs are not listed.
        assertEquals(List.of("create:chocolate_bucket", "create:honey_bucket", "minecraft:lava_bucket", "minecraft:water_bucket"), drawn("item"));
        // Upper-case search text still matches, so the filter ignores case.
        fill("(Search fluids...)", 0, "HONEY");
        assertEquals(List.of("create:honey_bucket"), drawn("item"));
        run("click 168 49");
        assertInstanceOf(MixingRecipeEditScreen.class, host.minecraft.screen);
        // The field receives the fluid id create:honey, not the bucket's id, and the bucket is
        // drawn beside it at 12,160.
        assertTrue(last.contains("field \"create:honey\" at 32,160") && last.contains("item create:honey_bucket at 12,160"), last);
    }

    @Test
    void typePickerOffersFourStepTypesAndTheChoiceBecomesTheStep() throws Exception {
        start();
        openEditor("Sequenced Assembly");
        click("[Add Step]");
        assertEquals(List.of("[Pressing]", "[Cutting]", "[Deploying]", "[Filling]"),
                Pattern.compile("(?m)^  button (\\[[^]]+]) at").matcher(host.screenText()).results().map(m -> m.group(1)).toList());
        click("[Filling]");
        // Choosing Filling adds a step button labelled [filling #1] and shows a Fluid ID field at
        // 160,205.
        assertTrue(last.contains("button [filling #1]") && last.contains("field (Fluid ID) at 160,205"), last);
    }
}

package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.data.ConfigRecipeInjector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.BeforeEach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts the host (the loader and the game stand-ins) with the mod, on an empty config folder and
 * blacklist, and drives it with the lines a player types.
 */
abstract class HostTestBase {
    static final Path CONFIG = ConfigRecipeInjector.CONFIG_DIR;
    Host host;
    String last = "";

    @BeforeEach
    void emptyConfig() throws IOException {
        BlacklistManager.clear();
        if (Files.exists(CONFIG)) {
            try (Stream<Path> walk = Files.walk(CONFIG)) {
                for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
            }
        }
    }

    Host start() throws ReflectiveOperationException {
        host = new Host();
        return host;
    }

    /** Runs a typed line; an exception in the mod's code fails the test. */
    String run(String line) {
        last = host.run(line);
        assertFalse(last.contains("[error]"), last);
        return last;
    }

    /** Clicks the centre of the n-th (from 0) drawn widget whose text is exactly this. */
    String click(String text, int n) {
        Matcher m = Pattern.compile("(?m)^  \\S+ " + Pattern.quote(text) + " at (-?\\d+),(-?\\d+) (\\d+)x(\\d+)$").matcher(host.screenText());
        for (int i = 0; i <= n; i++) assertTrue(m.find(), "no " + text + " #" + n + " in\n" + host.screenText());
        return run("click " + (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " " + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2));
    }

    String click(String text) {
        return click(text, 0);
    }

    /** Clicks a field, clears it and types the text. */
    String fill(String fieldText, int n, String value) {
        click(fieldText, n);
        return retype(value);
    }

    /** Clears the focused field and types the text. */
    String retype(String value) {
        String field = host.minecraft.screen.children().stream()
                .filter(w -> w.isFocused() && w instanceof EditBox)
                .map(w -> ((EditBox) w).getValue()).findFirst().orElse("");
        for (int i = 0; i < field.length(); i++) run("key 259");
        return run("type " + value);
    }

    /** Opens the type list and picks the row with this name, scrolling down to it. */
    void openEditor(String name) {
        run("/vre create gui");
        for (int i = 0; i < 30 && !last.contains("button [" + name + "]"); i++) run("scroll 240 100 -1");
        click("[" + name + "]");
    }

    /**
     * The one recipe file saved under config/<modid>/<type>/, after checking that the player was
     * told, that the recipe is in the server's recipe manager and that the management list finds it.
     */
    JsonObject saved(String type) throws IOException {
        List<Path> files = configFiles(type);
        assertEquals(1, files.size(), "files of " + type);
        String name = files.getFirst().getFileName().toString();
        String id = VisualRecipeEditCreate.MODID + ":" + type + "/" + name.replace(".json", "");
        assertTrue(last.contains("[chat] Recipe saved: " + type + "/" + name), last);
        assertNotNull(recipe(id), "not injected: " + id);
        run("/vre create manage");
        fill("(Search recipes...)", 0, name.replace(".json", ""));
        assertTrue(last.contains("text \"" + id + "\""), last);
        return JsonParser.parseString(Files.readString(files.getFirst())).getAsJsonObject();
    }

    /** JSON written with single quotes, for readable expectations. */
    static JsonElement json(String singleQuoted) {
        return JsonParser.parseString(singleQuoted.replace('\'', '"'));
    }

    RecipeHolder<?> recipe(String id) {
        return host.server.getRecipeManager().getRecipes().stream()
                .filter(h -> h.id().equals(ResourceLocation.parse(id))).findFirst().orElse(null);
    }

    static List<Path> configFiles(String type) throws IOException {
        Path dir = CONFIG.resolve(type);
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> list = Files.list(dir)) {
            return list.sorted().toList();
        }
    }

    static void write(String relative, String text) throws IOException {
        Path file = CONFIG.resolve(relative);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}

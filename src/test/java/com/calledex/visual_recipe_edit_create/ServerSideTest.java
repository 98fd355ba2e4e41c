/*
 * Checks the server side at start and when packets or console commands arrive. It covers which
 * server-bound payloads are registered, that console sources cannot open screens, and which JSON
 * files in the config folder become recipes. It also checks how a malformed blacklist file is
 * read, and that a save cannot write outside the config folder.
 */
package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The start: payloads registered and config recipes injected; the commands refuse the console. */
class ServerSideTest extends HostTestBase {
    /**
     * A minimal valid pressing recipe; the other cases derive from it with replace, so each
     * differs in one thing only.
     */
    static final String PRESSING = "{\"type\":\"create:pressing\",\"ingredients\":[{\"item\":\"minecraft:gold_ingot\"}],\"results\":[{\"id\":\"create:golden_sheet\"}]}";

    @Test
    void startRegistersTheServerBoundPayloads() throws Exception {
        start();
        for (String id : List.of("save_recipe", "delete_recipe", "request_open_recipe_edit", "restore_recipe")) {
            assertTrue(PayloadRegistrar.TO_SERVER.containsKey(ResourceLocation.fromNamespaceAndPath(VisualRecipeEditCreate.MODID, id)), id);
        }
        // These four ids are the only server-bound payloads registered.
        assertEquals(4, PayloadRegistrar.TO_SERVER.size());
    }

    @Test
    void consoleCannotOpenTheScreens() throws Exception {
        start();
        assertTrue(run("console vre create gui").contains("[console] A player is required"), last);
        assertTrue(run("console vre create manage").contains("[console] A player is required"), last);
        // The refused commands leave no screen open.
        assertNull(host.minecraft.screen);
    }

    @Test
    void injectionAtStartReplacesSkipsBrokenAndBlacklisted() throws Exception {
        // A file's path under the config folder, minus .json, becomes the recipe path in the mod
        // namespace, so deep/er/b.json gives deep/er/b.
        write("pressing/a.json", PRESSING);
        write("deep/er/b.json", PRESSING);
        write("broken.json", "{ nope");
        write("array.json", "[" + PRESSING + "]");
        // A space and capital letters are not allowed in a resource path, so this file yields no
        // recipe.
        write("Bad Name.json", PRESSING);
        write("unknown_item.json", PRESSING.replace("minecraft:gold_ingot", "minecraft:no_such_item"));
        write("hidden.json", PRESSING);
        BlacklistManager.add(VisualRecipeEditCreate.MODID + ":hidden");
        // The blacklist also removes recipes of other namespaces, such as this Create recipe,
        // while create:milling/wheat stays.
        BlacklistManager.add("create:crushing/raw_iron");
        start();
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":pressing/a"));
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":deep/er/b"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":broken"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":unknown_item"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":array"));
        // Only a.json and b.json survive, and the count of 2 also covers Bad Name.json, whose id
        // is not looked up by name here.
        assertEquals(2, host.server.getRecipeManager().getRecipes().stream().filter(h -> h.id().getNamespace().equals(VisualRecipeEditCreate.MODID)).count());
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":hidden"));
        assertNull(recipe("create:crushing/raw_iron"));
        assertNotNull(recipe("create:milling/wheat"));
    }

    @Test
    void aMalformedBlacklistLoadsAsEmptyAndTheNextChangeRewritesIt() throws Exception {
        write("blacklist.json", "[\"create:mixing/dough\",");
        // The class reads the file once, when first used; a fresh class loader uses it anew.
        URL[] classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(entry -> Path.of(entry).toUri()).map(uri -> assertDoesNotThrow(uri::toURL)).toArray(URL[]::new);
        // With the platform loader as parent, the test classpath is not delegated, so the fresh
        // loader defines its own BlacklistManager with separate static state.
        try (URLClassLoader fresh = new URLClassLoader(classpath, ClassLoader.getPlatformClassLoader())) {
            Class<?> manager = Class.forName(BlacklistManager.class.getName(), true, fresh);
            // Reflection is needed because this copy of the class is distinct from the test's; the
            // truncated array loads as an empty set instead of failing.
            assertEquals(Set.of(), manager.getMethod("getBlacklist").invoke(null));
            manager.getMethod("clear").invoke(null);
        }
        // clear writes the empty list back, so the malformed file now reads [].
        assertEquals("[]", Files.readString(CONFIG.resolve("blacklist.json")));
    }

    @Test
    void saveRefusesATypeThatLeavesTheConfigFolder() throws Exception {
        start();
        // Used as a file path, the type's path part ../../escaped would climb two folders above
        // the config folder.
        ModPackets.sendToServer(new C2SSaveRecipePacket(PRESSING.replace("create:pressing", "create:../../escaped")));
        assertTrue(run("key 0").contains("[chat] Failed to save recipe"), last);
        assertFalse(Files.exists(CONFIG.resolve("../../escaped")));
    }
}

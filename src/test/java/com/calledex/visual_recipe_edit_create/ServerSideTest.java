package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** JOBS.md 1 and 28 at start, and the console rule of the commands (2, 3). */
class ServerSideTest extends HostTestBase {
    static final String PRESSING = "{\"type\":\"create:pressing\",\"ingredients\":[{\"item\":\"minecraft:gold_ingot\"}],\"results\":[{\"id\":\"create:golden_sheet\"}]}";

    @Test
    void startRegistersTheServerBoundPayloads() throws Exception {
        start();
        for (String id : List.of("save_recipe", "delete_recipe", "request_open_recipe_edit", "restore_recipe")) {
            assertTrue(PayloadRegistrar.TO_SERVER.containsKey(ResourceLocation.fromNamespaceAndPath(VisualRecipeEditCreate.MODID, id)), id);
        }
        assertEquals(4, PayloadRegistrar.TO_SERVER.size());
    }

    @Test
    void consoleCannotOpenTheScreens() throws Exception {
        start();
        assertTrue(run("console vre create gui").contains("[console] A player is required"), last);
        assertTrue(run("console vre create manage").contains("[console] A player is required"), last);
        assertNull(host.minecraft.screen);
    }

    @Test
    void injectionAtStartReplacesSkipsBrokenAndBlacklisted() throws Exception {
        write("pressing/a.json", PRESSING);
        write("deep/er/b.json", PRESSING);
        write("broken.json", "{ nope");
        write("array.json", "[" + PRESSING + "]");
        write("Bad Name.json", PRESSING);
        write("unknown_item.json", PRESSING.replace("minecraft:gold_ingot", "minecraft:no_such_item"));
        write("hidden.json", PRESSING);
        BlacklistManager.add(VisualRecipeEditCreate.MODID + ":hidden");
        BlacklistManager.add("create:crushing/raw_iron");
        start();
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":pressing/a"));
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":deep/er/b"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":broken"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":unknown_item"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":array"));
        assertEquals(2, host.server.getRecipeManager().getRecipes().stream().filter(h -> h.id().getNamespace().equals(VisualRecipeEditCreate.MODID)).count());
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":hidden"));
        assertNull(recipe("create:crushing/raw_iron"));
        assertNotNull(recipe("create:milling/wheat"));
    }

    @Test
    void saveRefusesATypeThatLeavesTheConfigFolder() throws Exception {
        start();
        ModPackets.sendToServer(new C2SSaveRecipePacket(PRESSING.replace("create:pressing", "create:../../escaped")));
        assertTrue(run("key 0").contains("[chat] Failed to save recipe"), last);
        assertFalse(Files.exists(CONFIG.resolve("../../escaped")));
    }
}

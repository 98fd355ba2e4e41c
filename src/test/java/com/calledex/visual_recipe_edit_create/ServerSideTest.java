package com.calledex.visual_recipe_edit_create;

import com.calledex.visual_recipe_edit_create.data.BlacklistManager;
import com.calledex.visual_recipe_edit_create.network.ModPackets;
import com.calledex.visual_recipe_edit_create.network.packet.C2SDeleteRecipePacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SRestoreRecipePacket;
import com.calledex.visual_recipe_edit_create.network.packet.C2SSaveRecipePacket;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** JOBS.md 1, 25, 26 and 28 on the server side, and the console rule of the commands. */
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
    void saveWritesTheFileAndInjectsIt() throws Exception {
        start();
        ModPackets.sendToServer(new C2SSaveRecipePacket(PRESSING));
        List<Path> files = configFiles("pressing");
        assertEquals(1, files.size());
        String name = files.getFirst().getFileName().toString();
        assertTrue(name.matches("recipe_\\d{8}_\\d{6}\\.json"), name);
        assertEquals(PRESSING, Files.readString(files.getFirst()));
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":pressing/" + name.replace(".json", "")));
        assertTrue(run("key 0").contains("[chat] Recipe saved: pressing/" + name), last);
    }

    @Test
    void saveOfTextThatIsNotJsonFails() throws Exception {
        start();
        ModPackets.sendToServer(new C2SSaveRecipePacket("not json {"));
        assertTrue(run("key 0").contains("[chat] Failed to save recipe"), last);
        assertTrue(!Files.exists(CONFIG) || configFiles("unknown").isEmpty());
    }

    @Test
    void deleteBlacklistsAndRestoreTakesItOff() throws Exception {
        start();
        String id = "create:pressing/iron_ingot";
        ModPackets.sendToServer(new C2SDeleteRecipePacket(id));
        assertNull(recipe(id));
        assertTrue(JsonParser.parseString(Files.readString(CONFIG.resolve("blacklist.json"))).getAsJsonArray().toString().contains(id));
        ModPackets.sendToServer(new C2SRestoreRecipePacket(id));
        assertTrue(BlacklistManager.getBlacklist().isEmpty());
        assertEquals("[]", Files.readString(CONFIG.resolve("blacklist.json")));
        run("/reload");
        assertNotNull(recipe(id));
    }

    @Test
    void injectionAtStartReplacesSkipsBrokenAndBlacklisted() throws Exception {
        write("pressing/a.json", PRESSING);
        write("deep/er/b.json", PRESSING);
        write("broken.json", "{ nope");
        write("unknown_item.json", PRESSING.replace("minecraft:gold_ingot", "minecraft:no_such_item"));
        write("hidden.json", PRESSING);
        BlacklistManager.add(VisualRecipeEditCreate.MODID + ":hidden");
        BlacklistManager.add("create:crushing/raw_iron");
        start();
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":pressing/a"));
        assertNotNull(recipe(VisualRecipeEditCreate.MODID + ":deep/er/b"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":broken"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":unknown_item"));
        assertNull(recipe(VisualRecipeEditCreate.MODID + ":hidden"));
        assertNull(recipe("create:crushing/raw_iron"));
        assertNotNull(recipe("create:milling/wheat"));
    }
}

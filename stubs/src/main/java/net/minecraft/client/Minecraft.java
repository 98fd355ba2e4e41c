// Stand-in for the game client: the open screen at a scaled window size of 480x270, the world,
// the local player, the overlay and the integrated server of the singleplayer world.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    private IntegratedServer singleplayerServer;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Opens a screen (null closes it), laying it out at the window's scaled size. */
    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** The local player joins the singleplayer world of this server. */
    public void joinWorld(IntegratedServer server) {
        singleplayerServer = server;
        player = new LocalPlayer();
        level = new ClientLevel(server.getRecipeManager());
    }
}

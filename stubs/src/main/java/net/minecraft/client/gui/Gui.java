// Stand-in for the in-game overlay: the last action-bar message.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    /** The message shown above the hotbar; the host prints and clears it. */
    public Component overlayMessage;

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }
}

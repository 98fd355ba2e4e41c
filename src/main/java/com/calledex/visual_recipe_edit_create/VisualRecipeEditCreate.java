/*
 * Mod entry point, built by NeoForge with the mod event bus, which it hands to
 * ModPackets.register. It also holds the mod id and the logger the other classes share.
 */
package com.calledex.visual_recipe_edit_create;

import com.mojang.logging.LogUtils;
import com.calledex.visual_recipe_edit_create.network.ModPackets;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(VisualRecipeEditCreate.MODID)
public class VisualRecipeEditCreate {
    public static final String MODID = "visual_recipe_edit_create";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VisualRecipeEditCreate(IEventBus modEventBus) {
        ModPackets.register(modEventBus);
    }
}

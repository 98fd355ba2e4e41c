/*
 * Rebuilds the server's recipe set in memory from two sources: the recipes the RecipeManager
 * already holds, minus any whose id string is blacklisted, and recipes parsed from JSON files
 * under the mod's config directory. Config recipes are added second, so on an id collision they
 * replace the existing entry. Each config file's id comes from its path relative to the config
 * directory, in the visual_recipe_edit_create namespace. Parsing uses Recipe.CODEC with
 * registry-aware ops, so the server's registries must be ready when inject runs. A bad file is
 * logged and skipped without affecting the others.
 */
package com.calledex.visual_recipe_edit_create.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.calledex.visual_recipe_edit_create.VisualRecipeEditCreate;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.fml.loading.FMLPaths;

public class ConfigRecipeInjector {

    /**
     * Resolved once at class initialization; BlacklistManager also builds its file path from this
     * directory.
     */
    public static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("visual_recipe_edit_create");

    /**
     * 从配置目录加载配方，与排除黑名单后的现有配方合并，并注入内存。
     * @param server 服务器实例
     */
    public static void inject(MinecraftServer server) {
        // Without a server or recipe manager there is nothing to read or replace, so the call
        // returns without changes.
        if (server == null) return;
        RecipeManager recipeManager = server.getRecipeManager();
        if (recipeManager == null) return;

        // 获取当前所有原版/其他模组配方
        Collection<RecipeHolder<?>> existing = recipeManager.getRecipes();
        // 从配置加载的配方
        Collection<RecipeHolder<?>> toAdd = loadConfigRecipes(server);

        // LinkedHashMap keeps insertion order: existing recipes come in the manager's order and
        // new config ids are appended; a config recipe that overrides an existing id keeps that
        // id's original position.
        Map<ResourceLocation, RecipeHolder<?>> combinedMap = new LinkedHashMap<>();

        // Ids are compared in their string form, namespace:path, which is the same form stored in
        // blacklist.json.
        Set<String> blacklist = BlacklistManager.getBlacklist();
        // 现有配方中，排除黑名单后加入
        for (RecipeHolder<?> holder : existing) {
            String id = holder.id().toString();
            if (!blacklist.contains(id)) {
                combinedMap.put(holder.id(), holder);
            }
        }
        // 从配置加载的配方（加载时已排除黑名单），同 ID 时覆盖现有配方
        for (RecipeHolder<?> holder : toAdd) {
            combinedMap.put(holder.id(), holder);
        }

        // The whole merged set is handed over in a single call, so blacklisted existing recipes
        // are absent from the result.
        recipeManager.replaceRecipes(combinedMap.values());
        // Example: with 100 existing recipes, 2 of them blacklisted, and 3 config recipes, one
        // sharing an existing id, the map holds 98 + 2 = 100, and the log reports 3 injected with
        // 100 in total.
        VisualRecipeEditCreate.LOGGER.info("Injected {} recipes from config (total {}).", toAdd.size(), combinedMap.size());
    }

    /**
     * 从配置目录读取所有 JSON 配方文件，转换为 RecipeHolder 集合。
     */
    private static Collection<RecipeHolder<?>> loadConfigRecipes(MinecraftServer server) {
        Collection<RecipeHolder<?>> recipes = new ArrayList<>();
        // If no config directory exists, an empty collection is returned and inject keeps only the
        // non-blacklisted existing recipes.
        if (!Files.exists(CONFIG_DIR)) return recipes;

        // Registry-aware ops let the codec resolve references such as item ids against the
        // server's registries.
        RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, server.registryAccess());
        // Files.walk descends into subdirectories, so nested folders become path segments of the
        // recipe id; try-with-resources closes the directory stream.
        try (Stream<Path> fileStream = Files.walk(CONFIG_DIR)) {
            fileStream
                    .filter(Files::isRegularFile)
                    .filter(p -> p.toString().endsWith(".json"))
                    .filter(p -> !p.getFileName().toString().equals("blacklist.json"))
                    .forEach(path -> {
                        // Each file has its own try, so one unreadable or invalid file is logged
                        // and the walk continues.
                        try {
                            String content = Files.readString(path);
                            JsonElement element = JsonParser.parseString(content);
                            // For example, a file containing a JSON array is skipped with a
                            // warning rather than passed to the codec.
                            if (!element.isJsonObject()) {
                                VisualRecipeEditCreate.LOGGER.warn("Skipping non-object JSON file: {}", path);
                                return;
                            }
                            JsonObject json = element.getAsJsonObject();

                            // 从相对路径推断配方 ID（去除 .json 后缀，并将路径分隔符转为 '/'）
                            String relativePath = CONFIG_DIR.relativize(path).toString().replace('\\', '/');
                            String id = relativePath.substring(0, relativePath.length() - 5); // 去掉 ".json"
                            // Example: CONFIG_DIR/create/iron.json becomes the relative path
                            // "create/iron" and the id visual_recipe_edit_create:create/iron.
                            // Characters that are not allowed in a resource location make this
                            // call throw, and the catch below logs it.
                            ResourceLocation resourceId = ResourceLocation.fromNamespaceAndPath("visual_recipe_edit_create", id);

                            // ★ 检查配置文件中的配方是否在黑名单中，若在则跳过（不注入）
                            if (BlacklistManager.getBlacklist().contains(resourceId.toString())) {
                                return; // 已在黑名单，不额外注入
                            }

                            // 使用 Recipe.CODEC 解析配方，失败时抛出 JsonParseException
                            Recipe<?> recipe = Recipe.CODEC.parse(ops, json).getOrThrow(JsonParseException::new);

                            // 创建 RecipeHolder（使用 RecipeHolder 的 record 构造函数）
                            RecipeHolder<?> holder = new RecipeHolder<>(resourceId, recipe);
                            // The stream is sequential, so adding to the plain ArrayList from the
                            // lambda keeps files in walk order.
                            recipes.add(holder);
                        } catch (Exception e) {
                            VisualRecipeEditCreate.LOGGER.error("Failed to load recipe from config: {}", path, e);
                        }
                    });
        } catch (IOException e) {
            // If opening the directory walk fails, the error is logged and the empty collection is
            // returned.
            VisualRecipeEditCreate.LOGGER.error("Failed to list config recipes directory", e);
        }
        return recipes;
    }
}

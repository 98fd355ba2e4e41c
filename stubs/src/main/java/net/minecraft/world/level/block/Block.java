// Stand-in for a game block: here only the item that places it.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    private final Item item;

    public Block(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        return item;
    }
}

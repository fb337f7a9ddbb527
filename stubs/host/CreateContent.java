// Stand-in for the host (Minecraft/NeoForge/Create): what Create itself registers when it is loaded (track, shaft, wrench, lang, ponder).
package host;

import com.simibubi.create.Create;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.trains.track.TrackBlock;

import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

final class CreateContent {
    static final TagKey<Block> TRACKS = TagKey.create(Registries.BLOCK, Create.asResource("tracks"));

    private CreateContent() {
    }

    static void register() {
        TrackBlock track = Registry.register(BuiltInRegistries.BLOCK, Create.asResource("track"), new TrackBlock(BlockBehaviour.Properties.of()));
        // Tag membership is set in code here, whereas Minecraft fills block tags from data packs.
        TRACKS.add(track);
        Registry.register(BuiltInRegistries.ITEM, Create.asResource("track"), new BlockItem(track, new Item.Properties()));
        ShaftBlock shaft = Registry.register(BuiltInRegistries.BLOCK, Create.asResource("shaft"), new ShaftBlock(BlockBehaviour.Properties.of()));
        Registry.register(BuiltInRegistries.ITEM, Create.asResource("shaft"), new BlockItem(shaft, new Item.Properties()));
        Registry.register(BuiltInRegistries.ITEM, Create.asResource("wrench"), new Item(new Item.Properties().stacksTo(1)));
        Create.EN_US.forEach(Language.getInstance()::put);
        PonderIndex.registerAll();
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, event -> {
            TooltipModifier modifier = TooltipModifier.REGISTRY.get(event.getItemStack().getItem());
            if (modifier != null) {
                modifier.modify(event);
            }
        });
    }
}

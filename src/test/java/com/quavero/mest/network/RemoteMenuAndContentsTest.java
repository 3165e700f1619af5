package com.quavero.mest.network;

import static com.quavero.mest.network.RemoteMenuDistanceScope.*;
import static net.minecraft.world.item.ItemStack.EMPTY;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quavero.mest.inventory.*;

import io.netty.buffer.Unpooled;

import java.util.*;
import java.util.function.*;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.neoforged.neoforge.network.connection.ConnectionType;

import org.junit.jupiter.api.Test;

/** Jobs 15, 16 and 17. */
class RemoteMenuAndContentsTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = server.addPlayer("Alex", false);
    private Consumer<RightClickBlock> onClick = event -> {};

    @Test
    void remoteMenusOpenOnVanillaContainersUnlessRefusedAndAskAuthorizers() {
        Block[] blocks = {new BarrelBlock(), new FurnaceBlock(), new BlastFurnaceBlock(), new SmokerBlock(), new ChestBlock()};
        for (int i = 0; i < 5; i++) assertTrue(may(place(10 + 2 * i, blocks[i])));
        BlockPos chest = place(0, new ChestBlock()), left = new BlockPos(2, 64, 0), barrel = place(6, new BarrelBlock());
        level.setBlockAndUpdate(left, new ChestBlock().defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlockAndUpdate(chest.above(), new BarrelBlock().defaultBlockState());
        assertFalse(may(chest) || may(left) || may(place(4, new BarrelBlock() {})));
        BlockEntity old = level.getBlockEntity(barrel);
        ((BaseContainerBlockEntity) old).setLock("key");
        assertFalse(may(barrel));
        level.setProtected(barrel, true);
        place(6, new BarrelBlock());
        assertFalse(may(barrel));
        level.setProtected(barrel, false);
        assertFalse(RemoteMenuPermission.mayUse(player, level, barrel, old, hit(barrel)));
        NeoForge.EVENT_BUS.addListener(RightClickBlock.class, event -> onClick.accept(event));
        onClick = event -> event.setCanceled(true);
        assertFalse(may(barrel));
        onClick = event -> event.setUseBlock(TriState.FALSE);
        assertFalse(may(barrel));
        onClick = event -> place(6, new BarrelBlock());
        assertFalse(may(barrel));
        onClick = event -> {};
        assertTrue(may(barrel));
        Gate gate = new Gate();
        level.setBlockEntity(gate);
        assertFalse(may(gate.getBlockPos()));
        gate.allow = true;
        assertTrue(may(gate.getBlockPos()));
    }

    @Test
    void validityPolicyAndDistanceScopeFollowTheirComments() {
        Object a = new Object(), b = new Object();
        var policy = new RemoteMenuValidityPolicy();
        BooleanSupplier yes = () -> true, no = () -> false, fail = () -> { throw new IllegalStateException(); };
        assertTrue(policy.evaluate(yes, no, yes));
        assertFalse(policy.evaluate(no, yes, yes) || policy.evaluate(yes, yes, yes));
        var failing = new RemoteMenuValidityPolicy();
        assertThrows(IllegalStateException.class, () -> failing.evaluate(fail, yes, yes));
        assertFalse(failing.evaluate(yes, yes, yes));
        assertTrue(evaluate(a, level, b, 5, () -> matches(a, level, b, 5) && !matches(a, level, a, 5)
                && evaluate(a, level, a, 6, () -> matches(a, level, a, 6)) && matches(a, level, b, 5)));
        assertThrows(IllegalStateException.class, () -> evaluate(a, level, b, 5, fail));
        assertFalse(matches(a, level, b, 5));
    }

    @Test
    void contentsRoundTripAndPersistentInventorySavesEachChange() {
        var contents = new MestItemContents(List.of(new ItemStack(STICK, 3), EMPTY, new ItemStack(DIAMOND), EMPTY));
        assertEquals(List.of(STICK, AIR, DIAMOND), items(contents));
        assertEquals(contents, MestItemContents.CODEC.parse(NbtOps.INSTANCE,
                MestItemContents.CODEC.encodeStart(NbtOps.INSTANCE, contents).getOrThrow()).getOrThrow());
        assertEquals(contents, decode(MestItemContents.STREAM_CODEC, contents));
        assertThrows(IllegalArgumentException.class, () -> new MestItemContents(Collections.nCopies(577, EMPTY)));
        var type = DataComponentType.<MestItemContents>builder().build();
        ItemStack bag = new ItemStack(STICK);
        bag.set(type, contents);
        PersistentItemInventory.large(player, bag, type, 1).setItemDirect(0, new ItemStack(IRON_INGOT));
        assertEquals(List.of(IRON_INGOT, AIR, DIAMOND), items(bag.get(type)));
    }

    /** Round trip; nothing may be left unread. */
    private static <T> T decode(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T encoded) {
        var buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN, ConnectionType.NEOFORGE);
        codec.encode(buf, encoded);
        T packet = codec.decode(buf);
        assertFalse(buf.isReadable());
        return packet;
    }

    private static List<Item> items(MestItemContents contents) {
        return contents.items().stream().map(ItemStack::getItem).toList();
    }

    private BlockPos place(int x, Block block) {
        BlockPos pos = new BlockPos(x, 64, 0);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    private boolean may(BlockPos pos) {
        return RemoteMenuPermission.mayUse(player, level, pos, level.getBlockEntity(pos), hit(pos));
    }

    private static final class Gate extends BlockEntity implements RemoteMenuAuthorizer {
        boolean allow;

        Gate() {
            super(new BlockPos(20, 64, 0), null);
        }

        @Override public boolean mayOpenRemoteMenu(ServerPlayer p, ServerLevel l, BlockPos pos, BlockHitResult hit) {
            return allow;
        }
    }
}

/*
 * Checks three server-side rules: when a remote menu may open on a block, how the validity policy
 * and distance scope evaluate their suppliers, and how item contents survive codecs and edits
 * through a persistent inventory. The permission test places blocks in one row at y 64 and asks
 * RemoteMenuPermission after each change to the block, its block entity or the right-click event.
 * A RightClickBlock listener on the NeoForge bus forwards to the replaceable field onClick, so
 * each step can change how the event is handled.
 */
package com.quavero.mest.network;

import static com.quavero.mest.network.RemoteMenuDistanceScope.evaluate;
import static com.quavero.mest.network.RemoteMenuDistanceScope.matches;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavero.mest.TestHost;
import com.quavero.mest.inventory.MestItemContents;
import com.quavero.mest.inventory.PersistentItemInventory;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock;

import org.junit.jupiter.api.Test;

/** Jobs 15, 16 and 17. */
class RemoteMenuAndContentsTest {
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    /**
     * Runs on a fresh server for each test, so blocks, block entities and the player do not carry
     * over between tests.
     */
    private final ServerPlayer player = server.addPlayer("Alex", false);
    /**
     * Starts as a no-op; the permission test registers one bus listener that always calls whatever
     * this field holds at that moment.
     */
    private Consumer<RightClickBlock> onClick = event -> {};

    @Test
    void remoteMenusOpenOnVanillaContainersUnlessRefusedAndAskAuthorizers() {
        Block[] blocks = {new BarrelBlock(), new FurnaceBlock(), new BlastFurnaceBlock(), new SmokerBlock(), new ChestBlock()};
        // Barrel, furnace, blast furnace, smoker and chest placed alone at x 10 to 18 must all be
        // allowed.
        for (int i = 0; i < 5; i++) assertTrue(may(place(10 + 2 * i, blocks[i])));
        BlockPos chest = place(0, new ChestBlock());
        BlockPos left = new BlockPos(2, 64, 0);
        BlockPos barrel = place(6, new BarrelBlock());
        level.setBlockAndUpdate(left, new ChestBlock().defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlockAndUpdate(chest.above(), new BarrelBlock().defaultBlockState());
        // Refused: the chest at x 0 with a barrel placed on top, the left-type chest half at x 2,
        // and a block of an anonymous barrel subclass.
        assertFalse(may(chest) || may(left) || may(place(4, new BarrelBlock() {})));
        BlockEntity old = level.getBlockEntity(barrel);
        ((BaseContainerBlockEntity) old).setLock("key");
        assertFalse(may(barrel));
        level.setProtected(barrel, true);
        // Placing a new barrel in the protected spot changes the block entity, yet the protection
        // still refuses it.
        place(6, new BarrelBlock());
        assertFalse(may(barrel));
        level.setProtected(barrel, false);
        // With protection lifted the new barrel would pass, but a check given the old block
        // entity, which is no longer the one at that position, is refused.
        assertFalse(RemoteMenuPermission.mayUse(player, level, barrel, old, hit(barrel)));
        NeoForge.EVENT_BUS.addListener(RightClickBlock.class, event -> onClick.accept(event));
        onClick = event -> event.setCanceled(true);
        assertFalse(may(barrel));
        onClick = event -> event.setUseBlock(TriState.FALSE);
        assertFalse(may(barrel));
        // A listener that replaces the block while the event runs also causes a refusal, just like
        // cancelling the event or denying block use.
        onClick = event -> place(6, new BarrelBlock());
        assertFalse(may(barrel));
        onClick = event -> {};
        assertTrue(may(barrel));
        Gate gate = new Gate();
        level.setBlockEntity(gate);
        // A block entity that implements RemoteMenuAuthorizer has the final say: the same position
        // is refused and then allowed as its allow flag changes.
        assertFalse(may(gate.getBlockPos()));
        gate.allow = true;
        assertTrue(may(gate.getBlockPos()));
    }

    @Test
    void validityPolicyAndDistanceScopeFollowTheirComments() {
        Object a = new Object();
        Object b = new Object();
        var policy = new RemoteMenuValidityPolicy();
        BooleanSupplier yes = () -> true;
        BooleanSupplier no = () -> false;
        BooleanSupplier fail = () -> {
            throw new IllegalStateException();
        };
        // Only the order true, false, true gives true; a true second supplier or a false first
        // supplier gives false.
        assertTrue(policy.evaluate(yes, no, yes));
        assertFalse(policy.evaluate(no, yes, yes) || policy.evaluate(yes, yes, yes));
        var failing = new RemoteMenuValidityPolicy();
        assertThrows(IllegalStateException.class, () -> failing.evaluate(fail, yes, yes));
        // After its first evaluation has thrown, the policy returns false even when all three
        // suppliers return true.
        assertFalse(failing.evaluate(yes, yes, yes));
        // Inside the supplier, matches holds only for the exact arguments being evaluated. A
        // nested evaluate with other arguments has its own scope, and when it returns the outer
        // scope holds again.
        assertTrue(evaluate(a, level, b, 5, () -> matches(a, level, b, 5) && !matches(a, level, a, 5)
                && evaluate(a, level, a, 6, () -> matches(a, level, a, 6)) && matches(a, level, b, 5)));
        assertThrows(IllegalStateException.class, () -> evaluate(a, level, b, 5, fail));
        // When the supplier throws, the scope is ended anyway, so matches is false afterwards.
        assertFalse(matches(a, level, b, 5));
    }

    @Test
    void contentsRoundTripAndPersistentInventorySavesEachChange() {
        var contents = new MestItemContents(
                List.of(new ItemStack(Items.STICK, 3), ItemStack.EMPTY, new ItemStack(Items.DIAMOND), ItemStack.EMPTY));
        // A trailing empty slot is dropped and the empty slot in the middle is kept, so four
        // stacks read back as three items.
        assertEquals(List.of(Items.STICK, Items.AIR, Items.DIAMOND), items(contents));
        assertEquals(contents, MestItemContents.CODEC.parse(NbtOps.INSTANCE,
                MestItemContents.CODEC.encodeStart(NbtOps.INSTANCE, contents).getOrThrow()).getOrThrow());
        assertEquals(contents, TestHost.decode(MestItemContents.STREAM_CODEC,
                buffer -> MestItemContents.STREAM_CODEC.encode(buffer, contents)));
        // 577 slots is refused when the contents are built.
        assertThrows(IllegalArgumentException.class, () -> new MestItemContents(Collections.nCopies(577, ItemStack.EMPTY)));
        var type = DataComponentType.<MestItemContents>builder().build();
        ItemStack bag = new ItemStack(Items.STICK);
        bag.set(type, contents);
        // Changing slot 0 through the inventory writes straight back to the bag's component, with
        // no separate save step.
        PersistentItemInventory.large(player, bag, type, 1).setItemDirect(0, new ItemStack(Items.IRON_INGOT));
        assertEquals(List.of(Items.IRON_INGOT, Items.AIR, Items.DIAMOND), items(bag.get(type)));
    }

    private static List<Item> items(MestItemContents contents) {
        return contents.items().stream().map(ItemStack::getItem).toList();
    }

    /**
     * Places the block's default state at x blockX, y 64, z 0 and returns that position.
     */
    private BlockPos place(int blockX, Block block) {
        BlockPos pos = new BlockPos(blockX, 64, 0);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /**
     * Asks for permission with the block entity now at that position and a hit on the top face at
     * the block's center.
     */
    private boolean may(BlockPos pos) {
        return RemoteMenuPermission.mayUse(player, level, pos, level.getBlockEntity(pos), hit(pos));
    }

    private static final class Gate extends BlockEntity implements RemoteMenuAuthorizer {
        boolean allow;

        Gate() {
            // Sits at x 20, away from the other blocks in the row; the test places it with
            // setBlockEntity and no block.
            super(new BlockPos(20, 64, 0), null);
        }

        @Override public boolean mayOpenRemoteMenu(ServerPlayer player, ServerLevel level, BlockPos pos, BlockHitResult hit) {
            return allow;
        }
    }
}

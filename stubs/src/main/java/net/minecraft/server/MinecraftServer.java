// Stand-in for Minecraft, written for this mod.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The server side of the stand-in host: levels, players and a task queue run once per tick. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer() {
        // Only these two levels exist, so asking getLevel for the End gives null here, unlike
        // Minecraft, whose server also loads the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    public List<ServerPlayer> getPlayers() { return players; }

    /** Adds a player to the overworld; with a client, this process's Minecraft plays it. */
    public ServerPlayer addPlayer(String name, boolean withClient) {
        ServerPlayer player = new ServerPlayer(this, overworld(), name);
        players.add(player);
        if (withClient) {
            Minecraft client = Minecraft.getInstance();
            client.setScreen(null);
            client.level = new ClientLevel(overworld().dimension());
            client.player = new LocalPlayer(client.level, name);
            player.connection = new Connection(player, client.player);
            client.player.connection = player.connection;
        }
        return player;
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** Runs queued work, advances time, syncs inventories to clients and ticks open menus. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        levels.values().forEach(Level::tickTime);
        // Each tick, every connected player's whole inventory and selected slot are copied to the
        // client, so the server's selected slot wins; in Minecraft the client picks the hotbar
        // slot and tells the server.
        for (ServerPlayer player : List.copyOf(players)) {
            if (player.connection != null) {
                var inventory = player.getInventory();
                var copies = new ArrayList<ItemStack>();
                for (int i = 0; i < inventory.getContainerSize(); i++) copies.add(inventory.getItem(i).copy());
                int selected = inventory.selected;
                LocalPlayer client = player.connection.clientPlayer();
                player.connection.toClient(() -> {
                    for (int i = 0; i < copies.size(); i++) {
                        if (!ItemStack.matches(copies.get(i), client.getInventory().getItem(i))) client.getInventory().setItem(i, copies.get(i));
                    }
                    client.getInventory().selected = selected;
                });
            }
            if (player.containerMenu != null) {
                if (!player.containerMenu.stillValid(player)) player.closeContainer();
                else player.containerMenu.broadcastChanges();
            }
        }
    }
}

// Plain stand-in for the game's class: a connected player as the server sees it.
package necesse.engine.network.server;

import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.Packet;
import necesse.engine.network.client.Client;
import necesse.engine.network.client.ClientNetwork;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.registries.PacketRegistry;
import necesse.entity.mobs.PlayerMob;

public class ServerClient {
    private final Server server;
    public final Client client;
    public final int slot;
    private final String name;
    private volatile PermissionLevel permissionLevel;
    public PlayerMob playerMob;

    /** Connects the client to the server. */
    public ServerClient(Server server, Client client, String name, PermissionLevel permissionLevel) {
        this.server = server;
        this.client = client;
        this.slot = client.getSlot();
        this.name = name;
        this.permissionLevel = permissionLevel;
        client.network = new ClientNetwork(this);
        server.clients.add(this);
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public PermissionLevel getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(PermissionLevel permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void sendPacket(Packet packet) {
        // Hands the packet straight to the in-process loopback, which rebuilds it and runs it on
        // the client before this returns; the game sends it over its network instead.
        PacketRegistry.deliver(packet, this, false);
    }

    public void sendChatMessage(String message) {
        sendPacket(new PacketChatMessage(message));
    }
}

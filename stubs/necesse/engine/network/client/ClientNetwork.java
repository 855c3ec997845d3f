// Plain stand-in for the game's class: a client's connection, here a loopback to its ServerClient.
package necesse.engine.network.client;

import necesse.engine.network.Packet;
import necesse.engine.network.server.ServerClient;
import necesse.engine.registries.PacketRegistry;

public class ClientNetwork {
    private final ServerClient serverClient;

    public ClientNetwork(ServerClient serverClient) {
        this.serverClient = serverClient;
    }

    public void sendPacket(Packet packet) {
        PacketRegistry.deliver(packet, serverClient, true);
    }
}

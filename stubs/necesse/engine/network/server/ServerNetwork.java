// Plain stand-in for the game's class: the server's side of the network.
package necesse.engine.network.server;

import necesse.engine.network.Packet;

public class ServerNetwork {
    private final Server server;

    public ServerNetwork(Server server) {
        this.server = server;
    }

    public void sendToAllClientsExcept(Packet packet, ServerClient except) {
        for (ServerClient client : server.clients) {
            if (client != except) client.sendPacket(packet);
        }
    }
}

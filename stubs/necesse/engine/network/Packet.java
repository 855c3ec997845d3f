// Plain stand-in for the game's class: a packet and its bytes, filled by PacketWriter and read by PacketReader.
package necesse.engine.network;

import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public abstract class Packet {
    byte[] data;

    public Packet() {
        this(new byte[0]);
    }

    public Packet(byte[] data) {
        this.data = data;
    }

    public byte[] getPacketData() {
        return data;
    }

    public abstract void processServer(NetworkPacket packet, Server server, ServerClient client);

    public abstract void processClient(NetworkPacket packet, Client client);
}

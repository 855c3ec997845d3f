// Plain stand-in for the game's class: packet ids, and the in-process loopback that carries a packet
// by its id and bytes to the other side, where it is rebuilt through its byte[] constructor.
package necesse.engine.registries;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.network.server.ServerClient;

public class PacketRegistry {
    private static final List<Class<? extends Packet>> packets = new CopyOnWriteArrayList<>();

    static {
        registerPacket(PacketChatMessage.class);
    }

    public static int registerPacket(Class<? extends Packet> packetClass) {
        if (!packets.contains(packetClass)) packets.add(packetClass);
        return getPacketID(packetClass);
    }

    public static int getPacketID(Class<? extends Packet> packetClass) {
        int id = packets.indexOf(packetClass);
        if (id < 0) throw new IllegalStateException("Packet class is not registered: " + packetClass.getName());
        return id;
    }

    /** Delivers a packet sent by the client of {@code serverClient} (toServer) or sent to it. */
    public static synchronized void deliver(Packet packet, ServerClient serverClient, boolean toServer) {
        NetworkPacket sent = new NetworkPacket(getPacketID(packet.getClass()), packet.getPacketData());
        Packet received;
        try {
            received = packets.get(sent.type).getConstructor(byte[].class).newInstance((Object) sent.data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot rebuild packet " + sent.type, e);
        }
        if (toServer) received.processServer(sent, serverClient.getServer(), serverClient);
        else received.processClient(sent, serverClient.client);
    }
}

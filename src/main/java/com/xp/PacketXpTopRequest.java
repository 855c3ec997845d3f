/*
 * Client-to-server request for the XP leaderboard. The server answers only the sending client,
 * with a PacketXpTopResponse holding the top N entries from XpMod.XP.
 */
package com.xp;

import java.util.List;

import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.PacketReader;
import necesse.engine.network.PacketWriter;
import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class PacketXpTopRequest extends Packet {
    private final int limit;

    public PacketXpTopRequest(byte[] data) {
        super(data);
        PacketReader reader = new PacketReader(this);
        limit = reader.getNextInt();
    }

    public PacketXpTopRequest(int limit) {
        // Zero or negative limits are sent as 10.
        this.limit = limit <= 0 ? 10 : limit;
        PacketWriter writer = new PacketWriter(this);
        writer.putNextInt(this.limit);
    }

    @Override
    public void processServer(NetworkPacket packet, Server server, ServerClient client) {
        if (client == null) return;

        // Clamped again because the byte-array constructor takes the limit straight from the
        // payload, so a received 0 or negative value also becomes 10.
        int lim = this.limit <= 0 ? 10 : this.limit;

        try {
            // manda i primi N al client che li ha chiesti
            List<XpManager.TopEntry> entries =
                    XpMod.XP.getTopEntries(lim);

            client.sendPacket(new PacketXpTopResponse(entries));
        } catch (Throwable t) {
            System.out.println("[XpMod] Failed to process PacketXpTopRequest: " + t);
        }
    }

    @Override
    public void processClient(NetworkPacket packet, Client client) {
        // nothing
    }
}

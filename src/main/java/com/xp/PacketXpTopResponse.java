/*
 * Server-to-client leaderboard packet. On the server it turns XpManager.TopEntry items into Entry
 * values, adding each one's rank index and rank name from XpMod. It writes a count followed by
 * name, xp, rank index and rank name per entry. On the client the byte-array constructor reads the
 * same sequence back, and processClient passes the list to the open XpTopForm.
 */
package com.xp;

import java.util.ArrayList;
import java.util.List;

import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.PacketReader;
import necesse.engine.network.PacketWriter;
import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class PacketXpTopResponse extends Packet {
    // usare sempre List<Entry> qui, NON XpManager.TopEntry
    private final List<Entry> entries;

    public static class Entry {
        public final String name;
        public final int xp;
        public final int rankIndex;   // index rank da XpMod.XP.getRankIndexForXp
        public final String rankName; // rank testuale

        public Entry(String name, int xp, int rankIndex, String rankName) {
            this.name = name;
            this.xp = xp;
            this.rankIndex = rankIndex;
            this.rankName = rankName;
        }
    }

    // CLIENT: legge dalla PacketReader
    public PacketXpTopResponse(byte[] data) {
        super(data);
        PacketReader reader = new PacketReader(this);
        int count = reader.getNextByteUnsigned();
        List<Entry> list = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            String name = reader.getNextString();
            int xp = reader.getNextInt();

            // rankIndex
            int rankIndex = reader.getNextInt();

            String rank = reader.getNextString();
            list.add(new Entry(name, xp, rankIndex, rank));
        }
        this.entries = list;
    }

    public PacketXpTopResponse(List<XpManager.TopEntry> top) {
        List<Entry> list = new ArrayList<>();
        // The count is written as one unsigned byte, so at most 255 entries are sent. A list of
        // 300 sends its first 255, and a null list sends an empty leaderboard.
        int count = top == null ? 0 : Math.min(255, top.size());
        PacketWriter writer = new PacketWriter(this);
        writer.putNextByteUnsigned(count);

        for (int i = 0; i < count; i++) {
            XpManager.TopEntry e = top.get(i);
            String name = e.name;
            int xp = e.xp;

            // Rank index and name are derived here from each entry's XP, so the client receives
            // them ready-made instead of computing them.
            int rankIndex = XpMod.XP.getRankIndexForXp(xp);

            String rank = XpMod.getRankForXp(xp);

            writer.putNextString(name);
            writer.putNextInt(xp);
            writer.putNextInt(rankIndex);
            writer.putNextString(rank);

            // per coerenza anche lato server salvo entry “arricchite”
            list.add(new Entry(name, xp, rankIndex, rank));
        }

        this.entries = list;
    }

    @Override
    public void processServer(NetworkPacket packet, Server server, ServerClient client) {
        // niente
    }

    @Override
    public void processClient(NetworkPacket packet, Client client) {
        try {
            // If no XpTopForm instance exists when the response arrives, the entries are
            // discarded.
            if (XpTopForm.INSTANCE != null) {
                XpTopForm.INSTANCE.applyTopEntries(this.entries);
            }
        } catch (Throwable t) {
            System.out.println("[XpMod] Failed to apply XP top on client: " + t);
        }
    }

    public List<Entry> getEntries() {
        return entries;
    }
}

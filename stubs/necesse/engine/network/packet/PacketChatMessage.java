// Plain stand-in for the game's chat packet: on the server a "/" line runs that command and anything
// else goes to every client as "name: text"; on a client the text joins the chat list.
package necesse.engine.network.packet;

import necesse.engine.commands.CommandLog;
import necesse.engine.commands.CommandsManager;
import necesse.engine.localization.message.GameMessage;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.Packet;
import necesse.engine.network.PacketReader;
import necesse.engine.network.PacketWriter;
import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class PacketChatMessage extends Packet {
    public final int slot;
    public final GameMessage gameMessage;

    public PacketChatMessage(byte[] data) {
        super(data);
        PacketReader reader = new PacketReader(this);
        slot = reader.getNextInt();
        gameMessage = new GameMessage(reader.getNextString());
    }

    /** From a client, in the given slot. */
    public PacketChatMessage(int slot, String message) {
        this.slot = slot;
        this.gameMessage = new GameMessage(message);
        new PacketWriter(this).putNextInt(slot).putNextString(message);
    }

    /** From the server. */
    public PacketChatMessage(String message) {
        this(-1, message);
    }

    @Override
    public void processServer(NetworkPacket packet, Server server, ServerClient client) {
        String text = gameMessage.translate();
        if (text.startsWith("/")) {
            CommandLog logs = new CommandLog();
            CommandsManager.runServerCommand(server, client, text, logs);
            for (String line : logs.getLines()) client.sendChatMessage(line);
        } else {
            server.network.sendToAllClientsExcept(new PacketChatMessage(client.getName() + ": " + text), null);
        }
    }

    @Override
    public void processClient(NetworkPacket packet, Client client) {
        client.chat.addMessage(gameMessage.translate());
    }
}

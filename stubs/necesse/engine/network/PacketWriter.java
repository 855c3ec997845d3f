// Plain stand-in for the game's class: appends values to a packet's bytes in order.
package necesse.engine.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PacketWriter {
    private final Packet packet;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public PacketWriter(Packet packet) {
        this.packet = packet;
        bytes.writeBytes(packet.data);
    }

    public PacketWriter putNextString(String value) {
        return put(() -> out.writeUTF(value));
    }

    public PacketWriter putNextInt(int value) {
        return put(() -> out.writeInt(value));
    }

    public PacketWriter putNextByteUnsigned(int value) {
        return put(() -> out.writeByte(value));
    }

    private interface Write {
        void run() throws IOException;
    }

    private PacketWriter put(Write write) {
        try {
            write.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        packet.data = bytes.toByteArray();
        return this;
    }
}

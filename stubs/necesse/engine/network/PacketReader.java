// Plain stand-in for the game's class: reads a packet's values back in the order they were written.
package necesse.engine.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PacketReader {
    private final DataInputStream in;

    public PacketReader(Packet packet) {
        in = new DataInputStream(new ByteArrayInputStream(packet.data));
    }

    public String getNextString() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getNextInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getNextByteUnsigned() {
        try {
            return in.readUnsignedByte();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

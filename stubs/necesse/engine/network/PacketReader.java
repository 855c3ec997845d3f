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
        return get(in::readUTF);
    }

    public int getNextInt() {
        return get(in::readInt);
    }

    public int getNextByteUnsigned() {
        return get(in::readUnsignedByte);
    }

    private interface Read<T> {
        T run() throws IOException;
    }

    private <T> T get(Read<T> read) {
        try {
            return read.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

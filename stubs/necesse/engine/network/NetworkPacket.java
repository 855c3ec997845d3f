// Plain stand-in for the game's class: a packet as it travels, its registered id and its bytes.
package necesse.engine.network;

public class NetworkPacket {
    public final int type;
    public final byte[] data;

    public NetworkPacket(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}

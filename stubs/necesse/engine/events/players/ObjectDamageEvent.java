// Plain stand-in for the game's event: a player damaged the object on a tile.
package necesse.engine.events.players;

import necesse.engine.network.server.ServerClient;
import necesse.level.maps.Level;

public class ObjectDamageEvent {
    public final ServerClient client;
    public final Level level;
    public final int tileX;
    public final int tileY;

    public ObjectDamageEvent(ServerClient client, Level level, int tileX, int tileY) {
        this.client = client;
        this.level = level;
        this.tileX = tileX;
        this.tileY = tileY;
    }
}

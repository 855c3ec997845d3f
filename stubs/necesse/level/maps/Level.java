// Plain stand-in for the game's class: a level's objects by tile; an empty tile holds "air".
package necesse.level.maps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.level.gameObject.GameObject;

public class Level {
    private static final GameObject AIR = new GameObject("air");
    private final String identifier;
    private final boolean server;
    private final Map<String, GameObject> objects = new ConcurrentHashMap<>();

    public Level(String identifier, boolean server) {
        this.identifier = identifier;
        this.server = server;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean isServer() {
        return server;
    }

    public GameObject getObject(int tileX, int tileY) {
        return objects.getOrDefault(key(tileX, tileY), AIR);
    }

    /** A null object empties the tile. */
    public void setObject(int tileX, int tileY, GameObject object) {
        if (object == null) objects.remove(key(tileX, tileY));
        else objects.put(key(tileX, tileY), object);
    }

    private static String key(int tileX, int tileY) {
        return tileX + "," + tileY;
    }
}

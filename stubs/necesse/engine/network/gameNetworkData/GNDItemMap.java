// Plain stand-in for the game's class: named values kept with a buff.
package necesse.engine.network.gameNetworkData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GNDItemMap {
    private final Map<String, Integer> ints = new ConcurrentHashMap<>();

    public void setInt(String key, int value) {
        ints.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return ints.getOrDefault(key, defaultValue);
    }
}

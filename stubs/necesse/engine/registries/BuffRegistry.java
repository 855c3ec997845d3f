// Plain stand-in for the game's class: buffs by string id.
package necesse.engine.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.entity.mobs.buffs.staticBuffs.Buff;

public class BuffRegistry {
    private static final Map<String, Buff> buffs = new ConcurrentHashMap<>();

    public static void registerBuff(String stringID, Buff buff) {
        buff.setStringID(stringID);
        buffs.put(stringID, buff);
    }

    public static Buff getBuff(String stringID) {
        Buff buff = buffs.get(stringID);
        if (buff == null) throw new IllegalArgumentException("Unknown buff: " + stringID);
        return buff;
    }
}

// Plain stand-in for the game's class: a mob's active buffs, one per buff id.
package necesse.entity.mobs.buffs;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.entity.mobs.buffs.staticBuffs.Buff;

public class BuffManager implements BuffEventSubscriber {
    private final Map<String, ActiveBuff> buffs = new ConcurrentHashMap<>();

    public ActiveBuff getBuff(String stringID) {
        return buffs.get(stringID);
    }

    /**
     * Both methods ignore sendUpdatePacket, which in the game's BuffManager sends an update.
     */
    public void removeBuff(Buff buff, boolean sendUpdatePacket) {
        buffs.remove(buff.getStringID());
    }

    public void addBuff(ActiveBuff buff, boolean sendUpdatePacket) {
        buffs.put(buff.buff.getStringID(), buff);
        buff.buff.init(buff, this);
    }

    public Collection<ActiveBuff> getBuffs() {
        return buffs.values();
    }
}

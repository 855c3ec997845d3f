// Plain stand-in for the game's class: a registered buff on a mob, with its data and modifiers.
package necesse.entity.mobs.buffs;

import java.util.Map;
import java.util.TreeMap;

import necesse.engine.network.gameNetworkData.GNDItemMap;
import necesse.engine.registries.BuffRegistry;
import necesse.entity.mobs.Attacker;
import necesse.entity.mobs.Mob;
import necesse.entity.mobs.buffs.staticBuffs.Buff;

public class ActiveBuff {
    public final Buff buff;
    private final GNDItemMap gndData = new GNDItemMap();
    private final Map<BuffModifiers, Object> modifiers = new TreeMap<>();

    /**
     * Ignores owner, duration and attacker; the game's ActiveBuff keeps them and times the buff.
     */
    public ActiveBuff(String buffID, Mob owner, int duration, Attacker attacker) {
        this.buff = BuffRegistry.getBuff(buffID);
    }

    public GNDItemMap getGndData() {
        return gndData;
    }

    public void setModifier(BuffModifiers modifier, Object value) {
        modifiers.put(modifier, value);
    }

    public Map<BuffModifiers, Object> getModifiers() {
        return modifiers;
    }
}

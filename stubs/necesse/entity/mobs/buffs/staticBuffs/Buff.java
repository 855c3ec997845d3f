// Plain stand-in for the game's class: a kind of buff, whose init sets an active buff's modifiers.
package necesse.entity.mobs.buffs.staticBuffs;

import necesse.entity.mobs.buffs.ActiveBuff;
import necesse.entity.mobs.buffs.BuffEventSubscriber;

public class Buff {
    public boolean isVisible = true;
    public boolean isImportant;
    public boolean canCancel = true;
    public boolean shouldSave;
    private String stringID;

    public String getStringID() {
        return stringID;
    }

    public void setStringID(String stringID) {
        this.stringID = stringID;
    }

    public void init(ActiveBuff buff, BuffEventSubscriber eventSubscriber) {
    }
}

// Plain stand-in for the game's class: the bobber that hands a catch to the mob that is fishing.
package necesse.entity.mobs;

import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.inventory.InventoryItem;

public class FishingMob extends Mob {
    public FishingMob() {
        super("fishingmob");
    }

    public void giveCaughtItem(FishingEvent event, InventoryItem item) {
        if (event.getMob() instanceof PlayerMob) {
            ((PlayerMob) event.getMob()).getInv().addItem(item, false, false, "fishing", null);
        }
    }
}

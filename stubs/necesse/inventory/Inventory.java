// Plain stand-in for the game's player inventory: amounts by item string id.
package necesse.inventory;

import java.util.Map;
import java.util.TreeMap;

public class Inventory {
    private final Map<String, Integer> amounts = new TreeMap<>();

    /** Adds the whole item, leaving it empty; true when anything was added. */
    public synchronized boolean addItem(InventoryItem item, boolean addLocked, boolean ignoreCombine,
                                        String purpose, InventoryAddConsumer consumer) {
        if (item.getAmount() <= 0) return false;
        amounts.merge(item.item.getStringID(), item.getAmount(), Integer::sum);
        item.setAmount(0);
        return true;
    }

    public synchronized int getAmount(String stringID) {
        return amounts.getOrDefault(stringID, 0);
    }
}

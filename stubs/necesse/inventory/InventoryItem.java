// Plain stand-in for the game's class: an amount of one item.
package necesse.inventory;

import necesse.inventory.item.Item;

public class InventoryItem {
    public final Item item;
    private int amount;

    public InventoryItem(String stringID, int amount) {
        this.item = new Item(stringID);
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}

// Plain stand-in for the game's class: a kind of item by its string id.
package necesse.inventory.item;

public class Item {
    private final String stringID;

    public Item(String stringID) {
        this.stringID = stringID;
    }

    public String getStringID() {
        return stringID;
    }
}

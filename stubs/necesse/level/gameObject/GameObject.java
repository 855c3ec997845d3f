// Plain stand-in for the game's class: the kind of object on a tile, by string id.
package necesse.level.gameObject;

public class GameObject {
    private final String stringID;

    public GameObject(String stringID) {
        this.stringID = stringID;
    }

    public String getStringID() {
        return stringID;
    }
}

// Plain stand-in for the game's enum: permission levels in rising order.
package necesse.engine.commands;

public enum PermissionLevel {
    USER(0),
    ADMIN(1),
    OWNER(2),
    SERVER(3);

    private final int level;

    PermissionLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}

// Plain stand-in for the game's class: a player's mob on a level, with its inventory.
package necesse.entity.mobs;

import necesse.engine.network.server.ServerClient;
import necesse.inventory.Inventory;
import necesse.level.maps.Level;

public class PlayerMob extends Mob implements Attacker {
    private final ServerClient serverClient;
    private final Level level;
    private final Inventory inventory = new Inventory();
    public float x;
    public float y;

    public PlayerMob(ServerClient serverClient, Level level) {
        super("player");
        this.serverClient = serverClient;
        this.level = level;
        this.isPlayer = true;
    }

    public ServerClient getServerClient() {
        return serverClient;
    }

    public Inventory getInv() {
        return inventory;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Mob getAttackOwner() {
        return this;
    }
}

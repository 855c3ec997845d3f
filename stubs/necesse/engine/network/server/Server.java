// Plain stand-in for the game's class: the server with its connected clients.
package necesse.engine.network.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Server {
    public final List<ServerClient> clients = new CopyOnWriteArrayList<>();
    public final ServerNetwork network = new ServerNetwork(this);
}

// Plain stand-in for the game's class: the server and client commands, and running a typed "/name args" line.
package necesse.engine.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import necesse.engine.network.client.Client;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public class CommandsManager {
    private static final Map<String, ChatCommand> serverCommands = new ConcurrentHashMap<>();
    private static final Map<String, ChatCommand> clientCommands = new ConcurrentHashMap<>();

    public static void registerServerCommand(ChatCommand command) {
        serverCommands.put(command.name, command);
    }

    public static void registerClientCommand(ChatCommand command) {
        clientCommands.put(command.name, command);
    }

    /** Runs a line on the server; a null client is the server console. */
    public static boolean runServerCommand(Server server, ServerClient client, String line, CommandLog logs) {
        List<String> words = words(line);
        ChatCommand command = serverCommands.get(words.get(0));
        if (command == null) {
            logs.add("Unknown command: " + words.get(0));
            return false;
        }
        PermissionLevel level = client == null ? PermissionLevel.SERVER : client.getPermissionLevel();
        if (level.getLevel() < command.permissionLevel.getLevel()) {
            logs.add("You do not have permission to use /" + command.name);
            return false;
        }
        return command.run(null, server, client, new ArrayList<>(words.subList(1, words.size())), logs);
    }

    /** Runs a line as a client command; false when there is none of that name or it declines. */
    public static boolean runClientCommand(Client client, String line, CommandLog logs) {
        List<String> words = words(line);
        ChatCommand command = clientCommands.get(words.get(0));
        return command != null && command.run(client, null, null, new ArrayList<>(words.subList(1, words.size())), logs);
    }

    private static List<String> words(String line) {
        return Arrays.asList(line.trim().substring(1).trim().split("\\s+"));
    }
}

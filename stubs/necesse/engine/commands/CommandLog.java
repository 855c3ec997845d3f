// Plain stand-in for the game's class: the lines a command prints, sent back to whoever ran it.
package necesse.engine.commands;

import java.util.ArrayList;
import java.util.List;

public class CommandLog {
    private final List<String> lines = new ArrayList<>();

    public void add(String line) {
        lines.add(line);
    }

    public List<String> getLines() {
        return lines;
    }
}

// Plain stand-in for the game's class: one completion of a command argument.
package necesse.engine.commands;

public class AutoComplete {
}

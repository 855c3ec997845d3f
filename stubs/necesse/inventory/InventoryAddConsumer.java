// Plain stand-in for the game's interface: told where added items went.
package necesse.inventory;

public interface InventoryAddConsumer {
}

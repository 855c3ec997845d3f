// Plain stand-in for the game's class: the local client, its slot, its network and its chat list.
package necesse.engine.network.client;

import necesse.gfx.forms.components.chat.ChatMessageList;

public class Client {
    private final int slot;
    public ClientNetwork network;
    public final ChatMessageList chat = new ChatMessageList();

    public Client(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}

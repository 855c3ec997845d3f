// Plain stand-in for the game's interface: told when a chat line is added or removed.
package necesse.gfx.forms.components.chat;

public interface ChatMessageListener {
    void onNewMessage(ChatMessage message);

    void onRemoveMessage(ChatMessage message);
}

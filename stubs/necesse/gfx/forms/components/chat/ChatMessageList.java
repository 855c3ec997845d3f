// Plain stand-in for the game's class: a client's chat lines and the listeners told of them.
package necesse.gfx.forms.components.chat;

import java.util.LinkedList;

import necesse.gfx.fairType.FairType;

public class ChatMessageList {
    private final LinkedList<ChatMessage> messages = new LinkedList<>();
    private final LinkedList<ChatMessageListener> listeners = new LinkedList<>();

    public synchronized void addMessage(String message) {
        ChatMessage chatMessage = new ChatMessage(new FairType(message));
        messages.add(chatMessage);
        for (ChatMessageListener listener : listeners) listener.onNewMessage(chatMessage);
    }

    public synchronized void addListener(ChatMessageListener listener) {
        listeners.add(listener);
    }
}

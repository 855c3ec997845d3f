// Plain stand-in for the game's class: one line of chat.
package necesse.gfx.forms.components.chat;

import necesse.gfx.fairType.FairType;

public class ChatMessage {
    public final FairType type;

    public ChatMessage(FairType type) {
        this.type = type;
    }
}

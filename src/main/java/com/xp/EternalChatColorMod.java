/*
 * Gives player chat a coloured rank tag, with one patch on the server and one on the client. On
 * the server, advice on PacketChatMessage.processServer passes each packet to handleChat.
 * handleChat reads the sender's XP and rank through XpMod, broadcasts a new coloured "[rank] name:
 * text" packet and returns true so the original handler is skipped. On the client, advice on
 * ChatMessageList.addMessage runs before each coloured message is stored. It drops the previous
 * entry when that entry is the same line in plain form, and tells the list's listeners.
 */
package com.xp;

import java.lang.reflect.Field;
import java.util.LinkedList;

import necesse.engine.localization.message.GameMessage;
import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.NetworkPacket;
import necesse.engine.network.packet.PacketChatMessage;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;
import necesse.gfx.GameColor;
import necesse.gfx.forms.components.chat.ChatMessage;
import necesse.gfx.forms.components.chat.ChatMessageList;
import necesse.gfx.forms.components.chat.ChatMessageListener;

import net.bytebuddy.asm.Advice;

public class EternalChatColorMod {
    public static void onModLoad() {
        System.out.println("[EternalChatColor] Loaded from XpMod");
    }

    // === Server-side: override chat processing ===
    @ModMethodPatch(
            target = PacketChatMessage.class,
            name = "processServer",
            arguments = { NetworkPacket.class, Server.class, ServerClient.class }
    )
    public static class PatchServerChat {
        // With skipOn OnNonDefaultValue, a true return skips the original processServer body,
        // while false lets the game handle the packet as usual.
        @Advice.OnMethodEnter(skipOn = Advice.OnNonDefaultValue.class)
        public static boolean onEnter(
                @Advice.This PacketChatMessage self,
                @Advice.Argument(0) NetworkPacket packet,
                @Advice.Argument(1) Server server,
                @Advice.Argument(2) ServerClient client
        ) {
            return EternalChatColorMod.handleChat(self, server, client);
        }
    }

    /**
     * Returns true only after broadcasting its own formatted message; every early exit and any
     * thrown error return false, which hands the packet back to the game's own chat handling.
     */
    public static boolean handleChat(PacketChatMessage packet, Server server, ServerClient client) {
        try {
            if (server == null || client == null) return false;
            // A packet whose slot differs from the sending client's slot goes to the original
            // handler instead of being reformatted under this client's name.
            if (packet.slot != client.slot) return false;

            GameMessage gm = packet.gameMessage;
            if (gm == null) return false;

            String text = gm.translate();
            if (text == null || text.isEmpty()) return false;

            // lasciamo che siano i comandi vanilla (/...) a funzionare normalmente
            if (text.startsWith("/")) return false;

            String name = client.getName();
            if (name == null || name.isEmpty()) name = "N/A";

            // XP is looked up by name, so a client with no name is looked up as "N/A". The rank
            // text and the rank index used for colouring both come from this one XP value.
            int xp = XpMod.XP.getXp(name);
            String rankName = XpMod.getRankForXp(xp);
            int rankIndex = XpMod.XP.getRankIndexForXp(xp);
            String rankColor = getRankColorCodeDynamic(rankIndex);
            String nameColor = getNameColorCode(client);
            String reset = GameColor.WHITE.getColorCode();

            // FORMATO FINALE: [rank] name: messaggio
            String formatted = rankColor + "[" + rankName + "]" +
                    reset + " " +
                    nameColor + name +
                    reset +
                    ": " + text;

            // 1) Mandiamo il packet colorato a tutti i client
            PacketChatMessage colored = new PacketChatMessage(formatted);
            // Passing null as the excluded client sends the coloured packet to every connected
            // client, the sender included.
            server.network.sendToAllClientsExcept(colored, null);

            // 2) In console: togliamo i codici colore e SOLO il tag [rank], tenendo "name: msg"
            String clean = GameColor.stripCodes(formatted);
            // For "[Novice] Bob: hi" the ']' is at index 7, so substring(9) skips the bracket and
            // the space and leaves "Bob: hi". The idx + 2 bound keeps that start inside the
            // string.
            String cleanNoRank = clean;
            if (clean.startsWith("[")) {
                int idx = clean.indexOf(']');
                if (idx != -1 && idx + 2 <= clean.length()) {
                    // togliamo "[" + rank + "]" + " " iniziale, resta: "name: msg"
                    cleanNoRank = clean.substring(idx + 2);
                }
            }
            System.out.println(cleanNoRank);

            // 3) True = il vanilla non deve rifare il broadcast normale
            return true;
        } catch (Throwable t) {
            System.out.println("[EternalChatColor] Error in handleChat: " + t);
            return false;
        }
    }

    private static String getNameColorCode(ServerClient client) {
        // per ora sempre verde
        return GameColor.GREEN.getColorCode();
    }

// 0 = primo rank -> bianco
// ultimo = ciano
// penultimo = giallo
// tutti gli altri = bianco

    private static String getRankColorCodeDynamic(int rankIndex) {
        // Colours by position at the top of the rank list. With 5 ranks, index 4 is cyan, index 3
        // yellow and 0 to 2 white; with a single rank, index 0 is the last one and so cyan.
        // Negative indexes, an empty rank list and any error give white.
        try {
            if (rankIndex < 0) {
                return GameColor.WHITE.getColorCode();
            }

            int count = XpMod.XP.getRankCount();
            if (count <= 0) {
                return GameColor.WHITE.getColorCode();
            }

            int lastIndex = count - 1;
            int secondLastIndex = count - 2;

            if (rankIndex == lastIndex) {
                // ultimo rank = ciano
                return GameColor.CYAN.getColorCode();
            }

            if (rankIndex == secondLastIndex) {
                // penultimo rank = giallo
                return GameColor.YELLOW.getColorCode();
            }

            // tutti gli altri
            return GameColor.WHITE.getColorCode();
        } catch (Throwable t) {
            return GameColor.WHITE.getColorCode();
        }
    }



    // === Client-side: filtro duplicati (+ stessa logica con ranking) ===
    @ModMethodPatch(
            target = ChatMessageList.class,
            name = "addMessage",
            arguments = { String.class }
    )
    public static class PatchClientDuplicateFilter {

        // Runs before the list stores the incoming message, so the last stored entry is the one
        // received just before it; the original addMessage then appends the coloured message.
        @Advice.OnMethodEnter
        public static void onEnter(
                @Advice.This ChatMessageList self,
                @Advice.Argument(0) String message
        ) {
            try {
                if (message == null) return;

                // Serve solo per messaggi colorati (non quelli plain-fairtype di sistema)
                if (message.indexOf(0xA7) == -1) return; // 0xA7 = §

                // Reduces the visible text to "name: msg", as the server's console line does, so
                // it can be compared with a plain copy of the same chat line.
                String visible = GameColor.stripCodes(message);
                String visibleWithoutRank = visible;
                if (visible.startsWith("[")) {
                    int idx = visible.indexOf(']');
                    if (idx != -1 && idx + 2 <= visible.length()) {
                        // togliamo "[" + rank + "]" + " " -> resta "name: msg"
                        visibleWithoutRank = visible.substring(idx + 2);
                    }
                }

                // prendiamo la lista interna "messages" di ChatMessageList
                Field msgsField = ChatMessageList.class.getDeclaredField("messages");
                // messages and listeners are private fields of ChatMessageList, hence the
                // reflective access; a missing field throws into the outer catch and leaves the
                // list unchanged.
                msgsField.setAccessible(true);
                @SuppressWarnings("unchecked")
                LinkedList<ChatMessage> messages = (LinkedList<ChatMessage>) msgsField.get(self);
                if (messages.isEmpty()) return;

                // Only the most recent entry is checked, so a plain duplicate that is not directly
                // before the coloured message stays in the list.
                ChatMessage last = messages.getLast();
                if (last == null || last.type == null) return;

                String lastStr = last.type.getParseString();
                if (lastStr == null) return;

                // Se l'ultimo è PLAIN (senza §) e il testo "visibile" coincide,
                // allora è un duplicato: lo tolgo.
                if (lastStr.indexOf(0xA7) == -1 && lastStr.equals(visibleWithoutRank)) {
                    // rimuovi dalla lista interna
                    messages.removeLast();

                    // notifica i listener che il messaggio è stato rimosso
                    Field listenersField = ChatMessageList.class.getDeclaredField("listeners");
                    listenersField.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    LinkedList<ChatMessageListener> listeners =
                            (LinkedList<ChatMessageListener>) listenersField.get(self);

                    for (ChatMessageListener l : listeners) {
                        try {
                            l.onRemoveMessage(last);
                        } catch (Throwable ignored) {}
                    }

                    System.out.println("[EternalChatColor] Removed duplicate plain chat: " + lastStr);
                }
            } catch (Throwable t) {
                System.out.println("[EternalChatColor] Error cleaning duplicates: " + t);
            }
        }
    }
}

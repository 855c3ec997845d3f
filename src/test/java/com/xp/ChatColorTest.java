package com.xp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import necesse.gfx.forms.components.chat.ChatMessage;
import necesse.gfx.forms.components.chat.ChatMessageList;

class ChatColorTest {

    @Test
    void aMessageGoesOutRankColouredAndReplacesThePlainCopy() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Talker");
        PrintStream out = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer so the test can see the plain line printed to
        // the console; the finally block puts it back even if act throws.
        System.setOut(new PrintStream(console, true));
        try {
            p.act("say hello there");
        } finally {
            System.setOut(out);
        }
        assertEquals(List.of("Talker: hello there", "-Talker: hello there",
                "\u00a7w[Unranked]\u00a7w \u00a7gTalker\u00a7w: hello there"), p.chat);
        assertTrue(console.toString().lines().anyMatch("Talker: hello there"::equals), console.toString());

        // The client's message list is private, so it is read by reflection to prove that only the
        // coloured copy stays.
        Field messages = ChatMessageList.class.getDeclaredField("messages");
        messages.setAccessible(true);
        assertEquals(List.of(p.chat.get(2)), ((List<?>) messages.get(p.game.client.chat)).stream()
                .map(m -> ((ChatMessage) m).type.getParseString()).toList());
    }

    @Test
    void theRankColourGoesByRankPosition() throws Exception {
        ModFixture.Player p = new ModFixture.Player("Ranker");
        XpMod.XP.adminSetXp(null, "ranker", 300000);
        p.act("say a");
        XpMod.XP.adminSetXp(null, "ranker", 150000);
        p.act("say b");
        XpMod.XP.adminSetXp(null, "ranker", 1000);
        p.act("say c");
        // Only lines starting with the colour sign are kept, cut after the first ']': 300000 XP
        // shows Ascendant in c, 150000 Legendary in y, 1000 Novice in w.
        assertEquals(List.of("\u00a7c[Ascendant]", "\u00a7y[Legendary]", "\u00a7w[Novice]"),
                p.chat.stream().filter(l -> l.startsWith("\u00a7")).map(l -> l.substring(0, l.indexOf(']') + 1)).toList());
    }
}

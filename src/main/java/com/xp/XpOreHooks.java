/*
 * Detects mined ore without a break event: on each object hit it records whether the tile held
 * ore, then after a delay rechecks the tile. If ore was there and is gone, and
 * XpMod.XP.markIfNotRecentlyCounted accepts the tile, XpMod.XP.onOreMined credits the hitting
 * client. The hit and the delayed check share state through wasOreAtHit, keyed by level and tile.
 * Every error is swallowed, so a failure awards nothing and never reaches the event caller.
 */
package com.xp;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import necesse.engine.events.players.ObjectDamageEvent;
import necesse.engine.network.server.ServerClient;
import necesse.level.gameObject.GameObject;
import necesse.level.maps.Level;

public final class XpOreHooks {

    private XpOreHooks() {}

    /**
     * One entry per tile: a new hit overwrites it, and the first delayed check to run removes it,
     * so checks from earlier overlapping hits on that tile find nothing and stop.
     */
    private static final Map<String, Boolean> wasOreAtHit = new ConcurrentHashMap<>();

    /**
     * Matching is by substring on a normalised name, and a material counts only with "ore" right
     * after it. As "ore" is an entry too, a name is ore exactly when it contains "ore": "goldchair"
     * or "ironanvil" is not, while names such as "store" still are.
     */
    private static final Set<String> ORE_KW = new HashSet<>(Arrays.asList(
            "ore",
            "iron", "copper", "tin", "coal", "gold", "silver",
            "titan", "titanium", "quartz",
            "obsidian", "sapphire", "ruby", "emerald", "diamond",
            "mycelium",
            "arcticore", "volcanicore"
    ));

    public static void onObjectDamage(ObjectDamageEvent event) {
        try {
            // The client is captured now because the delayed check credits it later.
            final ServerClient sc = event.client;

            final Level level = event.level;
            final int tx = event.tileX;
            final int ty = event.tileY;

            // pre-smash snapshot
            final GameObject before = safeGetObject(level, tx, ty);
            final boolean wasOre = looksLikeOre(before);

            // The key function is called again inside the task and must build the same key for the
            // lookup to find this entry.
            wasOreAtHit.put(key(level, tx, ty), wasOre);

            // after smash confirm
            XpMod.XP.runLater(() -> {
                try {
                    Boolean remembered = wasOreAtHit.remove(key(level, tx, ty));
                    // Null means another delayed check for this tile already used the entry.
                    if (remembered == null) return;
                    if (!remembered) return;

                    GameObject now = safeGetObject(level, tx, ty);
                    // Ore still present means the hit did not break it, so nothing is awarded.
                    if (looksLikeOre(now)) return;

                    if (XpMod.XP.markIfNotRecentlyCounted(level, tx, ty, 3500L)) {
                        XpMod.XP.onOreMined(sc);
                    }
                } catch (Throwable ignored) {}
            }, 1500L);

        } catch (Throwable ignored) {}
    }

    /**
     * For tile (10, 20) this gives the level identifier, then ":10:20"; if the identifier throws,
     * "L:10:20" is used, which every level shares.
     */
    private static String key(Level level, int x, int y) {
        try {
            return level.getIdentifier() + ":" + x + ":" + y;
        } catch (Throwable t) {
            return "L:" + x + ":" + y;
        }
    }

    private static boolean containsAnyKeyword(String s, Set<String> kws) {
        if (s == null || s.isEmpty()) return false;
        // Case and spaces, underscores and hyphens are dropped, so "Iron_Ore Rock" becomes
        // "ironorerock"; toLowerCase here uses the default locale.
        String n = s.toLowerCase().replace(" ", "").replace("_", "").replace("-", "");
        for (String k : kws) if (n.contains(k.endsWith("ore") ? k : k + "ore")) return true;
        return false;
    }

    static boolean looksLikeOre(GameObject obj) {
        if (obj == null) return false;

        try {
            // The class name is tried first; on no match the object's getStringID is called by
            // reflection.
            if (containsAnyKeyword(obj.getClass().getSimpleName(), ORE_KW)) return true;
        } catch (Throwable ignored) {}

        try {
            Method m = obj.getClass().getMethod("getStringID");
            Object id = m.invoke(obj);
            // A string id that is missing or not a String counts as not ore.
            if (!(id instanceof String s)) return false;
            return containsAnyKeyword(s, ORE_KW);
        } catch (Throwable ignored) {}

        return false;
    }

    /**
     * The direct call is tried first and reflection is the fallback. Null from both makes
     * looksLikeOre false, so at the recheck a failed lookup reads as ore gone.
     */
    static GameObject safeGetObject(Level level, int x, int y) {
        try {
            return level.getObject(x, y);
        } catch (Throwable ignored) {}

        try {
            return (GameObject) Level.class
                    .getMethod("getObject", int.class, int.class)
                    .invoke(level, x, y);
        } catch (Throwable ignored) {
            return null;
        }
    }
}

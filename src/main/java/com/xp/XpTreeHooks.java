/*
 * Awards tree-chopping XP by recording, at each object hit, whether the tile held a tree, then
 * re-checking the tile later. onObjectDamage stores a per-tile flag in a shared concurrent map and
 * schedules a task through XpMod.XP.runLater with a delay of 2000. That task removes the flag and,
 * if the tile no longer looks like a tree, asks markIfNotRecentlyCounted before crediting the
 * hitting client. Tree detection matches keywords against the object's class name and string ID.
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

/** Awards tree-chopping XP when a damaged tree object is gone shortly after the hit. */
public final class XpTreeHooks {
  private XpTreeHooks() {}

  /**
   * Keyed by level identifier and tile; repeated hits on one tile before the delayed task runs
   * overwrite a single entry, and only the first task to run finds it.
   */
  private static final Map<String, Boolean> wasTreeAtHit = new ConcurrentHashMap<>();

  private static final Set<String> TREE_KW =
      new HashSet<>(
          Arrays.asList(
              "tree", "bamboo", "birch", "cavebirch", "cavemaple", "deadwood", "dryad", "maple",
              "oak", "palm", "pine", "spruce", "apple", "banana", "coconut", "lemon"));

  @SuppressWarnings("unused")
  public static void onObjectDamage(ObjectDamageEvent e) {
    try {
      final ServerClient sc = e.client;
      final Level level = e.level;
      final int tx = e.tileX, ty = e.tileY;

      GameObject before = safeGetObject(level, tx, ty);
      boolean wasTree = looksLikeTree(before);
      wasTreeAtHit.put(key(level, tx, ty), wasTree);

      XpMod.XP.runLater(
          () -> {
            try {
              Boolean remembered = wasTreeAtHit.remove(key(level, tx, ty));
              if (remembered == null || !remembered) return;

              GameObject now = safeGetObject(level, tx, ty);
              if (looksLikeTree(now)) return;

              if (XpMod.XP.markIfNotRecentlyCounted(level, tx, ty, 3500)) {
                XpMod.XP.onTreeChopped(sc);
              }
            } catch (Throwable ignored) {
            }
          },
          2000);
    } catch (Throwable ignored) {
    }
  }

  private static String key(Level level, int x, int y) {
    try {
      return level.getIdentifier() + ":" + x + ":" + y;
    } catch (Throwable t) {
      return "L:" + x + ":" + y;
    }
  }

  private static boolean containsAnyKeyword(String s, Set<String> kws) {
    if (s == null || s.isEmpty()) return false;
    // Spaces, underscores and hyphens are dropped and matching is by substring, so "Oak_Tree"
    // becomes "oaktree" and matches both "oak" and "tree".
    String n = s.toLowerCase().replace(" ", "").replace("_", "").replace("-", "");
    for (String k : kws) if (n.contains(k)) return true;
    return false;
  }

  static boolean looksLikeTree(GameObject obj) {
    if (obj == null) return false;
    try {
      if (containsAnyKeyword(obj.getClass().getSimpleName(), TREE_KW)) return true;
    } catch (Throwable ignored) {
    }
    // Only reached when the class name does not match; getStringID is looked up by reflection, and
    // any non-String result counts as not a tree.
    try {
      Method m = obj.getClass().getMethod("getStringID");
      Object id = m.invoke(obj);
      if (!(id instanceof String s)) return false;
      return containsAnyKeyword(s, TREE_KW);
    } catch (Throwable ignored) {
    }
    return false;
  }

  static GameObject safeGetObject(Level level, int x, int y) {
    try {
      return level.getObject(x, y);
    } catch (Throwable t) {
    }
    // Retries the same lookup reflectively if the direct call throws, and returns null if that
    // also fails, which looksLikeTree treats as no tree.
    try {
      return (GameObject)
          Level.class.getMethod("getObject", int.class, int.class).invoke(level, x, y);
    } catch (Throwable t) {
      return null;
    }
  }
}

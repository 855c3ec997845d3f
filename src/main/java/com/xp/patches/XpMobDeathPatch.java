/*
 * Hooks the start of Mob.onDeath to credit a kill to the responsible server client. The killer is
 * resolved from the direct attacker first and, failing that, from the set of attackers, by calling
 * owner-style getters reflectively. Players and human mobs are never credited as kills. Friendly
 * mobs other than critters go to onFriendlyKilled, and all other mobs, critters included, go to
 * onHostileKilled, both keyed by the lowercased string ID.
 */
package com.xp.patches;

import com.xp.XpMod;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.server.ServerClient;
import necesse.entity.mobs.Attacker;
import necesse.entity.mobs.Mob;

import net.bytebuddy.asm.Advice;

@ModMethodPatch(
    target = Mob.class,
    name = "onDeath",
    arguments = {Attacker.class, HashSet.class})
public class XpMobDeathPatch {
  private static final boolean DEBUG = false;

  // Runs before the original onDeath body, with any thrown exception suppressed by the advice
  // annotation.
  @Advice.OnMethodEnter(suppress = Throwable.class)
  public static void onEnter(
      @Advice.This Object mob,
      @Advice.Argument(0) Object attacker,
      @Advice.Argument(1) HashSet<?> attackers) {
    if (mob == null) return;
    if (isInstance(mob, "necesse.entity.mobs.PlayerMob")) return;
    if (isInstance(mob, "necesse.entity.mobs.friendly.human.HumanMob")) return;

    ServerClient sc = extractServerClient(attacker);
    if (sc == null) sc = extractServerClientFromAttackers(attackers);
    if (sc == null) return;

    final String mobName = safeStringId(mob);
    // Trimmed and lowercased with the root locale so keys do not change with the system language;
    // for example " Zombie " becomes "zombie".
    final String mobKey = (mobName == null) ? "" : mobName.trim().toLowerCase(Locale.ROOT);

    final boolean isFriendlyNonHumanNonCritter =
        isInstance(mob, "necesse.entity.mobs.friendly.FriendlyMob")
            && !isInstance(mob, "necesse.entity.mobs.friendly.human.HumanMob")
            && !isInstance(mob, "necesse.entity.mobs.friendly.critters.CritterMob");

    if (isFriendlyNonHumanNonCritter) {
      XpMod.XP.onFriendlyKilled(sc, mobKey);
      return;
    }

    XpMod.XP.onHostileKilled(sc, mobKey);
  }

  // Tries four routes in order and returns the first ServerClient found: getFirstPlayerOwner then
  // getServerClient, then the mob chains starting from getAttackOwner, getMob and getOwner. Each
  // route has its own try, so a missing method only skips that route.
  public static ServerClient extractServerClient(Object atkObj) {
    if (atkObj == null) return null;
    try {
      Object pm = atkObj.getClass().getMethod("getFirstPlayerOwner").invoke(atkObj);
      if (pm != null) {
        Object sc = pm.getClass().getMethod("getServerClient").invoke(pm);
        if (sc instanceof ServerClient client) return client;
      }
    } catch (Throwable ignored) {
    }
    try {
      Object owner = atkObj.getClass().getMethod("getAttackOwner").invoke(atkObj);
      ServerClient sc = resolveServerClientFromMobChain(owner, 6);
      if (sc != null) return sc;
    } catch (Throwable ignored) {
    }
    try {
      Object m = atkObj.getClass().getMethod("getMob").invoke(atkObj);
      ServerClient sc = resolveServerClientFromMobChain(m, 6);
      if (sc != null) return sc;
    } catch (Throwable ignored) {
    }
    try {
      Object m = atkObj.getClass().getMethod("getOwner").invoke(atkObj);
      ServerClient sc = resolveServerClientFromMobChain(m, 6);
      if (sc != null) return sc;
    } catch (Throwable ignored) {
    }
    return null;
  }

  public static ServerClient extractServerClientFromAttackers(Set<?> set) {
    if (set == null) return null;
    for (Object a : set) {
      ServerClient sc = extractServerClient(a);
      if (sc != null) return sc;
    }
    return null;
  }

  // Depth drops by one per hop, so at most six objects along any owner chain are examined and a
  // chain that loops back on itself still ends. At each object a direct getServerClient result
  // wins before the three owner getters are followed in order.
  public static ServerClient resolveServerClientFromMobChain(Object mob, int depth) {
    if (mob == null || depth <= 0) return null;
    try {
      Object sc = mob.getClass().getMethod("getServerClient").invoke(mob);
      if (sc instanceof ServerClient client) return client;
    } catch (Throwable ignored) {
    }
    String[] chain = {"getFirstAttackOwner", "getAttackOwner", "getOwner"};
    for (String methodName : chain) {
      try {
        Object next = mob.getClass().getMethod(methodName).invoke(mob);
        ServerClient sc = resolveServerClientFromMobChain(next, depth - 1);
        if (sc != null) return sc;
      } catch (Throwable ignored) {
      }
    }
    return null;
  }

  // Loads the class by name on every call and answers false if it cannot be loaded.
  public static boolean isInstance(Object o, String fqcn) {
    try {
      return Class.forName(fqcn).isInstance(o);
    } catch (Throwable t) {
      return false;
    }
  }

  public static String safeStringId(Object mob) {
    try {
      return String.valueOf(mob.getClass().getMethod("getStringID").invoke(mob));
    } catch (Throwable ignore) {
      // Falls back to the full class name when getStringID is absent or throws.
      return mob.getClass().getName();
    }
  }
}

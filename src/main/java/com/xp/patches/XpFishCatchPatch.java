/*
 * Hooks the end of FishingMob.giveCaughtItem so that, on the server, a player who catches an item
 * is credited through XpMod.XP.onFishCaught with the caught item's string ID. Exceptions inside
 * the advice are swallowed by the try block and by suppress on the annotation, so the game's own
 * catch handling is not interrupted.
 */
package com.xp.patches;

import com.xp.XpMod;

import necesse.engine.modLoader.annotations.ModMethodPatch;
import necesse.engine.network.server.ServerClient;
import necesse.entity.levelEvent.fishingEvent.FishingEvent;
import necesse.entity.mobs.FishingMob;
import necesse.entity.mobs.PlayerMob;
import necesse.inventory.InventoryItem;

import net.bytebuddy.asm.Advice;

@ModMethodPatch(
    target = FishingMob.class,
    name = "giveCaughtItem",
    arguments = {FishingEvent.class, InventoryItem.class})
public class XpFishCatchPatch {

  @Advice.OnMethodExit(suppress = Throwable.class)
  public static void onExit(
      @Advice.This FishingMob self,
      @Advice.Argument(0) FishingEvent event,
      @Advice.Argument(1) InventoryItem caught) {

    try {
      if (XpMod.XP == null) return;
      if (event == null || caught == null) return;

      // Only award XP on the server
      if (!event.level.isServer()) return;

      // Only players get XP
      if (event.getMob() == null || !event.getMob().isPlayer) return;

      PlayerMob pm = (PlayerMob) event.getMob();
      ServerClient client = pm.getServerClient();
      if (client == null) return;

      // Falls back to "unknown" when the item or its ID cannot be read, so the catch is still
      // credited.
      String id = "unknown";
      try {
        id = caught.item.getStringID();
      } catch (Throwable ignored) {
      }

      XpMod.XP.onFishCaught(client, id);
    } catch (Throwable ignored) {
    }
  }
}

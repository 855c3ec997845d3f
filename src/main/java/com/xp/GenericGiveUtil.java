package com.xp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import necesse.engine.network.server.ServerClient;

/**
 * GenericGiveUtil — consegna *vera* usando la classe necesse.inventory.InventoryItem.
 * - addItem(InventoryItem, boolean, boolean, String, InventoryAddConsumer) OR addItem(item,false,ownerId)
 * - fallback: prova addItemsDropRemaining e poi spawn forzato via ItemManager.spawnItem (se raggiungibile)
 *
 * NOTE: nessun @ModMethodPatch, nessuno static init/reflection a livello di classe.
 */
public final class GenericGiveUtil {
    private GenericGiveUtil() {}

    /** Prova a consegnare per StringID in modo sicuro. */
    public static boolean giveByStringId(ServerClient sc, String stringId, int amount) {
        // Null client or player, empty id and non-positive amount are rejected before any
        // reflection.
        if (sc == null || sc.playerMob == null || amount <= 0 || stringId == null || stringId.isEmpty()) return false;
        try {
            Object inv = sc.playerMob.getInv();
            if (inv == null) return false;

            // con InventoryItem
            Class<?> inventoryItemCls = Class.forName("necesse.inventory.InventoryItem");
            // InventoryItem(String stringID, int amount)
            Constructor<?> ctor = inventoryItemCls.getConstructor(String.class, int.class);
            // Classes are looked up by name at call time. A missing class or constructor reaches
            // the outer catch and returns false.
            Object invItem = ctor.newInstance(stringId, amount);

            // 1) Prova addItem(InventoryItem, boolean, boolean, String, InventoryAddConsumer)
            try {
                Class<?> inventoryAddConsumerCls = Class.forName("necesse.inventory.InventoryAddConsumer");
                // The 3-argument overload is tried only when this 5-argument one does not exist. A
                // false result from either one continues to the drop path. Errors other than a
                // missing method end in the outer catch with false.
                Method mAdd5 = inv.getClass().getMethod("addItem",
                        inventoryItemCls, boolean.class, boolean.class, String.class, inventoryAddConsumerCls);
                // false, false, "xpmod", nessun callback
                Object res = mAdd5.invoke(inv, invItem, false, false, "xpmod", null);
                if (asBool(res)) return true;
            } catch (NoSuchMethodException ignore) {
                // prova l’overload semplificato
                try {
                    Method mAdd3 = inv.getClass().getMethod("addItem",
                            inventoryItemCls, boolean.class, String.class);
                    // false, "xpmod"
                    Object res = mAdd3.invoke(inv, invItem, false, "xpmod");
                    if (asBool(res)) return true;
                } catch (NoSuchMethodException ignore2) {
                    // ok: proseguiamo coi fallback successivi
                }
            }

            // 2) addItemsDropRemaining(InventoryItem, String, Entity, boolean, boolean)
            //    l’invocazione non dice se l’item è stato consumato: lo verifichiamo con getAmount().
            try {
                Method getAmount = inventoryItemCls.getMethod("getAmount");
                Method m5 = inv.getClass().getMethod("addItemsDropRemaining",
                        inventoryItemCls, String.class, Class.forName("necesse.entity.Entity"), boolean.class, boolean.class);
                // The same invItem is reused, so its remaining amount shows what this call did not
                // place.
                m5.invoke(inv, invItem, "xpmod", sc.playerMob, true, true);
                // se l’item “vero” è stato consumato, getAmount() su invItem tipicamente diventa 0
                int left = ((Number) getAmount.invoke(invItem)).intValue();
                // A remaining amount of 0 or less counts as fully delivered.
                if (left <= 0) return true;

                // fallback finale: spawn a terra via ItemManager.spawnItem(InventoryItem, x, y)
                try {
                    Object level = sc.playerMob.getLevel();
                    Object em = level.getClass().getField("entityManager").get(level);
                    Object im = em.getClass().getField("itemManager").get(em);
                    Method spawn3 = im.getClass().getMethod("spawnItem",
                            inventoryItemCls, float.class, float.class);
                    // Spawns whatever is left of invItem at the player's position. Any failure
                    // here leads to the false below.
                    spawn3.invoke(im, invItem, sc.playerMob.x, sc.playerMob.y);
                    return true;
                } catch (Throwable ignored) {}
                return false;
            } catch (Throwable t) {
                System.out.println("[XpMod][GenericGive] drop fallback err: " + t);
                return false;
            }
        } catch (Throwable t) {
            System.out.println("[XpMod][GenericGive] via InventoryItem err: " + t);
            return false;
        }
    }

    private static boolean asBool(Object maybeBool) {
        // null, which is what void methods return, and unknown result types count as success. A
        // Number counts as success only when it is 0: 0 gives true, 3 gives false.
        if (maybeBool == null) return true; // null = consideriamo riuscito
        if (maybeBool instanceof Boolean b) return b;
        if (maybeBool instanceof Number n) return n.intValue() == 0;
        return true;
    }
}

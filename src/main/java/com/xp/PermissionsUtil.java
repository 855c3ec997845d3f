/*
 * Decides whether a server client holds a given permission level by probing the server API through
 * reflection. hasAtLeast tries a fixed chain of lookups on the client, then on its server, and
 * returns the first definite answer. Last, it falls back to boolean owner and admin checks.
 * isAdminOrOwner combines three hasAtLeast calls. The callBool and sameObject helpers turn any
 * lookup or call failure into false.
 */
package com.xp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import necesse.engine.commands.PermissionLevel;
import necesse.engine.network.server.Server;
import necesse.engine.network.server.ServerClient;

public final class PermissionsUtil {
    private PermissionsUtil(){}

    /** True se il client è almeno ADMIN, OWNER o SERVER (tramite hasAtLeast). */
    public static boolean isAdminOrOwner(ServerClient sc) {
        // The three levels are checked separately, so true at any one of them is enough.
        return hasAtLeast(sc, PermissionLevel.ADMIN) || hasAtLeast(sc, PermissionLevel.OWNER) || hasAtLeast(sc, PermissionLevel.SERVER);
    }

    /** Prova in più modi a capire il permesso, poi fallback. */
    public static boolean hasAtLeast(ServerClient sc, PermissionLevel minLevel) {
        if (sc == null || minLevel == null) return false;

        // 0) hasPermission(PermissionLevel) direttamente sul client
        try {
            Method m = sc.getClass().getMethod("hasPermission", PermissionLevel.class);
            Object r = m.invoke(sc, minLevel);
            // A Boolean answer ends the search even when it is false. The later lookups run only
            // when this method is missing or returns something else.
            if (r instanceof Boolean b) return b;
        } catch (Throwable ignored) {}

        // 1) getPermissionLevel() su client
        try {
            Method m = sc.getClass().getMethod("getPermissionLevel");
            Object pl = m.invoke(sc);
            if (pl instanceof PermissionLevel p) {
                // Levels compare by their numeric getLevel value, so a client above minLevel also
                // passes.
                return p.getLevel() >= minLevel.getLevel();
            }
        } catch (Throwable ignored) {}

        // 2) campo pubblico 'permissionLevel' su client
        try {
            Field f = sc.getClass().getField("permissionLevel");
            Object pl = f.get(sc);
            if (pl instanceof PermissionLevel p) {
                return p.getLevel() >= minLevel.getLevel();
            }
        } catch (Throwable ignored) {}

        // 3) metodi sul server (owner/host) se raggiungibili
        Server srv = sc.getServer();
        if (srv != null) {
            // getPermissionLevel(ServerClient)
            try {
                Method m = srv.getClass().getMethod("getPermissionLevel", ServerClient.class);
                Object pl = m.invoke(srv, sc);
                if (pl instanceof PermissionLevel p) {
                    return p.getLevel() >= minLevel.getLevel();
                }
            } catch (Throwable ignored) {}

            // heuristics booleane
            if (callBool(srv, "isServerOwner", ServerClient.class, sc)) return true;
            if (callBool(srv, "isHost", ServerClient.class, sc)) return true;

            // confronti con owner/host client
            if (sameObject(srv, "getOwnerClient", sc)) return true;
            if (sameObject(srv, "getHostClient", sc)) return true;
            if (sameObject(srv, "getOwner", sc)) return true;
        }

        // 4) Fallback granulare
        if (callBool(sc, "isServerOwner")) return true;
        if (callBool(sc, "isOwner")) return true;      // ok ignorare errori
        // isAdmin counts only when the requested level is no higher than ADMIN, so in this step an
        // admin flag does not satisfy an OWNER or SERVER check.
        if (minLevel.getLevel() <= PermissionLevel.ADMIN.getLevel() && callBool(sc, "isAdmin")) return true;

        return false;
    }

    private static boolean callBool(Object target, String method) {
        try {
            Method m = target.getClass().getMethod(method);
            Object r = m.invoke(target);
            return r instanceof Boolean b && b;
        } catch (Throwable ignore) { return false; }
    }
    private static boolean callBool(Object target, String method, Class<?> pType, Object arg) {
        try {
            Method m = target.getClass().getMethod(method, pType);
            Object r = m.invoke(target, arg);
            return r instanceof Boolean b && b;
        } catch (Throwable ignore) { return false; }
    }
    private static boolean sameObject(Object target, String getterNoArgs, Object expect) {
        try {
            Method m = target.getClass().getMethod(getterNoArgs);
            Object r = m.invoke(target);
            return r == expect;
        } catch (Throwable ignore) { return false; }
    }
}

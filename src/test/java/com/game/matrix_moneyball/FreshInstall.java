package com.game.matrix_moneyball;

import com.daltedex.eden.EdenActive;
import com.tool.account.Activator;

import java.lang.reflect.Field;

import stubs.server.BackendServer;

/**
 * Test helper: the backend stand-in with its starting data, the app pointed at it, and the app's
 * in-memory account state of a fresh install. Robolectric clears prefs between tests but keeps
 * static fields, which a real new process would not have.
 */
public final class FreshInstall {

    public static BackendServer start() {
        BackendServer server = BackendServer.start();
        server.reset();
        server.pointApp();
        forget(type("com.tool.account.AccountManager"), "sInst", null);
        forget(EdenActive.class, "sCookie", null);
        forget(Activator.class, "lastSuccessfulActive", 0L);
        return server;
    }

    private static Class<?> type(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

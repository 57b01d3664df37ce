package com.game.matrix_moneyball;

import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.eden.EdenActive;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.tool.account.Activator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.BackendServer;

/**
 * Test helper: the backend stand-in with its starting data, the app pointed at it, and the app's
 * in-memory state of a fresh install. Robolectric clears prefs between tests but keeps static
 * fields, which a real new process would not have.
 */
public final class FreshInstall {

    public static BackendServer start() {
        BackendServer server = BackendServer.start();
        server.reset();
        server.pointApp();
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(FreshInstall.class.getClassLoader(),
                "com.tool.account.AccountManager"), "sInst", null);
        ReflectionHelpers.setStaticField(EdenActive.class, "sCookie", null);
        ReflectionHelpers.setStaticField(Activator.class, "lastSuccessfulActive", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        ReflectionHelpers.setStaticField(UserPrivacyManager.class, "sInstance", null);
        // The application starts again on that state, as in a new process.
        RuntimeEnvironment.getApplication().onCreate();
        return server;
    }
}

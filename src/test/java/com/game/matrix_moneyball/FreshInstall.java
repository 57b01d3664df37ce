package com.game.matrix_moneyball;

import com.daltedex.business.bbase;
import com.daltedex.dialer.base.ClickUtils;
import com.daltedex.eden.EdenActive;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.startup.UserPrivacyManager;
import com.eldedor.android.mediation.impl.RelayActivityManager;
import com.eldedor.android.mediation.sdk.MediationManager;
import com.tool.account.Activator;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Map;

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
        restart();
        return server;
    }

    /**
     * A new process of the same install: what is kept in prefs and on the server stays.
     */
    public static void restart() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(FreshInstall.class.getClassLoader(),
                "com.tool.account.AccountManager"), "sInst", null);
        ReflectionHelpers.setStaticField(EdenActive.class, "sCookie", null);
        ReflectionHelpers.setStaticField(Activator.class, "lastSuccessfulActive", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "sLastClickTime", 0L);
        // The remote params in memory; the prefs they are read back from are cleared already.
        ReflectionHelpers.setField(EzalterClient.getInstance(), "mParams", null);
        ReflectionHelpers.setField(EzalterClient.getInstance(), "mServerHost", "");
        ReflectionHelpers.setStaticField(UserPrivacyManager.class, "sInstance", null);
        // The application starts again on that state, as in a new process.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The ad mediation of a new process: the facade dropped, the mediation singleton without its
     * platforms, tus, interceptions and waiting work, and no relay Activity work pending. The next
     * bbase.carrack() starts it again with this test's application.
     */
    public static void resetMediation() {
        ReflectionHelpers.setStaticField(bbase.class, "sCarrack", null);
        MediationManager manager = MediationManager.getInstance();
        for (String flag : new String[]{"initStarted", "ready", "configured"}) {
            ReflectionHelpers.setField(manager, flag, false);
        }
        for (String map : new String[]{"platforms", "sources", "defaultSources"}) {
            ReflectionHelpers.<Map<?, ?>>getField(manager, map).clear();
        }
        for (String collection : new String[]{"intercepted", "pending"}) {
            ReflectionHelpers.<Collection<?>>getField(manager, collection).clear();
        }
        ReflectionHelpers.<Collection<?>>getField(RelayActivityManager.getInstance(), "pending").clear();
    }
}

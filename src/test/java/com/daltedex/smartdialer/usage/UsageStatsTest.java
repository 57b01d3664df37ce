package com.daltedex.smartdialer.usage;

import com.cloud.autotrack.tracer.Tracer;
import com.daltedex.dialer.base.ubt.TracerWrapper;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_moneyball.FirstRun;
import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.Waits;
import com.google.gson.JsonObject;
import com.tool.account.AccountUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UsageStatsTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * A record made through StatRecorder (and one through NewStatRecorder) waits in UsageRecorder's
     * queue until realTimeSend, then reaches the stats server with the device keys and, once a
     * click was traced, the tracer's session, page and the app session.
     */
    @Test
    public void recordsReachTheServerOnRealTimeSendWithTheTracerKeys() {
        BackendServer server = FreshInstall.start();
        assertTrue(AccountUtil.validateCookie());
        // The activation sends its own record at once; that send ends before this test's records.
        FreshInstall.settle();
        Tracer.getInstance().recordClick(this);

        StatRecorder.recordEvent("path_usage_test", "opened");
        NewStatRecorder.recordEvent("path_usage_test", "tapped", null);
        FreshInstall.settle();
        assertNull(find(server, "path_usage_test", "event", "opened"));

        StatRecorder.realTimeSend();
        JsonObject opened = Waits.found("the record", () -> find(server, "path_usage_test", "event", "opened"));
        assertEquals("usage_matrix_moneyball", opened.get("type").getAsString());
        JsonObject value = opened.getAsJsonObject("value");
        assertTrue(value.has("timestamp") && value.has("os_version"));
        assertEquals(String.valueOf(Tracer.getInstance().getSessionId()), value.get("gesid").getAsString());
        assertEquals(String.valueOf(Tracer.getInstance().getPageId()), value.get("ubt_page_id").getAsString());
        assertEquals(TracerWrapper.getAppSession(), value.get("app_sid").getAsString());
        assertNotNull(find(server, "path_usage_test", "event_type", "tapped"));
    }

    /**
     * The game's record without a path makes the server refuse its batch (400); that batch is not
     * sent again, and the game's next record goes out.
     */
    @Test
    public void batchTheServerRefusesDoesNotHoldBackTheNextRecords() {
        BackendServer server = FreshInstall.start();
        FirstRun.toLogin();
        ActivityController<TPDTabActivity> screen = Robolectric.buildActivity(TPDTabActivity.class,
                FirstRun.started(TPDTabActivity.class)).setup();
        try {
            screen.get().recordJsonMapData("{\"statMapList\":[{\"key\":\"level\",\"value\":\"2\"}]}");
            StatRecorder.realTimeSend();
            Waits.until("the refusal", () -> !server.refusedStats().isEmpty());
            screen.get().recordJsonMapData("{\"path\":\"path_unity_test\",\"statMapList\":[{\"key\":\"level\",\"value\":\"3\"}]}");
            StatRecorder.realTimeSend();
            Waits.until("the next record", () -> find(server, "path_unity_test", "level", "3") != null);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    private static JsonObject find(BackendServer server, String path, String key, String value) {
        for (JsonObject record : server.stats()) {
            JsonObject values = record.getAsJsonObject("value");
            if (path.equals(record.get("path").getAsString()) && values.has(key)
                    && value.equals(values.get(key).getAsString())) {
                return record;
            }
        }
        return null;
    }
}

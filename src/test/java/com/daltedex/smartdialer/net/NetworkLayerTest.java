/*
 * Exercises the app's network layer against the BackendServer that each test starts. It covers
 * services from NetHandler.createService read through RxJava's toBlocking, OkHttp interceptors,
 * HttpClientWrapper's secured requests, raw posts from NetHandler.postRequest, and remote config
 * arriving in BaseUtil and Controller. Most tests first call activate, which requires
 * AccountUtil.validateCookie to succeed and returns the token the server keys its per-user state
 * by. Assertions then read that state back through server.user(token), so a request's effect is
 * checked on the server as well as in the response.
 */
package com.daltedex.smartdialer.net;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.net.model.BaseResponse;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskReq;
import com.daltedex.smartdialer.commercial.coupon.model.FinishTaskResp;
import com.daltedex.smartdialer.commercial.task.model.TaskListBean;
import com.daltedex.smartdialer.commercial.task.service.TaskService;
import com.tool.account.AccountUtil;
import com.tool.controller.Controller;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.game.matrix_moneyball.FreshInstall;
import com.game.matrix_moneyball.Waits;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    @Rule
    public final TestRule settles = FreshInstall.settles();

    /**
     * Set before every test. Its user(token) view is how tests check server-side effects such as
     * coin balances.
     */
    private BackendServer server;

    @Before
    public void backend() {
        // Runs before every test, so each test starts from a fresh install with its own server.
        server = FreshInstall.start();
    }

    /**
     * Fails the test at once if the account cannot be validated, so later failures are not blamed
     * on the network layer. The returned token is sent on requests and also used to look the user
     * up on the server.
     */
    private String activate() {
        assertTrue(AccountUtil.validateCookie());
        return AccountUtil.getAuthToken();
    }

    /**
     * Builds the offline-earnings claim the finish-task tests share, varying only the minutes. The
     * tests expect the awarded coins to equal the minutes: a claim of 30 gives an award_num of 30
     * and a balance of 30.
     */
    private static FinishTaskReq offlineClaim(int minutes) {
        return new FinishTaskReq("task_offline_earn", 0, "task_offline_earn", 1002317, 800, null, minutes);
    }

    @Test
    public void plainServiceCallReturnsTheServersList() {
        // toBlocking().first() waits for the single response so that the assertions run on this
        // thread.
        BaseResponse<TaskListBean> response = NetHandler.createService(TaskService.class)
                .fetchTaskList(activate()).toBlocking().first();
        assertEquals(2000, response.resultCode);
        assertFalse(response.result.getAward_tasks().isEmpty());
    }

    @Test
    public void encryptedSignedClaimChangesServerStateAndComesBackDecrypted() {
        String token = activate();
        BaseResponse<FinishTaskResp> response = NetHandler.createService(TaskService.class)
                .finishTask(token, offlineClaim(30)).toBlocking().first();
        assertEquals(2000, response.resultCode);
        assertEquals(30, response.result.getAward_info().get(0).getAward_num());
        // The balance is read from the server, so the claim must have changed stored state and not
        // only produced a decrypted reply.
        assertEquals(30, server.user(token).coins());
    }

    @Test
    public void interceptorPrefixesAnAuthPathAndKeepsThePort() throws Exception {
        // A one-slot array lets the lambda below hand out the URL it saw, since a captured local
        // variable cannot be assigned inside a lambda.
        HttpUrl[] sent = new HttpUrl[1];
        // Order matters here. OkHttpRequestInterceptor runs first, the capturing interceptor then
        // sees the request after that rewrite, and NetHandler.toServer is added last.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new OkHttpRequestInterceptor())
                .addInterceptor(chain -> {
                    sent[0] = chain.request().url();
                    return chain.proceed(chain.request());
                })
                .addInterceptor(NetHandler.toServer()).build();
        // A non-default port is used so the test can see that the rewrite keeps it. The response
        // is closed at once because only the sent URL matters.
        client.newCall(new Request.Builder().url("https://api.games.example:8443" + HttpClientWrapper.AUTH_INFO_API).build()).execute().close();
        assertEquals("/a/auth/info", sent[0].encodedPath());
        assertEquals(8443, sent[0].port());
        // The query must be exactly the version parameter taken from BaseUtil's package info, so
        // the rewrite may add no other parameter.
        assertEquals("_version=" + BaseUtil.getBasePackageInfo().adGateVersion, sent[0].query());
    }

    @Test
    public void securedRequestWithoutACookieIsSentWithTheAppsToken() throws Exception {
        String token = activate();
        // Uses SECURE_TYPE_ZERO with an empty message and no cookie, so the user must be
        // recognised from the token that activate stored.
        NativeHttpResponse response = new HttpClientWrapper(HttpClientWrapper.SECURE_TYPE_ZERO)
                .requestMethod(HttpClientWrapper.METHOD_GET).isHttps(true).host("api.games.example").port(443)
                .api("/yellowpage_v3/matrix_general/user_id").message("").send();
        assertEquals(HttpClientWrapper.OK, response.code);
        // The result must equal the id the server holds for this token, which ties the request to
        // the activated user.
        assertEquals(server.user(token).id(), new JSONObject(response.body).getString("result"));
    }

    @Test
    public void wrongSignIsRefusedAndNothingChanges() throws Exception {
        String token = activate();
        // The URL is hand-built with a fixed _sign and the server's current time for _ts, so only
        // the sign can be at fault.
        String url = "https://api.games.example/yellowpage_v3/money_ball/award_task/finish?_token=" + token
                + "&_sign=0123&_ts=" + server.now();
        String answer = NetHandler.postRequest(url, "{\"task_id\":\"task_offline_earn\",\"award_num\":30}");
        assertEquals(4001, new JSONObject(answer).getInt("result_code"));
        // The balance staying at 0 shows that the refused claim changed nothing on the server.
        assertEquals(0, server.user(token).coins());
    }

    @Test
    public void staleTimestampIsRetriedOnceWithTheServersTime() {
        String token = activate();
        // Skews the server clock by 3600, making the client's timestamp stale. The call can still
        // end with 2000 and 5 coins only if the client retries with the server's time.
        server.setClockSkew(3600);
        BaseResponse<FinishTaskResp> response = NetHandler.createService(TaskService.class)
                .finishTask(token, offlineClaim(5)).toBlocking().first();
        assertEquals(2000, response.resultCode);
        assertEquals(5, server.user(token).coins());
    }

    @Test
    public void unknownTokenTriggersActivationThroughValidateCookie() {
        // Starts with no token at all, so the first finishTask goes out with an empty one.
        assertEquals("", AccountUtil.getAuthToken());
        BaseResponse<FinishTaskResp> response = NetHandler.createService(TaskService.class)
                .finishTask("", offlineClaim(5)).toBlocking().first();
        // The first answer is the 4003 reply itself. The activation it triggers happens as a side
        // effect, after which a non-empty token exists and the server knows its user.
        assertEquals(4003, response.resultCode);
        String token = AccountUtil.getAuthToken();
        assertFalse(token.isEmpty());
        assertNotNull(server.user(token));
    }

    @Test
    public void remoteConfigReachesBaseUtilAndController() {
        String token = activate();
        // Both values are set on the server before the client initialises, so both must arrive
        // over the network.
        server.setParam("redpkg_show_config", "{\"max_ecpm\":1234}");
        server.setExperiment(Controller.TIME_OPENSCREEN, "7");
        EzalterClient.getInstance().initialize(RuntimeEnvironment.getApplication(), "YOUR_EZALTER_APP_ID",
                token, "ezalter-server.example", Collections.singletonList("div_main"));
        // Polled, since the param arrives asynchronously after initialize.
        Waits.until("the Ezalter param", () -> BaseUtil.getEzJSONParam("redpkg_show_config") != null
                && BaseUtil.getEzJSONParam("redpkg_show_config").optInt("max_ecpm") == 1234);
        // Forces Controller to refresh its experiment results, then waits for the value 7 that the
        // server set.
        Controller.getInst().forceUpdateExperimentResult();
        Waits.until("the experiment", () -> "7".equals(Controller.getInst().getResult(Controller.TIME_OPENSCREEN)));
    }
}

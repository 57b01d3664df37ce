/*
 * Keeps a table of experiment names with default string values, fetches their current values from
 * a remote experiment service and answers typed lookups for the rest of the app. The private
 * constructor fills the in-memory defaults map once, behind a lazily created singleton, and that
 * map's key set doubles as the list of names sent in each query. updateExperimentResult allows one
 * fetch per two hours using a stored timestamp, while forceUpdateExperimentResult skips that
 * check; both hand the query to a thread helper, which writes each returned value to preferences
 * and then posts an update event. Most getters go through getResult, and the numeric ones either
 * let a parse failure reach the caller or catch it and return a fixed fallback.
 */
package com.tool.controller;

import android.text.TextUtils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.PhoneUtil;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.daltedex.dialer.base.baseutil.thread.ThreadUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tool.account.AccountUtil;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds experiment keys with their registered defaults. Server results are stored in preferences
 * under prefKey + key, and a stored value always wins over the default when it is read back; the
 * about page's debug door, while on, wins over both for its one key.
 */
public class Controller {
    /**
     * Log tag used by the fetch and lock-screen getters; it is the simple class name, so renaming
     * the class changes the tag.
     */
    private static final String TAG = Controller.class.getSimpleName();
    /**
     * Sent as the "app_name" field of every experiment query body built in upDateAllExperiment.
     */
    public static final String MATRIX_APP_NAME = "daltedex.moneyball.android.matrix";

    /**
     * Event channel on which upDateAllExperiment posts the value 1 after a successful fetch has
     * stored its results; listeners subscribe to this name.
     */
    public static final String EVENT_CONTROLLER_UPDATE_SUCCESS = "EVENT_CONTROLLER_UPDATE_SUCCESS";

    /**
     * Base of the query URL; upDateAllExperiment appends the query path and the auth token to it.
     */
    public static final String HTTP_TOUCHLIFE_HOST = "https://experiment-api.example";

    /**
     * Prefix for every stored experiment value. A result for key "splash_count_time" is kept under
     * "touchlife_controller_experiment_splash_count_time", and getResult reads it back with the
     * same prefix, so changing this string makes all earlier fetched values unreachable.
     */
    private static final String prefKey = "touchlife_controller_experiment_";

    public static final String VALUE_SHOW = "show";
    //显示
    public static final String VALUE_CLOSED = "closed";
    //关闭（不显示）
    public static final String VALUE_LINK = "link";
    //链接

    public static final String VALUE_DISABLE = "disable";
    public static final String VALUE_ENABLE = "enable";

    public static final String VALUE_DAY = "day";

    // FREE_CALL_NEW_GUIDE
    public static final String FREE_CALL_NEW_GUIDE_SHOW = "show";
    public static final String FREE_CALL_NEW_GUIDE_NOT_SHOW = "not_show";


    /**
     * Preference key read in the constructor to pick the defaults for the two normal-phone hangup
     * experiments.
     */
    public static final String INSTALL_TYPE = "install_type";
    public static final int INSTALL_TYPE_NEW = 1;

    /**
     * Registered with a "closed" default and included in each query like any other non-ignored
     * key.
     */
    public static final String EXPERIMENT_UPLOAD_SMS_EVENT = "usage_upload_sms";

    public static final String VALUE_ALL_SHOW = "1";
    public static final String VALUE_CHARGE_SHOW = "2";
    public static final String VALUE_UNCHARGE_SHOW = "3";
    public static final String VALUE_ALL_CLOSE = "4";

    public static final String VALUE_BAIDU = "baidu";
    public static final String VALUE_BAIDUSDK = "baidusdk";
    public static final String VALUE_LOCK_FEEDAD = "lock_feedad";
    public static final String VALUE_REWARD = "reward";

    public static final String EXPERIMENT_ZG_BACK_COUNT = "zhuiguang_back_count";
    public static final String EXPERIMENT_ZG_REDPOCKET = "zhuiguang_redpocket";
    public static final String EXPERIMENT_ZG_TASK = "zhuiguang_task";
    public static final String EXPERIMENT_ZG_FEED_DELAY = "feed_show_delay";
    public static final String EXPERIMENT_ZG_CAIDAN_COUNT = "zhuiguang_coin_count";
    public static final String EXPERIMENT_ZG_TIXIAN = "zhuiguang_tixian";

    public static final String COUNT_SHOW_FULLVIDEO = "count_show_fullvideo";
    public static final String ANSWER_DIALOG_BTN = "answer_dialog_btn";
    public static final String ANSWER_PAGE_ZHUIGUANG = "answer_page_zhuiguang";

    public static final String SLIDING_SHOW_REDPACKET = "sliding_show_redpacket";
    public static final String SLIDING_SHOW_KUAISHOU = "sliding_show_kuaishou";
    public static final String EXPERIMENT_COIN_SYSTEM_ENABLE = "goldcoin_tab";
    public static final String EXPERIMENT_UNLOCK_COINS_COUNT = "unlock_coins_count";
    public static final String EXPERIMENT_UNLOCK_COINS_CLOSED = "unlock_coins_closed";
    public static final String EXPERIMENT_HOME_REWARD_SHOW = "home_reward_show";
    public static final String EXPERIMENT_HOME_COINS_COUNT = "home_coins_count";
    public static final String EXPERIMENT_HOME_COINS_CLOSED = "home_coins_closed";
    public static final String EXPERIMENT_COINS_REDEEM_PRIZE = "coins_redeem_prize";
    public static final String UNLOCK_100 = "unlock_100";
    public static final String KEY_WEB_DIALOG_BACK_COUNT = "web_dialog_back_count";
    public static final String WITHDRAW = "withdraw";

    public static final String HANGUP_OTS = "hangup_ots";
    public static final String KEY_CHANGE_ALL_TU = "change_tu_callervideo";
    public static final String KEY_CHANGE_ZG_TU = "zhuiguang_changetu_1";
    public static final String UNLOCK_OTS_DIALOG = "unlock_ots_dialog";

    public static final String VALUE_NATIVE = "native";
    public static final String VALUE_COMPLETE = "complete";

    /**
     * Aliases of the generic enable/disable values, so a comparison against either name matches
     * the same stored string.
     */
    public static final String C2P_CONVERT_C2C_ENABLE = VALUE_ENABLE;
    public static final String C2P_CONVERT_C2C_DISABLE = VALUE_DISABLE;

    public static final String VALUE_SKIP = "skip";
    public static final String VALUE_FULLSCREEN = "fullscreen";

    public static final String LOTERY_SHAIJIANG = "lotery_shaijiang";

    public static final String KEY_WHEEL_100 = "wheel_100";
    public static final String KEY_LOCK_INSERTAD_COUNT = "lock_insertad_count"; //锁屏页插屏一键加速
    public static final String KEY_LOCK_PAGE_ENABLE = "screen_lock";

    public static final String KEY_LAUNCH_GAMECENTER_APP_ENABLE = "key_launch_gamecenter_app_enable";

    public static final String KEY_QUICK_EXIT_ET = "key_quick_exit_et";

    public static final String KEY_TAB_IS_DAVINCI = "tab_is_davinci";

    public static final String KEY_CALLERSHOW_LOCKSCREEN_WINDOW = "callershow_lockscreen_window"; //锁屏主界面全屏广告

    public static final String KEY_CALLERSHOW_HANGUP_WINDOW = "callershow_hangup_window";  //话后主界面全屏广告

    public static final String KEY_CALLERSHOW_WIFI_WINDOW = "callershow_wifi_window"; //wifi主界面全屏广告


    public static final int DEBUG_SERVER_HTTP_PORT = 40009;

    public static final String EXPERIMENT_OTS_WIFI_CONNECTED_AD_TYPE = "callershow_wifi_ots_ad_type";
    public static final String EXPERIMENT_OTS_HOME_KEY_AD_TYPE = "callershow_home_ots_ad_type";
    public static final String EXPERIMENT_OTS_HOME_BACK_FULL_AD_INTERVAL = "home_back_video";
    public static final String EXPERIMENT_OTS_HOME_WEB_CLOSE = "home_web_close";
    public static final String EXPERIMENT_OTS_DROP_OUT_AD_TYPE = "callershow_drop_out_ots_ad_type";
    public static final String EXPERIMENT_FATE_HANGUPOTS_AD_TYPE = "callershow_hangup_ots_ad_type";
    public static final String EXPERIMENT_OTS_INSTALL_AD_NOTI = "install_uninstall_word";
    public static final String KEY_BAIDU_LIMIT_URL = "baidu_rollback";
    public static final String JOINT_BAIDU_URL = "joint_baidu_url";
    public static final String EXPERIMENT_OTS_LOCKSCREEN_AD_TYPE = "callershow_lockscreen_ots_ad_type";
    public static final String EXPERIMENT_OTS_BACK_OUT_AD_TYPE = "callershow_back_out_ots_ad_type";
    //资讯开关
    public static final String EXPERIMENT_FEEDS_FLOAT_OTS_SHOW = "news_feeds_float_ots_show";

    public static final String EXPERIMENT_NEWS_REDPACKET_TO_DETAIL = "news_redpacket_to_detail";
    public static final String EXPERIMENT_LOCKSCREEN_BRAND_AD = "lockscreen_brand_ad";

    public static final String EXPERIMENT_SSP_APP_ID_BAIDU = "change_baidu_sid";

    public static final String EXPERIMENT_CALLERSHOW_CONFLICT_CHANNEL = "callershow_conflict_channel";

    public static final String EXPERIMENT_FEEDS_BACKGROUND_HOME_SHOW = "news_feeds_background_home_show";
    public static final String EXPERIMENT_PAGE_START_INDEX = "page_start_index";
    public static final String EXPERIMENT_ACTIVE_SCREEN = "lockscreen_active_screen";
    public static final String EXPERIMENT_OPEN_LOCKSCREEN_PUSH_NEWS = "open_lockscreen_push";

    public static final String EXPERIMENT_HANGUP_PUSH_NEWS = "hangup_push";

    public static final String EXPERIMENT_START_CHANGE_TU = "change_tu";

    public static final String EXPERIMENT_FEEDS_HOME_SHOW = "news_feeds_home_show";

    public static final String EXPERIMENT_WHEEL_NOTIFICATION_SHOW = "matrix_wheel_notification_show";

    public static final String EXPERIMENT_PARTICIPATE_LOOOP = "experiment_looop_enable";
    public static final String EXPERIMENT_PARTICIPATE_C2PCONVERTC2C = "c2p_convert_c2c_enable";
    public static final String EXPERIMENT_PROFIT_CENTER_TAB = "profit_center_tab";
    public static final String EXPERIMENT_PROFIT_CENTER_ICON = "profit_center_icon";
    public static final String EXPERIMENT_DROP_OUT_OTS_SHOW = "drop_out_ots_ad_show";
    public static final String EXPERIMENT_BACK_OUT_OTS_SHOW = "back_out_ots_ad_show";
    public static final String EXPERIMENT_HOME_OTS_AD_SHOW = "home_ots_ad_show";
    public static final String EXPERIMENT_LOCKSCREEN_OTS_AD_SHOW = "lockscreen_ots_ad_show";
    public static final String EXPERIMENT_HANGUP_OTS_AD_SHOW = "hangup_ots_ad_show";
    public static final String EXPERIMENT_WIFI_OTS_AD_SHOW = "wifi_ots_ad_show";
    public static final String EXPERIMENT_HOMETOWN_FANCY_TYPE = "dzp_ad_type";
    public static final String EXPERIMENT_FORTUNE_AD_TYPE = "fortune_wheel_ad_type";

    public static final String EXPERIMENT_SWITCH_ZHUAWAWA = "experiment_switch_zhuawawa";

    public static final String EXPERIMENT_SWITCH_LIVING = "experiment_switch_living";

    public static final String EXPERIMENT_HOMETOWN_ANTI_CHEAT = "hometown_anti_cheat";
    public static final String EXPERIMENT_FORTUNE_DURATION = "fortune_hometown_duration";
    public static final String EXPERIMENT_FORTUNE_ACTIVATE = "fortune_reactivate";
    public static final String EXPERIMENT_WALLPAPER_LS_CLOSE = "wallpaper_lockscreen";

    /**小视频*/
    public static final String VIDEO_ICON_STATE = "video_icon_state";
    public static final String EXPERIMENT_SPLASH_COUNT_TIME = "splash_count_time";
    public static final String EXPERIMENT_SPLASH_OTS_TIME = "splash_ots_count_down_config";
    public static final String SWITCH_OPENSCREEN = "switch_openscreen";
    public static final String TIME_OPENSCREEN = "time_openscreen";

    /** 激励视频 **/
    public static final String EXPERIMENT_CALLERSHOW_TTREWARD_TIME = "callershow_set_reward_video_time";
    public static final String EXPERIMENT_CALLERSHOW_QIEPING_INTERVAL = "drop_out_app_qieping_interval";
    public static final String EXPERIMENT_FATE_HANGUPOTS_INTERVAL = "fate_hangupots_interval";
    public static final String EXPERIMENT_FATE_HANGUP_DURATION = "hangup_ots_duration";
    public static final String EXPERIMENT_OTS_BEHAVIOR_RECORD_STATE = "ots_behavior_record_state";
    public static final String EXPERIMENT_CALLERSHOW_LOCAL_PUSH_GATE = "callershow_local_push_gate";

    public static final String EXPERIMENT_LITERATURE_VIDEO_AD_LOCK_INTERVAL = "literature_video_ad_lock_interval";

    public static final String CALLERVIDEO_INSTALL_UNINSTALL = "callervideo_install_uninstall";
    public static final String CALLERVIDEO_HANGUP = "callervideo_hangup";
    public static final String CALLERVIDEO_REWARD_TOTAL = "callervideo_reward_total";
    public static final String EXPERIMENT_CALLERVIDEO_UNLOCK_COUNT = "callervideo_unlock_count";
    public static final String EXPERIMENT_MAIN_CALLERVIDEO_UNLOCK_COUNT = "main_callervideo_unlock_count";
    public static final String EXPERIMENT_CALLERVIDEO_HOME_COUNT = "callervideo_home_count";

    public static final String REWARD_VALID_GATE = "reward_valid_gate";

    public static final String KEY_NAGA_ICON_SHOW_STATUS = "naga_icon_show_status";
    public static final String KEY_COINS_TASK_WALL_NUM = "nagatask";
    public static final String KEY_INCENTIVE_VIDEO_AD_COUNT_INVERVAL = "change_taskvideo";
    public static final String KEY_NAGA_ENTRANCE_SHOW_COUNT_INVERVAL = "total_show_taskvideo_btn";

    public static final String CLOSED_BTN_FULLVIDEO = "closed_btn_fullvideo";

    public static final String KEY_FEED_CLOSED_BTN = "feed_closed_btn";

    public static final String KEY_VIDEO_CHANGE = "video_change";
    public static final String KEY_REWARD_SHOW_TYPE = "reward_show_type";
    public static final String KEY_KS_VIDEO_AD_TYPE = "change_svideo";
    public static final String KEY_FUNENG_REWARD_COIN = "csj_game_coin";
    public static final String KEY_FUNENG_MONOPOLY_URL = "funeng_monopoly_url";
    public static final String KEY_FUNENG_NONGCHANG_URL = "funeng_nongchang_url";
    public static final String KEY_FUNENG_XXLE_URL = "funeng_xxle_url";
    public static final String KEY_WITHDRAW_WEIPAY_SELF = "key_withdraw_weipay_self";

    public static final String KEY_MATRIX_AD_TAB_UNLOCK = "key_matrix_tab_unlock";
    public static final String KEY_BEAUTY_UNLOCK_EFFECTIVE_DURATION = "beauty_unlock_effective_duration";
    public static final String KEY_DEFAULT_OTS_AD_NATIVE_COUNT = "default_ots_ad_native_count";
    public static final String KEY_DEFAULT_OTS_AD_SPLASH_COUNT = "default_ots_ad_splash_count";
    public static final String KEY_DEFAULT_OTS_AD_NATIVE_ED_LIMIT_COUNT = "default_ots_ad_native_ed_limit_count";
    public static final String KEY_DEFAULT_OTS_AD_SPLASH_ED_LIMIT_COUNT = "default_ots_ad_splash_ed_limit_count";
    public static final String KEY_LOCKSCREEN_SOURCE = "lockscreen_sorce";
    public static final String KEY_LOCKSCREEN_SOURCE_NEW = "lockscreen_sorce_new";
    public static final String KEY_LOCKSCREEN_SHOW_NEW = "lockscreen_show_new";
    public static final String KEY_WAKEUP_HOME_DURATION = "wakeup_home_duration";
    public static final String KEY_WAKEUP_SCREENOFF_DURATION = "wakeup_screenoff_duration";
    public static final String KEY_FULLTIME_VIDEO_COUNT = "fulltime_video_count";
    public static final String KEY_OTS_HOME_WEB = "showcaller_ots_feed";
    public static final String KEY_FLAG_SHOW_NEW = "flag_show_new";

    public static final String EXPERIMENT_MULTI_CALL = "multi_call";
    public static final String EXPERIMENT_NOT_MULTI_CALL = "no_multi_call";
    public static final String EXPERIMENT_NORMALPHONE_INCOMING_HANGUP = "normal_phone_incoming_hangup";
    public static final String EXPERIMENT_NORMALPHONE_HANGUP = "normal_phone_hangup";
    public static final String EXPERIMENT_NORMALPHONE_INCOMING_MISSED = "normal_phone_incoming_missed";
    public static final String EXPERIMENT_SYSTEM_NORMAL_PHONE_AD = "system_normal_phone_ad";
    public static final String EXPERIMENT_NORMAL_PHONE_INCOMMING_AD = "normal_phone_incomming_ad";
    public static final String EXPERIMENT_DESKTOP_STUFF = "desktop_stuff";
    public static final String EXPERIMENT_NORMAL_PHONE_AD = "normal_phone_ad";
    public static final String EXPERIMENT_OPEN_DIALER_AD = "open_dialer_ad";
    public static final String EXPERIMENT_PREFETCH_AD = "prefetch_ad";
    public static final String EXPERIMENT_PREFETCH_BACKUP_AD_NUMBER = "prefetch_backup_ad_number";

    public static final String EXPERIMENT_FREE_CALL_AD = "free_call_ad";
    public static final String EXPERIMENT_BIND_FAMILY = "show_bind_family_number_button";
    public static final String EXPERIMENT_OTS_LOCKSCREEN_AD = "ots_lockscreen_ad";
    public static final String EXPERIMENT_FREE_CALL_NEW_GUIDE = "free_call_new_guide";
    public static final String EXPERIMENT_FAMILY_REWARD_TIP = "family_number_reward_tip";
    public static final String EXPERIMENT_WITHDRAW_OPEN = "chuangjianghu_pay_open";

    public static final String WITHDRAW_25_NEW = "withdraw_25_new";

    public static final String VALUE_HALF = "half";

    public static final String EXPERIMENT_BENEFIT_ENABLE = "benefit_center";

    /**
     * Registered defaults keyed by experiment name. It is both the fallback used by getResult and,
     * through its key set, the list of names requested from the server, so a key that is never
     * registered is never fetched. setValue writes here at runtime, hence the concurrent map.
     */
    private ConcurrentHashMap<String, String> mExp = new ConcurrentHashMap<>();

    /**
     * Minimum gap between throttled fetches, in seconds, because it is compared with
     * currentTimeMillis / 1000: 60 * 60 * 2 = 7200 seconds, which is two hours.
     */
    private long interval = 60 * 60 * 2;

    // keys that are never queried from the server
    private static final HashSet<String> Ignore_Key_Set = new HashSet<String>() {{

        // Keys in this set are also skipped when results are stored, so they keep their registered
        // default unless a value was already stored for them or setValue wrote one.
        add(EXPERIMENT_SWITCH_ZHUAWAWA);
        add(EXPERIMENT_OPEN_LOCKSCREEN_PUSH_NEWS);
        add(EXPERIMENT_HANGUP_PUSH_NEWS);
        add(EXPERIMENT_LOCKSCREEN_BRAND_AD);
        add(EXPERIMENT_NEWS_REDPACKET_TO_DETAIL);
        add(EXPERIMENT_SWITCH_LIVING);
        add(EXPERIMENT_FEEDS_FLOAT_OTS_SHOW);
        add(EXPERIMENT_FEEDS_BACKGROUND_HOME_SHOW);
        add(EXPERIMENT_HOMETOWN_FANCY_TYPE);
    }};


    /**
     * Holder idiom: the Controller instance is built when this nested class is first initialized,
     * which happens on the first getInst call, and JVM class initialization runs only once.
     */
    private static class SingletonHolder {
        private static final Controller sInst = new Controller();
    }

    /**
     * Single access point used by every static helper below; the constructor's preference read for
     * the install type happens on the first call.
     */
    public static Controller getInst() {
        return SingletonHolder.sInst;
    }


    /**
     * Registers a default for each experiment the app reads. Defaults are strings even for
     * numbers, because getResult hands back strings and each typed getter parses its own. Adding a
     * key here both gives it a fallback and adds it to the next server query, unless it is in
     * Ignore_Key_Set.
     */
    private Controller() {

        // A later registration of the same key would overwrite this one, because registeExperiment
        // is a plain map put.
        registeExperiment(EXPERIMENT_OTS_INSTALL_AD_NOTI, VALUE_SHOW);
        registeExperiment(EXPERIMENT_DESKTOP_STUFF, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_NORMAL_PHONE_AD, "not_show_ad");
        registeExperiment(EXPERIMENT_NORMAL_PHONE_INCOMMING_AD, "not_show_ad");
        registeExperiment(SWITCH_OPENSCREEN, VALUE_SHOW);
        registeExperiment(TIME_OPENSCREEN, "30");
        // The default value here is the key's own name string, not one of the VALUE_ constants.
        registeExperiment(EXPERIMENT_PREFETCH_AD, EXPERIMENT_PREFETCH_AD);
        registeExperiment(EXPERIMENT_PREFETCH_BACKUP_AD_NUMBER, "0"); // 预拉取备份广告位个数，默认为 0 个
        registeExperiment(EXPERIMENT_SYSTEM_NORMAL_PHONE_AD, "not_show_ad");

        registeExperiment(EXPERIMENT_FREE_CALL_AD, "show_ad");

        registeExperiment(EXPERIMENT_FREE_CALL_NEW_GUIDE, FREE_CALL_NEW_GUIDE_NOT_SHOW);
        registeExperiment(EXPERIMENT_OPEN_DIALER_AD, "not_open");
        registeExperiment(EXPERIMENT_BIND_FAMILY, VALUE_SHOW);
        //show normal tip on family number
        registeExperiment(EXPERIMENT_FAMILY_REWARD_TIP, "normal");

        // A device with no stored install type counts as a new install and gets the "closed"
        // defaults.
        if (PrefUtil.getKeyInt(INSTALL_TYPE, INSTALL_TYPE_NEW) == INSTALL_TYPE_NEW) {
            // The install type is read only once, when the singleton is built, so a change to the
            // stored install type later in the process does not switch these two defaults.
            registeExperiment(EXPERIMENT_NORMALPHONE_INCOMING_HANGUP, VALUE_CLOSED);
            registeExperiment(EXPERIMENT_NORMALPHONE_HANGUP, VALUE_CLOSED);
        } else {
            registeExperiment(EXPERIMENT_NORMALPHONE_INCOMING_HANGUP, VALUE_SHOW);
            registeExperiment(EXPERIMENT_NORMALPHONE_HANGUP, VALUE_SHOW);
        }
        registeExperiment(EXPERIMENT_OTS_LOCKSCREEN_AD, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_NORMALPHONE_INCOMING_MISSED, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_PROFIT_CENTER_TAB, VALUE_SHOW);
        registeExperiment(EXPERIMENT_PROFIT_CENTER_ICON, "not_show");

        // This key gets an empty default, so callers that read it before any fetch see that value.
        registeExperiment(EXPERIMENT_SSP_APP_ID_BAIDU, "");
        registeExperiment(EXPERIMENT_PARTICIPATE_LOOOP, VALUE_ENABLE);
        registeExperiment(EXPERIMENT_PARTICIPATE_C2PCONVERTC2C, C2P_CONVERT_C2C_ENABLE);
        // The default is the "no_multi_call" string, not a show/closed value.
        registeExperiment(EXPERIMENT_MULTI_CALL, EXPERIMENT_NOT_MULTI_CALL);
        registeExperiment(EXPERIMENT_SWITCH_ZHUAWAWA, VALUE_SHOW);

        registeExperiment(EXPERIMENT_SWITCH_LIVING, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_OPEN_LOCKSCREEN_PUSH_NEWS, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_HANGUP_PUSH_NEWS, VALUE_CLOSED);

        // 是否显示打开锁屏页按钮 默认不显示
        registeExperiment(EXPERIMENT_ACTIVE_SCREEN, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_LOCKSCREEN_BRAND_AD, VALUE_CLOSED);


        registeExperiment(EXPERIMENT_NEWS_REDPACKET_TO_DETAIL, VALUE_CLOSED);
        // Stored as a string; callers must parse it to use it as an index.
        registeExperiment(EXPERIMENT_PAGE_START_INDEX, "2");
        //是否显示资讯
        registeExperiment(EXPERIMENT_FEEDS_HOME_SHOW, VALUE_CLOSED);
        //是否显示浮层广告
        registeExperiment(EXPERIMENT_FEEDS_FLOAT_OTS_SHOW, VALUE_CLOSED);
        //冲突渠道
        registeExperiment(EXPERIMENT_CALLERSHOW_CONFLICT_CHANNEL, "666666");

        registeExperiment(EXPERIMENT_FEEDS_BACKGROUND_HOME_SHOW, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_UPLOAD_SMS_EVENT, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_WHEEL_NOTIFICATION_SHOW, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_DROP_OUT_OTS_SHOW, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_BACK_OUT_OTS_SHOW, VALUE_SHOW);

        registeExperiment(EXPERIMENT_HOME_OTS_AD_SHOW, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_LOCKSCREEN_OTS_AD_SHOW, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_HANGUP_OTS_AD_SHOW, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_WIFI_OTS_AD_SHOW, VALUE_CLOSED);

        // A negative default is stored as "-1" and parsed by whichever caller reads it.
        registeExperiment(EXPERIMENT_HOMETOWN_ANTI_CHEAT, "-1");

        registeExperiment(EXPERIMENT_FORTUNE_DURATION, "15");

        registeExperiment(EXPERIMENT_FORTUNE_ACTIVATE, "180");

        registeExperiment(EXPERIMENT_HOMETOWN_FANCY_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_FORTUNE_AD_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_OTS_LOCKSCREEN_AD_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_OTS_WIFI_CONNECTED_AD_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_OTS_HOME_KEY_AD_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_FATE_HANGUPOTS_AD_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_OTS_DROP_OUT_AD_TYPE, VALUE_NATIVE);

        registeExperiment(EXPERIMENT_CALLERSHOW_LOCAL_PUSH_GATE, VALUE_ENABLE);

        registeExperiment(EXPERIMENT_OTS_BACK_OUT_AD_TYPE, "kaiping");

        // These two splash defaults are mirrored by the fallbacks in getSplashCountTime and
        // getOTSSplashCountTime, which apply only when the stored value fails to parse.
        registeExperiment(EXPERIMENT_SPLASH_COUNT_TIME, "3");

        registeExperiment(EXPERIMENT_SPLASH_OTS_TIME, "2");

        registeExperiment(EXPERIMENT_CALLERSHOW_TTREWARD_TIME, "2");

        registeExperiment(EXPERIMENT_CALLERSHOW_QIEPING_INTERVAL, "3");

        registeExperiment(EXPERIMENT_FATE_HANGUPOTS_INTERVAL, "20");

        registeExperiment(EXPERIMENT_FATE_HANGUP_DURATION, "30");

        registeExperiment(EXPERIMENT_OTS_BEHAVIOR_RECORD_STATE, VALUE_DISABLE);

        registeExperiment(KEY_MATRIX_AD_TAB_UNLOCK, VALUE_SHOW);

        registeExperiment(KEY_BEAUTY_UNLOCK_EFFECTIVE_DURATION, "2");

        // These four counts back the getDefaultOtsAd* getters, which use the same numbers as their
        // parse fallbacks.
        registeExperiment(KEY_DEFAULT_OTS_AD_NATIVE_COUNT, "10");
        registeExperiment(KEY_DEFAULT_OTS_AD_SPLASH_COUNT, "10");
        registeExperiment(KEY_DEFAULT_OTS_AD_NATIVE_ED_LIMIT_COUNT, "30");
        registeExperiment(KEY_DEFAULT_OTS_AD_SPLASH_ED_LIMIT_COUNT, "30");
        registeExperiment(KEY_LOCKSCREEN_SOURCE_NEW, VALUE_BAIDU);

        registeExperiment(KEY_WAKEUP_HOME_DURATION, "30");

        // 900 is the registered default read through getResult; what unit it counts is up to its
        // caller.
        registeExperiment(KEY_WAKEUP_SCREENOFF_DURATION, "900");

        registeExperiment(KEY_FULLTIME_VIDEO_COUNT, "2");

        registeExperiment(KEY_QUICK_EXIT_ET, VALUE_SHOW);

        registeExperiment(KEY_LOCK_INSERTAD_COUNT, "1");

        registeExperiment(KEY_LOCKSCREEN_SHOW_NEW, "1");

        registeExperiment(KEY_TAB_IS_DAVINCI, VALUE_SHOW);

        registeExperiment(KEY_CALLERSHOW_LOCKSCREEN_WINDOW, VALUE_SHOW);

        registeExperiment(KEY_OTS_HOME_WEB, VALUE_SHOW);

        registeExperiment(KEY_WEB_DIALOG_BACK_COUNT, "2");

        registeExperiment(KEY_CALLERSHOW_HANGUP_WINDOW, VALUE_SHOW);

        registeExperiment(KEY_CALLERSHOW_WIFI_WINDOW, VALUE_SHOW);

        registeExperiment(KEY_BAIDU_LIMIT_URL, "no");

        registeExperiment(JOINT_BAIDU_URL, VALUE_SHOW);

        registeExperiment(KEY_FLAG_SHOW_NEW, "0");

        registeExperiment(EXPERIMENT_OTS_HOME_BACK_FULL_AD_INTERVAL, "2");

        registeExperiment(EXPERIMENT_OTS_HOME_WEB_CLOSE, VALUE_CLOSED);

        //默认关闭
        registeExperiment(EXPERIMENT_WALLPAPER_LS_CLOSE, VALUE_CLOSED);

        registeExperiment(KEY_VIDEO_CHANGE, VALUE_REWARD);

        registeExperiment(REWARD_VALID_GATE, VALUE_SHOW);

        registeExperiment(SLIDING_SHOW_REDPACKET, "0");

        registeExperiment(SLIDING_SHOW_KUAISHOU, "4");

        registeExperiment(EXPERIMENT_COIN_SYSTEM_ENABLE, VALUE_SHOW);
        registeExperiment(EXPERIMENT_UNLOCK_COINS_COUNT, "4");
        registeExperiment(EXPERIMENT_UNLOCK_COINS_CLOSED, "3");
        registeExperiment(EXPERIMENT_HOME_REWARD_SHOW, "4");
        registeExperiment(EXPERIMENT_HOME_COINS_COUNT, "4");
        registeExperiment(EXPERIMENT_HOME_COINS_CLOSED, "3");

        registeExperiment(EXPERIMENT_WITHDRAW_OPEN, VALUE_SHOW);
        registeExperiment(EXPERIMENT_BENEFIT_ENABLE, VALUE_SHOW);
        registeExperiment(UNLOCK_100, VALUE_SHOW);
        registeExperiment(WITHDRAW, VALUE_SHOW);

        registeExperiment(HANGUP_OTS, VALUE_SHOW);

        registeExperiment(EXPERIMENT_COINS_REDEEM_PRIZE, VALUE_CLOSED);

        registeExperiment(EXPERIMENT_START_CHANGE_TU, "1");

        registeExperiment(KEY_NAGA_ICON_SHOW_STATUS, VALUE_SHOW);

        registeExperiment(KEY_REWARD_SHOW_TYPE, VALUE_COMPLETE);

        registeExperiment(LOTERY_SHAIJIANG, VALUE_CLOSED);

        // Kept as the string "false"; isFeedsCloseBtnVisible compares against "true", so the feed
        // close button stays hidden until the server sends "true".
        registeExperiment(KEY_FEED_CLOSED_BTN, "false");

        // isKsSelfAdEnable only returns true for "csj", so with this default it returns false.
        registeExperiment(KEY_KS_VIDEO_AD_TYPE, "kuaishou");

        registeExperiment(KEY_COINS_TASK_WALL_NUM, "1200");

        registeExperiment(KEY_FUNENG_REWARD_COIN, "0");
        registeExperiment(EXPERIMENT_CALLERVIDEO_UNLOCK_COUNT, "0");
        registeExperiment(EXPERIMENT_MAIN_CALLERVIDEO_UNLOCK_COUNT, "0");

        registeExperiment(EXPERIMENT_CALLERVIDEO_HOME_COUNT, "0");

        registeExperiment(CALLERVIDEO_INSTALL_UNINSTALL, VALUE_CLOSED);
        registeExperiment(CALLERVIDEO_HANGUP, VALUE_CLOSED);

        registeExperiment(UNLOCK_OTS_DIALOG, VALUE_CLOSED);

        registeExperiment(VIDEO_ICON_STATE, VALUE_SHOW);

        registeExperiment(CALLERVIDEO_REWARD_TOTAL, "20");

        registeExperiment(KEY_LOCK_PAGE_ENABLE, VALUE_CLOSED);

        registeExperiment(WITHDRAW_25_NEW, VALUE_CLOSED);

        registeExperiment(KEY_WHEEL_100, VALUE_CLOSED);

        // Registered with a literal whose text matches
        // EXPERIMENT_LITERATURE_VIDEO_AD_LOCK_INTERVAL, so the constant and the literal refer to
        // the same key.
        registeExperiment("literature_video_ad_lock_interval", "8");

        registeExperiment(EXPERIMENT_ZG_BACK_COUNT, "0");
        registeExperiment(EXPERIMENT_ZG_REDPOCKET, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_ZG_TASK, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_ZG_FEED_DELAY, VALUE_CLOSED);
        registeExperiment(KEY_CHANGE_ZG_TU, VALUE_CLOSED);
        registeExperiment(EXPERIMENT_ZG_CAIDAN_COUNT, "0");
        registeExperiment(EXPERIMENT_ZG_TIXIAN, VALUE_CLOSED);
        registeExperiment(KEY_CHANGE_ALL_TU, "true");
        registeExperiment(CLOSED_BTN_FULLVIDEO, VALUE_CLOSED);
        registeExperiment(COUNT_SHOW_FULLVIDEO, "5");

        registeExperiment(ANSWER_DIALOG_BTN, "4");
        registeExperiment(ANSWER_PAGE_ZHUIGUANG, "0");

        registeExperiment(KEY_WITHDRAW_WEIPAY_SELF, "true");

        registeExperiment(KEY_INCENTIVE_VIDEO_AD_COUNT_INVERVAL, "2");
        registeExperiment(KEY_NAGA_ENTRANCE_SHOW_COUNT_INVERVAL, "2");

        // Besides being stored like other results, the fetched value of this key seeds the
        // separate KEY_GAMECENTER_LAUNCH_ENABLE flag in upDateAllExperiment.
        registeExperiment(KEY_LAUNCH_GAMECENTER_APP_ENABLE, "0");
    }

    public boolean isFeedsCloseBtnVisible() {
        // String comparison of the stored or default value, so "TRUE" or "1" both count as false.
        return "true".equals(getInst().getResult(Controller.KEY_FEED_CLOSED_BTN));
    }

    public boolean isKsSelfAdEnable() {
        // Returns true only when the stored value is exactly "csj"; the default "kuaishou" and any
        // other value give false.
        return "csj".equals(getInst().getResult(Controller.KEY_KS_VIDEO_AD_TYPE));
    }

    public boolean isFullVideoEnable() {
        // The default for CLOSED_BTN_FULLVIDEO is "closed", so this is false until the server
        // sends "show".
        return Controller.VALUE_SHOW.equals(getInst().getResult(Controller.CLOSED_BTN_FULLVIDEO));
    }
    public int getFullVideoCount(){
        // Goes through getIntResult, so a non-numeric value throws instead of falling back; with
        // the default "5" it returns 5.
        return getIntResult(Controller.COUNT_SHOW_FULLVIDEO);
    }
    public int getIncentiveVideoCount(){
        // Reads ANSWER_DIALOG_BTN, whose default is "4", through getIntResult, which has no parse
        // fallback.
        return getIntResult(Controller.ANSWER_DIALOG_BTN);
    }

    /**
     * Only fills the in-memory defaults map and writes nothing to preferences, so a value already
     * stored for the key still wins in getResult.
     */
    private void registeExperiment(String key, String value) {
        mExp.put(key, value);
    }

    /**
     * Throttled fetch: returns at once if less than interval seconds have passed since the last
     * recorded attempt, otherwise records now and starts the fetch.
     */
    public void updateExperimentResult() {
        // Seconds, to match both the stored timestamp and interval.
        long crtTime = System.currentTimeMillis() / 1000;
        long lastTime = PrefUtil.getKeyLong("last_up_experiment_time", 0);
        // Example: last attempt at 1000 s, now 5000 s; 1000 + 7200 = 8200 > 5000, so no fetch. At
        // 9000 s, 8200 > 9000 is false and the fetch runs. With no stored time, 0 + 7200 is below
        // any current epoch second, so the first call always fetches.
        if (lastTime + interval > crtTime)
            return;
        // The timestamp is written before the request runs, so a fetch that fails on both attempts
        // still holds off the next throttled call for the full interval.
        PrefUtil.setKey("last_up_experiment_time", crtTime);
        ThreadUtil.runInNonUIThread(new Runnable() {

            @Override
            public void run() {
                upDateAllExperiment();
            }
        });
    }

    /**
     * Writes the map and the stored preference, so the new value is returned by getResult at once
     * and survives a restart; the next successful fetch overwrites the stored copy if the server
     * returns this key.
     */
    public void setValue(String key, String value) {
        mExp.put(key, value);
        PrefUtil.setKey(prefKey + key, value);
    }

    /**
     * Skips the throttle check but still records the current time, so the next
     * updateExperimentResult call waits a full interval from this forced fetch.
     */
    public void forceUpdateExperimentResult() {
        TLog.i(TAG, "forceUpdateExperimentResult :");
        PrefUtil.setKey("last_up_experiment_time", System.currentTimeMillis() / 1000);
        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                upDateAllExperiment();
            }
        });
    }

    /**
     * Builds a JSON body naming every registered, non-ignored key, posts it to the query URL and,
     * on a success code, stores each returned value under prefKey + key and posts
     * EVENT_CONTROLLER_UPDATE_SUCCESS. Keys missing from the response keep their earlier stored
     * value or default. It runs on the thread chosen by its caller.
     */
    private void upDateAllExperiment() {
        TLog.i(TAG, "upDateAllExperiment :");
        // The auth token is read at fetch time and sent as a query parameter, not in the body.
        String url = HTTP_TOUCHLIFE_HOST + "/yellowpage_v3/experiment_query?_token=" + AccountUtil.getAuthToken();

        // Body shape: {"app_name": ..., "app_version": "<version code>", "experiment_names":
        // [keys...]}.
        JSONObject json = new JSONObject();
        try {
            json.put("app_name", MATRIX_APP_NAME);
            json.put("app_version", String.valueOf(PhoneUtil.getCurVersionCode()));
            JSONArray ary = new JSONArray();
            // Iterates the concurrent map's key set, so keys added by setValue during a fetch may
            // or may not be included in this request.
            for (String key : mExp.keySet()) {
                if (!Ignore_Key_Set.contains(key)) {
                    ary.put(key);
                }
            }
            json.put("experiment_names", ary);
        } catch (Exception e) {
            TLog.i(TAG, "generate_json_error : " + e.toString());
        }
        String str = json.toString();
        if (TextUtils.isEmpty(str))
            return;
        // Attempt counter: n++ < 3 compares 1 then 2 (both pass) and then 3 (fails), so the loop
        // body runs at most twice.
        int n = 1;

        // at most two attempts
        while (n++ < 3) {
            try {
                // Any exception from the request, including a network failure, is caught by the
                // outer catch and moves on to the next attempt.
                String response = NetHandler.postRequest(url, str);
                TLog.i("Controller_response", response);
                // A null response or a response whose error code is not the success code falls
                // through to the next loop pass, so both cases use up an attempt.
                if (response != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // Both the "result" object and its "error_code" must be present; if either
                        // is missing, a JSONException is thrown and caught below as a failed
                        // attempt.
                        String errorCode = jsonObj.getJSONObject("result").getString("error_code");
                        if (errorCode.equals("2000")) {
                            // "experiments_results" is read as a string and parsed again, so the
                            // server sends the results as a JSON object encoded inside a string.
                            String resultString = jsonObj.getJSONObject("result").getString("experiments_results");
                            JSONObject expriJsonObj = new JSONObject(resultString);
                            // Walks the same registered keys that were requested, not the keys in
                            // the response, so extra keys the server returns are ignored.
                            for (String key : mExp.keySet()) {
                                if (!Ignore_Key_Set.contains(key)) {
                                    try {
                                        // getString throws JSONException for a key absent from the
                                        // results; the empty catch then skips only that key and
                                        // the loop goes on.
                                        String value = expriJsonObj.getString(key);
                                        PrefUtil.setKey(prefKey + key, value);

                                        // The derived flag is set only when it has never been
                                        // stored, so the first fetched value decides it: "1" gives
                                        // true, anything else false, and later fetches leave it as
                                        // it is.
                                        if (KEY_LAUNCH_GAMECENTER_APP_ENABLE.equals(key)) {
                                            if (!PrefUtil.containsKey("KEY_GAMECENTER_LAUNCH_ENABLE")) {
                                                PrefUtil.setKey("KEY_GAMECENTER_LAUNCH_ENABLE", "1".equals(value));
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }

                            // The success event is posted once the new values are stored.
                            LiveEventBus.get(EVENT_CONTROLLER_UPDATE_SUCCESS).post(1);
                            // Returning here ends the retry loop after one successful parse, so
                            // there is no second request.
                            return;
                        }
                    } catch (JSONException e) {
                        TLog.printStackTrace(e);
                        continue;
                    }
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

    /**
     * Lookup order: the debug override when its switch is on and its key matches, then the stored
     * server or setValue result, then the registered default from mExp. For a key that was never
     * registered and never stored, the fallback passed to the preference read is null.
     */
    public String getResult(String name) {
        // The about page's debug door: while its switch is on, its value stands for its key.
        if (PrefUtil.getKeyBoolean("exp_enable", false)
                && TextUtils.equals(name, PrefUtil.getKeyString("EXP_KEY", null))) {
            return PrefUtil.getKeyString("exp_value", null);
        }
        // Example: with nothing stored, "splash_count_time" returns the default "3"; after a fetch
        // stores "5" under the prefixed key, it returns "5" even though mExp still holds "3".
        return PrefUtil.getKeyString(prefKey + name, mExp.get(name));
    }

    /**
     * True only when the stored value is exactly "yes"; the registered default "no" gives false.
     */
    public static boolean baiduLockscreenRollback() {
        return "yes".equals(Controller.getInst().getResult(Controller.KEY_BAIDU_LIMIT_URL));
    }

    /**
     * Empty or null key returns 0. Otherwise the result is parsed with Integer.valueOf and no
     * catch, so a non-numeric value throws NumberFormatException to the caller, unlike the
     * try-wrapped getters below.
     */
    public static int getIntResult(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        return Integer.valueOf(Controller.getInst().getResult(key));
    }

    /**
     * An empty or null key returns true, so a caller with no key shows by default; otherwise only
     * the exact string "show" counts.
     */
    public static boolean canShow(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        return VALUE_SHOW.equals(Controller.getInst().getResult(key));
    }

    /**
     * The fallback 3 is used when the stored or default value does not parse as an int, for
     * example "3s".
     */
    public static int getSplashCountTime() {
        int time = 3;
        try {
            time = Integer.parseInt(Controller.getInst().getResult(Controller.EXPERIMENT_SPLASH_COUNT_TIME));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * When the value parses, the registered default "2" applies; the fallback 3 is used only when
     * parsing throws.
     */
    public static int getOTSSplashCountTime() {
        int time = 3;
        try {
            time = Integer.parseInt(Controller.getInst().getResult(Controller.EXPERIMENT_SPLASH_OTS_TIME));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Parses the reward-time experiment and returns 2 if parsing fails, which is the same as its
     * registered default.
     */
    public static int getCallerShowTTRewardTime() {
        int time = 2;
        try {
            time = Integer.parseInt(Controller.getInst().getResult(Controller.EXPERIMENT_CALLERSHOW_TTREWARD_TIME));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Logs the raw value before parsing; a parse failure falls through to the return of 1, which
     * matches the registered default.
     */
    public static int getLockScreenCount() {
        try {
            String count = Controller.getInst().getResult(Controller.KEY_LOCK_INSERTAD_COUNT);
            TLog.i(TAG, "LockScreenChargeUtil getDefaultCount ???  : " + count);
            return Integer.parseInt(count);
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Returns the raw string with no parsing; the registered default is "1".
     */
    public static String getLockScreenStatus() {
        String status = Controller.getInst().getResult(Controller.KEY_LOCKSCREEN_SHOW_NEW);
        TLog.i(TAG, "LockScreenChargeUtil status : " + status);
        return status;
    }

    /**
     * Returns 3 when the value fails to parse, which matches the registered default.
     */
    public static int getCallerShowQiepingInterval() {
        int value = 3;
        try {
            value = Integer.parseInt(Controller.getInst().getResult(Controller.EXPERIMENT_CALLERSHOW_QIEPING_INTERVAL));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Plain pass-through to getResult for callers that only hold a key, with the same
     * debug-override and stored-value order.
     */
    public static String getCallerControllerValue(String key) {
        return Controller.getInst().getResult(key);
    }

    /**
     * Each of these four getters parses one OTS ad count and falls back to the same number as its
     * registered default (30, 30, 10, 10) when parsing throws.
     */
    public static int getDefaultOtsAdNativeEdLimitCount() {
        int value = 30;
        try {
            value = Integer.parseInt(Controller.getInst().getResult(Controller.KEY_DEFAULT_OTS_AD_NATIVE_ED_LIMIT_COUNT));
        } catch (Exception e) {
        }
        return value;
    }

    public static int getDefaultOtsAdOTSEdLimitCount() {
        int value = 30;
        try {
            value = Integer.parseInt(Controller.getInst().getResult(Controller.KEY_DEFAULT_OTS_AD_SPLASH_ED_LIMIT_COUNT));
        } catch (Exception e) {
        }
        return value;
    }

    public static int getDefaultOtsAdNativeCount() {
        int value = 10;
        try {
            value = Integer.parseInt(Controller.getInst().getResult(Controller.KEY_DEFAULT_OTS_AD_NATIVE_COUNT));
        } catch (Exception e) {
        }
        return value;
    }

    public static int getDefaultOtsAdOTSCount() {
        int value = 10;
        try {
            value = Integer.parseInt(Controller.getInst().getResult(Controller.KEY_DEFAULT_OTS_AD_SPLASH_COUNT));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns 20 if CALLERVIDEO_REWARD_TOTAL does not parse, which is the same as its registered
     * default.
     */
    public static int getOtsVideoTotal(){
        int total = 20;
        try {
            total = Integer.parseInt(Controller.getInst().getResult(Controller.CALLERVIDEO_REWARD_TOTAL));
        } catch (Exception e) {
        }
        return total;
    }

    /**
     * Starts true, so a value other than "show" gives false, while an exception thrown by the
     * lookup keeps true.
     */
    public static boolean isIconStateShow(){
        boolean value = true;
        try {
           value = VALUE_SHOW.equals(Controller.getInst().getResult(Controller.VIDEO_ICON_STATE));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Starts false, so only a stored or default value of exactly "show" turns it on; the default
     * is "closed".
     */
    public static boolean isUnlockOtsShow(){
        boolean value = false;
        try {
            value = VALUE_SHOW.equals(Controller.getInst().getResult(Controller.UNLOCK_OTS_DIALOG));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Parsed as a float, so fractional values work: "1.5" gives 1.5, and the default "0" gives
     * 0.0. A parse failure also returns 0.
     */
    public static float getOtsHomeCount(){
        float value = 0f;
        try {
            value = Float.parseFloat(Controller.getInst().getResult(Controller.EXPERIMENT_CALLERVIDEO_HOME_COUNT));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Reads TIME_OPENSCREEN, default "30", and returns 30 when the value does not parse.
     */
    public static int getSplashAdInterval(){
        int value = 30;
        try {
            value = Integer.parseInt(Controller.getInst().getResult(Controller.TIME_OPENSCREEN));
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Only the exact string "enable" counts; the registered default "disable" gives false.
     */
    public static boolean isOtsBehaviorRecordEnable(){
        return VALUE_ENABLE.equals(Controller.getInst().getResult(Controller.EXPERIMENT_OTS_BEHAVIOR_RECORD_STATE));
    }

    /**
     * Returns a constant false and reads no experiment.
     */
    public static boolean canUploadSecretData() {
        return false;
    }

    /**
     * Reads the flag that upDateAllExperiment seeds once from KEY_LAUNCH_GAMECENTER_APP_ENABLE,
     * not that experiment's own stored value, so it stays false until the first successful fetch
     * that includes that key.
     */
    public static boolean isLaunchGamecenterEnable() {
        return PrefUtil.getKeyBoolean("KEY_GAMECENTER_LAUNCH_ENABLE", false);
    }

}

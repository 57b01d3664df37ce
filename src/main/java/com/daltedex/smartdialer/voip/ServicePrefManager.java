/*
 * Supplies server settings read from a "service" file in the app's files directory. If the file is
 * missing, the bundled freecalls_servicerc raw resource is copied there first. The file is parsed
 * into a Node once, when the singleton is built, and the getters read that Node or derive web URLs
 * from its web server field. getWebDomain is the exception and returns a fixed path that does not
 * depend on the file.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.FileUtils;
import com.game.matrix_moneyball.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class ServicePrefManager {

    /**
     * This is computed during class initialization, so the application context must already exist
     * when the class is first used.
     */
    private static final String PATH_BASE = TPApplication.getAppContext().getFilesDir().getAbsolutePath();
    /**
     * local servicerc file
     */
    public static final String PATH_LOCAL = PATH_BASE + "/service";
    static final String PATH_LOCAL_TMP = PATH_LOCAL + "_tmp";

    private static final String KEY_VERSION = "#ver.";
    private static final String KEY_API_SERVER = "api_server=";
    private static final String KEY_API_HOST = "api_host=";
    private static final String KEY_WEB_SERVER = "web_server=";
    private static final String KEY_PSTN_SERVER = "pstn_server=";
    private static final String KEY_VOIP_MODULE = "voip_module=";

    private static final String WEB_SERVER_BASE = "http://%s/m/" + TPApplication.getCurVersionCode() + "/smartdialerpro/";
    private static final String WEB_SERVER_BASE_DEBUG = "http://203.0.113.10/smartdialerpro/";

    private static final String WEB_SERVER_DEBUG = "203.0.113.10";
    private static final String API_SERVER_DEBUG = "203.0.113.10";
    private static final String PSTN_SERVER_DEBUG = "203.0.113.9";

    private static volatile ServicePrefManager sInstance;

    /**
     * Double-checked locking: the volatile field ensures that a thread seeing a non-null instance
     * also sees its fully built Node.
     */
    public static ServicePrefManager getInst() {
        if (sInstance == null) {
            synchronized (ServicePrefManager.class) {
                if (sInstance == null) {
                    sInstance = new ServicePrefManager();
                }
            }
        }
        return sInstance;
    }

    private Node mNode;

    private ServicePrefManager() {
        File file = new File(PATH_LOCAL);
        if (!file.exists()) {
            FileUtils.copyRawFile(R.raw.freecalls_servicerc, file);
        }

        // If parsing fails, the file is deleted, recopied from the raw resource and parsed once
        // more. The result of that second parse is stored as is, even if it is null.
        Node n = createNode(file);
        if (n == null) {
            file.delete();
            FileUtils.copyRawFile(R.raw.freecalls_servicerc, file);
            n = createNode(file);
        }
        mNode = n;
    }

    public String getApiDomain() {
        return mNode.apiServer;
    }

    public String getApiHost() {
        return mNode.apiHost;
    }

    public String getWebBase() {
        return String.format(Locale.getDefault(), WEB_SERVER_BASE, mNode.webServer);
    }

    public String getWebDomain() {
        return "/dynamic/";
    }

    public String getWebMarketEntrance() {
        // The end time is in epoch milliseconds and defaults to 0, so an unset preference yields
        // promotion=false. A current time equal to the end time also counts as ended.
        long vipValidTime = PrefUtil.getKeyLong("voip_benefit_end_time", 0L);
        long milSecond = System.currentTimeMillis();
        if (milSecond < vipValidTime)
            return getWebBase() + "vip.html?promotion=true";
        else {
            return getWebBase() + "vip.html?promotion=false";
        }
    }

    public String getWebAccountEntrance() {
        return getWebBase() + "history.html";
    }

    public String getPSTNDomain() {
        return mNode.pstnServer;
    }

    private static class Node {
        int version;
        String apiServer;
        String apiHost;
        String webServer;
        String pstnServer;
        String voipModule;
    }

    /**
     * Lines must appear in this exact order: #ver., api_server=, api_host=, web_server=,
     * pstn_server=, voip_module=. A missing or non-numeric version line makes Integer.valueOf
     * throw NumberFormatException, so the method returns null. A mismatched later line only leaves
     * that field null. The reader is closed in finally on every path.
     */
    private Node createNode(File file) {
        BufferedReader reader = null;
        Node node = null;
        try {
            reader = new BufferedReader(new FileReader(file));

            int version = Integer.valueOf(getValue(reader.readLine(), KEY_VERSION));
            String apiServer = getValue(reader.readLine(), KEY_API_SERVER);
            String apiHost = getValue(reader.readLine(), KEY_API_HOST);
            String webServer = getValue(reader.readLine(), KEY_WEB_SERVER);
            String pstnServer = getValue(reader.readLine(), KEY_PSTN_SERVER);
            String voipModule = getValue(reader.readLine(), KEY_VOIP_MODULE);
            node = new Node();
            node.version = version;
            node.apiServer = apiServer;
            node.apiHost = apiHost;
            node.webServer = webServer;
            node.pstnServer = pstnServer;
            node.voipModule = voipModule;
        } catch (NumberFormatException e) {
            TLog.printStackTrace(e);
        } catch (IOException e) {
            TLog.printStackTrace(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    TLog.printStackTrace(e);
                }
            }
        }
        return node;
    }

    /* returns the text after the key prefix, or null if the line does not start with the key or has no value */
    private String getValue(String str, String key) {
        if (str == null) {
            return null;
        }
        int len = key.length();
        // For example, "api_host=x" yields "x", while a line of just "api_host=" is not longer
        // than the key and yields null.
        if (str.startsWith(key) && str.length() > len) {
            return str.substring(len);
        }
        return null;
    }
}

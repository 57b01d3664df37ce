package com.eldedor.android.mediation.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.eldedor.android.mediation.BaseLoader;
import com.eldedor.android.mediation.FeedLoader;
import com.eldedor.android.mediation.GatedLoader;
import com.eldedor.android.mediation.MainLooperLoader;
import com.eldedor.android.mediation.RenderLoader;
import com.eldedor.android.mediation.SimpleLoader;
import com.eldedor.android.mediation.ViewLoader;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.core.AdBase;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;
import com.eldedor.android.mediation.impl.IPlatformUniform;
import com.eldedor.android.mediation.impl.LoadImpl;
import com.eldedor.android.mediation.impl.MaterialImpl;
import com.eldedor.android.mediation.sdk.policy.PolicyLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mediation: which platforms serve which tu, read from the asset {@value #CONFIG_ASSET};
 * the platforms' start; requests, and the cache of each tu.
 *
 * <p>The data holds "platforms" (each: name, class, and the platform's own keys such as its app
 * id), "tus" (each: tu, type, count, sources) and "defaults" (sources by type, for tus the app
 * registers at run time). A source names its platform, the position ("index") of the loader type
 * among the platform's loader types of the tu's type (optionally only those of name "loader"),
 * the placement, priority (higher first) and ecpm.
 *
 * <p>Platforms start on a worker thread, since some wait for the main thread; the calls that need
 * them wait until all have started. The tus and their caches live on the main thread.
 */
public final class MediationManager {
    private static final String TAG = "Mediation";
    static final String CONFIG_ASSET = "mediation_config.json";

    public static final int TYPE_EMBEDDED = 1;
    public static final int TYPE_POPUP = 2;
    public static final int TYPE_STRIP = 3;
    public static final int TYPE_INCENTIVE = 4;
    public static final int TYPE_DRAW = 5;
    public static final int TYPE_SPLASH = 6;
    public static final int TYPE_NOTIFICATION = 7;

    /**
     * The application context.
     */
    public static Context sHostContext;
    /**
     * What the host hands the platforms.
     */
    public static IPlatformUniform sUtility;
    /**
     * Takes the mediation's own events; by default the host's data collector.
     */
    public static IDataCollect sDataCollect = (name, data) -> {
        IPlatformUniform uniform = sUtility;
        IPlatformUniform.IDataCollector collector = uniform == null ? null : uniform.getDataCollector();
        if (collector != null) {
            collector.recordData(null, name, data);
        }
    };
    /**
     * The server's frequency rules, and the shows and clicks they count.
     */
    public static PolicyControl sPolicyControl = new PolicyControl();

    private static final MediationManager INSTANCE = new MediationManager();
    private static Handler sMainHandler;

    /**
     * Hears each ad a GatedLoader fills; none by default.
     */
    public CorpseCollector corpseCollector;

    private final Map<String, IPlatform> platforms = new HashMap<>();
    private final Map<Integer, MaterialSource> sources = new HashMap<>();
    private final Map<Integer, JSONArray> defaultSources = new HashMap<>();
    private final Set<Long> intercepted = Collections.synchronizedSet(new HashSet<>());
    private final List<Runnable> pending = new ArrayList<>();
    private MaterialSettings settings;
    private boolean initStarted;
    private boolean ready;
    private volatile boolean configured;

    private MediationManager() {
    }

    public static MediationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on the main thread: now when called there, else posted.
     */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler().post(task);
        }
    }

    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /**
     * Reads the mediation data and starts its platforms; later calls do nothing.
     */
    public synchronized void initialize(Context context, IPlatformUniform uniform) {
        if (initStarted) {
            return;
        }
        initStarted = true;
        sHostContext = context.getApplicationContext();
        sUtility = uniform;
        settings = new MaterialSettings(sHostContext);
        String policy = settings.getPolicy();
        if (policy != null) {
            sPolicyControl.updatePolicies(PolicyLoader.INSTANCE.parsePolicies(policy));
        }
        final JSONObject data = readConfig(sHostContext);
        configured = data.optJSONArray("tus") != null;
        new Thread(() -> {
            final Map<String, IPlatform> started = startPlatforms(data.optJSONArray("platforms"));
            runOnMain(() -> onPlatformsStarted(data, started));
        }, "mediation-init").start();
    }

    /**
     * Whether the mediation data names tus.
     */
    public boolean isConfigured() {
        return configured;
    }

    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "no mediation data", e);
            return new JSONObject();
        }
    }

    /**
     * Creates each platform by its class, checks its entry and starts it. A platform that is
     * absent or refuses its entry serves nothing.
     */
    private Map<String, IPlatform> startPlatforms(JSONArray entries) {
        Map<String, IPlatform> started = new LinkedHashMap<>();
        if (entries == null) {
            return started;
        }
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            String name = entry.optString("name");
            try {
                IPlatform platform = (IPlatform) Class.forName(entry.optString("class")).getDeclaredConstructor().newInstance();
                if (platform.checkInitConfig(sHostContext, entry, entries)
                        && platform.initialize(sHostContext, sUtility)) {
                    started.put(name, platform);
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                Log.w(TAG, "platform " + name + " not started", e);
            }
        }
        return started;
    }

    private void onPlatformsStarted(JSONObject data, Map<String, IPlatform> started) {
        platforms.putAll(started);
        JSONObject defaults = data.optJSONObject("defaults");
        if (defaults != null) {
            JSONArray names = defaults.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String key = names.optString(i);
                try {
                    defaultSources.put(Integer.parseInt(key), defaults.optJSONArray(key));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "bad default type " + key);
                }
            }
        }
        JSONArray tus = data.optJSONArray("tus");
        for (int i = 0; tus != null && i < tus.length(); i++) {
            JSONObject entry = tus.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            int type = entry.optInt("type");
            JSONArray list = entry.optJSONArray("sources");
            createSource(entry.optInt("tu"), type, entry.optInt("count", 1),
                    list != null ? list : defaultSources.get(type));
        }
        List<Runnable> tasks;
        synchronized (pending) {
            ready = true;
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Runs the task on the main thread once the platforms have started.
     */
    private void runWhenReady(Runnable task) {
        synchronized (pending) {
            if (!ready) {
                pending.add(task);
                return;
            }
        }
        runOnMain(task);
    }

    private void createSource(int tu, int type, int count, JSONArray entries) {
        LoaderConfig config = new LoaderConfig(tu, Math.max(1, count));
        MaterialSource source = new MaterialSource(this, tu, type, config);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                list.add(entry);
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(b.optInt("priority"), a.optInt("priority")));
        for (JSONObject entry : list) {
            IPlatform platform = platforms.get(entry.optString("platform"));
            IMaterialLoaderType loaderType = platform == null ? null : pickLoaderType(platform, type, entry);
            if (loaderType == null) {
                continue;
            }
            try {
                LoadImpl loadImpl = loaderType.createLoadImpl(tu, entry.optString("placement"), null);
                BaseLoader loader = createLoader(loaderType.getType(), config, loadImpl,
                        entry.optInt("priority"), entry.optString("platform"));
                loader.setOptions(entry, source.loaders.size());
                loader.setRequestListener(source);
                source.loaders.add(loader);
            } catch (RuntimeException | LinkageError e) {
                Log.w(TAG, "source of tu " + tu + " not created", e);
            }
        }
        sources.put(tu, source);
    }

    private static IMaterialLoaderType pickLoaderType(IPlatform platform, int type, JSONObject entry) {
        List<IMaterialLoaderType> all;
        switch (type) {
            case TYPE_EMBEDDED:
                all = platform.getEmbeddedType();
                break;
            case TYPE_POPUP:
                all = platform.getPopupType();
                break;
            case TYPE_STRIP:
                all = platform.getStripType();
                break;
            case TYPE_INCENTIVE:
                all = platform.getIncentiveType();
                break;
            case TYPE_DRAW:
                all = platform.getDrawType();
                break;
            case TYPE_SPLASH:
                all = platform.getSplashType();
                break;
            case TYPE_NOTIFICATION:
                all = platform.getNotificationType();
                break;
            default:
                all = null;
        }
        if (all == null) {
            return null;
        }
        List<IMaterialLoaderType> matching = new ArrayList<>();
        for (IMaterialLoaderType loaderType : all) {
            if (!entry.has("loader") || entry.optString("loader").equals(loaderType.getName())) {
                matching.add(loaderType);
            }
        }
        int index = entry.optInt("index", 0);
        return index >= 0 && index < matching.size() ? matching.get(index) : null;
    }

    /**
     * The loader the type implies; platforms that report the eCPM of each load get a GatedLoader,
     * which ranks by it.
     */
    private static BaseLoader createLoader(int type, LoaderConfig config, LoadImpl loadImpl, int priority, String alias) {
        String placement = loadImpl.mPlacement;
        if (loadImpl.supportEcpmUpdate()) {
            return new GatedLoader(config, loadImpl, placement, priority, alias);
        }
        switch (type) {
            case TYPE_EMBEDDED:
                return new RenderLoader(config, loadImpl, placement, priority, alias);
            case TYPE_INCENTIVE:
                return new MainLooperLoader(config, loadImpl, placement, priority, alias);
            case TYPE_DRAW:
                return new FeedLoader(config, loadImpl, placement, priority, alias);
            case TYPE_STRIP:
            case TYPE_SPLASH:
                return new ViewLoader(config, loadImpl, placement, priority, alias);
            default:
                return new SimpleLoader(config, loadImpl, placement, priority, alias);
        }
    }

    private void registerSource(final int tu, final int type, final int count) {
        runWhenReady(() -> {
            if (!sources.containsKey(tu)) {
                createSource(tu, type, count, defaultSources.get(type));
            }
        });
    }

    /**
     * Registers a rewarded-video tu, served by the default incentive sources unless the data
     * names it.
     */
    public void createIncentiveSource(int tu) {
        registerSource(tu, TYPE_INCENTIVE, 1);
    }

    /**
     * Registers a native tu that keeps up to count materials per source.
     */
    public void createEmbeddedSource(int tu, int count) {
        registerSource(tu, TYPE_EMBEDDED, count);
    }

    public void createPopupSource(int tu) {
        registerSource(tu, TYPE_POPUP, 1);
    }

    /**
     * Loads materials for the tu; the callback (on the main thread) says whether the tu then
     * holds one. The server's policy is fetched when due.
     */
    public void requestMaterial(final int tu, final Map<String, Object> extras, final LoadMaterialCallBack callback) {
        runWhenReady(() -> {
            PolicyLoader.INSTANCE.fetchPolicy(sHostContext, settings);
            MaterialSource source = sources.get(tu);
            if (source == null) {
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }
            source.request(sHostContext, extras, callback);
        });
    }

    public boolean hasCache(int tu) {
        MaterialSource source = sources.get(tu);
        return source != null && source.best(MaterialImpl.class) != null;
    }

    /**
     * The best eCPM cached for the tu, 0 when none.
     */
    public double peekEcpm(int tu) {
        MaterialSource source = sources.get(tu);
        AdBase best = source == null ? null : source.best(MaterialImpl.class);
        return best == null ? 0 : best.getEcpm();
    }

    /**
     * The tu whose best cached material has the highest eCPM (the first of equal ones), -1 when
     * none holds a material.
     */
    public int getHighestEcpmMaterialSpace(List<Integer> tus) {
        int bestTu = -1;
        double bestEcpm = 0;
        for (Integer tu : tus) {
            MaterialSource source = tu == null ? null : sources.get(tu);
            AdBase best = source == null ? null : source.best(MaterialImpl.class);
            if (best != null && (bestTu == -1 || best.getEcpm() > bestEcpm)) {
                bestTu = tu;
                bestEcpm = best.getEcpm();
            }
        }
        return bestTu;
    }

    /**
     * Takes the tu's best cached material of the kind out of the cache, to be shown; null when
     * there is none.
     */
    public <T extends MaterialImpl> T takeMaterial(int tu, Class<T> kind) {
        MaterialSource source = sources.get(tu);
        AdBase best = source == null ? null : source.best(kind);
        if (best == null) {
            return null;
        }
        source.take(best.getMaterial());
        return kind.cast(best.getMaterial());
    }

    /**
     * Up to count cached materials of the kind, best first, left in the cache.
     */
    public <T extends MaterialImpl> List<T> peekMaterials(int tu, Class<T> kind, int count) {
        List<T> result = new ArrayList<>();
        MaterialSource source = sources.get(tu);
        if (source == null) {
            return result;
        }
        for (AdBase ad : source.valid(kind)) {
            if (result.size() >= count) {
                break;
            }
            result.add(kind.cast(ad.getMaterial()));
        }
        return result;
    }

    /**
     * Moves a material the app holds out of its tu's cache, to be shown.
     */
    public void markTaken(MaterialImpl material) {
        MaterialSource source = sources.get(material.getMaterialSpace());
        if (source != null) {
            source.take(material);
        }
    }

    /**
     * Drops the material from its tu and destroys it.
     */
    public void destroy(MaterialImpl material) {
        MaterialSource source = sources.get(material.getMaterialSpace());
        if (source != null) {
            source.remove(material);
        }
        material.release();
    }

    /**
     * The app is done with the tu: the callbacks still waiting are dropped and the materials
     * taken to be shown are destroyed.
     */
    public void finish(int tu) {
        MaterialSource source = sources.get(tu);
        if (source != null) {
            source.finish();
        }
    }

    /**
     * While intercepted, the platform of that SSP id loads and serves no material of that type.
     */
    public void updatePlatformInterceptState(int sspId, int type, boolean intercept) {
        long key = interceptKey(sspId, type);
        if (intercept) {
            intercepted.add(key);
        } else {
            intercepted.remove(key);
        }
    }

    boolean isIntercepted(BaseLoader loader) {
        return intercepted.contains(interceptKey(loader.getLoadImpl().getSSPId(), loader.getCategory()));
    }

    /**
     * Whether the server's frequency rules let the loader of the tu serve now.
     */
    boolean allows(int tu, BaseLoader loader) {
        return sPolicyControl.allows(tu, loader.getLoadImpl().getSSPId(), loader.getLoadImpl().mPlacement);
    }

    private static long interceptKey(int sspId, int type) {
        return ((long) sspId << 32) | (type & 0xffffffffL);
    }

    /**
     * The loader of the tu for that kind of material that waits for the line item.
     */
    BaseLoader findLoader(int tu, int category, String lineItemId) {
        MaterialSource source = sources.get(tu);
        if (source == null) {
            return null;
        }
        for (BaseLoader loader : source.loaders) {
            if (loader.getCategory() == category && lineItemId.equals(loader.getTargetLineItemId())) {
                return loader;
            }
        }
        return null;
    }
}

/*
 * Resolves a URL for a given kind by first asking every registered SiteTransformer and, if none
 * matches, reading a map of kind to URL downloaded as JSON from one of two remote config
 * endpoints. The download runs in the background on a single-thread executor: the constructor
 * starts the first attempt, and each lookup made before a load has succeeded may start another. A
 * concurrent map keyed by TAG allows only one pending attempt at a time. After five failed rounds
 * no more attempts are scheduled and the executor is shut down. Until a load succeeds, lookups
 * that no transformer handles return null.
 */
package com.fr.general;

import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.SiteTransformer;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import javax.annotation.Nullable;
import org.apache.commons.lang3.time.StopWatch;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudCenter extends SiteCenter {
    private static final String TAG = "SiteCenter";
    /**
     * Holds at most one in-flight load task under TAG; while it is present no new task is
     * scheduled, and the task removes itself when it finishes, whether it succeeded or failed.
     */
    private ConcurrentHashMap<String, FutureTask<Boolean>> fetchSiteData = new ConcurrentHashMap<String, FutureTask<Boolean>>(1);
    /**
     * A single thread runs load rounds one after another, so the shared stop watch and map are
     * never written by two rounds at once.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();
    /**
     * Tried in this order; the first endpoint that returns a non-blank body which parses wins, and
     * the rest are skipped.
     */
    private static final String[] SITE_SOURCE = {
            "https://cloud.vendor.example/config",
            "https://cloud.vendor.example:8443/config"
    };
    /** System property naming one endpoint to use instead of SITE_SOURCE, e.g. the stand-in in stubs/. */
    public static final String SOURCE_PROPERTY = "cloud.config.url";

    private static final CloudCenter INSTANCE = new CloudCenter();

    public static CloudCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Starts empty, so lookups before a successful load return null; a successful load replaces
     * the whole map with the parsed JSON object rather than merging into it.
     */
    private Map<String, String> map = new HashMap<String, String>(0);
    private volatile boolean loadSuccess = false;
    /**
     * Counts failed rounds, where one round means every source was tried; success never increments
     * it.
     */
    private AtomicInteger retry = new AtomicInteger(0);
    private static final int TRY_LIMIT = 5;
    private StopWatch watch = new StopWatch();

    /**
     * The first load starts as soon as the singleton is built; prepare skips it only if a load has
     * already succeeded.
     */
    private CloudCenter() {
        prepare();
    }

    private void prepare() {
        if (loadSuccess) {
            return;
        }
        fetch();
    }

    /**
     * Posts a token form parameter to each source in turn. An IOException from the post is logged
     * at debug and leaves text null, so the loop moves on; a JSON parse failure is caught by the
     * outer handler and also moves on. Returns false only when every source has failed.
     */
    private boolean loadConfig() {
        watch.reset();
        watch.start();

        String localSource = System.getProperty(SOURCE_PROPERTY);
        for (String siteSource : localSource == null ? SITE_SOURCE : new String[]{localSource}) {
            try {
                String text = null;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", generateToken());
                    text = HttpToolbox.post(siteSource + "?" + "edition=" + ProductConstants.VERSION + "&build=" + GeneralUtils.readBuildNO() + ProductConstants.BRANCH.toHttpQuery(), params);
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().debug(e.getMessage(), e);
                }
                if (StringUtils.isNotBlank(text)) {
                    ObjectMapper mapper = new ObjectMapper();
                    this.map = mapper.readValue(text, new TypeReference<Map<String, String>>() {
                    });
                    // The map is assigned before the volatile flag is set, so any thread that
                    // reads loadSuccess as true also sees the parsed map.
                    loadSuccess = true;
                    watch.stop();
                    // 资源释放
                    es.shutdown();
                    FineLoggerFactory.getLogger().info("Load cloud config spend time {} ms", watch.getTime());
                    return true;
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().debug("Parser text error:" + e.getMessage(), e);
            }
        }
        watch.stop();
        return false;
    }

    private void fetch() {
        // Schedules a round only when none is pending and fewer than five rounds have failed. For
        // example, after the fifth failure retry is 5, so the next lookup skips scheduling and
        // falls through to the shutdown branch.
        if (fetchSiteData.get(TAG) == null && retry.get() < TRY_LIMIT) {

            Callable<Boolean> load = new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The returned value is not read anywhere here; only the retry count and the
                    // removal of the map entry matter.
                    if (!loadConfig()) {
                        retry.incrementAndGet();
                    }
                    // Removing the entry after the attempt lets a later lookup schedule a fresh
                    // round if this one failed.
                    fetchSiteData.remove(TAG);
                    return true;
                }
            };
            // Each racing caller builds its own task, but only the one whose putIfAbsent call
            // succeeds submits it; the others are discarded without running.
            final FutureTask<Boolean> loadTask = new FutureTask<Boolean>(load);
            // 只有成功登记任务的线程才提交执行
            if (fetchSiteData.putIfAbsent(TAG, loadTask) == null) {
                es.submit(new Runnable() {
                    @Override
                    public void run() {
                        loadTask.run();
                    }
                });
            }
        } else if (retry.get() == TRY_LIMIT) {
            // Calling shutdown again on an executor that is already shut down has no further
            // effect.
            es.shutdown();
        }
    }

    @Override
    public String acquireUrlByKind(String kind, String originValue) {
        String url = acquireUrlByKind(kind);
        if (StringUtils.isEmpty(url)) {
            return originValue;
        }
        return url;
    }

    @Nullable
    @Override
    public String acquireUrlByKind(String kind) {
        // Transformers take precedence over the loaded map; if several match, which one wins
        // depends on HashSet iteration order.
        for (SiteTransformer transformer : getTransformers()) {
            if (transformer.match(kind)) {
                return transformer.transform(kind);
            }
        }
        // Each unresolved lookup made before a successful load can trigger a new round, but its
        // result is not awaited, so this call still returns the current map value, which is often
        // null.
        if (!loadSuccess) {
            fetch();
        }
        return map.get(kind);
    }

    /**
     * Rebuilt on every call from two sources; transformers that appear in both are merged by
     * equals.
     */
    private Set<SiteTransformer> getTransformers() {
        Set<SiteTransformer> set = new HashSet<SiteTransformer>();
        ExtraClassManagerProvider extraClassManager = StableFactory.getExtraClassManager();
        if (extraClassManager != null) {
            set.addAll(extraClassManager.getArray("SiteTransformer"));
        }
        Collections.addAll(set, StableFactory.getMarkedObjectsFromCollection("SiteTransformer", SiteTransformer.class));
        return set;
    }

    /**
     * MD5 of the local current date formatted as yyyy-MM-dd, so the token changes at local
     * midnight.
     */
    private String generateToken() {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        return CodeUtils.md5Encode(date, "", "MD5");
    }
}

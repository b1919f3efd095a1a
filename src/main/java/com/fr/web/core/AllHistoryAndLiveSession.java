/*
 * Keeps in-memory statistics about closed report sessions and reports on live sessions, as a
 * lazily created singleton. addHistroySession records each close three ways: in a bounded queue of
 * close timestamps used for rate counts, in a per-path list of close times pruned to the last
 * thirty days, and in a per-path HistorySessionInfo that holds a running average and the largest
 * cell count seen. getAllHistorySessionInfo turns these summaries into a JSON array sorted newest
 * first. getAllLiveSession does the same for the live sessions from SessionPoolManager, largest
 * first. Per-path lists and summaries are locked on their own monitors, while their first creation
 * is locked on the singleton.
 */
package com.fr.web.core;

import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.web.SessionProvider;
import com.fr.web.session.SessionIDInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 统计已关闭（历史）会话和存活会话的信息
 */
public class AllHistoryAndLiveSession {

    /**
     * Volatile so that the double-checked locking in getInstance hands threads that skip the lock
     * a fully constructed instance.
     */
    private volatile static AllHistoryAndLiveSession allHistoryAndLiveSession;

    private AllHistoryAndLiveSession() {

    }

    /**
     * Checks once without the lock and again inside it, so two threads racing on the first call
     * still create one instance.
     */
    public static AllHistoryAndLiveSession getInstance() {
       
        if (allHistoryAndLiveSession == null) {

            synchronized (AllHistoryAndLiveSession.class) {

                if (allHistoryAndLiveSession == null) {

                    allHistoryAndLiveSession = new AllHistoryAndLiveSession();
                }
            }
        }
        return allHistoryAndLiveSession;
    }

    /**
     * Limit for the global close-time queue; addHistroySession drops the head only when the size
     * exceeds it, so the queue settles at 501 entries.
     */
    private final static int MAXHISTORYSIZE = 500;
    /**
     * Thirty days in milliseconds, the age beyond which removeTimeOutInfo drops per-path close
     * times.
     */
    private static final long ONE_MONTH = 30L * 24 * 60 * 60 * 1000;
    /**
     * Renders access times in LiveSessionInfo.toJsonObject; one formatter per thread, because
     * SimpleDateFormat is not thread-safe.
     */
    private final ThreadLocal<SimpleDateFormat> simpleDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    /**
     * Per relative path, close times in append order, hence oldest first; each list is locked on
     * itself when it is appended to or pruned.
     */
    private Map<String, LinkedList<Long>> templateCloseTime = new ConcurrentHashMap<String, LinkedList<Long>>();

    /**
     * Per relative path summary of all closes, created on the first close and updated in place
     * afterwards.
     */
    private Map<String, HistorySessionInfo> historySessionInfoMap = new ConcurrentHashMap<String, HistorySessionInfo>();
    /**
     * Close timestamps across all paths, appended under the singleton's monitor.
     */
    private LinkedList<Long> destorySessionInfos = new LinkedList<Long>();

    private volatile LiveSessionInfo interruptSessionInfo = null;

    private volatile LiveSessionInfo memoryKillSessionInfo = null;

    /**
     * Sorts a snapshot of the summaries by last close time, newest first, so a close at 200 comes
     * before one at 100. The closeCount key is then overwritten with the size of the path's pruned
     * time list, so the export counts only the last thirty days, not the lifetime count held by
     * the summary.
     */
    public JSONArray getAllHistorySessionInfo() throws JSONException {

        LinkedList<Long> list = null;
        JSONArray result = JSONArray.create();
        if (historySessionInfoMap.size() != 0) {

            List<HistorySessionInfo> infos = new ArrayList<AllHistoryAndLiveSession.HistorySessionInfo>();

            for (HistorySessionInfo e : historySessionInfoMap.values()) {

                infos.add(e);
            }

            Collections.sort(infos, new Comparator<HistorySessionInfo>() {

                public int compare(HistorySessionInfo o1, HistorySessionInfo o2) {

                    long time1 = o1.lastCloseTime;
                    long time2 = o2.lastCloseTime;
                    return time1 < time2 ? 1 : (time1 > time2 ? -1 : 0);
                }
            });

            for (HistorySessionInfo e : infos) {

                list = templateCloseTime.get(e.name);
                if (list != null) {

                    // Locks the same list monitor that addHistroySession uses, so pruning and the
                    // size read do not interleave with an append.
                    synchronized (list) {

                        removeTimeOutInfo(list, System.currentTimeMillis());
                        result.put(e.toJsonObject().put("closeCount", list.size()));
                    }
                } else {

                    result.put(e.toJsonObject().put("closeCount", 0));
                }
            }
        }

        return result;
    }

    /**
     * Counts closes within outTime milliseconds of now; outTime 60000 counts the last minute,
     * limited to entries the bounded queue still holds. Synchronized on the singleton, which
     * guards the appends in addHistroySession.
     */
    public synchronized int getHistorySessionSometimeAgo(int outTime) throws JSONException {

        long now = System.currentTimeMillis();
        int count = 0;

        Iterator<Long> itor = destorySessionInfos.iterator();
        while (itor.hasNext()) {

            Long l = itor.next();

            if (now - l <= outTime) {

                count++;
            }
        }
        return count;
    }

    /**
     * Records one closed session. A session with an empty relative path still counts in the global
     * queue but gets no per-path data.
     */
    public void addHistroySession(SessionProvider session) {

        synchronized (this) {

            if (destorySessionInfos.size() > MAXHISTORYSIZE) {

                destorySessionInfos.remove();
            }
            destorySessionInfos.add(System.currentTimeMillis());
        }

        long now = System.currentTimeMillis();
        String key = session.getRelativePath();
        if (StringUtils.isEmpty(key)) {

            return;
        }
        // Unlocked lookup first; only a missing list takes the singleton lock, where a second
        // lookup picks up a list that another thread created in the meantime.
        LinkedList<Long> list = templateCloseTime.get(key);
        if (list == null) {

            synchronized (this) {

                list = templateCloseTime.get(key);
                if (list == null) {
                    list = new LinkedList<Long>();
                    list.add(now);
                    templateCloseTime.put(key, list);
                } else {

                    // Another thread created the list between the two lookups, so this close is
                    // appended to that list, under its own monitor like every other append.
                    synchronized (list) {

                        list.add(now);
                        removeTimeOutInfo(list, now);
                    }
                }
            }
        } else {

            synchronized (list) {

                list.add(now);
                removeTimeOutInfo(list, now);
            }
        }
        // Same double-checked pattern for the summary: one found under the lock is updated rather
        // than replaced, so no close is lost.
        HistorySessionInfo info = historySessionInfoMap.get(key);
        if (info == null) {

            synchronized (this) {

                info = historySessionInfoMap.get(key);
                if (info != null) {
                    synchronized (info) {

                        updateHistorySessionInfo(info, session);
                    }
                    return;
                }

                // The first close seeds the average and the maximum with the same cell count and
                // sets closeCount to 1, so the next update's average divides by 2.
                long beCount = getBeCount(session);
                info = new HistorySessionInfo(key);
                info.closeCount = 1;
                info.averageCellSize = beCount;
                info.maxCellSize = beCount;
                info.dataSets = getDataSets(session);

                info.parameters = getParameters(session);
                info.userName = getSessionUserName(session);

                // A missing op parameter is stored as the empty string; any other value is cast to
                // String.
                Object o = session.getParameterValue("op");
                if (o == null) {

                    info.op = StringUtils.EMPTY;
                } else {

                    info.op = (String) o;
                }

                historySessionInfoMap.put(key, info);
            }
        } else {
            synchronized (info) {

                updateHistorySessionInfo(info, session);
            }
        }
    }

    private void updateHistorySessionInfo(HistorySessionInfo info, SessionProvider session) {

        long beCount = getBeCount(session);
        info.closeCount = info.closeCount + 1;
        // Incremental mean using the count after it has been incremented. An average of 10, with
        // closeCount now 2 and 20 cells, gives 10 + 10 / 2 = 15. Division truncates, so 10 + 1 / 3
        // stays 10.
        info.averageCellSize = info.averageCellSize + (beCount - info.averageCellSize) / info.closeCount;
        info.lastCloseTime = System.currentTimeMillis();

        Object o = session.getParameterValue("op");
        if (o == null) {

            info.op = StringUtils.EMPTY;
        } else {

            info.op = (String) o;
        }

        // Parameters, data sets and user name change only for a strictly larger session, so they
        // describe the session that set maxCellSize.
        if (beCount > info.maxCellSize) {
            info.dataSets = getDataSets(session);

            info.parameters = getParameters(session);
            info.maxCellSize = beCount;
            info.userName = getSessionUserName(session);
        }
    }

    /**
     * Drops head entries older than ONE_MONTH relative to now, relying on append order; it stops
     * at the first recent entry or when the list is empty.
     */
    private void removeTimeOutInfo(LinkedList<Long> list, long now) {

        if (list.size() <= 0) {

            return;
        }
        while (now - list.getFirst() > ONE_MONTH) {

            list.removeFirst();
            if (list.size() <= 0) {

                return;
            }
        }

    }

    private List<DataSet> getDataSets(SessionProvider session) {

        Map<String, Integer> dsCount = new HashMap();
        List<DataSet> dataSets = null;
        if (dsCount != null && dsCount.size() != 0) {

            dataSets = new ArrayList<AllHistoryAndLiveSession.DataSet>();

            Set<Entry<String, Integer>> dscount = dsCount.entrySet();

            for (Entry<String, Integer> ds : dscount) {

                dataSets.add(new DataSet(ds.getKey(), ds.getValue()));
            }
        }

        return dataSets;
    }

    private List<Parameter> getParameters(SessionProvider session) {

        Map<String, Object> parameterMap = new HashMap();
        List<Parameter> parameters = null;
        if (parameterMap != null && parameterMap.size() != 0) {

            parameters = new ArrayList<AllHistoryAndLiveSession.Parameter>();

            Set<Entry<String, Object>> entry = parameterMap.entrySet();

            for (Entry<String, Object> e : entry) {

                parameters.add(new Parameter(e.getKey(), e.getValue()));
            }

        }
        return parameters;
    }

    /**
     * Uses the session's measured count, and falls back to SessionHelper's cell count for the
     * session ID when the measured count is zero.
     */
    private long getBeCount(SessionProvider session) {

        long beCount = session.measureUnit().getCount();
        if (beCount == 0) {

            beCount = SessionHelper.getCellCount(session.getSessionID());
        }

        return beCount;
    }
    
    /**
     * A null session yields the empty string.
     */
    private String getSessionUserName(SessionProvider session) {
        
        return session == null ? "" : session.getWebContext().getUserName();
    }

    /**
     * Builds a regex from param, keeps live sessions whose relative path matches it, and returns
     * them largest cell count first. An empty param keeps every session that has a non-empty path.
     */
    public JSONArray getAllLiveSession(String param) throws JSONException {

        List<SessionIDInfo> sessions = SessionPoolManager.getAllSession(SessionIDInfo.class);
        String regex = getRegex(param);
        List<LiveSessionInfo> infos = null;
        JSONArray result = JSONArray.create();
        if (sessions != null && sessions.size() != 0) {

            infos = new ArrayList<AllHistoryAndLiveSession.LiveSessionInfo>();

            for (SessionIDInfo session : sessions) {

                if (isMatch(regex, session.getRelativePath())) {

                    infos.add(new LiveSessionInfo(session));
                }
            }
        }

        if (infos != null) {

            Collections.sort(infos, new Comparator<LiveSessionInfo>() {

                @Override
                public int compare(LiveSessionInfo o1, LiveSessionInfo o2) {

                    long count1 = o1.cellCount;
                    long count2 = o2.cellCount;
                    return count1 < count2 ? 1 : (count1 > count2 ? -1 : 0);
                }
            });

            for (LiveSessionInfo lis : infos) {

                result.put(lis.toJsonObject());
            }
        }

        return result;
    }

    /**
     * Counts pooled sessions that started within outtime milliseconds of now.
     */
    public int getNewlyAddedSessionCount(int outtime) {

        List<SessionProvider> sessions = SessionPoolManager.getAllSession(SessionProvider.class);
        int count = 0;

        long now = System.currentTimeMillis();
        for (SessionProvider session : sessions) {

            if (now - session.getStartTime() <= outtime) {

                count++;
            }
        }

        return count;
    }

    /**
     * A session without a relative path never matches; an empty regex matches every other path.
     */
    private boolean isMatch(String regex, String content) {

        if (StringUtils.isEmpty(content)) {

            return false;
        }

        if (StringUtils.isEmpty(regex)) {

            return true;
        }

        return Pattern.matches(regex, content);
    }

    /**
     * Builds a case-insensitive subsequence pattern: each letter becomes a class of both cases,
     * and every character is followed by .*. So "aB" becomes .*[Aa].*[bB].*, which matches "xaYb"
     * because Pattern.matches must cover the whole path.
     */
    private String getRegex(String param) {

        if (StringUtils.isEmpty(param)) {

            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(".*");

        char chara;
        for (int i = 0; i < param.length(); i++) {

            chara = param.charAt(i);

            if (Character.isLetter(chara)) {

                sb.append("[");

                if (Character.isUpperCase(chara)) {

                    sb.append(Character.toLowerCase(chara));
                } else {

                    sb.append(Character.toUpperCase(chara));
                }
                sb.append(chara);
                sb.append("]");
            } else {

                // Non-letters are quoted so that characters such as . or * match literally.
                sb.append(Pattern.quote(String.valueOf(chara)));
            }
            sb.append(".*");

        }

        return sb.toString();
    }

    public JSONObject getInterruptSessionInfo() {

        return getSessionInfoJson(interruptSessionInfo);
    }

    public JSONObject getMemoryKillSessionInfo() {

        return getSessionInfoJson(memoryKillSessionInfo);
    }

    /**
     * Falls back to an empty object both when nothing is recorded and when serialization throws
     * JSONException, so callers get an object rather than null.
     */
    private JSONObject getSessionInfoJson(LiveSessionInfo lsi) {

        if (lsi != null) {

            try {

                return lsi.toJsonObject();
            } catch (JSONException e) {

            }
        }
        return JSONObject.create();
    }

    /**
     * Per-path summary of closed sessions, mutated under its own monitor or, while first being
     * built, under the singleton's.
     */
    private class HistorySessionInfo {

        private String name;
        private List<Parameter> parameters;
        private List<DataSet> dataSets;
        private long maxCellSize;
        private long averageCellSize;
        private int closeCount;
        private String userName = "";
        /**
         * Set at construction for the first close and refreshed by each later update; it drives
         * the newest-first ordering.
         */
        private long lastCloseTime;
        private String op;

        public HistorySessionInfo(String name) {

            this.name = name;
            this.lastCloseTime = System.currentTimeMillis();
        }

        /**
         * The parameters and dataSets keys are left out when their lists are null.
         */
        private JSONObject toJsonObject() throws JSONException {

            JSONObject obj = JSONObject.create();
            obj.put("name", name).put("maxCellSize", maxCellSize).put("averageCellSize", averageCellSize).put("closeCount", closeCount).put("userName", userName).put("op",op);

            if (parameters != null) {

                JSONArray array = JSONArray.create();
                for (Parameter p : parameters) {

                    array.put(p.toJsonObject());
                }

                obj.put("parameters", array);
            }

            if (dataSets != null) {

                JSONArray array = JSONArray.create();
                for (DataSet ds : dataSets) {

                    array.put(ds.toJsonObject());
                }

                obj.put("dataSets", array);
            }
            return obj;
        }
    }

    /**
     * Serializes as a single-key object mapping the data set name to its count.
     */
    private class DataSet {

        private String dsName;
        private int dsCount;

        public DataSet(String dsName, int dsCount) {

            this.dsName = dsName;
            this.dsCount = dsCount;
        }

        private JSONObject toJsonObject() throws JSONException {

            return JSONObject.create().put(dsName, dsCount);
        }

    }

    /**
     * Serializes as a single-key object mapping the parameter name to its value.
     */
    private class Parameter {

        private String key;
        private Object value;

        public Parameter(String key, Object value) {

            this.key = key;
            this.value = value;
        }

        private JSONObject toJsonObject() throws JSONException {

            return JSONObject.create().put(key, value);
        }
    }

    private static final String SESSION_USER_KEY = "FINE_USERNAME";
    private static final String SESSION_OP_KEY = "OP";
	/**
	 * Snapshot of one live session taken at construction; a null session leaves every field at its
	 * default.
	 */
	private class LiveSessionInfo {
		
		private String userName = StringUtils.EMPTY;
		private String op = StringUtils.EMPTY;
        private String sessionID;
        private String name;
        private Date accessTime;
        private String accessIp;
        private long cellCount;
        private List<Parameter> parameters;
        private List<DataSet> dataSets;

        public LiveSessionInfo(SessionIDInfo session) {

            if (session != null) {

                this.sessionID = session.getSessionID();
                this.name = session.getRelativePath();
                this.accessTime = new Date(session.getStartTime());
                this.accessIp = session.getRemoteAddress();
                // Uses the same cell-count fallback as history records, so live and closed figures
                // are comparable.
                this.cellCount = getBeCount(session);
                // 用户名
                this.userName = session.getWebContext().getUserName();
                this.op = (String)session.getParameterValue("op");
                
                // Copies every request parameter; a null map leaves parameters null, so that key
                // is left out of the JSON.
                Map<String, Object> parameterMap = session.getParameterMap();
                if (parameterMap != null) {

                    this.parameters = new ArrayList<AllHistoryAndLiveSession.Parameter>();

                    Set<Entry<String, Object>> entry = parameterMap.entrySet();

                    for (Entry<String, Object> e : entry) {

                        this.parameters.add(new Parameter(e.getKey(), e.getValue()));
                    }
                }

                Map<String, Integer> dsCount = new HashMap();
                if (dsCount == null || dsCount.size() == 0) {

                    return;
                }

                this.dataSets = new ArrayList<AllHistoryAndLiveSession.DataSet>();

                Set<Entry<String, Integer>> entry = dsCount.entrySet();

                for (Entry<String, Integer> e : entry) {

                    this.dataSets.add(new DataSet(e.getKey(), e.getValue()));
                }
            }
        }
        
        private JSONObject toJsonObject() throws JSONException {

            JSONObject obj = JSONObject.create();
            // accessTime is formatted with this thread's yyyy-MM-dd HH:mm:ss formatter.
            obj.put("sessionID", sessionID).put("name", name).put("accessTime", simpleDateFormat.get().format(accessTime)).put("accessIp", accessIp).put("cellCount", cellCount).put("userName", userName).put("op",op);

            if (parameters != null) {

                JSONArray array = JSONArray.create();
                for (Parameter p : parameters) {

                    array.put(p.toJsonObject());
                }

                obj.put("parameters", array);
            }

            if (dataSets != null) {

                JSONArray array = JSONArray.create();
                for (DataSet ds : dataSets) {

                    array.put(ds.toJsonObject());
                }

                obj.put("dataSets", array);
            }
            return obj;
        }
    }

}

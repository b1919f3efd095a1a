/*
 * A live report session: the template path it shows, who opened it from where with which
 * parameters, when it started, and the cells it has computed so far.
 */
package com.fr.web.session;

import com.fr.intelli.record.MeasureUnit;
import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContext;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SessionIDInfo implements SessionProvider {

    /**
     * Rough memory a computed cell holds, for measureMemory.
     */
    private static final long CELL_BYTES = 64;

    /**
     * A random UUID per session; SessionPoolManager keys its pool of live sessions by this id.
     */
    private final String sessionID = UUID.randomUUID().toString();
    /**
     * Set once when the session is built, in epoch milliseconds.
     */
    private final long startTime = System.currentTimeMillis();
    private final String relativePath;
    private final String remoteAddress;
    private final Map<String, Object> parameterMap;
    private final WebContext webContext;
    /**
     * Atomic, so addCellCount calls from several threads add up without losing updates while
     * monitors read the total.
     */
    private final AtomicLong cellCount = new AtomicLong();

    public SessionIDInfo(String relativePath, String remoteAddress, Map<String, Object> parameterMap, WebContext webContext) {
        this.relativePath = relativePath;
        this.remoteAddress = remoteAddress;
        this.parameterMap = parameterMap;
        this.webContext = webContext;
    }

    @Override
    public String getSessionID() {
        return sessionID;
    }

    @Override
    public String getRelativePath() {
        return relativePath;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public Map<String, Object> getParameterMap() {
        return parameterMap;
    }

    @Override
    public Object getParameterValue(String name) {
        // A session built without a parameter map answers null for every name instead of throwing.
        return parameterMap == null ? null : parameterMap.get(name);
    }

    @Override
    public WebContext getWebContext() {
        return webContext;
    }

    /**
     * 计算出的单元格数累加
     */
    public void addCellCount(long count) {
        cellCount.addAndGet(count);
    }

    @Override
    public MeasureUnit measureUnit() {
        // Each call returns a new view over the live counter, so a reader sees the count at the
        // time it reads, not when measureUnit was called; SessionHelper.getCellCount reads
        // getCount through it.
        return new MeasureUnit() {
            @Override
            public long getCount() {
                return cellCount.get();
            }

            @Override
            public long measureMemory() {
                // A rough estimate from the count: 1,000 cells give 1,000 × 64 = 64,000 bytes.
                return cellCount.get() * CELL_BYTES;
            }
        };
    }
}

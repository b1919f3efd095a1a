/*
 * Where log data waits until it is taken: store one piece, read all back grouped by type, drop
 * everything.
 */
package com.fr.intelli.record.substitute.components;

import com.fr.intelli.record.substitute.bean.LogCacheData;

import java.util.List;
import java.util.Set;

public interface LogCacheStore {

    void storeData(LogCacheData data) throws Exception;

    Set<List<LogCacheData>> readDatas() throws Exception;

    void destory();
}

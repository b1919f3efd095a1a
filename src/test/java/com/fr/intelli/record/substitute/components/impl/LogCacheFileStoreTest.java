/*
 * Stores LogCacheData entries by type in a LogCacheFileStore and reads them back. It checks that a
 * type's entries come back as one JSON array, that blank and null entries are skipped, that
 * destory empties the store, and that an eleventh entry of a type starts a new file. Each test
 * calls destory first so leftovers from earlier runs don't count.
 */
package com.fr.intelli.record.substitute.components.impl;

import com.fr.intelli.record.substitute.bean.LogCacheData;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogCacheFileStoreTest {

    /**
     * Joins everything readDatas returns into one string per type; merge concatenates when a type
     * spans several entries, as after rolling to a second file.
     */
    private static Map<String, String> read(LogCacheFileStore store) throws Exception {
        Map<String, String> byType = new HashMap<String, String>();
        for (List<LogCacheData> list : store.readDatas()) {
            for (LogCacheData data : list) {
                byType.merge(data.getType(), data.getData(), (a, b) -> a + b);
            }
        }
        return byType;
    }

    @Test
    public void storesTypesAsJsonListsAndDestroys() throws Exception {
        LogCacheFileStore store = new LogCacheFileStore();
        store.destory();
        store.storeData(new LogCacheData("{\"a\":1}", "access"));
        store.storeData(new LogCacheData("{\"a\":2}", "access"));
        store.storeData(new LogCacheData("{\"e\":1}", "error"));
        // Neither the blank entry nor the null one adds anything: "error" ends up holding only its
        // one object.
        store.storeData(new LogCacheData(" ", "error"));
        store.storeData(null);

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("access", "[{\"a\":1},{\"a\":2}]");
        expected.put("error", "[{\"e\":1}]");
        assertEquals(expected, read(store));

        store.destory();
        assertTrue(store.readDatas().isEmpty());
    }

    @Test
    public void eleventhEntryOfATypeGoesToANewFile() throws Exception {
        LogCacheFileStore store = new LogCacheFileStore();
        store.destory();
        for (int i = 0; i < 11; i++) {
            store.storeData(new LogCacheData("{\"n\":" + i + "}", "roll"));
        }
        // Only one type is stored, so the first group holds all of it, and eleven entries give two
        // files.
        List<LogCacheData> files = store.readDatas().iterator().next();
        assertEquals(2, files.size());
        // Splitting on "\"n\"" yields one more piece than there are matches, so subtracting one
        // counts the entries across both files: 11.
        assertEquals(11, read(store).get("roll").split("\"n\"").length - 1);
        store.destory();
    }
}

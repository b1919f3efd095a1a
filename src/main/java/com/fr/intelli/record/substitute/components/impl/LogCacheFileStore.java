/*
 * Caches log records as JSON files grouped by type. storeData merges each record into the current
 * file under root/type/, readDatas reads every cached file back grouped by type directory, and
 * destory deletes the whole root. formatCachePath picks the file, rolling to a fresh
 * hour-plus-UUID name every ten records per type, with the counter and current name kept in
 * countMap and fileNameMap. The public methods are synchronized on the instance, so the
 * read-merge-overwrite cycle and the counter updates do not interleave between threads.
 */
package com.fr.intelli.record.substitute.components.impl;

import com.fr.general.CommonIOUtils;
import com.fr.intelli.record.substitute.bean.LogCacheData;
import com.fr.intelli.record.substitute.components.LogCacheStore;
import com.fr.intelli.record.substitute.util.JsonListFormatter;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LogCacheFileStore implements LogCacheStore {

    /**
     * Records stored so far per type; drives file rollover in formatCachePath.
     */
    private Map<String, Integer> countMap;

    /**
     * Current file name, without .json, per type; replaced on each rollover.
     */
    private Map<String, String> fileNameMap;

    public LogCacheFileStore() {
        this.countMap = new ConcurrentHashMap<String, Integer>();
        this.fileNameMap = new ConcurrentHashMap<String, String>();
    }

    /**
     * Each call rewrites the whole target file: it reads the existing text, lets JsonListFormatter
     * combine it with the new data, and overwrites the file with the result. Null or invalid data
     * is dropped silently.
     */
    @Override
    public synchronized void storeData(LogCacheData logCacheData) throws Exception {
        if (null == logCacheData || !logCacheData.valiate()) {
            return;
        }
        // Choosing the path also increments the type's counter, so every accepted record counts
        // toward the ten-per-file rollover.
        File file = new File(formatCachePath(logCacheData.getType()));
        initFileIfAbsent(file);
        String originData = readDataFrom(file);
        storeDataTo(JsonListFormatter.handle(logCacheData.getData(), originData), file);
    }

    /**
     * Treats each direct child of the cache root as a type and gathers every file beneath it
     * recursively. Each file becomes one LogCacheData holding its full text, with the child's name
     * as type, giving one list per type. On any error it logs and returns the lists gathered so
     * far.
     */
    @Override
    public synchronized Set<List<LogCacheData>> readDatas() throws Exception {
        Set<List<LogCacheData>> res = new HashSet<List<LogCacheData>>();
        try {
            List<File> typesFileList = this.collectSonDir(new File(getCacheRootDir()));
            if (typesFileList.isEmpty()) {
                return res;
            }
            List<File> fileList;
            List<LogCacheData> logCacheDatas;
            for (File file : typesFileList) {
                fileList = this.collectFiles(file);
                logCacheDatas = new ArrayList<LogCacheData>();
                for (File temp : fileList) {
                    String type = file.getName();
                    LogCacheData logCacheData = new LogCacheData(this.readDataFrom(temp), type);
                    logCacheDatas.add(logCacheData);
                }
                res.add(logCacheDatas);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return res;
    }

    /**
     * Leaves countMap and fileNameMap untouched, so the next storeData for a known type reuses its
     * current name and initFileIfAbsent recreates the directories.
     */
    @Override
    public synchronized void destory() {
        File rootFile = new File(this.getCacheRootDir());
        CommonIOUtils.deleteFile(rootFile);
    }

    private void storeDataTo(String data, File file) throws Exception {
        FileOutputStream fos = null;
        FileChannel fc = null;
        try {
            // FileOutputStream truncates the file, so the merged string fully replaces the old
            // content.
            fos = new FileOutputStream(file);
            fc = fos.getChannel();
            ByteBuffer src = ByteBuffer.wrap(data.getBytes("UTF-8"));
            // A channel write may take only part of the buffer, hence the loop.
            while (src.hasRemaining()) {
                fc.write(src);
            }
            // Pushes both content and metadata to the storage device before closing.
            fc.force(true);
        } finally {
            this.closeChannel(fc);
            this.closeStream(fos);
        }
    }

    private String readDataFrom(File file) throws Exception {
        if (null != file && file.exists()) {
            return CommonIOUtils.inputStream2String(new FileInputStream(file));
        }
        return StringUtils.EMPTY;
    }


    /**
     * Creates missing parent directories and an empty file; returns true only when the file
     * already existed.
     */
    private boolean initFileIfAbsent(File file) throws IOException {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        file.createNewFile();
        return false;
    }

    /**
     * Lists only the top level, skipping .DS_Store; a missing or non-directory root gives an empty
     * list.
     */
    private List<File> collectSonDir(File father) {
        List<File> res = new ArrayList<File>();
        if (father.exists() && father.isDirectory()) {
            res.addAll(Arrays.asList(father.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return !StringUtils.equals(file.getName(), ".DS_Store");
                }
            })));
        }
        return res;
    }


    private List<File> collectFiles(File father) {
        List<File> res = new ArrayList<File>();
        this.searchAllFilesTo(father, res, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !StringUtils.equals(pathname.getName(), ".DS_Store");
            }
        });
        return res;
    }

    /**
     * Depth-first: a plain file adds itself, a directory is expanded through the filter, and a
     * missing path or empty directory adds nothing.
     */
    private void searchAllFilesTo(File father, List<File> fileList, FileFilter fileFilter) {
        if (!father.exists()) {
            return;
        }
        if (!father.isDirectory()) {
            fileList.add(father);
        } else {
            File[] files = father.listFiles(fileFilter);
            if (ArrayUtils.isEmpty(files)) {
                return;
            }
            for (File file : files) {
                this.searchAllFilesTo(file, fileList, fileFilter);
            }
        }
    }

    /**
     * Close failures are ignored, so they cannot replace an exception thrown by the write.
     */
    private void closeChannel(Channel channel) {
        try {
            if (null != channel) {
                channel.close();
            }
        } catch (IOException e) {
        }
    }

    private void closeStream(OutputStream outputStream) {
        try {
            if (null != outputStream) {
                outputStream.close();
            }
        } catch (IOException e) {

        }
    }

    /**
     * Trace: call 1 stores count 1 with a new name; calls 2 to 10 see counts 1 to 9 and keep it;
     * call 11 sees 10, 10 % 10 == 0, so it picks a new name and stores 11; call 21 rolls again.
     */
    private String formatCachePath(String cacheType) {
        int everyFileDataNum = 10;
        Integer count = this.countMap.get(cacheType);
        String fileName = null;
        if (count == null) {
            count = 1;
            this.countMap.put(cacheType, count);
            fileName = formatFileName();
            fileNameMap.put(cacheType, fileName);
            return CommonUtils.pathJoin(this.getCacheRootDir(), cacheType, fileName) + ".json";
        } else {
            if (count % everyFileDataNum == 0) {
                fileName = this.formatFileName();
                this.fileNameMap.put(cacheType, fileName);
            }
            this.countMap.put(cacheType, ++count);
            fileName = this.fileNameMap.get(cacheType);
        }
        return CommonUtils.pathJoin(this.getCacheRootDir(), cacheType, fileName) + ".json";
    }

    private String formatFileName() {
        // The random UUID keeps two files created in the same hour distinct.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-hh");
        return formatter.format(new Date()) + "-" + UUID.randomUUID().toString();
    }

    private String getCacheRootDir() {
        // Cuts two trailing segments from the class loader's root resource path: "/x/y/z/" becomes
        // "/x/y/z", then "/x/y", giving /x/y/log_cache.
        String filePath = this.getClass().getClassLoader().getResource(".").getPath();
        String libPath = filePath.substring(0, filePath.lastIndexOf("/"));
        String webinfPath = libPath.substring(0, libPath.lastIndexOf("/"));
        return CommonUtils.pathJoin(webinfPath, "log_cache");
    }

}

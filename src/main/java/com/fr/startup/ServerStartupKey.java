/*
 * Keys of the values the server modules declare in server-startup.xml.
 */
package com.fr.startup;

import com.fr.module.MutableKey;

public class ServerStartupKey {
    /**
     * 需要 spring 扫描的包
     */
    public static final MutableKey<String> SPRING_SCAN_PATH = new MutableKey<String>("spring.scan.path", text -> text);
}

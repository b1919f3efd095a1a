/*
 * The Spring configuration the web context starts from; the packages it scans come from the
 * modules (ServerStartupKey.SPRING_SCAN_PATH).
 */
package com.fr.startup;

import org.springframework.context.annotation.Configuration;

@Configuration
public class FineWebApplicationConfiguration {
}

/*
 * The configuration that holds the mail settings; EmailConf hands out its one instance.
 */
package com.fr.base;

import com.fr.config.DefaultConfiguration;

public class EmailManager extends DefaultConfiguration {
}

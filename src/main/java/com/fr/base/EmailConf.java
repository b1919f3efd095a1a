/*
 * Names the class that holds the mail settings (set when the basic module starts) and hands out
 * its one instance.
 */
package com.fr.base;

import com.fr.config.ConfigContext;

public class EmailConf {

    private static volatile Class<? extends EmailManager> emailClass = EmailManager.class;

    public static void setEmailClass(Class<? extends EmailManager> type) {
        emailClass = type;
    }

    public static EmailManager getInstance() {
        return ConfigContext.getConfigInstance(emailClass);
    }
}

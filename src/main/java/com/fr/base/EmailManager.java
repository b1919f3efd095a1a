/*
 * The mail server settings the program sends mail through: SMTP host, port and sender address,
 * defaulting to localhost, 25 and an empty sender.
 */
package com.fr.base;

import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class EmailManager extends DefaultConfiguration {

    private Conf<String> host = Holders.simple("localhost");
    private Conf<Integer> port = Holders.simple(25);
    private Conf<String> fromAddress = Holders.simple("");

    public String getHost() {
        return host.get();
    }

    public void setHost(String host) {
        this.host.set(host);
    }

    public int getPort() {
        return port.get();
    }

    public void setPort(int port) {
        this.port.set(port);
    }

    public String getFromAddress() {
        return fromAddress.get();
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress.set(fromAddress);
    }
}

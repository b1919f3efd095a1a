/*
 * What a session knows of the web request that opened it.
 */
package com.fr.stable.web;

public interface WebContext {

    String getUserName();
}

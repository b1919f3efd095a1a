/*
 * A unit of the web front that answers a request itself.
 */
package com.fr.stable.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Weblet {

    void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception;
}

/*
 * Helpers for writing web responses: a writer in the server charset, the request's locale, and a
 * bundled class-path page filled with fields and written out as HTML.
 */
package com.fr.web.utils;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.general.GeneralContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {

    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        res.setCharacterEncoding(ServerConfig.getInstance().getServerCharset());
        return res.getWriter();
    }

    public static Locale getLocale(HttpServletRequest req) {
        Locale locale = req.getLocale();
        return locale == null ? GeneralContext.getLocale() : locale;
    }

    /**
     * The page at path (a UTF-8 class-path resource) with its ${name} fields filled from map.
     */
    public static void writeOutTemplate(String path, HttpServletResponse res, Map<String, String> map) throws IOException {
        InputStream in = WebUtils.class.getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException("Template not found: " + path);
        }
        res.setContentType("text/html;charset=" + ServerConfig.getInstance().getServerCharset());
        PrintWriter writer = createPrintWriter(res);
        TemplateUtils.dealWithTemplate(in, "UTF-8", writer, map);
        writer.flush();
        writer.close();
    }
}

/*
 * Makes weblets. An embedded weblet answers with a page bundled on the class path, its ${name}
 * fields filled from the request parameters (HTML-encoded).
 */
package com.fr.web.factory;

import com.fr.stable.CodeUtils;
import com.fr.stable.web.Weblet;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

public class WebletFactory {

    /**
     * @param name class-path page, e.g. /com/fr/web/core/unavailable.html
     */
    public static Weblet createEmbeddedWeblet(String name) {
        return (req, res) -> {
            Map<String, String> fields = new HashMap<String, String>();
            for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
                fields.put(e.getKey(), CodeUtils.htmlEncode(e.getValue()[0]));
            }
            WebUtils.writeOutTemplate(name, res, fields);
        };
    }
}

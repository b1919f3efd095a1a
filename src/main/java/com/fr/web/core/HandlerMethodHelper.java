/*
 * Writes error responses for web requests in one of three forms: a JSON object with message and
 * stack trace, a JavaScript alert when the request carries frload, or an HTML page rendered from a
 * template with the message, a solution hint and an encoded trace. The HTML path prefers the error
 * template set in server preferences. It either renders that file from beside the workspace or
 * redirects to it as a URL, and falls back to the bundled template when rendering the custom one
 * throws. Memory alarms get a separate unavailable page, and the weblet entry points run a weblet
 * and log its failures.
 */
package com.fr.web.core;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.config.ServerPreferenceConfig;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.stable.CodeUtils;
import com.fr.stable.FRException;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Weblet;
import com.fr.web.SolutionCenter;
import com.fr.web.factory.WebletFactory;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 接口处理错误的辅助类
 */
public class HandlerMethodHelper {
    private static final String DEFAULT_ERROR_TEMPLATE = "/com/fr/web/core/errorIframe.html";
    private static final String UNAVAILABLE_ERROR_TEMPLATE = "/com/fr/web/core/unavailable.html";
    /**
     * Negative, so createJSONObject leaves out the errorCode key and, when there is no throwable,
     * reports -1 as the exception.
     */
    private static final int DEFAULT_ERROR_CODE = -1;

    /**
     * Writes a JSON object with message, plus errorCode when i is positive; exception holds the
     * stack trace of e, or i itself when e is null. The finally block flushes and closes the
     * writer again, so it is released even when printing throws.
     */
    private static void createJSONObject(HttpServletResponse response, String message, Throwable e, int i) {
        JSONObject obj = new JSONObject();
        PrintWriter writer = null;
        try {
            writer = WebUtils.createPrintWriter(response);

            if (i > 0) {
                obj.put("errorCode", i);
            }
            obj.put("message", message);
            obj.put("exception", e == null ? i : createThrowableMessage(e, false));

            writer.println(obj);
            writer.flush();
            writer.close();
        } catch (Exception ex) {

            try {
                obj.put("exception", e == null ? i : createThrowableMessage(ex, false));
            } catch (JSONException ex1) {
                FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
            }
        } finally {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
    }

    /**
     * Prints the full stack trace into a string; with cjkEncode set, the text is CJK-encoded and
     * then HTML-encoded for placement in the HTML error page.
     */
    private static String createThrowableMessage(Throwable e, boolean cjkEncode) {

        StringWriter strWriter = new StringWriter();
        PrintWriter printerWriter = new PrintWriter(strWriter);
        e.printStackTrace(printerWriter);
        try {

            return cjkEncode ? CodeUtils.htmlEncode(CodeUtils.cjkEncode(strWriter.toString())) : strWriter.toString();
        } finally {

            printerWriter.flush();
            printerWriter.close();
        }
    }

    /**
     * Throws IllegalStateException when there is no current workspace, which the caller turns into
     * the bundled page. A .html template is read as UTF-8 from a path joined to the parent
     * directory of the workspace path; any other value is treated as a URL.
     */
    private static void userDefineHandler(HttpServletRequest req, HttpServletResponse res, Map<String, String> parameter) throws Exception {
        Workspace current = WorkContext.getCurrent();
        if (current == null) {
            throw new IllegalStateException("Env is null..");
        }
        String errorTemplate = ServerPreferenceConfig.getInstance().getErrorTemplate();

        if (!StringUtils.isNotEmpty(errorTemplate)||errorTemplate.endsWith(".html")) {
            String context = current.getPath();

            File errorFile = new File(StableUtils.pathJoin(new File(context).getParent(), errorTemplate));
            PrintWriter writer = WebUtils.createPrintWriter(res);
            TemplateUtils.dealWithTemplate(new FileInputStream(errorFile), "UTF-8", writer, parameter);
            writer.flush();
            writer.close();
        } else {
            // A root-relative URL gets the servlet context path, so "/err.jsp" under context
            // "/app" becomes "/app/err.jsp", passed to errorPostRedirect.html as redirectURL.
            if (errorTemplate.length() > 0 && errorTemplate.charAt(0) == '/') {
                errorTemplate = req.getContextPath() + errorTemplate;
            }
            parameter.put("redirectURL", errorTemplate);
            WebUtils.writeOutTemplate("/com/fr/web/core/errorPostRedirect.html", res, parameter);

        }
    }

    /**
     * Renders the embedded weblet created for webletName; failures are only logged.
     */
    public static void postTemplateOnPC(HttpServletRequest req, HttpServletResponse res, String message, Throwable e, String webletName) {
        Weblet weblet = WebletFactory.createEmbeddedWeblet(webletName);
        try {
            weblet.dealWeblet(req, res);
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
    }

    static void solveWebletOnPC(HttpServletRequest req, HttpServletResponse res, String message, Weblet weblet) {
        try {
            weblet.dealWeblet(req, res);
        } catch (Exception ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * A MemoryAlarmException shows the unavailable page with a localized result, the message as
     * the reason and an empty solution. Every other error goes to the detailed page with the
     * default template.
     */
    static void postErrorMessageOnPC(HttpServletRequest req, HttpServletResponse res, String message, Throwable e) {
        if (e instanceof MemoryAlarmException) {
            Map<String, String> props = new HashMap<String, String>();

            props.put("result", InterProviderFactory.getProvider().getLocText("Fine-Engine_Error_Page_Result"));
            props.put("reason", message);
            props.put("solution", StringUtils.EMPTY);
            postErrorMessageOnPC(req, res, UNAVAILABLE_ERROR_TEMPLATE, props);
        } else {
            postErrorMessageOnPC(req, res, message, e, DEFAULT_ERROR_TEMPLATE);
        }
    }

    private static void postErrorMessageOnPC(HttpServletRequest req, HttpServletResponse res, String errorFile, Map<String, String> props) {
        try {
            WebUtils.writeOutTemplate(errorFile, res, props);
        } catch (IOException ex) {
            FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * A null message becomes empty, so that the solution lookup and the encoding receive a string.
     */
    static void postErrorMessageOnPC(HttpServletRequest req, HttpServletResponse res, String message, Throwable e, String errorFile) {
        Map<String, String> props = new HashMap<String, String>();

        if (message == null) {
            message = StringUtils.EMPTY;
        }

        String solve = SolutionCenter.getInstance().findSolution(message, WebUtils.getLocale(req));

        if (StringUtils.isNotEmpty(solve)) {
            props.put("solution", CodeUtils.cjkEncode(solve));
        }
        props.put("message", CodeUtils.htmlEncode(CodeUtils.cjkEncode(message)));
        props.put("duration", ProductConstants.HISTORY);
        props.put("companyname", ProductConstants.COMPANY_NAME);
        try {
            // Requests that load content by script get an alert instead of a page, and the method
            // returns before the remaining HTML props are filled.
            if (req.getParameter("frload") != null) {
                // Backslashes are escaped first so that the backslashes added for quotes and line
                // breaks are not doubled; a"b is sent as alert("a\"b").
                PrintWriter writer = WebUtils.createPrintWriter(res);
                // 转义后放入JS字符串字面量
                String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
                writer.println(new StringBuffer().append("alert(\"").append(escaped).append("\")"));
                writer.flush();
                writer.close();

                return;
            }
            if (e != null) {
                props.put("exception", createThrowableMessage(e, true));
            }
            props.put("charset", CodeUtils.htmlEncode(ServerConfig.getInstance().getServerCharset()));
            props.put("title",InterProviderFactory.getProvider().getLocText("Fine-Engine_Error_Page"));
            if (StringUtils.isBlank(errorFile)) {
                errorFile = DEFAULT_ERROR_TEMPLATE;
            }
            // A configured error template takes priority; if rendering it throws, the given or
            // bundled template is written instead and the failure is logged.
            if (StringUtils.isNotEmpty(ServerPreferenceConfig.getInstance().getErrorTemplate())) {
                try {
                    userDefineHandler(req, res, props);
                } catch (Exception ex) {
                    WebUtils.writeOutTemplate(errorFile, res, props);
                    FineLoggerFactory.getLogger().error(ex.getMessage(), ex);
                }
            } else {
                WebUtils.writeOutTemplate(errorFile, res, props);
            }
        } catch (IOException ex1) {
            FineLoggerFactory.getLogger().error(ex1.getMessage(), ex1);
        }
    }

    /**
     * Passes the -1 default, so the JSON carries no errorCode, and with e null the exception field
     * is -1.
     */
    public static void postErrorMessageWithJSONObject(HttpServletRequest req, HttpServletResponse res, String message, Throwable e) {
        // 默认为-1
        createJSONObject(res, message, e, DEFAULT_ERROR_CODE);
    }

    /**
     * 开放通用错误
     */
    public static void postErrorMessageWithJSONObject(HttpServletRequest request, HttpServletResponse response, FRException frException) {
        // Uses the exception's own error code and takes the trace from its cause; a non-positive
        // code is left out of the JSON.
        createJSONObject(response, frException.getMessage(), frException.getCause(), frException.getErrorCode());
    }

}

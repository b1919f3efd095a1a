package com.fr.web.core;

import com.fr.config.ServerPreferenceConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.stable.FRException;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HandlerMethodHelperTest {

    private final StringWriter out = new StringWriter();
    private final StringBuilder contentType = new StringBuilder();

    private final HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{HttpServletResponse.class}, (p, m, a) -> {
                if (m.getName().equals("getWriter")) {
                    return new PrintWriter(out);
                }
                if (m.getName().equals("setContentType")) {
                    contentType.append(a[0]);
                }
                return null;
            });

    private static HttpServletRequest request(String frload) {
        return (HttpServletRequest) Proxy.newProxyInstance(HandlerMethodHelperTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getParameter": return "frload".equals(a[0]) ? frload : null;
                        case "getLocale": return Locale.ENGLISH;
                        case "getContextPath": return "/webroot";
                        case "getParameterMap": return Collections.singletonMap("reason", new String[]{"<busy>"});
                        default: return null;
                    }
                });
    }

    @After
    public void reset() {
        ServerPreferenceConfig.getInstance().setErrorTemplate("");
    }

    @Test
    public void jsonError() {
        HandlerMethodHelper.postErrorMessageWithJSONObject(request(null), res, "boom", (Throwable) null);
        assertEquals("{\"message\":\"boom\",\"exception\":-1}", out.toString().trim());

        out.getBuffer().setLength(0);
        HandlerMethodHelper.postErrorMessageWithJSONObject(request(null), res, new FRException(12, "bad", new IllegalStateException("why")));
        assertTrue(out.toString(), out.toString().startsWith("{\"errorCode\":12,\"message\":\"bad\",\"exception\":\"java.lang.IllegalStateException: why"));
    }

    @Test
    public void alertForFrload() {
        HandlerMethodHelper.postErrorMessageOnPC(request("1"), res, "a\"b\nc", new RuntimeException());
        assertEquals("alert(\"a\\\"b\\nc\")", out.toString().trim());
    }

    @Test
    public void bundledErrorPage() {
        HandlerMethodHelper.postErrorMessageOnPC(request(null), res, "Connection refused <x> 中", new RuntimeException("cause"));
        String page = out.toString();
        assertEquals("text/html;charset=UTF-8", contentType.toString());
        assertTrue(page, page.contains("<title>" + InterProviderFactory.getProvider().getLocText("Fine-Engine_Error_Page") + "</title>"));
        assertTrue(page, page.contains("<p class=\"message\">Connection refused &lt;x&gt; [4e2d]</p>"));
        assertTrue(page, page.contains("database server of the connection is running"));
        assertTrue(page, page.contains("java.lang.RuntimeException: cause"));
        assertTrue(page, !page.contains("${"));
    }

    @Test
    public void customTemplateFileOrRedirect() throws Exception {
        File dir = Files.createTempDirectory("ws").toFile();
        Files.write(new File(dir, "err.html").toPath(), "custom ${message} ${nothing}!".getBytes("UTF-8"));
        Workspace old = WorkContext.getCurrent();
        WorkContext.switchTo(new Workspace() {
            public boolean isLocal() { return true; }
            public String getPath() { return new File(dir, "ws").getPath(); }
        });
        try {
            ServerPreferenceConfig.getInstance().setErrorTemplate("err.html");
            HandlerMethodHelper.postErrorMessageOnPC(request(null), res, "boom", null);
            assertEquals("custom boom !", out.toString());

            out.getBuffer().setLength(0);
            ServerPreferenceConfig.getInstance().setErrorTemplate("/err.jsp");
            HandlerMethodHelper.postErrorMessageOnPC(request(null), res, "boom", null);
            assertTrue(out.toString(), out.toString().contains("action=\"/webroot/err.jsp\""));
            assertTrue(out.toString(), out.toString().contains("name=\"message\" value=\"boom\""));

            // a custom file that is missing falls back to the bundled page
            out.getBuffer().setLength(0);
            ServerPreferenceConfig.getInstance().setErrorTemplate("missing.html");
            HandlerMethodHelper.postErrorMessageOnPC(request(null), res, "boom", null);
            assertTrue(out.toString(), out.toString().contains("<p class=\"message\">boom</p>"));
        } finally {
            WorkContext.switchTo(old);
        }
    }

    @Test
    public void unavailablePageOnMemoryAlarm() {
        HandlerMethodHelper.postErrorMessageOnPC(request(null), res, "low memory", new MemoryAlarmException("low memory"));
        String page = out.toString();
        assertTrue(page, page.contains("<h2 class=\"result\">" + InterProviderFactory.getProvider().getLocText("Fine-Engine_Error_Page_Result") + "</h2>"));
        assertTrue(page, page.contains("<p class=\"reason\">low memory</p>"));
    }

    @Test
    public void embeddedWebletPage() {
        HandlerMethodHelper.postTemplateOnPC(request(null), res, "m", null, "/com/fr/web/core/unavailable.html");
        assertTrue(out.toString(), out.toString().contains("<p class=\"reason\">&lt;busy&gt;</p>"));
    }
}

/*
 * Prepares shared basic services when its module starts: analyzer setup from the collected
 * configurations, the email class, the build file path, internationalization, JSON and XML
 * loading, and the web app name. stop does nothing.
 */
package com.fr.startup.activators;

import com.fr.base.EmailConf;
import com.fr.base.EmailManager;
import com.fr.general.Inter;
import com.fr.json.JSONUtils;
import com.fr.module.Activator;
import com.fr.record.analyzer.AnalyzerConfiguration;
import com.fr.record.analyzer.AnalyzerKey;
import com.fr.record.analyzer.FineAnalyzer;
import com.fr.stable.BuildContext;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;

import java.util.List;

import javax.servlet.ServletContext;

public class BasicActivator extends Activator {
    @Override
    public void start() {
        List<AnalyzerConfiguration> list = rightCollectMutable(AnalyzerKey.KEY);
        // With no collected configurations the analyzer is left uninitialized.
        if (list != null) {
            AnalyzerConfiguration[] arr = list.toArray(new AnalyzerConfiguration[list.size()]);
            FineAnalyzer.init(arr);
        }

        // email管理类
        EmailConf.setEmailClass(EmailManager.class);

        // build 文件路径
        BuildContext.setBuildFilePath("/com/fr/stable/build.properties");

        // 国际化
        Inter.getInstance();

        // 加载一些json解析
        JSONUtils.load();
        StableXMLUtils.load();

        checkWebAppName();
    }

    @Override
    public void stop() {
    }

    private void checkWebAppName() {
        ServletContext context = leftFindSingleton(ServletContext.class);
        // Only fills WEB_APP_NAME when it is still null and a servlet context singleton is found;
        // a context path of "/webroot" becomes "webroot", and an empty path leaves it null.
        if (context != null && ProductConstants.WEB_APP_NAME == null) {
            String contextPath = context.getContextPath();
            if (StringUtils.isNotEmpty(contextPath)) {
                if (contextPath.startsWith("/")) {
                    contextPath = contextPath.substring(1);
                }
                ProductConstants.WEB_APP_NAME = contextPath;
            }
        }
    }
}

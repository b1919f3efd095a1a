/*
 * Holds the single web startup lifecycle. init records the servlet context; start builds an
 * annotation-configured Spring web context, registers it and the servlet context as singletons on
 * the server root module, starts that module and scans the Spring packages the module collects.
 * Spring itself is not started here: start leaves a SpringStarter, reachable through
 * getSpringStarter, whose own start initializes the web context through a ContextLoader. stop
 * closes Spring, stops the module and clears all three fields.
 */
package com.fr.startup;

import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.ModuleRole;
import com.fr.runtime.FineRuntime;
import com.fr.stable.lifecycle.AbstractLifecycle;
import com.fr.stable.lifecycle.Lifecycle;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import java.util.List;

import javax.servlet.ServletContext;

/**
 * web 启动类
 */
class FineWebApplicationStartup extends AbstractLifecycle {
    private static final FineWebApplicationStartup INSTANCE = new FineWebApplicationStartup();

    // spring 的启动
    private SpringStarter springStarter = null;

    // context
    private ServletContext context;

    // server 根模块
    private Module serverRoot;

    static {
        // Runs once at class initialization, after INSTANCE is built, because static initializers
        // run in text order.
        FineRuntime.start();
    }

    static FineWebApplicationStartup getInstance() {
        return INSTANCE;
    }

    // 设置Context
    synchronized void init(ServletContext context) {
        // Only the first context is kept until executeStop clears it; init must come before start,
        // or a null servlet context is registered and passed to SpringStarter.
        if (this.context == null) {
            this.context = context;
        }
    }

    Lifecycle getSpringStarter() {
        return springStarter;
    }

    @Override
    protected void executeStart() {
        System.getProperties().setProperty("java.net.preferIPv4Stack", "true");

        // This local shadows the field: it is the Spring context, while this.context stays the
        // servlet context.
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(FineWebApplicationConfiguration.class);

        // 初始化 server root
        serverRoot = getServerModule();

        assert serverRoot != null;

        // 设置全局唯一的单例
        serverRoot.setSingleton(ServletContext.class, this.context);
        serverRoot.setSingleton(WebApplicationContext.class, context);
        serverRoot.setSingleton(AnnotationConfigWebApplicationContext.class, context);

        // 启动 server root
        serverRoot.start();

        // 获取 server 所在模块的 spring 扫描包
        List<String> springPackages = serverRoot.rightCollectMutable(ServerStartupKey.SPRING_SCAN_PATH);

        // spring 扫描
        springScan(springPackages, context);

        // web 启动入口
        springStarter = new SpringStarter(new ContextLoader(context), this.context);
    }

    @Override
    protected void executeStop() {
        // Spring is closed before the module that supplied its scan packages and singletons is
        // stopped.
        springStarter.stop();
        serverRoot.stop();

        springStarter = null;
        serverRoot = null;
        context = null;
    }

    private Module getServerModule() {
        // With no root module present, the server root is parsed from server-startup.xml;
        // otherwise the existing ServerRoot role is used.
        if (!ModuleRole.Root.isNotAbsent()) {
            return ModuleContext.parseRoot("server-startup.xml");
        }
        return ModuleRole.ServerRoot;
    }

    private void springScan(List<String> list, AnnotationConfigWebApplicationContext context) {
        for (String s : list) {
            context.scan(s);
        }
    }

    // web 启动入口
    private static class SpringStarter extends AbstractLifecycle {
        private final ContextLoader springLoader;
        private final ServletContext context;

        private SpringStarter(ContextLoader springLoader, ServletContext context) {
            assert springLoader != null;
            assert context != null;

            this.springLoader = springLoader;
            this.context = context;
        }

        @Override
        protected void executeStart() {
            springLoader.initWebApplicationContext(context);
        }

        @Override
        protected void executeStop() {
            springLoader.closeWebApplicationContext(context);
        }
    }
}

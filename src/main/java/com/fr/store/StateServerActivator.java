/*
 * Picks the state store and lock when its module starts, and again whenever StateServerConfig
 * changes, then rebinds existing state services to them; stop clears both.
 */
package com.fr.store;

import com.fr.config.Configuration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.module.Activator;
import com.fr.transaction.ValidateProxy;
import com.fr.workspace.WorkContext;

/**
 * 状态服务的监听，后续动态切换状态服务
 */
public class StateServerActivator extends Activator {
    static {
        // Registered once at class initialization, so the listener outlives stop and can refresh
        // again after it.
        ValidateProxy.getInstance().getValidateManager().registerListener(new ConfigChangeListener() {
            @Override
            public boolean accept(Class<? extends Configuration> conf) {
                return conf.equals(StateServerConfig.class);
            }

            @Override
            public void change() {
                refresh();
            }
        });
    }

    @Override
    public void start() {
        refresh();
    }

    private synchronized static void refresh() {
        ComponentSelector selector;
        // Only a local workspace in share mode uses the cluster selector; remote workspaces always
        // run stand-alone.
        if(WorkContext.getCurrent().isLocal()) {
            if (!StateServerConfig.getInstance().isShareMode()) {
                selector = SelectorFactory.select(State.STAND_ALONE);
            } else {
                selector = SelectorFactory.select(State.CLUSTER);
            }
        } else {
            selector = SelectorFactory.select(State.STAND_ALONE);
        }

        // The lock is set before the store, and reset comes last, so wrappers are rebuilt with
        // both new values.
        StateHubManager.setLock(selector.selectLock(StateServerConfig.getInstance().getType()));
        Store store = selector.selectStore(StateServerConfig.getInstance().getType());
        StateHubManager.setStorage(store);
        StateHubManager.reset();
    }


    @Override
    public void stop() {
        // After this, applyForService throws until a later start or config change sets a store
        // again.
        StateHubManager.setStorage(null);
        StateHubManager.setLock(null);
    }
}

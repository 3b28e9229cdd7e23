/*
 * Base for IDE window tabs that host a frontend view. It fixes their preferred size and keeps them
 * out of window-system persistence. A tab may close only after a subclass has called markOpened
 * and the frontend application agrees to close its view.
 */
package com.zendeno.integrations.netbeans.bridge.tabs;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.view.FrontendView;
import com.zendeno.integrations.netbeans.ZendeNoModule;

import java.awt.Dimension;

import org.openide.windows.TopComponent;

public abstract class BaseTab extends TopComponent {
    private static final Dimension DEFAULT_SIZE = new Dimension(800, 500);
    private boolean opened = false;

    public Dimension getPreferredSize() {
        return DEFAULT_SIZE;
    }

    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }

    protected abstract FrontendView getSessionView();

    public boolean canClose() {
        // A tab that never finished opening refuses to close, and the frontend is not asked.
        if (!opened) {
            return false;
        }
        return FrontendApplication.getInstance().closeView(getSessionView(), ZendeNoModule.isClosed());
    }

    protected void markOpened() {
        opened = true;
    }
}

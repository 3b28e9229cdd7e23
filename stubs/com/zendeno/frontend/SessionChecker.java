// Stand-in for the ZendeNo profiler frontend: whether a session can be started as it is.
package com.zendeno.frontend;

import com.zendeno.frontend.config.SessionConfig;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SessionChecker {
    private final SessionConfig session;

    public SessionChecker(SessionConfig session) {
        this.session = session;
    }

    /** The session has a name and a port from 1 to 65535; when not, showMessage tells the user. */
    public boolean isConfigured(boolean showMessage, Component parent) {
        boolean configured = session.getName() != null && session.getName().trim().length() > 0 &&
                session.hasValidPort();
        if (!configured && showMessage) {
            JOptionPane.showMessageDialog(parent, "A session needs a name and a port from 1 to 65535.", "ZendeNo",
                    JOptionPane.ERROR_MESSAGE);
        }
        return configured;
    }

    /** The session has no profiling settings yet. */
    public boolean needsSetup() {
        return session.getSettings().isEmpty();
    }
}

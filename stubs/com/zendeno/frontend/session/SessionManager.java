// Stand-in for the ZendeNo profiler frontend: the live sessions by their agent configuration.
package com.zendeno.frontend.session;

import com.zendeno.frontend.config.SessionConfig;

import java.util.HashMap;
import java.util.Map;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    private final Map sessions = new HashMap();

    public static SessionManager getInstance() {
        return instance;
    }

    public synchronized void register(SessionConfig session, String agentConfigurationId) {
        sessions.put(agentConfigurationId, session);
    }
}

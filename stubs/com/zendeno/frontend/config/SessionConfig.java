// Stand-in for the ZendeNo profiler frontend: the settings of one profiling session.
package com.zendeno.frontend.config;

import com.zendeno.frontend.config.type.SessionType;

import java.util.Properties;

public class SessionConfig {
    public static final int DEFAULT_PORT = 10001;

    private String name;
    private int port;
    private SessionType sessionType;
    private Properties settings = new Properties();

    public void applyDefaults() {
        name = "New session";
        port = DEFAULT_PORT;
        settings.setProperty("cpu.recording", "sampling");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean hasValidPort() {
        return port >= 1 && port <= 65535;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    /** The profiling settings, passed to the profiled JVM as zendeno.* system properties. */
    public Properties getSettings() {
        return settings;
    }
}

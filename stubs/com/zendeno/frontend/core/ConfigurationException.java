// Stand-in for the ZendeNo profiler frontend: a session that cannot be started as configured.
package com.zendeno.frontend.core;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}

// Stand-in for the ZendeNo profiler frontend: how a session is started.
package com.zendeno.frontend.config.type;

public enum SessionType {
    INTEGRATED
}

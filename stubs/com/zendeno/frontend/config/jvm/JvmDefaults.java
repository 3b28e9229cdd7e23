// Stand-in for the ZendeNo profiler frontend: the JVM options every profiled program gets.
package com.zendeno.frontend.config.jvm;

public class JvmDefaults {
    private String startupOptions = "";
    private String extraOptions = "";

    /** Options that come before the profiling options, separated by spaces. */
    public String getStartupOptions() {
        return startupOptions;
    }

    public void setStartupOptions(String startupOptions) {
        this.startupOptions = startupOptions;
    }

    /** Options that come after the profiling options, separated by spaces. */
    public String getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(String extraOptions) {
        this.extraOptions = extraOptions;
    }
}

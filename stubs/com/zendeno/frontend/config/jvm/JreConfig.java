// Stand-in for the ZendeNo profiler frontend: the JRE a profiled program runs on.
package com.zendeno.frontend.config.jvm;

public class JreConfig {
    private String homeDirectory;

    public String getHomeDirectory() {
        return homeDirectory;
    }

    public void setHomeDirectory(String homeDirectory) {
        this.homeDirectory = homeDirectory;
    }
}

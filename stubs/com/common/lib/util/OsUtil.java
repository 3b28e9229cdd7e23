// Stand-in for the ZendeNo profiler frontend's common library: operating system facts.
package com.common.lib.util;

import java.util.Properties;

public class OsUtil {
    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    public static Properties getEnvironment() {
        Properties environment = new Properties();
        environment.putAll(System.getenv());
        return environment;
    }

    /**
     * The environment variable the system looks up native libraries in.
     */
    public static String getLibraryPathVariable() {
        return System.getProperty("os.name").startsWith("Mac") ? "DYLD_LIBRARY_PATH" : "LD_LIBRARY_PATH";
    }
}

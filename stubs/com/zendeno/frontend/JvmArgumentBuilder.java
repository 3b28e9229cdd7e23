// Stand-in for the ZendeNo profiler frontend: the JVM arguments of a profiled program.
package com.zendeno.frontend;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JreConfig;
import com.zendeno.frontend.core.ConfigurationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class JvmArgumentBuilder {
    /**
     * The startup options, the session's port and settings as system properties, then the extra
     * options. The stand-in has no use for the JRE and the last argument.
     */
    public static List build(Properties settings, SessionConfig session, JreConfig jre, String startupOptions,
            String extraOptions, Object reserved) throws ConfigurationException {
        if (!session.hasValidPort()) {
            throw new ConfigurationException("Invalid port " + session.getPort() + " for the session \"" +
                    session.getName() + "\".");
        }
        List args = new ArrayList();
        addOptions(args, startupOptions);
        args.add("-Dzendeno.port=" + session.getPort());
        for (Iterator iter = new TreeSet(settings.keySet()).iterator(); iter.hasNext();) {
            String key = (String)iter.next();
            args.add("-Dzendeno." + key + "=" + settings.getProperty(key));
        }
        addOptions(args, extraOptions);
        return args;
    }

    private static void addOptions(List args, String options) {
        if (options != null && options.trim().length() > 0) args.addAll(Arrays.asList(options.trim().split("\\s+")));
    }
}

// Stand-in for the ZendeNo profiler frontend: settings kept in <zendeno.home>/config.properties.
package com.zendeno.frontend.config;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.jvm.JvmDefaults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigStore {
    private static ConfigStore instance;

    private final File file = new File(FrontendApplication.getHome(), "config.properties");
    private final JvmDefaults jvmDefaults = new JvmDefaults();

    private ConfigStore() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            // Not saved yet: the defaults stay
        }
        jvmDefaults.setStartupOptions(properties.getProperty("jvm.startupOptions", ""));
        jvmDefaults.setExtraOptions(properties.getProperty("jvm.extraOptions", ""));
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) instance = new ConfigStore();
        return instance;
    }

    public JvmDefaults getJvmDefaults() {
        return jvmDefaults;
    }

    public void save() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("jvm.startupOptions", jvmDefaults.getStartupOptions());
        properties.setProperty("jvm.extraOptions", jvmDefaults.getExtraOptions());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "ZendeNo settings");
        }
    }
}

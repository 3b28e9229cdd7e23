// Stand-in for the ZendeNo profiler frontend: checks that a JRE's java runs.
package com.zendeno.frontend.core.jre.check;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.jvm.JreConfig;

import java.io.File;
import java.io.InputStream;

import javax.swing.JOptionPane;

public class JreCheck implements Runnable {
    private final JreConfig jre;
    private boolean silent;
    private boolean successful;
    private Exception exception;

    public JreCheck(JreConfig jre) {
        this.jre = jre;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void run() {
        try {
            Process process = new ProcessBuilder(new String[] {new File(jre.getHomeDirectory(), "bin/java").getPath(),
                    "-version"}).redirectErrorStream(true).start();
            InputStream out = process.getInputStream();
            while (out.read() != -1);
            int exitCode = process.waitFor();
            successful = exitCode == 0;
            if (!successful) exception = new Exception("java -version exited with code " + exitCode);
        } catch (Exception e) {
            exception = e;
        }
        if (!successful && !silent) {
            JOptionPane.showMessageDialog(FrontendApplication.parentFrame(), "The JRE " + jre.getHomeDirectory() +
                    " cannot be used: " + exception.getMessage(), "ZendeNo", JOptionPane.ERROR_MESSAGE);
        }
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Exception getException() {
        return exception;
    }
}

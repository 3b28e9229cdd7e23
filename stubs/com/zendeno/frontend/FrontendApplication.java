// Stand-in for the ZendeNo profiler frontend: the application that the IDE integration starts.
// There is no native agent: its install folder is the system property zendeno.home.
package com.zendeno.frontend;

import com.zendeno.frontend.config.jvm.JreConfig;
import com.zendeno.frontend.view.FrontendView;
import com.zendeno.ide.IdeCallback;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class FrontendApplication {
    public static final String WEB_URL = "https://www.zendeno.com";
    public static final ImageIcon APPLICATION_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private static FrontendApplication instance;

    private final IdeCallback ideCallback;

    private FrontendApplication(IdeCallback ideCallback) {
        this.ideCallback = ideCallback;
    }

    public static boolean initialize(IdeCallback ideCallback) {
        instance = new FrontendApplication(ideCallback);
        return true;
    }

    public static FrontendApplication getInstance() {
        return instance;
    }

    public boolean isReady() {
        return true;
    }

    public IdeCallback getIdeCallback() {
        return ideCallback;
    }

    /** The window the frontend's dialogs belong to: the IDE's, once initialized. */
    public static Frame parentFrame() {
        return instance == null ? null : instance.ideCallback.getParentFrame();
    }

    public static File getHome() {
        return new File(System.getProperty("zendeno.home", System.getProperty("user.home") + "/.zendeno"));
    }

    /**
     * The agent's directory for the JRE's system and architecture, as its release file names them;
     * null for an architecture the agent is not made for.
     */
    public File getAgentLibraryDir(JreConfig jre) {
        Properties release = new Properties();
        try (InputStream in = new FileInputStream(new File(jre.getHomeDirectory(), "release"))) {
            release.load(in);
        } catch (IOException e) {
            return null;
        }
        String os = release.getProperty("OS_NAME", "").replace("\"", "").toLowerCase();
        String arch = release.getProperty("OS_ARCH", "").replace("\"", "");
        if (arch.equals("x86_64") || arch.equals("amd64")) arch = "x64";
        else if (arch.equals("aarch64")) arch = "arm64";
        else if (arch.matches("x86|i[3-6]86")) arch = "x86";
        else return null;
        return os.length() == 0 ? null : new File(getHome(), "bin/" + os + "-" + arch);
    }

    public String getAgentJarPath() {
        return new File(getHome(), "bin/agent.jar").getPath();
    }

    /** A live session is closed only when the user confirms it, or when the IDE is closing. */
    public boolean closeView(FrontendView view, boolean ideClosing) {
        if (ideClosing || !(view instanceof SessionPanel) || !((SessionPanel)view).isLiveSession()) return true;
        return JOptionPane.showConfirmDialog(parentFrame(), "Close the profiling session? Its data are lost.",
                "ZendeNo", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }
}

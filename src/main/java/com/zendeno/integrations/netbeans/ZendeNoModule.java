package com.zendeno.integrations.netbeans;

import com.zendeno.integrations.netbeans.bridge.BridgeImpl;

import java.io.File;

import javax.swing.Action;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.modules.ModuleInstall;

/**
 * The module's start: creates the bridge to the profiler frontend that the actions use.
 */
public class ZendeNoModule extends ModuleInstall {
    private static Bridge bridge;
    private static boolean closed = false;

    public void restored() {
        getBridge().initFrontendApplication();
    }

    public boolean closing() {
        closed = true;
        return true;
    }

    public static boolean isClosed() {
        return closed;
    }

    public static synchronized Bridge getBridge() {
        if (bridge == null) bridge = new BridgeImpl();
        return bridge;
    }

    /**
     * Factory named in layer.xml: the bridge action that the method named by the file makes.
     */
    public static Action action(FileObject file) throws Exception {
        return (Action)Bridge.class.getMethod(file.getName()).invoke(getBridge());
    }

    public static void error(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
    }

    public static void notify(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.INFORMATION_MESSAGE));
    }

    /**
     * The bin directory of the Tomcat bundled with the IDE, or where it would be when there is none.
     */
    public static File getTomcatBinDir() {
        File home = findBundled("apache-tomcat");
        return new File(home != null ? home : new File(installDir(), "apache-tomcat"), "bin");
    }

    public static String getBundledSasHome() {
        File home = findBundled("SUNWappserver");
        if (home != null) return home.getPath();
        error("No Sun Application Server is bundled with the IDE. Set the server's home in the project.");
        return null;
    }

    private static File installDir() {
        return new File(System.getProperty("netbeans.home", ".")).getAbsoluteFile().getParentFile();
    }

    // Looks in each cluster of the IDE installation for a directory whose name starts with prefix
    private static File findBundled(String prefix) {
        File[] clusters = installDir().listFiles();
        for (int i = 0; clusters != null && i < clusters.length; i++) {
            File[] dirs = clusters[i].listFiles();
            for (int j = 0; dirs != null && j < dirs.length; j++) {
                if (dirs[j].isDirectory() && dirs[j].getName().startsWith(prefix)) return dirs[j];
            }
        }
        return null;
    }
}

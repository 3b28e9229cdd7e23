/*
 * IDE callbacks for the frontend when it runs inside the host IDE. They report integrated,
 * non-standalone mode and supply the main window as parent frame. They also pass source navigation
 * to SourceFinder and open snapshot files in new session tabs on the event thread.
 */
package com.zendeno.integrations.netbeans.bridge.tabs;

import com.zendeno.ide.IdeCallback;
import com.zendeno.integrations.netbeans.SourceFinder;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.openide.windows.WindowManager;

public class HostCallbacks implements IdeCallback {
    public boolean isStandalone() {
        return false;
    }

    public Frame getParentFrame() {
        if (SwingUtilities.isEventDispatchThread()) {
            return WindowManager.getDefault().getMainWindow();
        }

        // Off the event thread, the method runs itself again on that thread through invokeAndWait.
        // It hands the frame back through a one-slot array, because the anonymous Runnable can
        // only write through a final reference.
        final Frame[] frames = new Frame[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frames[0] = getParentFrame();
                }
            });
        } catch (Exception ex) {
            return null;
        }
        return frames[0];
    }

    public void showSource(String className, String methodName, String methodSignature, String[] instructionTrace, String context) {
        SourceFinder.showSource(className, methodName, methodSignature, instructionTrace);
    }

    public void openSnapshot(final File file) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SessionTab().openFile(file);
            }
        });
    }

    public boolean isIntegrated() {
        return true;
    }
}

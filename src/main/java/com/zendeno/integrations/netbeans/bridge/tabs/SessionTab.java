/*
 * Window tab hosting a SessionPanel for one profiling session or a loaded snapshot. The
 * constructor registers any given session with the SessionManager under a name prefixed with
 * "netbeans_" and lays out the panel. One of the open methods must then be called; each prepares
 * the panel first and marks the tab opened. With a session, open() may show the settings dialog
 * and then undoes file changes named in the properties: it cleans or deletes the setenv file and
 * restores a config file from its backup.
 */
package com.zendeno.integrations.netbeans.bridge.tabs;

import com.common.lib.io.FileUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionChecker;
import com.zendeno.frontend.SessionPanel;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.session.SessionManager;
import com.zendeno.frontend.integration.LineFileUtil;
import com.zendeno.frontend.view.FrontendView;
import com.zendeno.integrations.netbeans.ZendeNoModule;
import com.zendeno.integrations.netbeans.bridge.BridgeImpl;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Properties;

import org.openide.util.HelpCtx;
import org.openide.windows.WindowManager;

public class SessionTab extends BaseTab {
    private static final String netbeansPrefix = "netbeans_";

    /**
     * Launch options from the caller; only the BridgeImpl keys are read, to decide which file
     * cleanup follows opening.
     */
    private Properties properties;
    private String label;
    private SessionConfig session;
    private SessionPanel panel;

    public SessionTab() {
        // Used for snapshot tabs: no session, no label and empty properties, so open() skips every
        // session step.
        this(new Properties(), null, null);
    }

    public SessionTab(Properties properties, String label, SessionConfig session) {
        this.properties = properties;
        this.label = label;
        this.session = session;

        buildUi();
    }

    /** Returns HelpCtx for displayed panel, based on displayed tab.
     *  Overrides superclass method. */
    public HelpCtx getHelpCtx() {
        return new HelpCtx(panel.getTabbedView().getHelpId());
    }

    private void buildUi() {
        setLayout(new BorderLayout());

        // For example, label "App" gives "netbeans_App"; a null label gives "netbeans_null", which
        // is still passed to the panel.
        String agentConfiguration = netbeansPrefix + label;
        if (session != null) {
            SessionManager.getInstance().register(session, agentConfiguration);
        }
        panel = new SessionPanel(false, session, agentConfiguration);

        add(panel.getToolBar(), BorderLayout.NORTH);
        add(panel.getTabbedView(), BorderLayout.CENTER);
        add(panel.getStatusBar(), BorderLayout.SOUTH);
        // Without a label, the name is set from the panel title once a snapshot loads.
        if (label != null) {
            setName(label);
        }
        setIcon(FrontendApplication.APPLICATION_ICON.getImage());
    }

    public void openFromDialog() {
        panel.prepare();
        // If loading returns false, the tab is neither opened nor marked, so canClose keeps
        // refusing it.
        if (panel.openSnapshotFromDialog()) {
            super.open();
            requestVisible();
            // The name is read after loading so that it carries the snapshot's title.
            setName(panel.getTitle());
            markOpened();
        }
    }

    public void openFile(File file) {
        panel.prepare();
        if (panel.openSnapshotFile(file)) {
            super.open();
            requestVisible();
            setName(panel.getTitle());
            markOpened();
        }
    }

    public void open() {
        panel.prepare();
        super.open();
        // Without a session, only the panel is shown, and the settings dialog and file cleanup are
        // skipped.
        if (session != null) {
            requestVisible();

            SessionChecker checker = panel.getSessionChecker();
            // The dialog appears when the checker reports the session as not configured or needing
            // setup, and it runs before any file cleanup.
            if (!checker.isConfigured(false, null) || checker.needsSetup()) {
                new com.zendeno.frontend.support.dialogs.session.SessionSettingsDialog(session).showDialog();
            }

            applySetenvFile();
            restoreSunConfig();
        }
        markOpened();
    }

    private void applySetenvFile() {
        // Any non-null value of the delete property removes the file outright. Otherwise the file
        // is rewritten without its marked block, with the main window passed to the line-file
        // helpers.
        String setenv = properties.getProperty(BridgeImpl.setenvFileProperty);
        if (setenv != null) {
            File setenvFile = new File(setenv);
            String shouldDelete = properties.getProperty(BridgeImpl.setenvFileDeleteProperty);
            if (shouldDelete != null) {
                setenvFile.delete();
            } else {
                Frame mainWindow = WindowManager.getDefault().getMainWindow();
                LinkedList lines = LineFileUtil.readLines(setenvFile, mainWindow);
                stripZendeNoBlock(lines);
                LineFileUtil.writeLines(lines, setenvFile, mainWindow, false, null);
            }
        }
    }

    private void restoreSunConfig() {
        String restoreSunConfig = properties.getProperty(BridgeImpl.restoreSunConfigProperty);
        if (restoreSunConfig != null) {
            File sunConfigBackup = new File(properties.getProperty(BridgeImpl.sunConfigBackupFileProperty));
            File sunConfig = new File(properties.getProperty(BridgeImpl.sunConfigFileProperty));
            // If either file is missing, nothing is copied and nothing is reported.
            if (sunConfig.exists() && sunConfigBackup.exists()) {
                // A failed copy leaves the current config as it is, and is reported.
                try {
                    FileUtil.copy(sunConfigBackup, sunConfig);
                } catch (IOException ex) {
                    ZendeNoModule.error(new StringBuffer().append("Cannot restore \"").append(sunConfig.getPath()).
                            append("\" from \"").append(sunConfigBackup.getPath()).append("\"").toString());
                }
            }
        }
    }

    // Removes the lines from the "zendeno begin" marker through the "zendeno end" marker.
    private void stripZendeNoBlock(LinkedList lines) {
        // The flag is set before the removal check and cleared after it, so both marker lines go
        // too. For example, with lines A, begin, B, end, C, where each marker is found after the
        // first character, only A and C remain.
        boolean removeLines = false;
        for (ListIterator iterator = lines.listIterator(); iterator.hasNext();) {
            String s = (String) iterator.next();
            if (s.indexOf(BridgeImpl.profileBeginMarker) > 0) {
                removeLines = true;
            }
            if (removeLines) {
                iterator.remove();
            }
            if (s.indexOf(BridgeImpl.profileEndMarker) > 0) {
                removeLines = false;
            }
        }
    }


    protected FrontendView getSessionView() {
        return panel;
    }

    protected String preferredID() {
        return "zendeno_profiling";
    }

    private Object createReplacement() {
        return null;
    }
}

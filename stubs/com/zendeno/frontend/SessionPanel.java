// Stand-in for the ZendeNo profiler frontend: the view of a live session or of a snapshot (plain
// Swing). A snapshot here is a text file, one entry a line: a class name, optionally a space and a
// method name.
package com.zendeno.frontend;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.integration.LineFileUtil;
import com.zendeno.frontend.view.FrontendView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public class SessionPanel implements FrontendView {
    private final SessionConfig session;
    private final JToolBar toolBar = new JToolBar();
    private final TabbedView tabbedView = new TabbedView();
    private final JLabel statusBar = new JLabel(" ");
    private final JList entries = new JList();
    private String title;

    public static class TabbedView extends JTabbedPane {
        public String getHelpId() {
            return "zendeno.session";
        }
    }

    public SessionPanel(boolean standalone, SessionConfig session, String agentConfigurationId) {
        this.session = session;
        toolBar.add(new AbstractAction("Open Snapshot") {
            public void actionPerformed(ActionEvent e) {
                File file = chooseSnapshot();
                if (file != null) FrontendApplication.getInstance().getIdeCallback().openSnapshot(file);
            }
        });
        toolBar.add(new AbstractAction("Show Source") {
            public void actionPerformed(ActionEvent e) {
                String entry = (String)entries.getSelectedValue();
                if (entry == null) return;
                String[] parts = entry.trim().split("\\s+");
                FrontendApplication.getInstance().getIdeCallback().showSource(parts[0], parts.length > 1 ? parts[1] : null,
                        null, null, null);
            }
        });
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public TabbedView getTabbedView() {
        return tabbedView;
    }

    public JLabel getStatusBar() {
        return statusBar;
    }

    public void prepare() {
        tabbedView.removeAll();
        if (session == null) {
            tabbedView.addTab("Snapshot", new JScrollPane(entries));
            return;
        }
        tabbedView.addTab("Session", new JLabel("<html>Session \"" + session.getName() + "\" on port " +
                session.getPort() + "<br>Waiting for the profiled JVM to connect.</html>"));
        statusBar.setText("Waiting for the profiled JVM on port " + session.getPort());
    }

    public boolean isLiveSession() {
        return session != null;
    }

    public SessionChecker getSessionChecker() {
        return new SessionChecker(session);
    }

    public String getTitle() {
        return title;
    }

    public boolean openSnapshotFromDialog() {
        File file = chooseSnapshot();
        return file != null && openSnapshotFile(file);
    }

    public boolean openSnapshotFile(File file) {
        LinkedList lines = readSnapshot(file);
        if (lines == null) return false;
        entries.setListData(lines.toArray());
        title = file.getName();
        statusBar.setText(lines.size() + " entries in " + file.getPath());
        return true;
    }

    /** The snapshot's entries, or null after an error message. */
    public static LinkedList readSnapshot(File file) {
        Component parent = FrontendApplication.parentFrame();
        LinkedList lines = LineFileUtil.readLines(file, parent);
        if (lines == null) return null;
        for (Iterator iter = lines.iterator(); iter.hasNext();) {
            if (((String)iter.next()).trim().length() == 0) iter.remove();
        }
        if (lines.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "The snapshot \"" + file.getPath() + "\" has no entries.", "ZendeNo",
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return lines;
    }

    /** A snapshot file the user picks, or null when cancelled. */
    public static File chooseSnapshot() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Open Snapshot");
        if (chooser.showOpenDialog(FrontendApplication.parentFrame()) != JFileChooser.APPROVE_OPTION) return null;
        return chooser.getSelectedFile();
    }
}

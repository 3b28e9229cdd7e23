// Stand-in for the ZendeNo profiler frontend: compares the entries of two snapshots (plain Swing).
package com.zendeno.frontend.compare;

import com.zendeno.frontend.SessionPanel;
import com.zendeno.frontend.view.FrontendView;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

public class CompareView implements FrontendView {
    public static final ImageIcon ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    public static final ImageIcon LARGE_ICON = new ImageIcon(new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB));

    private final JToolBar toolBar = new JToolBar();
    private final JTextArea comparison = new JTextArea();
    private final JScrollPane comparisonPane = new JScrollPane(comparison);
    private final JLabel statusBar = new JLabel("Add two snapshots to compare them.");
    // The two snapshots compared: a third one added replaces the first
    private final File[] files = new File[2];
    private final List[] snapshots = new List[2];

    public CompareView() {
        comparison.setEditable(false);
        toolBar.add(new AbstractAction("Add Snapshot") {
            public void actionPerformed(ActionEvent e) {
                File file = SessionPanel.chooseSnapshot();
                if (file != null) addSnapshot(file);
            }
        });
    }

    public String getHelpId() {
        return "zendeno.compare";
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    public JScrollPane getComparisonPane() {
        return comparisonPane;
    }

    public JLabel getStatusBar() {
        return statusBar;
    }

    public void addSnapshot(File file) {
        List entries = SessionPanel.readSnapshot(file);
        if (entries == null) return;
        int slot = snapshots[0] == null ? 0 : 1;
        if (snapshots[1] != null) {
            files[0] = files[1];
            snapshots[0] = snapshots[1];
        }
        files[slot] = file;
        snapshots[slot] = entries;
        if (snapshots[1] == null) {
            statusBar.setText(file.getName() + ": add a second snapshot to compare with.");
            return;
        }
        StringBuffer text = new StringBuffer();
        int removed = appendMissing(text, "- ", snapshots[0], snapshots[1]);
        int added = appendMissing(text, "+ ", snapshots[1], snapshots[0]);
        comparison.setText(text.toString());
        statusBar.setText(files[0].getName() + " -> " + files[1].getName() + ": " + removed + " only in the first, " +
                added + " only in the second");
    }

    // Appends each entry of from that other lacks, and returns how many
    private int appendMissing(StringBuffer text, String prefix, List from, List other) {
        int count = 0;
        for (Iterator iter = from.iterator(); iter.hasNext();) {
            Object entry = iter.next();
            if (other.contains(entry)) continue;
            text.append(prefix).append(entry).append('\n');
            count++;
        }
        return count;
    }
}

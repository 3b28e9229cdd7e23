/*
 * Menu action that creates a new session tab on the Swing event thread and lets the user pick a
 * saved snapshot; the tab opens only if the snapshot loads.
 */
package com.zendeno.integrations.netbeans.bridge.tabs;

import com.common.util.actions.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class OpenSnapshotAction extends BaseAction {
    public OpenSnapshotAction() {
        putValue(NAME, "Open Snapshot in New Tab");
        putValue(SHORT_DESCRIPTION, "Open a saved snapshot in a new tab");
    }

    public void actionPerformed(ActionEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SessionTab().openFromDialog();
            }
        });
    }
}

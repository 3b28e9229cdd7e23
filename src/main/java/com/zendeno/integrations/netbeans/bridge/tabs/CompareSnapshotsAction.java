/*
 * Menu action that opens an empty snapshot comparison tab, building and opening it later on the
 * Swing event thread through invokeLater rather than inside the action callback.
 */
package com.zendeno.integrations.netbeans.bridge.tabs;

import com.common.util.actions.BaseAction;
import com.zendeno.frontend.compare.CompareView;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class CompareSnapshotsAction extends BaseAction {

  public CompareSnapshotsAction() {
    putValue(NAME, "Compare Snapshots in New Tab");
    putValue(SMALL_ICON, CompareView.ICON);
    putValue("largeIcon", CompareView.LARGE_ICON);
    putValue(SHORT_DESCRIPTION, "Compare snapshots in a new tab");
  }

  public void actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new CompareTab().open();
      }
    });
  }
}

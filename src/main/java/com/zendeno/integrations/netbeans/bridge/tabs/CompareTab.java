/*
 * Window tab that embeds a CompareView. The constructor lays out the view's toolbar, comparison
 * pane and status bar. open() shows the tab and then marks it opened, so that BaseTab allows
 * closing it.
 */
package com.zendeno.integrations.netbeans.bridge.tabs;

import com.zendeno.frontend.compare.CompareView;
import com.zendeno.frontend.view.FrontendView;

import java.awt.BorderLayout;

import org.openide.util.HelpCtx;

public class CompareTab extends BaseTab {
  private CompareView content;

  public CompareTab() {
    buildUi();
  }

  /** Returns HelpCtx for displayed panel.
   *  Overrides superclass method. */
  public HelpCtx getHelpCtx() {
    return new HelpCtx(content.getHelpId());
  }

  private void buildUi() {
    setLayout(new BorderLayout());

    content = new CompareView();

    add(content.getToolBar(), BorderLayout.NORTH);
    add(content.getComparisonPane(), BorderLayout.CENTER);
    add(content.getStatusBar(), BorderLayout.SOUTH);

    setName("Compare snapshots");
    setIcon(CompareView.ICON.getImage());
  }

  public void open() {
    super.open();
    requestVisible();

    // The tab is marked only after it has been opened and made visible, so any close request
    // before that is refused.
    markOpened();
  }


  protected FrontendView getSessionView() {
    return content;
  }

  protected String preferredID() {
    return "zendeno_compare"; // NOI18N
  }

  private Object createReplacement() {
    return null;
  }
}

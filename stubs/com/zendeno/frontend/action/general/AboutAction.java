// Stand-in for the ZendeNo profiler frontend: the About dialog.
package com.zendeno.frontend.action.general;

import com.common.lib.ui.ActionContext;
import com.common.util.actions.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class AboutAction extends BaseAction {
    private final ActionContext context;

    public AboutAction(ActionContext context) {
        super("About ZendeNo");
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(context.getParent(), "ZendeNo Java profiler\nVersion 1.0 (stand-in frontend)",
                "About ZendeNo", JOptionPane.INFORMATION_MESSAGE);
    }
}

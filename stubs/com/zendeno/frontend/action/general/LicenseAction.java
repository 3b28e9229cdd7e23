// Stand-in for the ZendeNo profiler frontend: the licence dialog. No licence can be had here, so
// it refuses every key.
package com.zendeno.frontend.action.general;

import com.common.lib.ui.ActionContext;
import com.common.util.actions.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class LicenseAction extends BaseAction {
    private final ActionContext context;

    public LicenseAction(ActionContext context) {
        super("License");
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        String key = JOptionPane.showInputDialog(context.getParent(), "Enter your ZendeNo license key:", "License",
                JOptionPane.QUESTION_MESSAGE);
        if (key != null) {
            JOptionPane.showMessageDialog(context.getParent(), "The license key is not valid.", "License",
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}

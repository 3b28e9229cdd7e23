// Stand-in for the ZendeNo profiler frontend: edits and saves the JVM defaults.
package com.zendeno.frontend.action.general;

import com.common.lib.ui.ActionContext;
import com.common.util.actions.BaseAction;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.jvm.JvmDefaults;
import com.zendeno.frontend.support.dialogs.session.SessionSettingsDialog;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class GeneralSettingsAction extends BaseAction {
    private final ActionContext context;

    public GeneralSettingsAction(ActionContext context) {
        super("General Settings");
        this.context = context;
    }

    public void actionPerformed(ActionEvent e) {
        JvmDefaults defaults = ConfigStore.getInstance().getJvmDefaults();
        JTextField startup = new JTextField(defaults.getStartupOptions(), 30);
        JTextField extra = new JTextField(defaults.getExtraOptions(), 30);
        if (!SessionSettingsDialog.form(context.getParent(), "General Settings", "JVM startup options:", startup,
                "Extra JVM options:", extra)) return;
        defaults.setStartupOptions(startup.getText().trim());
        defaults.setExtraOptions(extra.getText().trim());
        try {
            ConfigStore.getInstance().save();
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(context.getParent(), "Cannot save the settings: " + ex.getMessage(),
                    "General Settings", JOptionPane.ERROR_MESSAGE);
        }
    }
}

// Stand-in for the ZendeNo profiler frontend: edits a session's name and port.
package com.zendeno.frontend.support.dialogs.session;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionChecker;
import com.zendeno.frontend.config.SessionConfig;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SessionSettingsDialog {
    private final SessionConfig session;

    public SessionSettingsDialog(SessionConfig session) {
        this.session = session;
    }

    /** Modal; true when the user confirmed a usable name and port. */
    public boolean showDialog() {
        Component parent = FrontendApplication.parentFrame();
        JTextField name = new JTextField(session.getName(), 20);
        JTextField port = new JTextField(String.valueOf(session.getPort()), 6);
        while (form(parent, "Session Settings", "Name:", name, "Port:", port)) {
            session.setName(name.getText().trim());
            try {
                session.setPort(Integer.parseInt(port.getText().trim()));
            } catch (NumberFormatException e) {
                session.setPort(0);
            }
            if (new SessionChecker(session).isConfigured(true, parent)) return true;
        }
        return false;
    }

    /** A modal form of two labelled fields; true when confirmed. */
    public static boolean form(Component parent, String title, String label1, JTextField field1, String label2,
            JTextField field2) {
        JPanel panel = new JPanel(new GridLayout(2, 2));
        panel.add(new JLabel(label1));
        panel.add(field1);
        panel.add(new JLabel(label2));
        panel.add(field2);
        return JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }
}

// Stand-in for the ZendeNo profiler frontend: hands a web or mail address on to the desktop, or
// shows it where the desktop has no browser or mail client.
package com.zendeno.frontend.action.general;

import com.common.util.actions.BaseAction;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.URI;

import javax.swing.JOptionPane;

public class WebAction extends BaseAction {
    private final String url;

    public WebAction(String url) {
        super("Web Site");
        this.url = url;
    }

    public void actionPerformed(ActionEvent e) {
        URI uri = URI.create(url);
        boolean mail = "mailto".equals(uri.getScheme());
        try {
            if (Desktop.isDesktopSupported() &&
                    Desktop.getDesktop().isSupported(mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE)) {
                if (mail) Desktop.getDesktop().mail(uri);
                else Desktop.getDesktop().browse(uri);
                return;
            }
        } catch (Exception ex) {
            // No program took it: the address is shown instead
        }
        JOptionPane.showMessageDialog(FrontendApplication.parentFrame(), mail ? uri.getSchemeSpecificPart() : url,
                (String)getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
    }
}

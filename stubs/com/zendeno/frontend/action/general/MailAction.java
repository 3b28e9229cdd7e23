// Stand-in for the ZendeNo profiler frontend: mail to an address at the web site's domain.
package com.zendeno.frontend.action.general;

import com.zendeno.frontend.FrontendApplication;

import java.net.URI;

public class MailAction extends WebAction {
    public MailAction(String name, String recipient) {
        super("mailto:" + recipient + "@" + URI.create(FrontendApplication.WEB_URL).getHost().replaceFirst("^www\\.", ""));
        putValue(NAME, name);
    }
}

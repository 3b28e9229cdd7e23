// Stand-in for the ZendeNo profiler frontend: mail to support.
package com.zendeno.frontend.action.general;

public class SupportMailAction extends MailAction {
    public SupportMailAction(String name) {
        super(name, "support");
    }
}

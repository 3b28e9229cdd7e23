// Stand-in for the ZendeNo profiler frontend's common library: the base of its actions.
package com.common.util.actions;

import javax.swing.AbstractAction;

public abstract class BaseAction extends AbstractAction {
    protected BaseAction() {
    }

    protected BaseAction(String name) {
        super(name);
    }
}

// Stand-in for the ZendeNo profiler frontend's common library: where an action shows its dialogs.
package com.common.lib.ui;

import java.awt.Component;

public interface ActionContext {
    Component getParent();

    public static class Simple implements ActionContext {
        private final Component parent;

        public Simple(Component parent) {
            this.parent = parent;
        }

        public Component getParent() {
            return parent;
        }
    }
}

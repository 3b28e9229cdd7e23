/*
 * Holds the error dialog shown when a freeform project's ide-targets.xml has no debug-nb target.
 */
package com.zendeno.integrations.netbeans.actions;

import com.zendeno.integrations.netbeans.ZendeNoModule;

public class ActionUtil {
    public static void debugErrorMessage() {
        ZendeNoModule.error("The project's nbproject/ide-targets.xml has no \"debug-nb\" target. " +
                "Debug the project once and let the IDE generate the debug target, then profile again.");
    }
}

// Stand-in for the ZendeNo profiler frontend: what the frontend asks of the IDE it runs in.
package com.zendeno.ide;

import java.awt.Frame;
import java.io.File;

public interface IdeCallback {
    boolean isStandalone();

    Frame getParentFrame();

    void showSource(String className, String methodName, String methodSignature, String[] instructionTrace, String context);

    void openSnapshot(File file);

    boolean isIntegrated();
}

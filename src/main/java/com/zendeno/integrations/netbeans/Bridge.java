/*
 * Declares what the module's actions call on the profiler frontend: the menu actions, the start of
 * a profiling session, and the frontend's initialisation when the module is restored.
 */
package com.zendeno.integrations.netbeans;

import java.util.Properties;

import javax.swing.Action;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;

/**
 * What the module's actions use of the profiler frontend.
 */
public interface Bridge {
    /**
     * ZendeNoModule.action calls these getters by reflection, using a layer.xml file's name as the
     * method name, so renaming one breaks that entry.
     */
    Action licenseAction();
    Action supportMailAction();
    Action salesMailAction();
    Action webAction();
    Action aboutAction();
    Action generalSettingsAction();
    Action compareSnapshotsAction();
    Action openSnapshotAction();

    void startProfiling(DataObject dO, String sessionId, Properties properties,
            Project project, Properties buildProperties, String[] targets);

    boolean initFrontendApplication();
}

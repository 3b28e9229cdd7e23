/*
 * Turns the one selected node into a profiling request for the bridge. A Java file's node runs the
 * owning project's run-single target with run.class set to the file's class. A project node runs
 * run for a project that names a server type, or profile-zendeno when it names none. Settings come
 * from nbproject/project.properties, which private.properties overlays for project nodes, and a
 * missing file gives empty properties.
 */
package com.zendeno.integrations.netbeans.actions;

import com.zendeno.integrations.netbeans.SourceFinder;
import com.zendeno.integrations.netbeans.ZendeNoModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.NodeAction;

/**
 * "Profile with ZendeNo" on a Java source node (its main class) or a project node (a freeform
 * project, or a web project on its server).
 */
public class ProfileAction extends NodeAction {
    public String getName() {
        return "Profile with ZendeNo";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False makes performAction run on the thread that fires the action, here the event thread of
     * a menu click, not in the background.
     */
    protected boolean asynchronous() {
        return false;
    }

    /**
     * There must be exactly one node, carrying a project or a data object; when it carries both,
     * performAction takes the project.
     */
    protected boolean enable(Node[] nodes) {
        return nodes.length == 1 && (nodes[0].getLookup().lookup(Project.class) != null ||
                nodes[0].getLookup().lookup(DataObject.class) != null);
    }

    protected void performAction(Node[] nodes) {
        Project project = nodes[0].getLookup().lookup(Project.class);
        if (project != null) profileProject(project);
        else profileFile(nodes[0].getLookup().lookup(DataObject.class));
    }

    private void profileFile(DataObject dO) {
        Project project = FileOwnerQuery.getOwner(dO.getPrimaryFile());
        if (project == null) {
            ZendeNoModule.error(new StringBuffer().append("\"").append(dO.getPrimaryFile().getPath()).
                    append("\" does not belong to a project.").toString());
            return;
        }
        // A file that is not a .java source gives null, so run.class stays unset and null is
        // passed as the session id.
        String className = SourceFinder.getFQClassName(dO);
        Properties properties = new Properties();
        if (className != null) properties.setProperty("run.class", className);
        ZendeNoModule.getBridge().startProfiling(dO, className, properties, project,
                load(project, "nbproject/project.properties"), new String[] {"run-single"});
    }

    private void profileProject(Project project) {
        Properties properties = new Properties();
        String[] targets = {"run"};
        Properties projectProperties = load(project, "nbproject/project.properties");
        // putAll lets private.properties override project.properties, so a server home kept only
        // in the private file, as the tests do, still counts.
        projectProperties.putAll(load(project, "nbproject/private/private.properties"));
        // A web project names its server; a freeform project has no server, and may have no
        // ide-targets.xml yet
        String serverType = projectProperties.getProperty("j2ee.server.type");
        if (serverType == null) {
            properties.setProperty("zendeno.freeformProject", "true");
            targets = new String[] {"profile-zendeno"};
        } else {
            String serverHome = projectProperties.getProperty("j2ee.server.home");
            // Any type starting with Tomcat, e.g. Tomcat70, becomes tomcat; every other type, e.g.
            // J2EE, becomes sun and its home goes to zendeno.sasHome.
            boolean tomcat = serverType.startsWith("Tomcat");
            properties.setProperty("zendeno.serverType", tomcat ? "tomcat" : "sun");
            if (serverHome != null) properties.setProperty(tomcat ? "zendeno.tomcatHome" : "zendeno.sasHome", serverHome);
        }
        // For a project the session id is the project folder's name, and no build properties are
        // passed.
        ZendeNoModule.getBridge().startProfiling(null, project.getProjectDirectory().getNameExt(), properties,
                project, null, targets);
    }

    // The properties file at path in the project directory; empty when there is none
    private Properties load(Project project, String path) {
        Properties properties = new Properties();
        FileObject fo = project.getProjectDirectory().getFileObject(path);
        if (fo == null) return properties;
        // try-with-resources closes the stream even when load fails; a read error shows a dialog
        // but still returns whatever was loaded.
        try (InputStream in = fo.getInputStream()) {
            properties.load(in);
        } catch (IOException e) {
            ZendeNoModule.error(new StringBuffer().append("Cannot read ").append(fo.getPath()).toString());
        }
        return properties;
    }
}

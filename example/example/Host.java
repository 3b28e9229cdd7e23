// Host example: NetBeans itself is not here, so this runs the ZendeNo module in NetBeans' own
// runtime modules and does only the IDE's part: projects are folders with nbproject/, an opened
// project's src/ is registered as a source path, and an action is looked up where layer.xml
// registered it and performed on the event thread, like a menu click.
// Usage: [open <project folder>] profile <File.java> | profile <project folder> | menu <action name>
package example;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.java.classpath.GlobalPathRegistry;
import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.java.classpath.support.ClassPathSupport;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInfo;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ContextAwareAction;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ServiceProvider;

public class Host {
    public static void main(String[] args) throws Exception {
        int at = 0;
        if (args.length > 2 && args[0].equals("open")) {
            start();
            open(ProjectManager.getDefault().findProject(FileUtil.toFileObject(FileUtil.normalizeFile(new File(args[1])))));
            at = 2;
        }
        if (args.length < at + 2) {
            System.err.println("usage: [open <project folder>] profile <File.java | project folder> | menu <action name>");
            System.exit(2);
        }
        StringBuffer name = new StringBuffer(args[at + 1]);
        for (int i = at + 2; i < args.length; i++) name.append(' ').append(args[i]);
        if (args[at].equals("profile")) profile(new File(args[at + 1]));
        else menu(name.toString());
        // Stay up while a window is open
        for (int i = 0; i < 120 && !windowShowing(); i++) Thread.sleep(500);
        while (windowShowing()) Thread.sleep(500);
        System.exit(0);
    }

    /** Starts the module system, which loads the module from the classpath. */
    public static void start() {
        Lookup.getDefault().lookupAll(ModuleInfo.class);
    }

    /** "Profile with ZendeNo" on a Java file's node or on a project's node. */
    public static void profile(File file) throws IOException {
        start();
        FileObject fo = FileUtil.toFileObject(FileUtil.normalizeFile(file));
        Project project = fo.isFolder() ? ProjectManager.getDefault().findProject(fo) : FileOwnerQuery.getOwner(fo);
        if (project != null) open(project);
        // The selected node: the project's, or the file's
        Node node = fo.isFolder() ? new AbstractNode(Children.LEAF, Lookups.fixed(project, DataObject.find(fo))) :
                DataObject.find(fo).getNodeDelegate();
        perform(find(fo.isFolder() ? "Projects/Actions" : "Loaders/text/x-java/Actions", "Profile with ZendeNo"),
                Lookups.fixed(node));
    }

    /** An action of the ZendeNo menu, by the start of its name. */
    public static void menu(String name) {
        start();
        perform(find("Menu/ZendeNo", name), null);
    }

    public static Action find(String path, String name) {
        FileObject[] entries = FileUtil.getConfigFile(path).getChildren();
        for (int i = 0; i < entries.length; i++) {
            Object original = entries[i].getAttribute("originalFile");
            Action action = FileUtil.getConfigObject(original != null ? (String)original : entries[i].getPath(),
                    Action.class);
            if (action != null && String.valueOf(action.getValue(Action.NAME)).startsWith(name)) return action;
        }
        throw new IllegalArgumentException("No action \"" + name + "\" in " + path);
    }

    private static void perform(Action action, Lookup context) {
        final Action performed = context == null ? action :
                ((ContextAwareAction)action).createContextAwareInstance(context);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                performed.actionPerformed(new ActionEvent(performed, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    // What opening a project does: its sources become known to the IDE
    public static void open(Project project) {
        FileObject src = project.getProjectDirectory().getFileObject("src");
        if (src != null) {
            GlobalPathRegistry.getDefault().register(ClassPath.SOURCE,
                    new ClassPath[] {ClassPathSupport.createClassPath(new FileObject[] {src})});
        }
    }

    public static boolean windowShowing() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isShowing()) return true;
        }
        return false;
    }

    /** A folder with nbproject/ is a project. */
    @ServiceProvider(service = ProjectFactory.class)
    public static class FolderProjectFactory implements ProjectFactory {
        public boolean isProject(FileObject dir) {
            return dir.getFileObject("nbproject") != null;
        }

        public Project loadProject(final FileObject dir, ProjectState state) {
            if (!isProject(dir)) return null;
            return new Project() {
                public FileObject getProjectDirectory() {
                    return dir;
                }

                public Lookup getLookup() {
                    return Lookup.EMPTY;
                }
            };
        }

        public void saveProject(Project project) {
        }
    }
}

/*
 * Exercises the snapshot, compare and session tabs, the menu actions and HostCallbacks, and checks
 * what the user sees. Snapshot files are plain text written to the temporary folder just before a
 * file chooser or callback takes them. Startup reuses ProfileTest's, so basedir is cleared and the
 * module system runs before any test, and one test reuses ProfileTest's project to show source.
 */
package com.zendeno.integrations.netbeans;

import static com.zendeno.integrations.netbeans.Ui.*;
import static org.junit.Assert.*;

import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.integrations.netbeans.bridge.tabs.HostCallbacks;
import com.zendeno.integrations.netbeans.bridge.tabs.SessionTab;

import example.Host;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileUtil;
import org.openide.cookies.EditorCookie;
import org.openide.loaders.DataObject;
import org.openide.text.NbDocument;
import org.openide.windows.TopComponent;

/** The snapshot, compare and session tabs, the ZendeNo menu and the frontend's callbacks. */
public class TabsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        ProfileTest.start();
    }

    @Test
    public void openSnapshotOpensATabTitledAfterItAndCancelOrAnEmptySnapshotOpensNone() throws Exception {
        // The count taken first proves that cancelling and the empty snapshot opened no tab: in
        // the end there is exactly one more than at the start.
        int opened = TopComponent.getRegistry().getOpened().size();
        Host.menu("Open Snapshot");
        choose(null);
        Host.menu("Open Snapshot");
        choose(write(new File(tmp.getRoot(), "empty.snap"), "\n"));
        assertTrue(answer(null).contains("has no entries"));
        Host.menu("Open Snapshot");
        choose(write(new File(tmp.getRoot(), "first.snap"), "demo.Main work\n"));
        assertEquals("demo.Main work", find(tab("first.snap"), JList.class, null).getModel().getElementAt(0));
        assertEquals(opened + 1, TopComponent.getRegistry().getOpened().size());
    }

    @Test
    public void compareSnapshotsListsTheEntriesOnlyInTheFirstAndOnlyInTheSecond() throws Exception {
        Host.menu("Compare Snapshots");
        // a.snap and b.snap share demo.Main main, so the text must list demo.Main work with - and
        // demo.Helper help with +, and nothing shared.
        TopComponent tab = tab("Compare snapshots");
        click(tab, "Add Snapshot");
        choose(write(new File(tmp.getRoot(), "a.snap"), "demo.Main work\ndemo.Main main\n"));
        click(tab, "Add Snapshot");
        choose(write(new File(tmp.getRoot(), "b.snap"), "demo.Main main\ndemo.Helper help\n"));
        waitFor(() -> text(tab).contains("- demo.Main work\n+ demo.Helper help\n"));
    }

    @Test
    public void onlyALiveSessionAsksBeforeClosingAndATabThatNeverOpenedRefuses() throws Exception {
        // A snapshot tab closes without asking; a live session tab asks, and answering No keeps it
        // open.
        new HostCallbacks().openSnapshot(write(new File(tmp.getRoot(), "closing.snap"), "demo.Main\n"));
        assertTrue(tab("closing.snap").canClose());
        SessionConfig session = new SessionConfig();
        session.applyDefaults();
        SessionTab live = new SessionTab(new Properties(), "live", session);
        SwingUtilities.invokeAndWait(live::open);
        // canClose runs on the event thread through a FutureTask because its question dialog
        // blocks; this thread answers the dialog before reading the result.
        FutureTask<Boolean> close = new FutureTask<>(live::canClose);
        SwingUtilities.invokeLater(close);
        assertTrue(answer("No").contains("Close the profiling session?"));
        assertFalse(close.get());
        // A SessionTab made without arguments was never opened, and canClose refuses to close it.
        assertFalse(new SessionTab().canClose());
    }

    @Test
    public void snapshotEntriesShowTheirSourceAndOpenSnapshotOpensAnotherTab() throws Exception {
        File app = ProfileTest.project(tmp.newFolder("src-app"), "");
        // Opening the project registers its src/ as a source path, where showSource looks up
        // demo/Main.java through GlobalPathRegistry.
        Host.open(ProjectManager.getDefault().findProject(FileUtil.toFileObject(app)));
        new HostCallbacks().openSnapshot(write(new File(tmp.getRoot(), "source.snap"), "demo.Main work\nnone.Missing\n"));
        TopComponent tab = tab("source.snap");
        JList list = find(tab, JList.class, null);
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
        click(tab, "Show Source");
        EditorCookie editor = DataObject.find(FileUtil.toFileObject(new File(app, "src/demo/Main.java"))).getLookup()
                .lookup(EditorCookie.class);
        waitFor(() -> {
            FutureTask<JEditorPane[]> panes = new FutureTask<>(editor::getOpenedPanes);
            SwingUtilities.invokeAndWait(panes);
            return panes.get() != null && NbDocument.findLineNumber(editor.getDocument(),
                    panes.get()[0].getCaretPosition()) == 8;
        });
        SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(1));
        click(tab, "Show Source");
        // none.Missing has no source on any registered path, so an information message is shown
        // instead of an editor.
        assertTrue(answer(null).contains("No source was found for the class \"none.Missing\"."));
        click(tab, "Open Snapshot");
        choose(write(new File(tmp.getRoot(), "other.snap"), "demo.Main\n"));
        tab("other.snap");
    }

    @Test
    public void menuActionsShowTheirDialogsAndSavedSettingsReachTheNextRun() throws Exception {
        // Host.menu matches actions by the start of their name, so "License" and "About" need not
        // be the full menu labels.
        Host.menu("License");
        JDialog dialog = dialog();
        SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class, null).setText("ANY-KEY"));
        answer("OK");
        assertTrue(answer(null).contains("The license key is not valid."));
        Host.menu("About");
        assertTrue(answer(null).contains("Version 1.0"));
        Host.menu("Contact Support");
        assertTrue(answer(null).contains("support@zendeno.com"));
        Host.menu("Web Site");
        assertTrue(answer(null).contains("https://www.zendeno.com"));
        // The finally block resets and saves the startup options, because ConfigStore keeps them
        // for later runs and other tests would otherwise start with -Dfrom.settings=1.
        try {
            Host.menu("General Settings");
            JDialog settings = dialog();
            SwingUtilities.invokeAndWait(() -> find(settings, JTextField.class, null).setText("-Dfrom.settings=1"));
            answer("OK");
            File app = ProfileTest.project(tmp.newFolder("app"), "");
            Host.profile(new File(app, "src/demo/Main.java"));
            File args = new File(app, "args.txt");
            waitFor(() -> args.length() > 0);
            // The saved startup options must come before the profiler's port option on the next
            // profiled run's command line.
            assertTrue(read(args), read(args).startsWith("-Dfrom.settings=1 -Dzendeno.port="));
        } finally {
            ConfigStore.getInstance().getJvmDefaults().setStartupOptions("");
            ConfigStore.getInstance().save();
        }
    }
}

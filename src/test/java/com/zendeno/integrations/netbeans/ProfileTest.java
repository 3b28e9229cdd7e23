/*
 * Runs the profile action end to end through Host against temporary projects made of a small Ant
 * build.xml, demo.Main and nbproject properties. It checks the JVM arguments the started program
 * saw, the server files in place while the targets run, and the refusals shown as dialogs. Each
 * test calls Host.profile and then waits, through the Ui helpers, for the session tab or the
 * dialog it leads to before it checks files.
 */
package com.zendeno.integrations.netbeans;

import static com.zendeno.integrations.netbeans.Ui.*;
import static org.junit.Assert.*;

import example.Host;

import java.io.File;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileUtil;

/** Profiling through "Profile with ZendeNo" as layer.xml registers it, with real Ant builds. */
public class ProfileTest {
    /**
     * Gives each test its own root, so names such as "app" and "free" can be reused across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears basedir before the module system starts, because Surefire sets it and Ant would take
     * it as every test project's base directory instead of the build file's folder.
     */
    @BeforeClass
    public static void start() {
        // Surefire's basedir would be every Ant project's
        System.clearProperty("basedir");
        Host.start();
    }

    /**
     * run-single compiles src/ and forks run.class with run.jvmargs as JVM arguments. run only
     * copies the file named by the seen property to seen.txt, so a server test can capture a file
     * as it is while the targets run.
     */
    static final String BUILD = "<project name='demo' default='run'>\n"
            + "  <property file='nbproject/project.properties'/>\n"
            + "  <target name='compile'><mkdir dir='build'/><javac srcdir='src' destdir='build' includeantruntime='false'/></target>\n"
            + "  <target name='run-single' depends='compile'>\n"
            + "    <java classname='${run.class}' classpath='build' dir='${basedir}' fork='true'><jvmarg line='${run.jvmargs}'/></java>\n"
            + "  </target>\n"
            + "  <target name='run'><copy file='${seen}' tofile='seen.txt'/></target>\n"
            + "</project>\n";

    /**
     * demo.Main writes its JVM input arguments, space-joined, to args.txt in its working
     * directory, which shows which options the profiler added and in what order; work() gives
     * snapshot entries and showSource a method to find.
     */
    static final String MAIN = "package demo;\n\npublic class Main {\n"
            + "    public static void main(String[] args) throws Exception {\n"
            + "        java.nio.file.Files.write(java.nio.file.Paths.get(\"args.txt\"), String.join(\" \",\n"
            + "                java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments()).getBytes());\n"
            + "    }\n\n    void work() {\n    }\n}\n";

    /** A project with build.xml, nbproject/project.properties and demo.Main. */
    static File project(File dir, String properties) throws Exception {
        write(new File(dir, "build.xml"), BUILD);
        write(new File(dir, "nbproject/project.properties"), properties);
        write(new File(dir, "src/demo/Main.java"), MAIN);
        return dir;
    }

    @Test
    public void mainClassRunsWithProfilingArgumentsBeforeTheUsersAndOpensASession() throws Exception {
        // The regex requires the profiler's port, sampling mode and agent jar first and the
        // project's run.jvmargs last, so the order of the options is checked as well as their
        // presence.
        File app = project(tmp.newFolder("app"), "run.jvmargs=-Xmx64m -Duser.flag=1\n");
        Host.profile(new File(app, "src/demo/Main.java"));
        // The session tab is titled with the fully qualified name that SourceFinder.getFQClassName
        // builds from the package line and the file name.
        tab("demo.Main");
        File args = new File(app, "args.txt");
        waitFor(() -> args.length() > 0);
        assertTrue(read(args), read(args).matches("-Dzendeno.port=\\d+ -Dzendeno.cpu.recording=sampling "
                + "-Xbootclasspath/a:\\S+agent.jar -Xmx64m -Duser.flag=1"));
    }

    @Test
    public void aClassWithoutMainOrAFileThatIsNoJavaSourceIsNotRun() throws Exception {
        File app = project(tmp.newFolder("app"), "");
        // Neither the class nor main is public static, so SourceFinder's MAIN pattern does not
        // match and the class is refused.
        write(new File(app, "src/demo/Main.java"), "package demo;\n\nclass Main {\n    void main(String[] a) {\n    }\n}\n");
        Host.profile(new File(app, "src/demo/Main.java"));
        assertTrue(answer(null).contains("The class \"demo.Main\" does not have a main method."));
        // The .txt file's text would match MAIN, but readSource accepts only the java extension,
        // so it is refused as no Java source.
        Host.profile(write(new File(app, "src/demo/notes.txt"), "public static void main(String[] a)"));
        assertTrue(answer(null).contains("does not seem to be a valid Java source file"));
        // No build directory shows that neither refusal reached Ant's compile target.
        assertFalse(new File(app, "build").exists());
    }

    @Test
    public void freeformProjectGetsAProfileTargetClonedFromDebugNbWithoutDebuggerArguments() throws Exception {
        File app = project(tmp.newFolder("free"), "");
        // The file has an empty profile-zendeno target and a debug-nb target with debugger
        // arguments; profiling must end with one profile-zendeno target that passes zendeno.vmArgs
        // and no debugger options.
        File ideTargets = write(new File(app, "nbproject/ide-targets.xml"), "<project basedir='..' name='free-IDE'>\n"
                + "  <import file='../build.xml'/>\n"
                + "  <target name='profile-zendeno'/>\n"
                + "  <target name='debug-nb' depends='compile'>\n"
                + "    <java classname='demo.Main' classpath='build' dir='${basedir}' fork='true'>\n"
                + "      <jvmarg value='-Xdebug'/><jvmarg value='-Xnoagent'/><jvmarg value='-Xrunjdwp:transport=dt_socket,address=5005'/>\n"
                + "    </java>\n  </target>\n</project>\n");
        Host.profile(app);
        tab("free");
        File args = new File(app, "args.txt");
        waitFor(() -> args.length() > 0);
        assertTrue(read(args), read(args).startsWith("-Dzendeno.port="));
        String targets = read(ideTargets);
        // Splitting on the double-quoted name attribute gives one piece more than its occurrences,
        // e.g. one occurrence gives two pieces, so minus one counts them.
        assertEquals(targets, 1, targets.split("name=\"profile-zendeno\"", -1).length - 1);
        assertTrue(targets.contains("<jvmarg line=\"${zendeno.vmArgs}\" />"));
        assertFalse(targets.substring(targets.indexOf("profile-zendeno")).matches("(?s).*(-Xrunjdwp:|-Xnoagent).*"));
    }

    @Test
    public void freeformProjectWithoutDebugNbTargetIsRefused() throws Exception {
        File app = project(tmp.newFolder("free"), "");
        // The first call has no ide-targets.xml at all and the second has a file without targets;
        // both must be refused with ActionUtil's debug-nb message.
        Host.profile(app);
        assertTrue(answer(null).contains("has no \"debug-nb\" target"));
        write(new File(app, "nbproject/ide-targets.xml"), "<project basedir='..' name='free-IDE'/>\n");
        Host.profile(app);
        assertTrue(answer(null).contains("has no \"debug-nb\" target"));
    }

    @Test
    public void tomcatSetenvBlockIsThereWhileTheTargetsRunAndRemovedWhenTheSessionOpens() throws Exception {
        // The server home is tomcat/ under the temporary root, and its existing setenv.sh line
        // must survive both the added block and its removal.
        File bin = new File(tmp.getRoot(), "tomcat/bin");
        File setenv = write(new File(bin, "setenv.sh"), "CATALINA_OPTS=-Dx=1\n");
        // j2ee.server.type makes ProfileAction send tomcat; seen=${zendeno.setenvFile} makes the
        // run target copy the setenv file as it is while the targets run.
        File web = project(tmp.newFolder("web"), "j2ee.server.type=Tomcat70\nseen=${zendeno.setenvFile}\n");
        write(new File(web, "nbproject/private/private.properties"), "j2ee.server.home=" + bin.getParent() + "\n");
        File seen = new File(web, "seen.txt");
        Host.profile(web);
        // The event thread is held until seen.txt exists, so the session tab cannot open, and the
        // block cannot be removed, before the copy is made.
        holdUntil(seen);
        tab("web");
        assertTrue(read(seen), read(seen).matches("(?s)CATALINA_OPTS=-Dx=1\n# zendeno begin\n"
                + "JAVA_OPTS=\"-Dzendeno.port=.* \\$JAVA_OPTS\"\nLD_LIBRARY_PATH=\".*\"\n"
                + "export JAVA_OPTS LD_LIBRARY_PATH\n# zendeno end\n"));
        // Once the session opens, only the marked block is removed, leaving the original
        // CATALINA_OPTS line.
        waitFor(() -> read(setenv).equals("CATALINA_OPTS=-Dx=1\n"));

        // A home whose bin directory does not exist is refused with a message naming that bin
        // path.
        write(new File(web, "nbproject/private/private.properties"), "j2ee.server.home=" + tmp.getRoot() + "/none\n");
        Host.profile(web);
        assertTrue(answer(null).contains("The Tomcat bin directory \"" + tmp.getRoot() + "/none/bin\" does not exist."));
    }

    @Test
    public void sunServerKeepsOneAsenvBlockAndDomainXmlIsRestoredWhenTheSessionOpens() throws Exception {
        File home = tmp.newFolder("sas");
        // asenv.conf already holds an old marked block; afterwards exactly one block with the new
        // contents must remain.
        File asenv = write(new File(home, "config/asenv.conf"), "AS_JAVA=/jdk\n# zendeno begin\nold\n# zendeno end\n");
        String domain = "<domain><configs><config><java-config><jvm-options>-server</jvm-options></java-config></config></configs></domain>";
        File domainXml = write(new File(home, "domains/domain1/config/domain.xml"), domain);
        // J2EE does not start with Tomcat, so ProfileAction sends the other server type with this
        // home as zendeno.sasHome.
        File web = project(tmp.newFolder("sunweb"), "j2ee.server.type=J2EE\nj2ee.server.home=" + home
                + "\nseen=${zendeno.sunConfigFile}\n");
        File seen = new File(web, "seen.txt");
        Host.profile(web);
        holdUntil(seen);
        tab("sunweb");
        assertTrue(read(seen), read(seen).matches("(?s).*<jvm-options>-server</jvm-options>\\s*"
                + "<jvm-options>-Dzendeno.port=\\d+</jvm-options>.*<jvm-options>-Xbootclasspath/a:.*"));
        // domain.xml must return to its exact original text after the session opens, although the
        // copy shows the profiler's jvm-options added after -server.
        waitFor(() -> read(domainXml).equals(domain));
        assertTrue(read(asenv), read(asenv).matches("AS_JAVA=/jdk\n# zendeno begin\nLD_LIBRARY_PATH=\"[^\n]*\"\n"
                + "export LD_LIBRARY_PATH\n# zendeno end\n"));
    }

    /** Holds the event thread until the targets ran, as a server's start would: the session tab opens after. */
    static void holdUntil(File seen) {
        // Queues a task that blocks the event thread until seen exists, so work queued after it,
        // such as opening the session tab, waits too; a failure while waiting is ignored and only
        // releases the thread.
        SwingUtilities.invokeLater(() -> {
            try {
                waitFor(seen::exists);
            } catch (Exception e) {
            }
        });
    }

    @Test
    public void unknownServerTypeIsReported() throws Exception {
        // Calls the bridge directly with an unknown type, since ProfileAction only ever sends
        // tomcat or sun.
        File web = project(tmp.newFolder("other"), "");
        Properties properties = new Properties();
        properties.setProperty("zendeno.serverType", "weblogic");
        // Runs on the event thread, as the action does; a failure is rethrown there and does not
        // reach this test's thread.
        SwingUtilities.invokeLater(() -> {
            try {
                ZendeNoModule.getBridge().startProfiling(null, "other", properties,
                        ProjectManager.getDefault().findProject(FileUtil.toFileObject(web)), null, new String[] {"run"});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertTrue(answer(null).contains("Internal error. Unknown server type \"weblogic\"."));
    }
}

/*
 * Starts a profiling run from the IDE and supplies the menu actions for the profiler's general
 * dialogs. startProfiling makes sure the frontend singleton exists and is ready, then builds a
 * session config on a free port and checks the IDE's default JDK as the profiled JRE. It turns the
 * session settings into one JVM argument string that ends with the agent jar on the boot class
 * path. That string goes into one of three launch paths: the run.jvmargs property for a main
 * class, a cloned profile-zendeno target in nbproject/ide-targets.xml for a freeform project, or
 * edits to a server's startup script and domain file. Paths of edited files are recorded in the
 * shared Properties object, the Ant targets run, and a session tab opens with those properties.
 */
package com.zendeno.integrations.netbeans.bridge;

import com.common.lib.io.FileUtil;
import com.common.lib.ui.ActionContext;
import com.common.lib.util.OsUtil;
import com.common.lib.util.XmlUtil;
import com.zendeno.ide.IdeCallback;
import com.zendeno.frontend.action.general.AboutAction;
import com.zendeno.frontend.action.general.GeneralSettingsAction;
import com.zendeno.frontend.action.general.LicenseAction;
import com.zendeno.frontend.action.general.MailAction;
import com.zendeno.frontend.action.general.SupportMailAction;
import com.zendeno.frontend.action.general.WebAction;
import com.zendeno.frontend.JvmArgumentBuilder;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.integration.server.sun.DomainConfigWriter;
import com.zendeno.frontend.integration.LineFileUtil;
import com.zendeno.frontend.config.jvm.JreConfig;
import com.zendeno.frontend.config.jvm.JvmDefaults;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.type.SessionType;
import com.zendeno.frontend.core.ConfigurationException;
import com.zendeno.frontend.core.jre.check.JreCheck;
import com.zendeno.integrations.netbeans.Bridge;
import com.zendeno.integrations.netbeans.ZendeNoModule;
import com.zendeno.integrations.netbeans.SourceFinder;
import com.zendeno.integrations.netbeans.actions.ActionUtil;
import com.zendeno.integrations.netbeans.bridge.tabs.CompareSnapshotsAction;
import com.zendeno.integrations.netbeans.bridge.tabs.OpenSnapshotAction;
import com.zendeno.integrations.netbeans.bridge.tabs.SessionTab;
import com.zendeno.integrations.netbeans.bridge.tabs.HostCallbacks;
import com.zendeno.integrations.protocol.Connector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.apache.tools.ant.module.api.support.ActionUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.netbeans.api.java.platform.JavaPlatform;
import org.netbeans.api.project.Project;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Each helper below reports its own error to the user and returns false or null, so startProfiling
 * only has to stop on a failed result.
 */
public class BridgeImpl implements Bridge
{
    /**
     * Created on first use by getActionContext and then shared by the license, about and settings
     * actions, so all of them use the same parent frame.
     */
    private ActionContext.Simple actionContext;
    
    /**
     * Supplies the IDE's parent frame for dialogs and file I/O prompts, and is handed to
     * FrontendApplication.initialize on first use.
     */
    private IdeCallback ideCallback = new HostCallbacks();
    
    // Property keys passed on to the session tab, and markers for the generated script sections
    public final static String setenvFileProperty = "zendeno.setenvFile";
    /**
     * Set to "true" only when configureTomcat creates the setenv script instead of extending an
     * existing one.
     */
    public final static String setenvFileDeleteProperty = "zendeno.setenvFileDelete";
    public final static String restoreSunConfigProperty = "zendeno.restoreSunConfig";
    public final static String sunConfigFileProperty = "zendeno.sunConfigFile";
    public final static String sunConfigBackupFileProperty = "zendeno.sunConfigBackupFile";
    /**
     * Both markers are written as comment lines around each generated script block;
     * configureSunAsEnv finds them again to drop the previous block before appending a new one.
     */
    public final static String profileBeginMarker = "zendeno begin";
    public final static String profileEndMarker = "zendeno end";

    public Action licenseAction()
    {   
        // Uses the shared context so the dialog is parented to the IDE frame; every call returns a
        // new action object.
        return new LicenseAction(getActionContext());
    }
    
    public Action supportMailAction()
    {
        return new SupportMailAction("Contact Support");
    }

    public Action salesMailAction()
    {
        return new MailAction("Contact Sales", "sales");
    }

    public Action webAction()
    {
        return new WebAction(FrontendApplication.WEB_URL);
    }

    public Action aboutAction()
    {
        return new AboutAction(getActionContext());
    }

    public Action generalSettingsAction()
    {
        return new GeneralSettingsAction(getActionContext());
    }

    public Action compareSnapshotsAction()
    {
        return new CompareSnapshotsAction();
    }
    
    public Action openSnapshotAction()
    {
        return new OpenSnapshotAction();
    }
    
    /**
     * The parent frame is read from ideCallback only on the first call; later calls return the
     * same context object.
     */
    private ActionContext getActionContext()
    {
        if (actionContext == null) actionContext = new ActionContext.Simple(ideCallback.getParentFrame());
        return actionContext;
    }
    
    /**
     * A null dO selects a server or freeform-project run driven by the properties; a non-null dO
     * selects a main-class run. Each failed step returns early, and the helpers report the reason
     * themselves.
     */
    public void startProfiling(DataObject dO, String sessionId, Properties properties,
            Project project, Properties buildProperties, String[] targets)
    {
        // Must run before getInstance, which returns null until the frontend singleton has been
        // initialized.
        if (!initFrontendApplication()) return;

        FrontendApplication frontendApp = FrontendApplication.getInstance();
        if (!frontendApp.isReady()) return;
        
        SessionConfig sessionConf = new SessionConfig();
        // Defaults are applied first so the name, port and type set below replace them.
        sessionConf.applyDefaults();
        sessionConf.setName("Embedded profiling session");
        // The port is free at the moment of the check; it stays in sessionConf, which buildJvmArgs
        // reads and the session tab receives.
        sessionConf.setPort(Connector.findUnusedPort());
        sessionConf.setSessionType(SessionType.INTEGRATED);

        JreConfig jre = selectUsableJre();
        if (jre == null) return;
        
        // The agent library directory depends on the chosen JRE; null means no agent build exists
        // for its architecture.
        File agentPath = frontendApp.getAgentLibraryDir(jre);
        if (agentPath == null)
        {
            ZendeNoModule.error("The architecture of the JVM is not supported for profiling.");
            return;
        }
        String agentPathString = agentPath.getPath();
        
        // Built only after the JRE is known, because the argument builder takes the JRE as input.
        String jvmArgs = buildJvmArgs(sessionConf, jre);
        if (jvmArgs == null) return;

        // runBuildTarget resolves this name relative to the project directory; only the freeform
        // branch replaces it.
        String targetFileName = "build.xml"; // build file that contains the targets to be executed
        
        if (dO == null)
        {
            // Server integration
            if (properties.getProperty("zendeno.freeformProject") != null)
            {
                // For a freeform project, we adopt the "debug-nb" target (see ide-targets.xml).

                // Register the new profile-zendeno target with the ide-targets.xml file.
                if (!configureFreeformProject(properties, project, jvmArgs, agentPathString)) return;
                
                // The targets are then looked up in ide-targets.xml, where the profile-zendeno
                // target was written, instead of in build.xml.
                targetFileName = "nbproject/ide-targets.xml";
            }
            else
            {
                // Only "tomcat" and "sun" are handled; any other value ends the run with an
                // internal error message.
                String serverType = properties.getProperty("zendeno.serverType");
                if (serverType.equals("tomcat"))
                {
                    if (!configureTomcat(properties, jvmArgs, agentPathString)) return;
                }
                else if (serverType.equals("sun"))
                {
                    if (!configureSunServer(properties, jvmArgs, agentPathString)) return;
                }
                else
                {
                    ZendeNoModule.error(new StringBuffer().append("Internal error. Unknown server type \"").
                            append(serverType).append("\".").toString());
                    return;
                }
            }
        }
        else
        {
            // Main class
            if (!configureMainClassRun(dO, buildProperties, properties, jvmArgs, agentPathString)) return;
        }

        // Execute the targets
        if (runBuildTarget(properties, project, targets, targetFileName))
        {
            // The session tab opens only after the targets have been started, and receives the
            // same properties that the configure methods filled in.
            openSessionWindow(properties, sessionId, sessionConf);
        }
    }

    /**
     * Prepends the profiling arguments to the project's own run.jvmargs and returns false if the
     * node is not a Java source or has no main method.
     */
    private boolean configureMainClassRun(DataObject dO, Properties buildProperties,
            Properties properties, String jvmArgs, String agentPathString)
    {
        // Null means the data object could not be resolved to a Java class name.
        String fqClassName = SourceFinder.getFQClassName(dO);
        if (fqClassName == null)
        {
            ZendeNoModule.error("The selected node does not seem to be a valid Java source file.");
            return false;
        }

        if (!SourceFinder.isMainClass(dO))
        {
            ZendeNoModule.notify(new StringBuffer().append("The class \"").append(fqClassName).
                    append("\" does not have a main method.").toString());
            return false;
        }

        // Keep the JVM arguments that are already set, after our own ones
        String userJvmArgs = buildProperties.getProperty("run.jvmargs", "");
        // Example: with existing "-Xmx512m" and profiling arguments "A", run.jvmargs becomes "A
        // -Xmx512m"; with no existing value it is just "A".
        if (userJvmArgs.length() > 0) userJvmArgs = new StringBuffer().append(" ").append(userJvmArgs).toString();
        properties.setProperty("run.jvmargs", new StringBuffer().append(jvmArgs).append(userJvmArgs).toString());

        if (OsUtil.isWindows() && isNotOnPath(agentPathString))
        {
            // On Windows, run in the agent directory if it is not on the PATH
            properties.setProperty("work.dir", agentPathString);
        }

        return true;
    }

    /**
     * Clones the project's debug-nb target into a new profile-zendeno target, strips the debugger
     * arguments from the clone, and writes ide-targets.xml back. Only the file on disk and two
     * properties are changed.
     */
    private boolean configureFreeformProject(Properties properties, Project project, String jvmArgs, String agentPathString)
    {
        FileObject ideTargetFileObject = project.getProjectDirectory().getFileObject("nbproject/ide-targets.xml");
        // Without ide-targets.xml there is no debug-nb target either
        if (ideTargetFileObject == null)
        {
            ActionUtil.debugErrorMessage();
            return false;
        }
        File ideTargetFile = new File(ideTargetFileObject.getPath());
        // readXMLFile has already shown an error when it returns null.
        Document document = readXMLFile(ideTargetFile);
        if (document == null) return false;

        // Remove the profile-zendeno target if there already is a such a target
        Element profileTarget = findTarget(document, "profile-zendeno");
        // Dropping an earlier profile-zendeno target keeps repeated runs from leaving several
        // targets with the same name.
        if (profileTarget != null) profileTarget.detach();

        // Find the debug-nb target
        Element debugNbTarget = findTarget(document, "debug-nb");
        if (debugNbTarget == null)
        {
            ActionUtil.debugErrorMessage();
            return false;
        }
        
        // We create a profile-zendeno target, which is a clone of debug-nb, but we add zendeno parameters.
        
        Element targetElem = (Element)debugNbTarget.clone();
        XmlUtil.setAttribute(targetElem, "name", "profile-zendeno");
        
        // The cloned target reads the JVM arguments from this property
        properties.setProperty("zendeno.vmArgs", jvmArgs);

        // Tells stripDebugArgs whether to add a dir attribute that points at ${zendeno.workDir};
        // it is true only on Windows when the agent directory is missing from PATH.
        boolean agentPathOnJavaLibraryPath = false;

        // Like with the main class run, on Windows we set the work dir if the agent directory is not on the PATH
        if (OsUtil.isWindows() && isNotOnPath(agentPathString))
        {
            agentPathOnJavaLibraryPath = true;
            properties.setProperty("zendeno.workDir", agentPathString);
        }

        // Change attributes so that there is no debugger attached when profile-zendeno is run
        stripDebugArgs( targetElem, agentPathOnJavaLibraryPath );

        // finally let's put profile-zendeno into the main document
        debugNbTarget.getParentElement().addContent(targetElem);
        
        // write our target to the file system
        if (!writeXMLConfigFile(document, ideTargetFile)) return false;
        
        return true;
    }
    
    /**
     * Returns whether the PATH environment variable does not contain the given directory.
     */
    private boolean isNotOnPath( String agentPathString )
    {
        Properties props = OsUtil.getEnvironment();
        Enumeration keys = props.keys();

        while( keys.hasMoreElements() ) {
            String key = (String)keys.nextElement();
    	    if ( key.equalsIgnoreCase( "PATH" ) ) {
    	        String path = (String)props.get(key);
    	        if ( path == null || path.toLowerCase().indexOf( agentPathString.toLowerCase() ) == -1 ) return true;
    	        else return false;
    	    }
        }
    	// No PATH variable found
        return true;
    }

    /**
     * Looks only at direct "target" children of the root and returns the first one whose name
     * attribute equals targetName, or null. A target without a name attribute never matches,
     * because equals(null) is false.
     */
    private Element findTarget( Document doc, String targetName )
    {
        Element root = doc.getRootElement();
        List targets = root.getChildren("target");
        Iterator iter = targets.iterator();
        while( iter.hasNext() )
        {
            Element target = (Element)iter.next();
            String name = target.getAttributeValue("name");
            if (targetName.equals(name)) return target;
        }
        return null;
    }

    /**
     * Removes the debugging- and attachment-related arguments from a Java task that is based on
     * the NetBeans "debug-nb" kind.
     *
     * @param parent         the Java task
     * @param setWorkingDir  whether a work dir should be set
     */
    private void stripDebugArgs( Element parent, boolean setWorkingDir )
    {
        Iterator iter = parent.getDescendants();
        while( iter.hasNext() ) {
            Object obj = iter.next();
            if ( !(obj instanceof Element) ) continue;

            Element childElem = (Element)obj;
            String name = childElem.getName();

            if ( !name.equals( "jvmarg" ) ) continue;

            String value = childElem.getAttributeValue( "value" );

            if ( value == null ) continue;

            // The -Xdebug slot is reused for the profiling arguments: Ant's line attribute splits
            // ${zendeno.vmArgs} into separate arguments, and the dir attribute goes on the element
            // that holds the jvmarg.
            if ( value.equals( "-Xdebug" ) ) {
                // Remove the value and set a line instead
                childElem.removeAttribute( "value" );
                XmlUtil.setAttribute( childElem, "line", "${zendeno.vmArgs}" );

                if ( setWorkingDir ) {
                    XmlUtil.setAttribute( (Element)childElem.getParent(), "dir", "${zendeno.workDir}" );
                }

                continue;

            }
            else if ( value.equals( "-Xnoagent" ) || value.equals( "-Djava.compiler=none" ) ||
                      value.startsWith( "-Xrunjdwp:" ) ) {
                iter.remove();
            }
        }
    }

    /**
     * Parses without validation, so a DTD reference is not enforced. Any exception, including a
     * parse error, shows an error naming the file and returns null.
     */
    protected Document readXMLFile (File xmlFile) {
        FileInputStream fileInput = null;
        try
        {
            fileInput = new FileInputStream(xmlFile);
            BufferedInputStream stream = new BufferedInputStream(fileInput);
            SAXBuilder builder = new SAXBuilder();
            builder.setValidation(false);
            Document doc = builder.build(stream);
            fileInput.close();
            return doc;
        }
        catch (Exception e)
        {
            if (fileInput != null)
            {
                try
                {
                    fileInput.close();
                }
                catch (IOException ioe) {}
            }
            ZendeNoModule.error(new StringBuffer().append("Error while reading ").append(xmlFile.
                    getPath()).toString());
        }
        return null;
    }

    /**
     * Opening the stream truncates the file before writing. On an IOException an error naming the
     * file is shown and false is returned; the stream is closed in every case.
     */
    protected boolean writeXMLConfigFile( Document doc, File file ) {
        XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
        FileOutputStream fileOutput = null;
        try
        {
            fileOutput = new FileOutputStream(file);
            out.output(doc, fileOutput);
        }
        catch (IOException e)
        {
            ZendeNoModule.error(new StringBuffer().append("Error while writing ").append(file.getPath()).
                    toString());
            return false;
        }
        finally
        {
            if (fileOutput != null)
            {
                try
                {
                    fileOutput.close();
                }
                catch (IOException ioe) {}
            }
        }
        return true;
    }

    /**
     * Appends a profiling block to Tomcat's setenv script in the bin directory, taken from
     * zendeno.tomcatHome or otherwise from the module default. It records the script path so the
     * session tab gets it.
     */
    private boolean configureTomcat(Properties properties, String jvmArgs, String agentPathString)
    {
        String tomcatHomeStr = properties.getProperty("zendeno.tomcatHome");
        File tomcatBinDir = tomcatHomeStr == null ? ZendeNoModule.getTomcatBinDir() :
                new File(tomcatHomeStr, "bin");
        if (!tomcatBinDir.exists())
        {
            ZendeNoModule.error(new StringBuffer().append("The Tomcat bin directory \"").append(tomcatBinDir).
                    append("\" does not exist.").toString());
            return false;
        }
        
        if (!tomcatBinDir.canWrite())
        {
            ZendeNoModule.error(new StringBuffer().append("Cannot write to the Tomcat bin directory \"").
                    append(tomcatBinDir).append("\"").toString());
            return false;
        }
        
        boolean isWin = OsUtil.isWindows();
        // setenv.bat on Windows and setenv.sh elsewhere.
        File setenvFile = new File(tomcatBinDir, new StringBuffer().append("setenv.").append(isWin ? "bat" : "sh").
                toString());
        properties.put(setenvFileProperty, setenvFile.getPath());
            
        List lines;
        if (setenvFile.exists())
        {
            // Existing lines are kept, and the generated block is appended after them.
            lines = LineFileUtil.readLines(setenvFile, ideCallback.getParentFrame());
        }
        else
        {
            // Marks the script as created here, since it did not exist before this run.
            properties.put(setenvFileDeleteProperty, "true");
            lines = new LinkedList();
        }

        if (isWin)
        {
            lines.add(new StringBuffer().append("rem ").append(profileBeginMarker).toString());
            // Example: arguments "X" and agent "C:\ag" give "set JAVA_OPTS=X %JAVA_OPTS%" and "set
            // PATH=C:\ag;%PATH%", so the profiling options come before any options set earlier.
            lines.add(new StringBuffer().append("set JAVA_OPTS=").append(jvmArgs).append(" %JAVA_OPTS%").
                    toString());
            lines.add(new StringBuffer().append("set PATH=").append(agentPathString).append(";%PATH%").toString());
            
            lines.add(new StringBuffer().append("rem ").append(profileEndMarker).toString());
        }
        else
        {
            lines.add(new StringBuffer().append("# ").append(profileBeginMarker).toString());
            lines.add(new StringBuffer().append("JAVA_OPTS=\"").append(jvmArgs).append(" $JAVA_OPTS\"").
                    toString());
            
            // The variable name comes from OsUtil for the current system; the agent directory is
            // put in front of its current value and then exported with JAVA_OPTS.
            String pathEnvVarName = OsUtil.getLibraryPathVariable();
            lines.add(new StringBuffer().append(pathEnvVarName).
                    append("=\"").append(agentPathString).append(":$").append(pathEnvVarName).append("\"").
                    toString());
            lines.add(new StringBuffer().append("export JAVA_OPTS ").append(pathEnvVarName).toString());
            lines.add(new StringBuffer().append("# ").append(profileEndMarker).toString());
        }
        
        if (!LineFileUtil.writeLines(lines, setenvFile, ideCallback.getParentFrame(), false, null)) return false;

        return true;
    }

    /**
     * The server home comes from zendeno.sasHome or the bundled default; if neither exists the
     * method returns false without a message. Otherwise it updates the environment script first
     * and then the domain file, and stops at the first failure.
     */
    private boolean configureSunServer(Properties properties, String jvmArgs, String agentPathString)
    {
        String sunAppServerHomeStr = properties.getProperty("zendeno.sasHome");
        if (sunAppServerHomeStr == null) sunAppServerHomeStr = ZendeNoModule.getBundledSasHome();
        if (sunAppServerHomeStr == null) return false;
        
        File sunAppServerHome = new File(sunAppServerHomeStr);
        if (!sunAppServerHome.exists())
        {
            ZendeNoModule.error(new StringBuffer().append("The Sun Application Server directory \"").
                    append(sunAppServerHome).append("\" does not exist.").toString());
            return false;
        }
        
        if (!sunAppServerHome.canWrite())
        {
            ZendeNoModule.error(new StringBuffer().append("Cannot write to the Sun Application Server directory \"").
                    append(sunAppServerHome).append("\"").toString());
            return false;
        }        

        if (!configureSunAsEnv(sunAppServerHome, agentPathString)) return false;
        if (!configureSunDomain(sunAppServerHome, jvmArgs, properties)) return false;

        return true;
    }

    /**
     * Edits config/asenv.bat on Windows or config/asenv.conf elsewhere under the server home. It
     * replaces any earlier marked block with one that adds the agent directory to the library
     * path.
     */
    private boolean configureSunAsEnv(File sunAppServerHome, String agentPathString)
    {
        boolean isWin = OsUtil.isWindows();

        File asenvFile = new File(sunAppServerHome, new StringBuffer().
                append("config/asenv.").append(isWin ? "bat" : "conf").toString());

        List lines = LineFileUtil.readLines(asenvFile, ideCallback.getParentFrame());

        // remove old begin/end markers
        boolean enclose = false;
        // The begin test runs before the removal and the end test after it, so both marker lines
        // are removed too. Example: [a, "# zendeno begin", b, "# zendeno end", c] becomes [a, c].
        for (Iterator iter = lines.iterator(); iter.hasNext();)
        {
            String l = (String)iter.next();

            if (l.indexOf(profileBeginMarker) > -1)
            {
                enclose = true;
            }

            if (enclose)
            {
                iter.remove();
            }

            if (l.indexOf(profileEndMarker) > -1)
            {
                enclose = false;
            }
        }

        if (isWin)
        {
            lines.add(new StringBuffer().append("rem ").append(profileBeginMarker).toString());
            lines.add(new StringBuffer().append("set PATH=").append(agentPathString).append(";%PATH%").toString());
            lines.add(new StringBuffer().append("rem ").append(profileEndMarker).toString());
        }
        else
        {
            lines.add(new StringBuffer().append("# ").append(profileBeginMarker).toString());
            String pathEnvVarName = OsUtil.getLibraryPathVariable();
            lines.add(new StringBuffer().append(pathEnvVarName).
                    append("=\"").append(agentPathString).append(":$").append(pathEnvVarName).append("\"").
                    toString());
            lines.add(new StringBuffer().append("export ").append(pathEnvVarName).toString());
            lines.add(new StringBuffer().append("# ").append(profileEndMarker).toString());
        }

        if (!LineFileUtil.writeLines(lines, asenvFile, ideCallback.getParentFrame(), false, null)) return false;

        return true;
    }

    /**
     * Resolves <domains>/<domain>/config/domain.xml. The domains directory comes from
     * zendeno.sasDomainDir or <home>/domains, and the domain name defaults to domain1. The file is
     * backed up before the profiling arguments are written into it.
     */
    private boolean configureSunDomain(File sunAppServerHome, String jvmArgs, Properties properties)
    {
        File domainsDir,domainDir;
        File domainXmlFile;
        File domainXmlBackupFile;
        
        if (properties.getProperty("zendeno.sasDomainDir") != null) 
        {
            domainsDir = new File(properties.getProperty("zendeno.sasDomainDir"));
        }
        else
        {
            domainsDir = new File(sunAppServerHome, "domains");
        }

        String sunDomainName = properties.getProperty("zendeno.sasDomain");
        if (sunDomainName == null) sunDomainName = "domain1";
        
        domainDir = new File(domainsDir,new StringBuffer().append(sunDomainName).append("/config").toString());
        domainXmlFile = new File(domainDir, "domain.xml");
        domainXmlBackupFile = new File(domainDir, "domain_backup.xml");

        // copy the original domain xml to a backup file
        try
        {
            // The backup is made before DomainConfigWriter touches the file; if the copy fails,
            // the domain file is left unchanged.
            FileUtil.copy(domainXmlFile, domainXmlBackupFile);
        }
        catch (IOException ioe)
        {
            ZendeNoModule.error(new StringBuffer().append("Cannot create backup for \"").
                    append(domainXmlFile.getPath()).append("\"").toString());
            return false;
        }

        if (!new DomainConfigWriter(domainXmlFile, jvmArgs).write()) return false;

        // These entries are recorded only after a successful write, so the session tab is told to
        // restore the file only when it was actually changed.
        properties.put(restoreSunConfigProperty, "true");
        properties.put(sunConfigBackupFileProperty, domainXmlBackupFile.getPath());
        properties.put(sunConfigFileProperty, domainXmlFile.getPath());

        return true;
    }
    
    /**
     * fileName is relative to the project directory ("build.xml" or "nbproject/ide-targets.xml"),
     * and config carries the properties that the configure methods set. An IOException is passed
     * to the IDE's ErrorManager, and the method returns true in both cases.
     */
    private boolean runBuildTarget(Properties config, Project project, String[] targets, String fileName)
    {
        FileObject buildFileObject = project.getProjectDirectory().getFileObject(fileName);
        try
        {
            ActionUtils.runTarget(buildFileObject, targets, config);
        }
        catch (IOException ex)
        {
            ErrorManager.getDefault().notify(ex);
        }
        
        return true;
    }
    
    
    /**
     * invokeLater moves the tab's creation onto the Swing event thread, because startProfiling may
     * be called from another thread; the parameters are final so the anonymous Runnable can
     * capture them.
     */
    private void openSessionWindow(final Properties properties,
            final String sessionId, final SessionConfig sessionConf)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new SessionTab(properties, sessionId, sessionConf).open();
            }
        });
    }

    /**
     * Joins the builder's arguments, each followed by one space, and appends the boot class path
     * entry for the agent jar. On Windows that entry is quoted: ["-Da=1"] and "C:\z\agent.jar"
     * give -Da=1 "-Xbootclasspath/a:C:\z\agent.jar".
     */
    private String buildJvmArgs(SessionConfig sessionConf, JreConfig jre)
    {
        JvmDefaults jvmDefaults = ConfigStore.getInstance().getJvmDefaults();
        List jvmArgsList = null;
        try
        {
            jvmArgsList = JvmArgumentBuilder.build(sessionConf.getSettings(), sessionConf, jre,
                    jvmDefaults.getStartupOptions(), jvmDefaults.getExtraOptions(), null);
        }
        catch (ConfigurationException e)
        {
            // A configuration error is printed and rethrown as an unchecked exception that carries
            // only its message.
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        StringBuffer b = new StringBuffer();
        for (Iterator iter = jvmArgsList.iterator(); iter.hasNext();)
        {
            b.append(iter.next());
            b.append(' ');
        }

        if (OsUtil.isWindows())
        {
            b.append("\"");
        }

        b.append("-Xbootclasspath/a:");
        b.append(FrontendApplication.getInstance().getAgentJarPath());
        if (OsUtil.isWindows())
        {
            b.append("\"");
        }
        return b.toString();
    }

    /**
     * Uses the first install folder of the IDE's default Java platform, checks it silently, and
     * returns null after showing an error if the check fails.
     */
    private JreConfig selectUsableJre()
    {
        JreConfig jre = new JreConfig();
        // Outside of Windows, make sure the install folder path is absolute
        String jdkPath = JavaPlatform.getDefault().getInstallFolders().iterator().next().getPath();
        // Example: outside Windows, "usr/lib/jvm/jdk" becomes "/usr/lib/jvm/jdk"; a path that
        // already starts with "/" is left as it is.
        if (!OsUtil.isWindows() && !jdkPath.startsWith("/")) jdkPath = new StringBuffer().append("/").append(jdkPath).
                toString();
        jre.setHomeDirectory(jdkPath);

        JreCheck res = checkJre(jre);
        if (res.isSuccessful()) return jre;

        String msg = "The selected JRE cannot be used by ZendeNo.";
        Exception e = res.getException();
        if (e != null) {
            // The message then names the failure as well, for example "...ZendeNo.
            // java.io.IOException: <message>".
            msg = new StringBuffer().append(msg).append(" ").append(e.getClass().getName()).append(": ").
                    append(e.getMessage()).toString();
        }
        ZendeNoModule.error(msg);

        return null;
    }
    
    /**
     * Silent mode keeps JreCheck from showing its own dialogs; the caller reads the outcome from
     * the returned checker.
     */
    private JreCheck checkJre(JreConfig jre)
    {
        JreCheck checker = new JreCheck(jre);
        checker.setSilent(true);
        checker.run();
        return checker;
    }
    
    
    /**
     * Initializes the frontend singleton only on the first call and passes it ideCallback. A
     * RuntimeException during initialization is reported through ErrorManager and gives false;
     * later calls return true at once.
     */
    public boolean initFrontendApplication()
    {
        if (FrontendApplication.getInstance() == null)
        {
            try
            {
                return FrontendApplication.initialize(ideCallback);
            }
            catch (RuntimeException ex)
            {
                ErrorManager.getDefault().notify(ex);
                return false;
            }
        }
        else return true;
    }
    
}

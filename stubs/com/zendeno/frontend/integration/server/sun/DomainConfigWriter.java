// Stand-in for the ZendeNo profiler frontend: gives a Sun application server domain the JVM options.
package com.zendeno.frontend.integration.server.sun;

import com.zendeno.frontend.FrontendApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DomainConfigWriter {
    private final File domainXml;
    private final String jvmArgs;

    public DomainConfigWriter(File domainXml, String jvmArgs) {
        this.domainXml = domainXml;
        this.jvmArgs = jvmArgs;
    }

    /** Adds one jvm-options element per argument to each java-config; false after an error message. */
    public boolean write() {
        try {
            SAXBuilder builder = new SAXBuilder();
            builder.setValidation(false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = builder.build(domainXml);
            List configs = new ArrayList();
            for (Iterator iter = doc.getDescendants(new ElementFilter("java-config")); iter.hasNext();) configs.add(iter.next());
            String[] args = jvmArgs.trim().split("\\s+");
            for (Iterator iter = configs.iterator(); iter.hasNext();) {
                Element config = (Element)iter.next();
                for (int i = 0; i < args.length; i++) config.addContent(new Element("jvm-options").setText(args[i]));
            }
            try (OutputStream out = new FileOutputStream(domainXml)) {
                new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
            }
            return true;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(FrontendApplication.parentFrame(), "Cannot configure \"" + domainXml.getPath() +
                    "\": " + e.getMessage(), "ZendeNo", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
}

package com.zendeno.integrations.netbeans;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.netbeans.api.java.classpath.GlobalPathRegistry;
import org.openide.cookies.LineCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.text.Line;

/**
 * Reads Java source files and opens them in the editor.
 */
public class SourceFinder {
    private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
    private static final Pattern MAIN = Pattern.compile(
            "(public\\s+static|static\\s+public)\\s+(final\\s+)?void\\s+main\\s*\\(\\s*(final\\s+)?" +
            "(java\\.lang\\.)?String\\s*(\\[\\s*\\]|\\.\\.\\.|\\s\\w+\\s*\\[\\s*\\])");
    private static final Pattern COMMENTS = Pattern.compile("//[^\\n]*|/\\*(?s:.*?)\\*/");

    /**
     * Returns the package and class name of a Java source file, or null when it is not one.
     */
    public static String getFQClassName(DataObject dO) {
        String text = readSource(dO);
        if (text == null) return null;
        String name = dO.getPrimaryFile().getName();
        Matcher m = PACKAGE.matcher(text);
        return m.find() ? new StringBuffer().append(m.group(1)).append('.').append(name).toString() : name;
    }

    public static boolean isMainClass(DataObject dO) {
        String text = readSource(dO);
        return text != null && MAIN.matcher(text).find();
    }

    // The text of a Java source file without its comments, or null when it is not one
    private static String readSource(DataObject dO) {
        FileObject fo = dO.getPrimaryFile();
        if (!"java".equals(fo.getExt())) return null;
        try {
            return COMMENTS.matcher(fo.asText()).replaceAll(" ");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens the source of a class in the editor at the declaration of the method, or at the top
     * when there is no method.
     */
    public static void showSource(String className, String methodName, String methodSignature, String[] instructionTrace) {
        // A nested class is in the source file of its outermost class
        String topClass = className.indexOf('$') > -1 ? className.substring(0, className.indexOf('$')) : className;
        FileObject fo = GlobalPathRegistry.getDefault().findResource(topClass.replace('.', '/') + ".java");
        if (fo == null) {
            ZendeNoModule.notify(new StringBuffer().append("No source was found for the class \"").append(className).
                    append("\".").toString());
            return;
        }
        try {
            DataObject dO = DataObject.find(fo);
            LineCookie lines = dO.getLookup().lookup(LineCookie.class);
            int lineNumber = 0;
            if (methodName != null) {
                String text = fo.asText();
                Matcher m = Pattern.compile(new StringBuffer().append("[\\w>\\]]\\s+").append(Pattern.quote(methodName)).
                        append("\\s*\\(").toString()).matcher(text);
                if (m.find()) lineNumber = text.substring(0, m.start()).split("\n", -1).length - 1;
            }
            lines.getLineSet().getCurrent(lineNumber).show(Line.ShowOpenType.OPEN, Line.ShowVisibilityType.FOCUS);
        } catch (IOException e) {
            ZendeNoModule.error(new StringBuffer().append("Cannot open the source of \"").append(className).
                    append("\": ").append(e.getMessage()).toString());
        }
    }
}

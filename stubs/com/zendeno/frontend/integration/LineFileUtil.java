// Stand-in for the ZendeNo profiler frontend: reads and writes text files line by line.
package com.zendeno.frontend.integration;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public class LineFileUtil {
    /** The file's lines, or null after an error message on the parent. */
    public static LinkedList readLines(File file, Component parent) {
        try {
            return new LinkedList(Files.readAllLines(file.toPath(), Charset.defaultCharset()));
        } catch (IOException e) {
            error(parent, "Cannot read", file, e);
            return null;
        }
    }

    /** Writes the lines in the encoding, or the platform's for null; false after an error message. */
    public static boolean writeLines(List lines, File file, Component parent, boolean append, String encoding) {
        try {
            Files.write(file.toPath(), lines, encoding == null ? Charset.defaultCharset() : Charset.forName(encoding),
                    append ? new StandardOpenOption[] {StandardOpenOption.CREATE, StandardOpenOption.APPEND} :
                    new StandardOpenOption[0]);
            return true;
        } catch (IOException e) {
            error(parent, "Cannot write", file, e);
            return false;
        }
    }

    private static void error(Component parent, String what, File file, IOException e) {
        JOptionPane.showMessageDialog(parent, what + " \"" + file.getPath() + "\": " + e, "ZendeNo",
                JOptionPane.ERROR_MESSAGE);
    }
}

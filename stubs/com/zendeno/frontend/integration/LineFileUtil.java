// Stand-in for the ZendeNo profiler frontend: reads and writes text files line by line.
package com.zendeno.frontend.integration;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public class LineFileUtil
{
    /** The file's lines, or null after an error message on the parent. */
    public static LinkedList readLines(File file, Component parent)
    {
        LinkedList lines = new LinkedList();
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try
            {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) lines.add(line);
            }
            finally
            {
                reader.close();
            }
            return lines;
        }
        catch (IOException e)
        {
            error(parent, "Cannot read", file, e);
            return null;
        }
    }

    /** Writes the lines, in the given encoding or the platform's; false after an error message. */
    public static boolean writeLines(List lines, File file, Component parent, boolean append, String encoding)
    {
        try
        {
            FileOutputStream out = new FileOutputStream(file, append);
            PrintWriter writer = new PrintWriter(encoding == null ? new OutputStreamWriter(out) :
                    new OutputStreamWriter(out, encoding));
            for (Iterator iter = lines.iterator(); iter.hasNext();) writer.println(iter.next());
            writer.close();
            if (writer.checkError()) throw new IOException("write failed");
            return true;
        }
        catch (IOException e)
        {
            error(parent, "Cannot write", file, e);
            return false;
        }
    }

    private static void error(Component parent, String what, File file, IOException e)
    {
        JOptionPane.showMessageDialog(parent, what + " \"" + file.getPath() + "\": " + e.getMessage(), "ZendeNo",
                JOptionPane.ERROR_MESSAGE);
    }
}

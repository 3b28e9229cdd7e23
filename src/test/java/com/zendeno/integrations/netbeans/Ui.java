/*
 * Drives the IDE's Swing windows from the test thread. waitFor polls a condition every 100 ms and
 * fails the test after 60 seconds; dialog and tab build on it to wait for a showing JDialog or an
 * opened TopComponent with a given name. find and text walk the component tree depth-first.
 * Clicks, file choices and dispose are queued on the event dispatch thread, and the caller then
 * waits until the window stops showing. write and read create and check file fixtures in the
 * platform's default charset.
 */
package com.zendeno.integrations.netbeans;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.openide.windows.TopComponent;

/** Plays the user: waits for the IDE's windows and answers its dialogs. */
class Ui {
    interface Condition {
        boolean met() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        // The condition is tested before the first sleep, so one that is already met returns at
        // once; the deadline is checked only after a miss.
        for (long end = System.currentTimeMillis() + 60000; !condition.met(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }

    static JDialog dialog() throws Exception {
        // One-element array, because the lambda can only capture effectively final locals.
        final JDialog[] found = new JDialog[1];
        waitFor(() -> {
            // When several dialogs are showing, the last one in Window.getWindows order is kept.
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    /** The text the next dialog shows; it is closed with the button named, or else disposed. */
    static String answer(String button) throws Exception {
        JDialog dialog = dialog();
        // The text is collected before the dialog is closed.
        String text = text(dialog);
        if (button != null) click(dialog, button);
        else SwingUtilities.invokeLater(dialog::dispose);
        // Waiting until the dialog is hidden keeps the next dialog() call from finding this same
        // dialog again.
        waitFor(() -> !dialog.isShowing());
        return text;
    }

    /** Picks the file in the next file dialog, or cancels it for null. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = find(dialog(), JFileChooser.class, null);
        SwingUtilities.invokeLater(() -> {
            if (file == null) chooser.cancelSelection();
            else {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
        // Same wait as in answer, so the next dialog() call sees only a new dialog.
        waitFor(() -> !chooser.isShowing());
    }

    static void click(Container root, String text) {
        // The button text must match exactly, because find compares it with equals.
        AbstractButton button = find(root, AbstractButton.class, text);
        SwingUtilities.invokeLater(button::doClick);
    }

    static String text(Component c) {
        StringBuilder b = new StringBuilder();
        if (c instanceof JLabel) b.append(((JLabel) c).getText()).append('\n');
        if (c instanceof JTextComponent) b.append(((JTextComponent) c).getText()).append('\n');
        // Children are visited in order, so a label "Save?" followed by a field holding "a" gives
        // "Save?\na\n".
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) b.append(text(child));
        return b.toString();
    }

    static <T> T find(Component c, Class<T> type, String text) {
        // The root is tested before its children. The AbstractButton cast runs only when text is
        // not null, so pass a text only for button types; with null text, the first component of
        // the type wins.
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return type.cast(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TopComponent tab(String name) throws Exception {
        final TopComponent[] found = new TopComponent[1];
        // The assignment inside the condition keeps each lookup, so the non-null result that ends
        // the wait is the one returned.
        waitFor(() -> (found[0] = opened(name)) != null);
        return found[0];
    }

    static TopComponent opened(String name) {
        // Returns the first opened component whose getName equals name exactly, in the registry's
        // iteration order.
        for (Iterator i = TopComponent.getRegistry().getOpened().iterator(); i.hasNext();) {
            TopComponent tc = (TopComponent) i.next();
            if (name.equals(tc.getName())) return tc;
        }
        return null;
    }

    static File write(File file, String text) throws IOException {
        // Missing parent folders are created first; the file needs a parent path.
        file.getParentFile().mkdirs();
        // getBytes uses the default charset, as the String constructor in read does, so write and
        // read round-trip on one machine.
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }
}

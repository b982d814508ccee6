/*
 * A daemon thread scans all windows every 50 ms and finds the first JOptionPane inside each
 * showing JDialog. Once a pane has been seen for more than 200 ms, the thread records its message
 * and sets the fixed answer on the event thread. Each pane is tracked by identity and answered
 * once. close only clears the loop flag.
 */
package com.ralnoro.ptc.cdi.rave.adapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the plain option-pane dialogs the code shows, from a background thread, and keeps their
 * messages: tests never block on a modal dialog.
 */
public class OptionPaneAnswerer implements AutoCloseable {
    private final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Identity maps keep panes that are equal by equals apart; only the background thread touches
     * this map and the answered set.
     */
    private final java.util.Map<JOptionPane, Long> firstSeen = new IdentityHashMap<JOptionPane, Long>();
    private final Set<JOptionPane> answered = Collections.newSetFromMap(new IdentityHashMap<JOptionPane, Boolean>());
    private final Thread thread;
    private volatile boolean running = true;

    public OptionPaneAnswerer(final int answer) {
        thread = new Thread(new Runnable() {
            public void run() {
                while (running) {
                    for (Window w : Window.getWindows()) {
                        final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
                        if (pane != null && !answered.contains(pane) && !firstSeen.containsKey(pane)) {
                            // The first sighting starts the pane's 200 ms wait.
                            firstSeen.put(pane, System.currentTimeMillis());
                        }
                        if (pane != null && !answered.contains(pane)
                                && System.currentTimeMillis() - firstSeen.get(pane) > 200 && answered.add(pane)) {
                            messages.add(String.valueOf(pane.getMessage()));
                            // setValue runs on the event thread, as Swing requires; a standard
                            // option pane dialog closes once its value is set.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    pane.setValue(answer);
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread at once.
                        return;
                    }
                }
            }
        });
        // As a daemon thread, a loop that is never closed does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Depth-first over the children in component order; returns the first pane found, or null.
     */
    private static JOptionPane find(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JOptionPane) {
                return (JOptionPane) child;
            }
            if (child instanceof Container) {
                JOptionPane p = find((Container) child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    public List<String> getMessages() {
        // Returns a copy, so callers get a snapshot that later answers do not change.
        return new ArrayList<String>(messages);
    }

    public void close() {
        // running is volatile, so the thread sees the change after its current pass and sleep;
        // close does not wait for the thread to end.
        running = false;
    }
}

package com.ralnoro.workspace;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Test helper: a Swing timer (it runs on the event thread) that answers the modal option panes with
 * OK and keeps their texts, and answers the file choosers with the file given (none given: they are
 * left alone). A dialog is answered at the tick after the one that saw it showing, once its modal
 * loop runs; the pane closes its dialog itself once it has a value.
 */
public final class OptionPaneTimer
{
   /** Texts of the message boxes answered. */
   public final List<String> messages = new ArrayList<String>();
   private final List<Window> seen = new ArrayList<Window>();
   private File file;
   /**
    * A Swing timer fires on the event thread every 50 ms.
    */
   private final Timer timer = new Timer(50, new ActionListener()
   {
      public void actionPerformed(ActionEvent e)
      {
         // Only dialogs that are modal and showing are looked at.
         for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
               answer(w);
      }
   });

   /** The file the file choosers are answered with. */
   public void setFile(File file)
   {
      this.file = file;
   }

   public void start()
   {
      timer.start();
   }

   public void stop()
   {
      timer.stop();
   }

   private void answer(Window w)
   {
      JOptionPane pane = Swing.find(w, JOptionPane.class);
      // Choosers are only looked for when a file is set. Otherwise they never enter seen and are
      // left alone.
      JFileChooser chooser = file == null ? null : Swing.find(w, JFileChooser.class);
      // The first tick that finds a pane or chooser only records the window. A later tick answers
      // it. A window holding both is answered as a pane. Entries in seen are never removed.
      if ((pane != null || chooser != null) && !seen.contains(w))
         seen.add(w);
      else if (pane != null)
      {
         messages.add(String.valueOf(pane.getMessage()));
         pane.setValue(JOptionPane.OK_OPTION);
      }
      else if (chooser != null)
      {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      }
   }
}

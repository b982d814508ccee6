package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Test helper: acts on the modal dialogs the code under test opens, one step per dialog, from a
 * Swing timer, so a test never blocks on a modal dialog. Option panes are answered and their
 * messages kept.
 */
final class ModalAnswers implements ActionListener
{
   interface Step
   {
      /** Acts on the showing dialog; false to try again on the next tick. */
      boolean apply(Dialog dialog);
   }

   private final Deque<Step> steps;
   private final Timer timer = new Timer(100, this);
   final List<String> messages = new ArrayList<String>();

   ModalAnswers(Step... steps)
   {
      this.steps = new ArrayDeque<Step>(Arrays.asList(steps));
      timer.start();
   }

   /** Presses the button with this text once it is enabled. */
   static Step press(final String text)
   {
      return new Step()
      {
         public boolean apply(Dialog dialog)
         {
            AbstractButton b = find(dialog, AbstractButton.class, text);
            if (b == null || !b.isEnabled())
               return false;
            b.doClick();
            return true;
         }
      };
   }

   /** Answers an option pane with the value (JOptionPane.YES_OPTION, ...). */
   static Step answer(final int value)
   {
      return new Step()
      {
         public boolean apply(Dialog dialog)
         {
            JOptionPane pane = find(dialog, JOptionPane.class, null);
            if (pane == null)
               return false;
            pane.setValue(value);
            return true;
         }
      };
   }

   @SuppressWarnings("unchecked")
   static <T> T find(Container c, Class<T> type, String text)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child) && child.isShowing()
               && (text == null || text.equals(((AbstractButton) child).getText())))
            return (T) child;
         if (child instanceof Container)
         {
            T t = find((Container) child, type, text);
            if (t != null)
               return t;
         }
      }
      return null;
   }

   boolean done()
   {
      return steps.isEmpty();
   }

   void stop()
   {
      timer.stop();
   }

   public void actionPerformed(ActionEvent e)
   {
      if (steps.isEmpty())
      {
         timer.stop();
         return;
      }
      Window[] windows = Window.getWindows();
      for (int i = windows.length - 1; i >= 0; i--)
      {
         Window w = windows[i];
         if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal())
         {
            JOptionPane pane = find(w, JOptionPane.class, null);
            if (pane != null)
               messages.add(String.valueOf(pane.getMessage()));
            if (steps.peek().apply((Dialog) w))
               steps.poll();
            return;
         }
      }
   }
}

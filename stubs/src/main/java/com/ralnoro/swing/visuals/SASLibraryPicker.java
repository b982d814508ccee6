/* Stand-in for the host program's SASLibraryPicker: picks a library by its repository location; the text field shows
   the location and Choose... asks for one; listeners hear each change of the value (not the real host). */
package com.ralnoro.swing.visuals;

import com.ralnoro.models.SASLibraryLocation;
import com.ralnoro.services.user.UserContextInterface;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

public class SASLibraryPicker extends javax.swing.JPanel
{
   private final JTextField field = new JTextField(30);
   private final List<EditorListener> listeners = new ArrayList<EditorListener>();
   private SASLibraryLocation value;

   public SASLibraryPicker()
   {
      this(null);
   }

   public SASLibraryPicker(UserContextInterface userContext)
   {
      super(new BorderLayout());
      add(field, BorderLayout.CENTER);
      JButton choose = new JButton("Choose...");
      choose.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            String location = JOptionPane.showInputDialog(SASLibraryPicker.this, "Library location:", field.getText());
            if (location != null)
               setValue(location);
         }
      });
      add(choose, BorderLayout.EAST);
   }

   public void addEditorListener(EditorListener l)
   {
      listeners.add(l);
   }

   /** The chosen library as a SASLibraryLocation, or null. */
   public Object getValue()
   {
      return value;
   }

   /** Chooses the library at the location (null or empty for none). */
   public void setValue(String location)
   {
      value = location == null || location.length() == 0 ? null : new SASLibraryLocation(location);
      field.setText(location == null ? "" : location);
      ChangeEvent e = new ChangeEvent(this);
      for (EditorListener l : new ArrayList<EditorListener>(listeners))
         l.valueChanged(e);
   }
}

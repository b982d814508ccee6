/* Stand-in for the host program's JOMANotesTab: the notes attached to a metadata object (its
   "Notes" associations, each by name and text) (not the real host). */
package com.ralnoro.wadmin.visuals;

import java.awt.BorderLayout;
import java.rmi.RemoteException;

import javax.swing.JScrollPane;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;

public class JOMANotesTab extends WAPropertyTab
{
   private final CMetadata object;
   private final WATextArea notes = new WATextArea();

   public JOMANotesTab(CMetadata object)
   {
      this.object = object;
      setName("Notes");
      notes.setEditable(false);
      setLayout(new BorderLayout());
      add(new JScrollPane(notes), BorderLayout.CENTER);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      StringBuilder text = new StringBuilder();
      for (Object o : object.getAssociatedObjects("Notes"))
      {
         CMetadata note = (CMetadata) o;
         text.append(note.getName()).append(System.getProperty("line.separator"));
         if (note.getDesc() != null)
            text.append(note.getDesc()).append(System.getProperty("line.separator"));
      }
      notes.setText(text.toString());
   }
}

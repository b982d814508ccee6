/* Stand-in for the host program's WAPanel: a JPanel that moves data between its widgets and its
   store, and notes when the user changes a watched widget (not the real host). */
package com.ralnoro.workspace;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import com.ralnoro.metadata.remote.MdException;

public class WAPanel extends javax.swing.JPanel
{
   protected boolean m_bDataChanged;
   private boolean listeningForChanges = true;
   private boolean storePopulated;
   private boolean editable = true;
   private WAUndoManager undoManager;
   private WAPanel changeParent;

   public WAPanel()
   {
      super();
   }

   public WAPanel(LayoutManager layout)
   {
      super(layout);
   }

   /** Fills the widgets from the store. */
   public void moveDataToView() throws MdException, RemoteException
   {
   }

   /** Fills the store from the panel's object; the panel then counts as populated. */
   public void populateStore() throws MdException, RemoteException
   {
      storePopulated = true;
   }

   /** Writes the widgets' values to the store. */
   public void moveDataToStore() throws MdException, RemoteException
   {
   }

   /** Moves data to the store (true) or to the view (false); true when done. */
   public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
   {
      if (bSaveToModel)
         moveDataToStore();
      else
         moveDataToView();
      return true;
   }

   public boolean validateData()
   {
      return true;
   }

   public void updateWorkspaceUIComponents(boolean bActive)
   {
   }

   public boolean hasDataChanged()
   {
      return m_bDataChanged;
   }

   public void setDataChanged(boolean bChanged)
   {
      m_bDataChanged = bChanged;
      if (bChanged && changeParent != null && changeParent.isListeningForChanges())
         changeParent.setDataChanged(true);
   }

   public boolean isListeningForChanges()
   {
      return listeningForChanges;
   }

   public void setListeningForChanges(boolean bListening)
   {
      listeningForChanges = bListening;
   }

   public boolean isStorePopulated()
   {
      return storePopulated;
   }

   public void setStorePopulated(boolean bStorePopulated)
   {
      storePopulated = bStorePopulated;
   }

   public boolean isEditable()
   {
      return editable;
   }

   public void setEditable(boolean bEditable)
   {
      editable = bEditable;
   }

   public WAUndoManager getWAUndoManager()
   {
      return undoManager;
   }

   public void setWAUndoManager(WAUndoManager mgrUndo)
   {
      undoManager = mgrUndo;
   }

   private void changed()
   {
      if (listeningForChanges)
         setDataChanged(true);
   }

   public void listenForDataChangesTo(JTextComponent text)
   {
      text.getDocument().addDocumentListener(new DocumentListener()
      {
         public void insertUpdate(DocumentEvent e) { changed(); }
         public void removeUpdate(DocumentEvent e) { changed(); }
         public void changedUpdate(DocumentEvent e) { changed(); }
      });
   }

   public void listenForDataChangesTo(AbstractButton button)
   {
      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { changed(); }
      });
   }

   public void listenForDataChangesTo(JComboBox combo)
   {
      combo.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { changed(); }
      });
   }

   /** A change in the inner panel counts as a change of this one. */
   public void listenForDataChangesTo(WAPanel panel)
   {
      panel.changeParent = this;
   }

   public void listenForDataChangesTo(JList list)
   {
      list.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e) { changed(); }
      });
   }
}

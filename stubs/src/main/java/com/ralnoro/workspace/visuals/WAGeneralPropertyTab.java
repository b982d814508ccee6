/* Stand-in for the host program's WAGeneralPropertyTab: the General tab of a metadata object's
   properties (name and description), written back on OK when changed (not the real host). */
package com.ralnoro.workspace.visuals;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WATextField;

public class WAGeneralPropertyTab extends WAPropertyTab
{
   private final CMetadata object;
   private final WATextField nameField = new WATextField();
   private final WATextArea descField = new WATextArea();

   public WAGeneralPropertyTab(CMetadata object)
   {
      this(object, null, true, true, true, true);
   }

   public WAGeneralPropertyTab(CMetadata object, Object owner, boolean bNameEditable, boolean bDescEditable,
                               boolean bShowLocation, boolean bShowResponsibilities)
   {
      this.object = object;
      setName("General");
      nameField.setEditable(bNameEditable);
      descField.setEditable(bDescEditable);
      descField.setRows(4);
      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(4, 4, 4, 4);
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      add(new JLabel("Name:"), c);
      c.gridy = 1;
      add(new JLabel("Description:"), c);
      c.gridx = 1;
      c.gridy = 0;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      add(nameField, c);
      c.gridy = 1;
      c.weighty = 1;
      c.fill = GridBagConstraints.BOTH;
      add(new JScrollPane(descField), c);
      listenForDataChangesTo(nameField);
      listenForDataChangesTo(descField);
   }

   public void moveDataToView() throws MdException, RemoteException
   {
      setListeningForChanges(false);
      nameField.setText(object.getName());
      descField.setText(object.getDesc());
      setListeningForChanges(true);
      setDataChanged(false);
   }

   public void moveDataToStore() throws MdException, RemoteException
   {
      if (!hasDataChanged())
         return;
      object.setName(nameField.getText().trim());
      object.setDesc(descField.getText());
      object.updateMetadataAll();
      setDataChanged(false);
   }

   public boolean validateData()
   {
      return nameField.getText().trim().length() > 0;
   }
}

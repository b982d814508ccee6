/*
 * Property tab for the XPT write transformation where the user picks a SAS library, selects tables
 * from it, chooses a remote target folder and sets an overwrite flag. The constructor builds every
 * widget through buildPanel, so the fields exist before moveDataToView or moveDataToStore can run.
 * A listener on the library picker resolves the chosen location through
 * XPTWriteOptions.getLibraryObject and refills the table list. moveDataToView copies the model's
 * values into the controls. moveDataToStore reads them back, compares each with the model, and
 * fires one change event with a pre-edit clone of the options only when at least one value
 * differed.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.models.SASLibraryLocation;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.table.util.PhysicalTableTable;
import com.ralnoro.ptc.cdi.ui.table.util.TableSelectAllWidget;
import com.ralnoro.ptc.cdi.ui.util.RemoteFilesystemFolderChooser;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.swing.visuals.EditorListener;
import com.ralnoro.swing.visuals.SASLibraryPicker;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

/**
 * The property panel to configure the parameters for a XPT Write transformation.
 */
public class XPTWriteParamsPanel extends WAPropertyTab
{
   ///////////////////////////////////////////////////////////////////////////////
   private static final int TABLE_WIDTH               = 640;
   /**
    * Sizes are in pixels: the scroll pane prefers 640 by 400, and the strut heights are the
    * vertical gaps placed between rows of the stacked layout.
    */
   private static final int TABLE_HEIGHT              = 400;
   private static final int STRUTHEIGHT_SMALL         = 4;
   private static final int STRUTHEIGHT_MEDIUM        = 8;
   private static final int STRUTHEIGHT_BOTTOM        = 160;
   private static final int STRUTHEIGHT_BELOWTABLE    = 26;

   /**
    * Localized labels are looked up in the resource bundle tied to this class.
    */
   private static final WAdminResource BUNDLE         = WAdminResource.getBundle(XPTWriteParamsPanel.class);

   ///////////////////////////////////////////////////////////////////////////////
   private XPTWriteTransformModel transformModel;
   /**
    * Filled by the picker listener; moveDataToView sets its selection and moveDataToStore reads
    * it.
    */
   private PhysicalTableTable tableTable;
   private SASLibraryPicker libraryPicker;
   private TableSelectAllWidget tableSelectAllWidget;
   private JCheckBox overwriteCheckBox;
   private RemoteFilesystemFolderChooser remoteFolderChooser;

   ///////////////////////////////////////////////////////////////////////////////
   public XPTWriteParamsPanel(XPTWriteTransformModel model)
   {
      super();

      this.transformModel = model;
      this.setName(BUNDLE.getString("CDIXPTWriteTransformModel.ParamsPanel.Name.txt"));  //$NON-NLS-1$
      // All widget fields are assigned here, and both move methods dereference them.
      this.buildPanel();
   }

   ///////////////////////////////////////////////////////////////////////////////
   protected void buildPanel()
   {
      // Y_AXIS stacks the components top to bottom in the order they are added below.
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      this.add(Box.createVerticalStrut(STRUTHEIGHT_SMALL));

      this.libraryPicker = new SASLibraryPicker(Workspace.getWorkspace().getUserContext());
      // Disable the picker's text field so the library can only be chosen through the picker.
      Component[] children = this.libraryPicker.getComponents();
      // Only the picker's direct children are checked, and the loop stops at the first JTextField
      // it finds.
      for (Component c : children)
      {
         if (c instanceof JTextField)
         {
            c.setEnabled(false);
            break;
         }
      }

      this.add(this.libraryPicker);
      this.libraryPicker.addEditorListener(new EditorListener()
      {

         public void editingStarted(ChangeEvent arg0)
         {
         }

         public void editingStopped(ChangeEvent arg0)
         {
         }

         // Runs on each library change and rebuilds the table list; a null library gives an empty
         // list, which clears the table.
         public void valueChanged(ChangeEvent e)
         {
            try
            {
               final SASLibraryInterface saslib = getLibrary(XPTWriteParamsPanel.this.libraryPicker);
               List<PhysicalTableInterface> physicalTables = new ArrayList<PhysicalTableInterface>();
               if (saslib != null)
               {
                  // Entries in getTables that are not PhysicalTableInterface are skipped.
                  List tables = saslib.getTables();
                  for (Object o : tables)
                  {
                     if (o instanceof PhysicalTableInterface)
                     {
                        physicalTables.add((PhysicalTableInterface)o);
                     }
                  }
               }
               XPTWriteParamsPanel.this.tableTable.setTables(physicalTables);
               // Called after setTables so the select-all widget reflects the new rows.
               XPTWriteParamsPanel.this.tableSelectAllWidget.updateEnablement();
            }
            catch (ServiceException ex)
            {
               // On failure the error is only logged; setTables is not reached, so the table keeps
               // its previous rows.
               ServerConnection.getInstance().getLogger().error(ex);
            }
            catch (RemoteException ex1)
            {
               ServerConnection.getInstance().getLogger().error(ex1);
            }

         }

         public void valueModified(ChangeEvent arg0)
         {
         }
      });

      this.add(Box.createVerticalStrut(STRUTHEIGHT_MEDIUM));

      final JLabel tablesLabel = new JLabel(BUNDLE.getString("CDIXPTWriteTransformModel.ParamsPanel.TablesLabel.txt")); //$NON-NLS-1$
      Box labelBox = Box.createHorizontalBox();
      labelBox.add(tablesLabel);
      labelBox.add(Box.createHorizontalGlue());

      this.add(labelBox);
      this.add(Box.createVerticalStrut(STRUTHEIGHT_SMALL));
      tablesLabel.setDisplayedMnemonic('T');

      this.tableTable = new PhysicalTableTable();
      this.tableTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
      // Pressing the T mnemonic moves focus to the table.
      tablesLabel.setLabelFor(this.tableTable);

      JScrollPane scrollPane = new JScrollPane(this.tableTable);

      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

      Box tableBox = Box.createHorizontalBox();
      scrollPane.setPreferredSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
      tableBox.add(scrollPane);

      JPanel panel = new JPanel(new BorderLayout());
      scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      // A Swing component has only one parent, so this add moves scrollPane out of tableBox;
      // tableBox ends up holding the panel that wraps it.
      panel.add(scrollPane);

      tableBox.add(panel);
      this.add(tableBox);

      // The select-all widget operates on tableTable and sits directly under it.
      tableSelectAllWidget = new TableSelectAllWidget(this.tableTable);
      this.add(tableSelectAllWidget.getUnifiedWidget());
      this.add(Box.createVerticalStrut(STRUTHEIGHT_BELOWTABLE));
      this.remoteFolderChooser = new RemoteFilesystemFolderChooser(BUNDLE.getString("CDIXPTWriteTransformModel.ParamsPanel.TargetFolderChooser.Label.txt")); //$NON-NLS-1$
      this.add(this.remoteFolderChooser.getComponent());
      this.add(Box.createVerticalStrut(STRUTHEIGHT_MEDIUM));

      this.overwriteCheckBox = new JCheckBox("Allow overwrite of existing transport files"); //$NON-NLS-1$
      overwriteCheckBox.setMnemonic('o');
      Box overwriteBox = Box.createHorizontalBox();

      overwriteBox.add(this.overwriteCheckBox);
      overwriteBox.add(Box.createHorizontalGlue());
      this.add(overwriteBox);

      this.add(Box.createVerticalStrut(STRUTHEIGHT_BOTTOM));
   }


   ///////////////////////////////////////////////////////////////////////////////
   protected static String getLibraryLocation(SASLibraryPicker picker)
   {
      // Returns null when the picker's value is not a SASLibraryLocation, including when it is
      // null.
      Object value = picker.getValue();
      if (value instanceof SASLibraryLocation)
      {
         SASLibraryLocation loc = (SASLibraryLocation)value;
         return loc.getSASLibraryLocation();
      }

      return null;
   }

   ///////////////////////////////////////////////////////////////////////////////
   protected static SASLibraryInterface getLibrary(SASLibraryPicker picker) throws ServiceException, RemoteException
   {
      String locationString = getLibraryLocation(picker);
      // The location may be null here; the listener treats a null library as "no tables".
      return XPTWriteOptions.getLibraryObject(locationString);
   }

   ///////////////////////////////////////////////////////////////////////////////
   @SuppressWarnings("unchecked")
   @Override
   public void moveDataToView() throws MdException, RemoteException
   {
      libraryPicker.setValue(this.transformModel.getSourceLibraryLocation());
      List<String> sourceTableNames = this.transformModel.getSourceTableNames();
      try
      {
         // An empty name list leaves the table's current selection untouched.
         if (!sourceTableNames.isEmpty())
         {
            // Clears first so that only the saved names end up selected.
            this.tableTable.clearSelection();
            this.tableTable.selectTableNames(sourceTableNames);
         }
      }
      catch (ServiceException ex)
      {
         ServerConnection.getInstance().getLogger().error(ex);
      }

      String targetFolderPath = this.transformModel.getTargetFolderPath();
      this.remoteFolderChooser.setSourcePath(targetFolderPath);
      boolean isOverwriteAllowed = this.transformModel.isOverwriting();
      this.overwriteCheckBox.setSelected(isOverwriteAllowed);
      // The superclass is called only after all controls are filled.
      super.moveDataToView();
   }

   ///////////////////////////////////////////////////////////////////////////////
   @SuppressWarnings("unchecked")
   @Override
   public void moveDataToStore() throws MdException, RemoteException
   {
      boolean changed = false;
      // Captured before any setter below runs, so fireChanged receives the state from before the
      // edits.
      XPTWriteOptions oldOptions = (XPTWriteOptions)this.transformModel.getOptions().clone();

      String libraryLocation = getLibraryLocation(this.libraryPicker);
      if (libraryLocation == null)
      {
         // No library is stored as an empty string, so the model never gets null from this panel.
         // For example, if nothing is picked and the model already holds "", nothing changes.
         libraryLocation = "";
      }

      String existingLibraryLocation = this.transformModel.getSourceLibraryLocation();
      if (!libraryLocation.equals(existingLibraryLocation))
      {
         this.transformModel.setSourceLibraryLocation(libraryLocation);
         changed = true;
      }

      try
      {
         String existingTables = this.transformModel.getSourceTableNamesString();
         // Compares the joined string forms, so the same names in the same order count as
         // unchanged.
         String curTables = XPTWriteOptions.getSourceTableNamesString(this.tableTable.getSelectedTableNames());

         if (!curTables.equals(existingTables))
         {
            // The model's list is cleared and refilled in place rather than replaced.
            this.transformModel.getSourceTableNames().clear();
            this.transformModel.getSourceTableNames().addAll(this.tableTable.getSelectedTableNames());
            changed = true;
         }
      }
      catch (ServiceException ex)
      {
         // If reading the selection fails, only the table change is skipped; the folder and
         // overwrite values are still stored.
         ServerConnection.getInstance().getLogger().error(ex);
      }

      String targetFolderPath = this.remoteFolderChooser.getSourcePath();
      String existingTargetFolderPath = this.transformModel.getTargetFolderPath();
      // equals is called on the chooser's path, so getSourcePath must not return null here.
      if (!targetFolderPath.equals(existingTargetFolderPath))
      {
         this.transformModel.setTargetFolderPath(targetFolderPath);
         changed = true;
      }

      boolean overwrite = this.overwriteCheckBox.isSelected();
      if (overwrite != this.transformModel.isOverwriting())
      {
         this.transformModel.setOverwriting(overwrite);
         changed = true;
      }

      // The change is fired only if at least one field differed; newOptions is read after all
      // setters have run.
      if (changed)
      {
         XPTWriteOptions newOptions = this.transformModel.getOptions();
         this.transformModel.setChanged(true);
         this.transformModel.fireChanged(oldOptions, newOptions);
      }

      // The superclass store runs whether or not anything changed.
      super.moveDataToStore();
   }
}

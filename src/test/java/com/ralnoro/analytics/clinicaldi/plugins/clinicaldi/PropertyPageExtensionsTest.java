/*
 * Tests the clinical property tabs that the host's Properties dialog gathers, against an in-memory
 * sample repository that is made anew before each test. Some tests build the dialog with
 * createPropertiesDialog and read its tabs directly. Others open it with showPropertiesDialog
 * through properties, where a WAStandardDialog driver edits a tab and clicks OK, and the stored
 * value is then read back through ContextMenuExtensionsTest's helpers. Message recording is on
 * during each test, and afterwards the driver and the recording are reset, so a driver left by one
 * test cannot answer another test's dialogs.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.ptc.cdi.admin.ui.DialogDriver;
import com.ralnoro.ptc.cdi.etl.models.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.IClinicalPhysicalTable;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalComponentImpl;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalComponentFolderPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalPropertyTable;
import com.ralnoro.ptc.cdi.ui.properties.DomainColumnPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.DomainPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.FolderDomainsPropertyTab;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.wadmin.app.AppPropertiesDialogFactory;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.impl.SimpleObjectImpl;

/**
 * The property tabs of the registered PropertyPageExtensions in the host's Properties dialog: the
 * stored clinical properties are shown.
 */
public class PropertyPageExtensionsTest
{
   /**
    * The host workspace, connected to the repository below in start.
    */
   private Workspace ws;
   /**
    * Sample repository, made fresh for each test; tests look objects up in it by identifier and
    * change it directly.
    */
   private InMemoryInformationService repository;

   @Before
   public void start() throws Exception
   {
      // Message boxes are recorded instead of shown and answered with choice 0, for every test.
      MessageUtil.setRecording(true, 0);
      repository = InMemoryInformationService.fromSampleRepository();
      ws = Workspace.getWorkspace();
      // The repository is set before the connection starts and before the desktop comes up, so
      // both work against the sample data.
      ws.setInformationService(repository);
      ws.startConnection(ws, true);
      ws.startupDesktop();
   }

   @After
   public void end()
   {
      // Clears the driver so that no later dialog is driven by this test's code, then stops
      // recording.
      WAStandardDialog.setDriver(null);
      MessageUtil.setRecording(false, 0);
   }

   /**
    * Returns the first component of the type in component order, searching each child's whole
    * subtree before moving on to the next sibling, or null when there is none. The type check
    * comes before the descent, so a matching container is returned rather than anything inside it.
    */
   static <T> T find(Container c, Class<T> type)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
            return type.cast(child);
         if (child instanceof Container && find((Container) child, type) != null)
            return find((Container) child, type);
      }
      return null;
   }

   @Test
   public void theRootFolderTabOfAStudyShowsItsStoredProperties() throws Exception
   {
      // The study's parent is its root folder, and that folder's Properties dialog is built here
      // without being shown.
      Metadata study = repository.lookup("A5CDI001.AK000001");
      Metadata folder = (Metadata) study.getParent();
      // The dialog is created rather than shown, so no driver is needed and its tabs can be read
      // directly; the last two arguments are the metadata type and the public type.
      WAPropertyDialog dialog = AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws,
            new SimpleObjectImpl(folder.getName(), folder.getIdentifier(), "Tree", "Folder"));
      ClinicalComponentFolderPropertyTab tab = null;
      // If several tabs are of this type, the last one wins.
      for (WAPropertyTab t : dialog.getTabs())
         if (t instanceof ClinicalComponentFolderPropertyTab)
            tab = (ClinicalComponentFolderPropertyTab) t;
      assertNotNull(tab);
      ClinicalPropertyTable table = find(tab, ClinicalPropertyTable.class);
      List<Object> shown = new ArrayList<Object>();
      // Every cell is collected as text, so the property names are found whichever column shows
      // them.
      for (int r = 0; r < table.getRowCount(); r++)
         for (int c = 0; c < table.getColumnCount(); c++)
            shown.add(String.valueOf(table.getValueAt(r, c)));
      assertTrue(shown.toString(), shown.contains("ProtocolTitle") && shown.contains("ProtocolPhase"));
      // the component's properties are shown, not edited, on its root folder
      assertFalse(table.isCellEditable(0, table.getColumnCount() - 1));
   }

   /** Opens the object's Properties dialog as the host does and hands it to the driver. */
   void properties(Metadata m, String publicType, WAStandardDialog.Driver driver)
   {
      // The driver is set first so that it receives the dialog that showPropertiesDialog opens.
      WAStandardDialog.setDriver(driver);
      AppPropertiesDialogFactory.getInstance().showPropertiesDialog(ws,
            new SimpleObjectImpl(m.getName(), m.getIdentifier(), m.getMetadataType(), publicType));
   }

   /**
    * Returns the first tab of the type and fails the test, naming the type, when the dialog has
    * none.
    */
   static <T> T tab(WAStandardDialog dialog, Class<T> type)
   {
      for (WAPropertyTab t : ((WAPropertyDialog) dialog).getTabs())
         if (type.isInstance(t))
            return type.cast(t);
      throw new AssertionError(type.getSimpleName() + " not in the Properties dialog");
   }

   /** Types the value into the property's row of the tab's clinical property table. */
   static void edit(Container tab, String property, String value)
   {
      ClinicalPropertyTable table = find(tab, ClinicalPropertyTable.class);
      // Finds the row whose first column names the property and edits its second column;
      // stopCellEditing commits the typed text to the table, and a missing row fails the test.
      for (int r = 0; r < table.getRowCount(); r++)
         if (property.equals(String.valueOf(table.getValueAt(r, 0))))
         {
            table.editCellAt(r, 1);
            ((JTextField) table.getEditorComponent()).setText(value);
            table.getCellEditor().stopCellEditing();
            return;
         }
      throw new AssertionError(property + " not in the table");
   }

   /** Properties of the object: its tab of the given type gets the value typed in, then OK. */
   void editAndConfirm(Metadata m, String publicType, final Class<? extends WAPropertyTab> type, final String property, final String value)
   {
      // The driver edits the tab and then clicks OK, which is what stores the value the caller
      // reads back.
      properties(m, publicType, new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            edit(tab(dialog, type), property, value);
            dialog.clickOK();
         }
      });
   }

   @Test
   public void theDomainTablesClinicalTabStoresTheEditedProperty() throws Exception
   {
      Metadata dm = repository.lookup(ContextMenuExtensionsTest.STUDY_DM);
      // The repository must hold the new DomainStructure value once the dialog's OK has run.
      editAndConfirm(dm, "Table", DomainPropertyTab.class, "DomainStructure", "One record per subject per visit");
      assertEquals("One record per subject per visit", ContextMenuExtensionsTest.value(dm, "DomainStructure"));
   }

   @Test
   public void aDropDownRowListsItsChoicesOnceHoweverOftenItIsDrawn() throws Exception
   {
      Metadata dm = repository.lookup(ContextMenuExtensionsTest.STUDY_DM);
      WAPropertyDialog dialog = AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws,
            new SimpleObjectImpl(dm.getName(), dm.getIdentifier(), dm.getMetadataType(), "Table"));
      ClinicalPropertyTable table = find(tab(dialog, DomainPropertyTab.class), ClinicalPropertyTable.class);
      List<Integer> counts = new ArrayList<Integer>();
      // The renderers of column 1 are prepared twice, as if the table were painted twice, and
      // counts holds each combo box's item count, first pass first. For example [3, 2, 3, 2]
      // splits into equal halves, while [3, 2, 6, 4] would show choices added again on the second
      // pass.
      for (int paint = 0; paint < 2; paint++)
         for (int r = 0; r < table.getRowCount(); r++)
         {
            Component c = table.prepareRenderer(table.getCellRenderer(r, 1), r, 1);
            if (c instanceof JComboBox)
               counts.add(((JComboBox) c).getItemCount());
         }
      // Without at least one drop-down row, both halves would be empty and equal, which would
      // prove nothing.
      assertFalse(counts.isEmpty());
      assertEquals(counts.subList(0, counts.size() / 2), counts.subList(counts.size() / 2, counts.size()));
   }

   @Test
   public void aColumnsClinicalTabStoresTheEditedProperty() throws Exception
   {
      // The first column of the study's DM table, checked below to be STUDYID.
      Metadata studyid = (Metadata) ((PhysicalTableInterface) repository.lookup(ContextMenuExtensionsTest.STUDY_DM)).getColumns().get(0);
      editAndConfirm(studyid, "Column", DomainColumnPropertyTab.class, "Origin", "Protocol");
      assertEquals("STUDYID", studyid.getName());
      assertEquals("Protocol", ContextMenuExtensionsTest.value(studyid, "Origin"));
   }

   void storeType(Metadata m) throws Exception
   {
      // Adds a Type property with default SDTM to the object's ClinicalProperties set; an object
      // without that set gets nothing.
      PropertyInterface type = (PropertyInterface) repository.newMetadata(null, "Type", m.getRepository(), "Property");
      type.setDefaultValue("SDTM");
      for (Object set : m.getPropertySets())
         if ("ClinicalProperties".equals(((PropertySetInterface) set).getName()))
            ((PropertySetInterface) set).addObjectProperty(type);
   }

   @Test
   public void theDomainsOfAFolderAreMovedToAnotherVersionOfTheirStandard() throws Exception
   {
      // a later version of the study's SDTM standard, which the study also uses
      Metadata sdtm = repository.lookup("A5CDI001.AS000001");
      // The copy sits beside the SDTM standard under a new name, then gets its own identifier and
      // version.
      Metadata next = (Metadata) sdtm.copyTo(sdtm.getParent(), "CDISC-SDTM 3.1.3");
      ContextMenuExtensionsTest.property(next, "Identifier").setValue("SDTM-313");
      ContextMenuExtensionsTest.property(next, "DataStandardVersion").setValue("3.1.3");
      IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
      Metadata dm = repository.lookup(ContextMenuExtensionsTest.STUDY_DM);
      // the columns carry their standard's type, as the toolkit's domains do; a column added
      // since has none and is left without
      List<?> columns = ((PhysicalTableInterface) dm).getColumns();
      // Every column but the last gets Type; the last one stands for the column added later and
      // must still have no Type at the end.
      for (Object column : columns.subList(0, columns.size() - 1))
         storeType((Metadata) column);
      Metadata folder = (Metadata) dm.getParent();
      // a second domain, made from the standard's AE template as New > Standard Domain(s) makes it
      DataModel model = mdsi.getDataModel(mdsi.getDataModelInfo("SDTM-312"));
      // The return value is unused, and the templates are read from the model on the next line.
      mdsi.getDomainTemplates(model);
      // The first template makes a second domain in DM's folder, so the change has to move more
      // than one domain.
      mdsi.createStandardDomain(folder.getPathUrl(), model.getDomainTemplates().get(0));
      // Adds SDTM-313 to the study's standards, which makes it available as a target.
      mdsi.addStandardsToClinicalComponent(mdsi.getContainingClinicalComponent((FolderInterface) folder),
            Arrays.asList(mdsi.getDataModelInfo("SDTM-313")));
      final List<Object> offered = new ArrayList<Object>();
      // Answers the confirmation with Yes and records its title; stop below ends the answering
      // before the titles are checked.
      DialogDriver confirm = DialogDriver.answer(DialogDriver.press("Yes"));
      properties(folder, "Folder", new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            // Two dialogs reach this driver: the Properties dialog, where Change... opens the
            // standard chooser before OK, and the chooser itself.
            if (dialog instanceof WAPropertyDialog)
            {
               ContextMenuExtensionsTest.button(tab(dialog, FolderDomainsPropertyTab.class), "Change...").doClick();
               dialog.clickOK();
            }
            else
            {
               // the standards the domains may move to
               JComboBox standards = find(dialog, JComboBox.class);
               for (int i = 0; i < standards.getItemCount(); i++)
                  offered.add(String.valueOf(standards.getItemAt(i)));
               dialog.clickOK();
            }
         }
      });
      confirm.stop();
      // Exactly one confirmation was asked.
      assertEquals(Arrays.asList("Confirm Standard Change"), confirm.titles);
      // Only the new version is offered, not the standard the domains already use.
      assertEquals(Arrays.asList("CDISC-SDTM 3.1.3"), offered);
      assertEquals("SDTM-313", ContextMenuExtensionsTest.value(dm, "DataStandardIdentifier"));
      // Both AE and DM are now listed under SDTM-313 in the study.
      assertEquals("[AE, DM]", String.valueOf(new ClinicalComponentImpl(repository.lookup("A5CDI001.AK000001"))
            .getDataStandardContents("SDTM-313").getDomains()));
      // The last column, which had no Type, still has none after the move.
      assertNull(ContextMenuExtensionsTest.property((Metadata) columns.get(columns.size() - 1), "Type"));
   }

   @Test
   public void aStandardsColumnGroupFolderListsItsGroupsInTheDomainsTab() throws Exception
   {
      // The parent folder of this object; its Domains tab must list two rows.
      Metadata folder = (Metadata) repository.lookup("A5CDI001.AG000001").getParent();
      WAPropertyDialog dialog = AppPropertiesDialogFactory.getInstance().createPropertiesDialog(ws,
            new SimpleObjectImpl(folder.getName(), folder.getIdentifier(), "Tree", "Folder"));
      JTable domains = find(tab(dialog, FolderDomainsPropertyTab.class), JTable.class);
      assertEquals(2, domains.getRowCount());
   }

   @Test
   public void aNewColumnsClinicalTabOffersTrueOrFalseForABooleanOfTheColumnModel() throws Exception
   {
      // the standard's column model gets a boolean property that a column holds no field for
      Metadata sdtm = repository.lookup("A5CDI001.AS000001");
      // The new property goes only into the standard's ClinicalDomainColumn set, and the tab must
      // still find it there for a column made later.
      PropertyInterface derived = (PropertyInterface) repository.newMetadata(null, "IsDerived", sdtm.getRepository(), "Property");
      derived.setDefaultValue("false");
      derived.addExtension("SQLType", "16", "ClinicalSetting");
      for (Object set : sdtm.getPropertySets())
         if ("ClinicalDomainColumn".equals(((PropertySetInterface) set).getName()))
            ((PropertySetInterface) set).addObjectProperty(derived);

      BaseModel model = new BaseModel();
      ClinicalObjectFactory factory = new ClinicalObjectFactory(model);
      model.setObjectFactory(factory);
      // DM is loaded into a fresh model through an OMR adapter, which is disposed once loading is
      // done and before a new column is made for DM.
      IClinicalPhysicalTable dm = (IClinicalPhysicalTable) factory.createPhysicalTable(ContextMenuExtensionsTest.STUDY_DM);
      OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "test");
      dm.loadFromOMR(omr);
      omr.dispose();
      BaseClinicalColumn column = (BaseClinicalColumn) factory.createNewColumn(dm.getID());
      // Ties the new column to DM before its tab is built.
      column.setTable(dm);

      // a job's new column: its tab builds the table from the standard's column model
      ClinicalPropertyTable table = find(new DomainColumnPropertyTab(column), ClinicalPropertyTable.class);
      // The IsDerived row's editor must be a combo box holding true and false, with false chosen
      // as the default.
      for (int r = 0; r < table.getRowCount(); r++)
         if ("IsDerived".equals(String.valueOf(table.getValueAt(r, 0))))
         {
            table.editCellAt(r, 1);
            JComboBox box = (JComboBox) table.getEditorComponent();
            List<Object> choices = new ArrayList<Object>();
            for (int i = 0; i < box.getItemCount(); i++)
               choices.add(box.getItemAt(i));
            assertTrue(choices.toString(), choices.containsAll(Arrays.asList("true", "false")));
            assertEquals("false", box.getSelectedItem());
            return;
         }
      // Reached only when no row names IsDerived.
      throw new AssertionError("IsDerived not in the table");
   }
}

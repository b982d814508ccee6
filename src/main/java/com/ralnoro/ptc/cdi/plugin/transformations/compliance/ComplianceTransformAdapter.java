/*
 * Diagram adapter for the compliance transform: it describes the node's ports, icons and property
 * tabs to the job editor, using the ComplianceTransformModel it wraps. The node refuses every
 * input data connection and has only the default control input. Its outputs are the default
 * control port plus one data port at index 2. The property tabs are built fresh on each call, and
 * the standards tab is wired to the check-selection tab so that choices made in one reach the
 * other.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * {@link ComplianceTransformAdapter} is an {@link AbstractDataTransformAdapter} for the compliance transform's user
 * interface.
 */
public class ComplianceTransformAdapter extends AbstractDataTransformAdapter {

   /**
    * Text strings are looked up in the bundle for the model class, not for this adapter.
    */
   private static final WAdminResource BUNDLE = WAdminResource.getBundle(ComplianceTransformModel.class);

   /** Icon for mapping object on flow diagram */
   private static final Icon ICON_SMALL;
   /**
    * Both icons are fetched once when the class loads, using the transform type ID; all instances
    * share them.
    */
   private static final Icon ICON_MEDIUM;

   static {
      ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(ComplianceTransformModel.getTransformTypeID(), 16);
      ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(ComplianceTransformModel.getTransformTypeID(), 24);
   }

   /** Port index of the input control port */
   public static final int CONTROL_PORT = 0;
   /** Port index of the output data port */
   public static final int TARGET_PORT = 2;

   /** Referenced input ports */
   private static final IPortDescription[] COMPLIANCE_INPUT_PORTS = new IPortDescription[] {
         // Input Control/Status Inputs
         DEFAULT_INPUT_CONTROL_PORT };

   /** Referenced output port description objects */
   private static final IPortDescription COMPLIANCE_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance()
         .createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("ComplianceTransformAdapter.OutputDataPort.ToolTip.txt"), TARGET_PORT,
               DEFAULT_TABLE_TYPES);

   /** Referenced output ports */
   private static final IPortDescription[] COMPLIANCE_OUTPUT_PORTS = new IPortDescription[] {
         // Output Control/Status
         DEFAULT_OUTPUT_CONTROL_PORT,
         // Target Table
         COMPLIANCE_OUTPUT_DATA_PORT };

   /**
    * Public event name for a change to the compliance checks; nothing in this class fires or reads
    * it.
    */
   public static final String COMPLIANCE_CHECKS_CHANGED = "ComplianceTransform:ComplianceChecksChanged";

   private ComplianceTransformModel m_compliance;

   /**
    * Constructor for {@link ComplianceTransformAdapter}.
    * @param complianceTransformModel The compliance transform model
    */
   public ComplianceTransformAdapter(final ComplianceTransformModel complianceTransformModel) {
      super(complianceTransformModel);
      m_compliance = complianceTransformModel;
   }

   @Override
   public boolean isValidConnectToInput(final IObject obj, int portIndex) {
      // This returns false for every object and port, so no input can be connected, and the
      // diagram gets its explanation from getInvalidConnectInputMessage.
      return false;
   }

   @Override
   public String getInvalidConnectInputMessage(final IObject obj, int portIndex) {
      // The same bundle text is returned whatever object or port is given.
      return BUNDLE.getString("CDIComplianceTransformInputs.Name.txt");
   }

   @Override
   public boolean isPropagatingAutomatically(int iPortIndex) {
      return false;
   }

   @Override
   public IPortDescription[] getInputPortDescriptions() {
      return COMPLIANCE_INPUT_PORTS;
   }

   @Override
   public IPortDescription[] getOutputPortDescriptions() {
      return COMPLIANCE_OUTPUT_PORTS;
   }

   @Override
   public WAPropertyTab[] getPropertyTabs() {
      // setup the tabs we want to return
      try {
         // The options tab is created first but added near the end, so the tab order comes from
         // the list order and not from the order in which tabs are built.
         OptionsTab tabOptions = new OptionsTab(m_compliance.getOptionModel(), "Options", false);
         List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
         lTabs.add(new GeneralTab(m_compliance));

         /*
          * Setup the compliance specific tabs
          */
         ComplianceCheckStandardsPropertyTab standardsTab = new ComplianceCheckStandardsPropertyTab(m_compliance);
         lTabs.add(standardsTab);
         ComplianceCheckDomainsPropertyTab domainsTab = new ComplianceCheckDomainsPropertyTab(m_compliance);
         lTabs.add(domainsTab);

         ComplianceCheckSelectionPropertyTab checksTab = new ComplianceCheckSelectionPropertyTab(m_compliance);
         lTabs.add(checksTab);

         // The selection tab listens to the standards tab, so a change of data standard is passed
         // on to the list of checks offered for selection.
         standardsTab.addDataStandardSelectionListener(checksTab);

         ComplianceCheckReportPropertyTab reportTab = new ComplianceCheckReportPropertyTab(m_compliance);

         lTabs.add(reportTab);

         lTabs.add(tabOptions);

         lTabs.add(new ProcessTab(m_compliance, true, true));
         lTabs.add(new PrePostCodeTab(m_compliance));
         lTabs.add(new ParameterTab(m_compliance));
         lTabs.add(new NotesTab(m_compliance));

         // Any advanced tabs are added after the common tabs, so they appear last.
         addAdvancedTabs(lTabs, m_compliance, false);

         return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
      } catch (ServiceException e) {
         MessageUtil.displayServiceExceptionMessage(e);
      } catch (ServerConnectionException s) {
         MessageUtil.displayMessage(s.getLocalizedMessage());
      } catch (MdException m) {
         MessageUtil.displayMessage(m.getLocalizedMessage());
      } catch (FileNotFoundException f) {
         MessageUtil.displayMessage(f.getLocalizedMessage());
      } catch (IOException i) {
         MessageUtil.displayMessage(i.getLocalizedMessage());
      } catch (ParserConfigurationException p) {
         MessageUtil.displayMessage(p.getLocalizedMessage());
      } catch (SAXException s) {
         MessageUtil.displayMessage(s.getLocalizedMessage());
      }
      return null;
   }

   @Override
   public WAPropertyTab getNodeDetailsPanel() {
      return null;
   }

   /**
    * Returns the icon for this transformation.
    * @param size size of the icon (16 for small or 24 for larger)
    * @return the icon of the requested size
    * @throws IllegalArgumentException if the icon size was not 16 or 24
    */
   public Icon getIcon(final int size) {
      // Only sizes 16 and 24 are supported; any other size, such as 32, throws and the message
      // includes the node name.
      if (size == 16)
         return ICON_SMALL;
      else if (size == 24)
         return ICON_MEDIUM;
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
   }

   @Override
   public Icon getDecoratedIcon(final int size) {
      // The decorated icon is the same as the plain icon, with the same size rule and the same
      // exception.
      if (size == 16)
         return ICON_SMALL;
      else if (size == 24)
         return ICON_MEDIUM;
      throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
   }

}

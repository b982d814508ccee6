/*
 * Shared diagram-node adapter for compliance transformations. It fixes the node's ports, refuses
 * every input connection and builds the property tabs around the compliance model given to the
 * constructor. The node has one input, the default control port, and two outputs: the default
 * control port and a data port at index TARGET_PORT whose tooltip comes from the bundle.
 * getPropertyTabs builds a new set of tabs on each call, and all of them share the same model
 * instance.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.compliance.common;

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
 * Adapter for the Compliance Transformation.
 */
public abstract class AComplianceTransformAdapter extends AbstractDataTransformAdapter {

	/**
	 * The bundle is keyed on the model class rather than on this adapter, so the tooltip and
	 * message keys below resolve against the model's resources.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(AComplianceTransformModel.class);

	// one icon for compliance transformation
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
			.getIconForTransformation(AComplianceTransformModel.getTransformTypeID(), 16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
			.getIconForTransformation(AComplianceTransformModel.getTransformTypeID(), 24);

	public static final int CONTROL_PORT = 0;
	public static final int TARGET_PORT = 2;

	private static final IPortDescription[] COMPLIANCE_INPUT_PORTS = { AbstractDataTransformAdapter.DEFAULT_INPUT_CONTROL_PORT };

	/**
	 * Data output created with index TARGET_PORT (2) and the parent's DEFAULT_TABLE_TYPES, then
	 * listed after the control output in COMPLIANCE_OUTPUT_PORTS.
	 */
	private static final IPortDescription COMPLIANCE_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance()
			.createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("ComplianceTransformAdapter.OutputDataPort.ToolTip.txt"), TARGET_PORT,
					DEFAULT_TABLE_TYPES);

	private static final IPortDescription[] COMPLIANCE_OUTPUT_PORTS = { AbstractDataTransformAdapter.DEFAULT_OUTPUT_CONTROL_PORT,
			COMPLIANCE_OUTPUT_DATA_PORT };

	public static final String COMPLIANCE_CHECKS_CHANGED = "ComplianceTransform:ComplianceChecksChanged";

	/**
	 * The same model passed to the parent, kept typed so that the tab constructors can take a
	 * compliance model.
	 */
	private AComplianceTransformModel m_compliance;

	protected AComplianceTransformAdapter(AComplianceTransformModel complianceTransformModel) {
		super(complianceTransformModel);
		this.m_compliance = complianceTransformModel;
	}

	/**
	 * @return false: nothing can be connected to the input
	 */
	@Override
	public boolean isValidConnectToInput(IObject obj, int portIndex) {
		// Returns false for every object and port, so any connection to an input is refused and
		// getInvalidConnectInputMessage supplies the bundle text instead.
		return false;
	}

	@Override
	public String getInvalidConnectInputMessage(IObject obj, int portIndex) {
		return BUNDLE.getString("CDIComplianceTransformInputs.Name.txt");
	}

	@Override
	public boolean isPropagatingAutomatically(int portIndex) {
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
		try {
			OptionsTab tabOptions = new OptionsTab(m_compliance.getOptionModel(), "Options", false);
			List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
			lTabs.add(new GeneralTab(m_compliance));
			ComplianceCheckDataStandardsPropertyTab standardsTab = new ComplianceCheckDataStandardsPropertyTab(m_compliance);
			lTabs.add(standardsTab);
			ComplianceCheckDomainsPropertyTab domainsTab = new ComplianceCheckDomainsPropertyTab(m_compliance);
			lTabs.add(domainsTab);
			ComplianceCheckSelectionPropertyTab checksTab = new ComplianceCheckSelectionPropertyTab(m_compliance);
			lTabs.add(checksTab);
			// The check-selection tab is registered as a data-standard selection listener on the
			// standards tab, so both tabs must come from the same call.
			standardsTab.addDataStandardSelectionListener(checksTab);
			ComplianceCheckReportPropertyTab reportTab = new ComplianceCheckReportPropertyTab(m_compliance);
			lTabs.add(reportTab);
			lTabs.add(tabOptions);
			lTabs.add(new ProcessTab(m_compliance, true, true));
			lTabs.add(new PrePostCodeTab(m_compliance));

			ParameterTab tabParameters = new ParameterTab(m_compliance);
			lTabs.add(tabParameters);
			lTabs.add(new NotesTab(m_compliance));
			// The parent's addAdvancedTabs may append more tabs to the list, and the result is
			// copied into an array of exactly the list's size.
			addAdvancedTabs(lTabs, m_compliance, false);
			return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		// Reached only after a checked exception has been reported through MessageUtil, so callers
		// get null instead of a tab array. ServiceException uses the service message display, and
		// the others show their localized message.
		return null;
	}

	@Override
	public WAPropertyTab getNodeDetailsPanel() {
		// This adapter provides no node details panel.
		return null;
	}

	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		if (size == 24) {
			return ICON_MEDIUM;
		}
		// The 16 and 24 icons are loaded with the abstract model's type ID; subclasses such as
		// ComplianceTransformAdapter override this method with their own icons.
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

	public Icon getDecoratedIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		}
		if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

}

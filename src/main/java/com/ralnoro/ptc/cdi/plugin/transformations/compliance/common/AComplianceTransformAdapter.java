/*
 * Defines the shared diagram behaviour of a compliance transformation node: one control input
 * port, a control output port plus a table-typed data output port, no accepted input connections,
 * and no automatic propagation. Its property dialog is assembled around the wrapped model held in
 * m_compliance, with the data-standards tab wired to notify the check-selection tab. Icons for
 * sizes 16 and 24 come from static fields resolved by the abstract model's transform type ID, and
 * subclasses may override them.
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
 * This class implements specific behavior and appearance for the Compliance
 * transformation.
 * 
 */
public abstract class AComplianceTransformAdapter extends AbstractDataTransformAdapter {

	/**
	 * Resource bundle obtained for the model class; the data port tooltip and the
	 * invalid-connection message are read from it.
	 */
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(AComplianceTransformModel.class);

	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(AComplianceTransformModel.getTransformTypeID(), 16);
	
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(AComplianceTransformModel.getTransformTypeID(), 24);

	public final static int CONTROL_PORT = 0;
	/**
	 * TARGET_PORT is the index given to the data output port description below.
	 */
	public final static int TARGET_PORT = 2;

	/**
	 * The only input is the default control port, so no data input is offered.
	 */
	private final static IPortDescription[] COMPLIANCE_INPUT_PORTS = { DEFAULT_INPUT_CONTROL_PORT };

	/**
	 * Built during class initialisation, so the bundle must already contain the tooltip key; the
	 * port is described with DEFAULT_TABLE_TYPES.
	 */
	private final static IPortDescription COMPLIANCE_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("ComplianceTransformAdapter.OutputDataPort.ToolTip.txt"), TARGET_PORT, DEFAULT_TABLE_TYPES);

	/**
	 * Output order is the control port first, then the data port.
	 */
	private final static IPortDescription[] COMPLIANCE_OUTPUT_PORTS = { DEFAULT_OUTPUT_CONTROL_PORT, COMPLIANCE_OUTPUT_DATA_PORT };

	// Event name signalling that the compliance checks have changed.
	public static final String COMPLIANCE_CHECKS_CHANGED = "ComplianceTransform:ComplianceChecksChanged";

	private AComplianceTransformModel m_compliance;

	protected AComplianceTransformAdapter(AComplianceTransformModel complianceTransformModel) {
		super(complianceTransformModel);
		m_compliance = complianceTransformModel;
	}

	/**
	 * Every input connection is refused, whatever the source or port.
	 * getInvalidConnectInputMessage supplies the text for that refusal.
	 */
	public boolean isValidConnectToInput(IObject sourceNode, int somethingotherport) {
		return false;
	}



	@Override
	public String getInvalidConnectInputMessage(IObject sourceNode, int somethingotherport) {
		return BUNDLE.getString("CDIComplianceTransformInputs.Name.txt");
	}

	/**
	 * Returns false for every port index, so no port propagates automatically.
	 */
	@Override
	public boolean isPropagatingAutomatically(int iPortIndex) {
		return false;
	}

	public boolean isAutomaticAddToControlFlow() {
		return true;
	}

	@Override
	public IPortDescription[] getInputPortDescriptions() {
		return COMPLIANCE_INPUT_PORTS;
	}

	public IPortDescription[] getOutputPortDescriptions() {
		return COMPLIANCE_OUTPUT_PORTS;
	}

	/**
	 * Builds a fresh tab array on each call, in a fixed order: General, data standards, domains,
	 * check selection, report, Options, Process, pre/post code, Parameters, Notes, then any
	 * advanced tabs. The Options tab is created first but added after the report tab. If building
	 * any tab throws one of the caught exceptions, the message is shown through MessageUtil and
	 * null is returned instead of a partial list.
	 */
	public WAPropertyTab[] getPropertyTabs() {

		try {
			final OptionsTab tabOptions = new OptionsTab(m_compliance.getOptionModel(), "Options", false);

			final List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
			lTabs.add(new GeneralTab(m_compliance));

			// Add the compliance transform's property tabs:
			final ComplianceCheckDataStandardsPropertyTab standardsTab = new ComplianceCheckDataStandardsPropertyTab(m_compliance);
			lTabs.add(standardsTab);
			
			final ComplianceCheckDomainsPropertyTab domainsTab = new ComplianceCheckDomainsPropertyTab(m_compliance);
			lTabs.add(domainsTab);

			final ComplianceCheckSelectionPropertyTab checksTab = new ComplianceCheckSelectionPropertyTab(m_compliance);
			lTabs.add(checksTab);
			
			// Both tabs must exist before this call. After it, a change of data-standard selection
			// in the standards tab reaches the check-selection tab.
			standardsTab.addDataStandardSelectionListener(checksTab);
			
			final ComplianceCheckReportPropertyTab reportTab = new ComplianceCheckReportPropertyTab(m_compliance);
			lTabs.add(reportTab);
			
			lTabs.add(tabOptions);

			lTabs.add(new ProcessTab(m_compliance, true, true));
			lTabs.add(new PrePostCodeTab(m_compliance));
			lTabs.add(new ParameterTab(m_compliance));

			lTabs.add(new NotesTab(m_compliance));
			addAdvancedTabs(lTabs, m_compliance, false);

			return lTabs.toArray(new WAPropertyTab[lTabs.size()]);

		} catch (final ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (final ServerConnectionException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (final MdException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (final FileNotFoundException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (final IOException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (final ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
		}
		return null;

	}

	public WAPropertyTab getNodeDetailsPanel() {
		return null;
	}

	/**
	 * Only sizes 16 and 24 are supported. For example, 32 throws IllegalArgumentException naming
	 * the size and the node's name. getDecoratedIcon returns the same undecorated icons.
	 */
	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

	public Icon getDecoratedIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		}
		throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
	}

}

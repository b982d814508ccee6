/*
 * Adapts a CRT-DDS transform model to the job editor diagram by describing the node's ports,
 * deciding which objects may attach to them, supplying its icons and building its property tabs.
 * The node has three output ports, control at index 0, a results table at 1 and a CRT-DDS document
 * at 2, and it refuses every input connection. Connecting or disconnecting a table or document
 * adds or removes a data target on the wrapped model, which the property tabs also edit.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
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

public class CrtDdsTransformAdapter extends AbstractDataTransformAdapter {

	// ---------
	// Constants
	// ---------

	private static final int OUTPUT_PORT_COUNT = 3;

	/**
	 * Port indices double as positions in the array built by getOutputPortDescriptions and as the
	 * iPortIndex values the connect methods test.
	 */
	private static final int OUTPUT_PORT_INDEX_CONTROL = 0;

	private static final int OUTPUT_PORT_INDEX_RESULTS = 1;

	private static final int OUTPUT_PORT_INDEX_DOCUMENT = 2;

	private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsTransformModel.class);

	/**
	 * Only these two sizes are loaded; getIcon and getDecoratedIcon reject any other size.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
			.getIconForTransformation(CrtDdsTransformModel.getTransformTypeID(), 16);

	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
			.getIconForTransformation(CrtDdsTransformModel.getTransformTypeID(), 24);

	public static final String CRTDDS_CHECKS_CHANGED = "CrtDdsTransform:CrtDdsChecksChanged";

	// -----------------
	// Private Variables
	// -----------------

	private CrtDdsTransformModel m_crtdds;

	// ------------
	// Constructors
	// ------------
	public CrtDdsTransformAdapter(CrtDdsTransformModel cdiTransModel) {
		super(cdiTransModel);
		// Kept with its concrete type for model-specific calls such as getOptionModel,
		// addDataTarget and removeDataTarget.
		m_crtdds = cdiTransModel;
	}

	public String getInvalidConnectInputMessage(IObject obj, int iPortIndex) {
		// The same message is returned whatever the object or port.
		return BUNDLE.getString("CDICrtDdsTransformInputs.Name.txt"); // $NON-NLS-1$
	}

	public boolean isPropagatingAutomatically(int iPortIndex) {
		// No port propagates automatically, whatever the index.
		return false;
	}

	public IPortDescription[] getOutputPortDescriptions() {

		// Sized by OUTPUT_PORT_COUNT, and every slot is filled below; both data ports share the
		// same tooltip text but differ in label and accepted types, the table types for results
		// and the Document type for the CRT-DDS file.
		IPortDescription[] aPortDesc = new IPortDescription[OUTPUT_PORT_COUNT];

		/*
		 * Add the control output port;
		 */
		aPortDesc[OUTPUT_PORT_INDEX_CONTROL] = PortDescriptionFactory.getInstance()
				.createControlOutputPortDescriptionForTransform();

		// Results table output port
		aPortDesc[OUTPUT_PORT_INDEX_RESULTS] = PortDescriptionFactory.getInstance()
				.createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("CrtDdsTransformAdapter.OutputPort.ToolTip.txt"), //$NON-NLS-1$
						"Results Table", 1, DEFAULT_TABLE_TYPES);

		// CRT-DDS document output port
		aPortDesc[OUTPUT_PORT_INDEX_DOCUMENT] = PortDescriptionFactory.getInstance()
				.createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("CrtDdsTransformAdapter.OutputPort.ToolTip.txt"), //$NON-NLS-1$
						"CRT-DDS File", 1, new String[] { "Document" });

		return aPortDesc;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public WAPropertyTab[] getPropertyTabs() {
		try {
			OptionsTab tabOptions = new OptionsTab(m_crtdds.getOptionModel(), "crtdds_options", false);

			List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
			lTabs.add(new GeneralTab(m_crtdds));
			// Tabs appear in the order added; building this panel clones the current selection and
			// retrieves the available domains again each time this method runs.
			lTabs.add(new CrtDdsDomainSelectionPanel(m_crtdds));
			lTabs.add(new DefineExportParamsPanel(m_crtdds));
			lTabs.add(new ReportPropertiesTab(m_crtdds));
			// the options tab is added through the raw list type
			((List) lTabs).add(tabOptions);
			lTabs.add(new ProcessTab(m_crtdds, true, true));
			lTabs.add(new PrePostCodeTab(m_crtdds));
			lTabs.add(new ParameterTab(m_crtdds));
			lTabs.add(new NotesTab(m_crtdds));

			// Add the Advanced (Troubleshooting) Property Page
			addAdvancedTabs(lTabs, m_crtdds, false);

			return lTabs.toArray(new WAPropertyTab[lTabs.size()]);

		} catch (ServiceException e) {
			// Each handled exception is shown to the user as a message, after which the method
			// returns null instead of a tab array.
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
		return null;
	}

	public WAPropertyTab getNodeDetailsPanel() {
		// There are no panels up on the flow editor.
		return null;
	}

	public Icon getIcon(int iconSize) {
		Icon rtnIcon = null;
		// Example: 16 gives ICON_SMALL, 24 gives ICON_MEDIUM, and 32 throws
		// IllegalArgumentException naming the size and the node.
		if (iconSize == 16) {
			rtnIcon = ICON_SMALL;
		} else if (iconSize == 24) {
			rtnIcon = ICON_MEDIUM;
		} else {
			throw new IllegalArgumentException("unable to load icon of size " + iconSize + " for " + getName());
		}

		return rtnIcon;
	}

	public Icon getDecoratedIcon(int iconSize) {
		// Returns the same icons as getIcon, so no decoration is added.
		Icon rtnIcon = null;
		if (iconSize == 16) {
			rtnIcon = ICON_SMALL;
		} else if (iconSize == 24) {
			rtnIcon = ICON_MEDIUM;
		} else {
			throw new IllegalArgumentException("unable to load icon of size " + iconSize + " for " + getName());
		}

		return rtnIcon;
	}

	// ---------------------
	// Data Transform Events
	// ---------------------
	public boolean isValidConnectToOutput(IObject pItem, int iPortIndex) {
		// The control port turns down transforms and reports false for all other objects as well.
		// Port 1 takes a physical table (the results table) and port 2 an object that is both a
		// data object and a document.
		if (iPortIndex == OUTPUT_PORT_INDEX_CONTROL) {
			if (pItem instanceof ITransform) {
				return false;
			}
		} else if (iPortIndex == OUTPUT_PORT_INDEX_RESULTS) {
			if (pItem instanceof IPhysicalTable) {
				return true;
			}
		} else if (iPortIndex == OUTPUT_PORT_INDEX_DOCUMENT) {
			if (pItem instanceof IDataObject && pItem instanceof IDocument) {
				return true;
			}
		}

		// Example: a physical table offered at port 2 fails the document check and ends here with
		// false.
		return false;
	}

	public boolean connectToOutput(IObject pItem, int iPortIndex) {

		// Ports 1 and 2 are not told apart here; any physical table or document is added as a data
		// target, whatever the port (the model puts a table first and a document second).
		if (iPortIndex == OUTPUT_PORT_INDEX_CONTROL)
			throw new IllegalArgumentException("connect to control port not supported"); //$NON-NLS-1$

		if (pItem instanceof IPhysicalTable || pItem instanceof IDocument) {
			m_crtdds.addDataTarget((IDataObject) pItem);
			return true;
		}

		return false;
	}

	@Override
	public boolean disconnectFromOutput(IObject item, int iPortIndex) {

		// The control port is left to the superclass. The results and document ports remove the
		// target only for data objects but report success either way, and unknown ports report
		// failure.
		switch (iPortIndex) {

		case OUTPUT_PORT_INDEX_CONTROL: {
			return super.disconnectFromOutput(item, iPortIndex);
		}
		case OUTPUT_PORT_INDEX_RESULTS: {
			if (item instanceof IDataObject) {
				// The port number is not passed to the model, so the same removal runs for ports 1
				// and 2.
				m_crtdds.removeDataTarget((IDataObject) item);
			}
			return true;
		}
		case OUTPUT_PORT_INDEX_DOCUMENT: {
			if (item instanceof IDataObject) {
				m_crtdds.removeDataTarget((IDataObject) item);
			}
			return true;
		}
		default: {
			return false;
		}
		}
	}

	public boolean isValidConnectToInput(IObject pItem, int iPortIndex) {
		// Returning false for every object and port means nothing can be connected into this node.
		return false;
	}
}

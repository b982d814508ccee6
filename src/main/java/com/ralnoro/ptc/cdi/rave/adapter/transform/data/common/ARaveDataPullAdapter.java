/*
 * Adapts a Rave data pull transform to the job editor diagram. It exposes one control port on each
 * side and no data ports, refuses incoming connections and never propagates automatically. Its
 * property tabs are built from the model and the containing study; if building them fails, the
 * error is shown to the user and null is returned instead of tabs.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ARaveDataPullAdapter extends AbstractDataTransformAdapter {
	/**
	 * A single default control port; the transform has no data inputs.
	 */
	private static final IPortDescription EMPTY_INPUT_PORTS[] = new IPortDescription[] { DEFAULT_INPUT_CONTROL_PORT };
	private static final IPortDescription EMPTY_OUTPUT_PORTS[] = new IPortDescription[] { DEFAULT_OUTPUT_CONTROL_PORT };

	private ARaveDataPullModel model;
	private ClinicalStudyRaveWrapper containingStudy;

	protected ARaveDataPullAdapter(ARaveDataPullModel model, ClinicalStudyRaveWrapper containingStudy) {
		super(model);
		this.model = model;
		this.containingStudy = containingStudy;
	}

	/**
	 * Rejects every object on every port, so nothing can be wired into this transform.
	 */
	public boolean isValidConnectToInput(IObject obj, int portIndex) {
		return false;
	}

	public boolean isPropagatingAutomatically(final int iPortIndex) {
		return false;
	}

	public IPortDescription[] getInputPortDescriptions() {
		return EMPTY_INPUT_PORTS;
	}

	public IPortDescription[] getOutputPortDescriptions() {
		return EMPTY_OUTPUT_PORTS;
	}

	/**
	 * The options tab is built before the list, so a failure there stops before any tab is
	 * created. The tabs then appear in the order they are added.
	 */
	public WAPropertyTab[] getPropertyTabs() {
		try {
			OptionsTab tabOptions = new OptionsTab(model.getOptionModel(), "rave_validation_options", false);
			List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
			lTabs.add(new GeneralTab(model));
			lTabs.add(new RaveDataPullOptionsPanel(model, containingStudy));
			lTabs.add(new RaveDataPullNotificationsPanel(model));
			lTabs.add(tabOptions);
			lTabs.add(new ProcessTab(model, true, true));
			lTabs.add(new PrePostCodeTab(model));
			lTabs.add(new ParameterTab(model));
			lTabs.add(new NotesTab(model));
			addAdvancedTabs(lTabs, model, false);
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
		// Reached only after an exception has been shown to the user.
		return null;
	}

	public WAPropertyTab getNodeDetailsPanel() {
		return null;
	}

	/**
	 * Disconnecting an output always reports success, whatever the object or port.
	 */
	public boolean disconnectFromOutput(IObject obj, int portIndex) {
		return true;
	}
}

/*
 * Supplies the editor-side adapter for the ADaM compliance transformation: icons at two fixed
 * sizes and the ordered set of property tabs shown for a model. getPropertyTabs builds every tab
 * around the one model passed to the constructor, so all tabs read and write the same model state.
 * It also wires the data standards tab so that a change of standard reaches the check selection
 * tab. Any checked failure while building the tabs is shown to the user through MessageUtil, and
 * the method then returns null instead of a tab array.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformAdapter;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformModel;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.ComplianceCheckDataStandardsPropertyTab;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.ComplianceCheckReportPropertyTab;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.ComplianceCheckSelectionPropertyTab;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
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

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AdamComplianceTransformAdapter extends AComplianceTransformAdapter {
	/**
	 * Both icons are resolved once, when the class loads, keyed by the model's transformation type
	 * ID and sized for the only two sizes the getters accept.
	 */
	private static final Icon ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(AdamComplianceTransformModel.getTransformTypeID(), 16);
	private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(AdamComplianceTransformModel.getTransformTypeID(), 24);
	/**
	 * This is the same object handed to the superclass. It is typed as the base model and cast to
	 * the ADaM model only where the domains tab needs it.
	 */
	private AComplianceTransformModel m_compliance;

	/**
	 * Creates a new AdamComplianceTransformAdapter instance.
	 */
	public AdamComplianceTransformAdapter(AComplianceTransformModel complianceTransformModel) {
		super(complianceTransformModel);
		m_compliance = complianceTransformModel;
	}

	/**
	 * Only sizes 16 and 24 are supported; any other size, for example 32, throws
	 * IllegalArgumentException naming the size and this node.
	 */
	public Icon getIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		} else {
			throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
		}
	}


	/**
	 * Returns the same undecorated icons as getIcon, under the same size rule.
	 */
	public Icon getDecoratedIcon(int size) {
		if (size == 16) {
			return ICON_SMALL;
		} else if (size == 24) {
			return ICON_MEDIUM;
		} else {
			throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
		}
	}


	public WAPropertyTab[] getPropertyTabs() {
                try{
                
			// Created first but added after the report tab, so the order of the list, not the
			// order of construction, sets the tab order.
			OptionsTab tabOptions = new OptionsTab(m_compliance.getOptionModel(), "Options", false);
			List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();			
			lTabs.add(new GeneralTab(m_compliance));
			ComplianceCheckDataStandardsPropertyTab standardsTab = new ComplianceCheckDataStandardsPropertyTab(m_compliance);
			lTabs.add(standardsTab);
		
			// The cast throws ClassCastException unless the model is an
			// AdamComplianceTransformModel.
			ComplianceCheckAdamDomainsPropertyTab domainsTab = new ComplianceCheckAdamDomainsPropertyTab((AdamComplianceTransformModel)m_compliance);
			lTabs.add(domainsTab);
                        
			ComplianceCheckSelectionPropertyTab checksTab = new ComplianceCheckSelectionPropertyTab(m_compliance);
			lTabs.add(checksTab);
                        
			// Registers the checks tab as a listener, so a change of data standard in the
			// standards tab reaches the check selection.
			standardsTab.addDataStandardSelectionListener(checksTab);
                        
			ComplianceCheckReportPropertyTab reportTab = new ComplianceCheckReportPropertyTab(m_compliance);
			lTabs.add(reportTab);

			lTabs.add(tabOptions);
			lTabs.add(new ProcessTab(m_compliance, true, true));
			lTabs.add(new PrePostCodeTab(m_compliance));
			lTabs.add(new ParameterTab(m_compliance));
			lTabs.add(new NotesTab(m_compliance));
			// Advanced tabs are appended last, after all the fixed tabs.
			addAdvancedTabs(lTabs, m_compliance, false);
			return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
                }
                catch(ServiceException e){
			MessageUtil.displayServiceExceptionMessage(e);                    
                }
		catch(ServerConnectionException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());                    
                }
                catch(MdException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());                    
                }
                catch(FileNotFoundException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());                    
                }
                catch(IOException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());
                }
                catch(ParserConfigurationException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());                    
                }
		catch(SAXException e){
			MessageUtil.displayMessage(e.getLocalizedMessage());                    
                }
		// Reached only after one of the exceptions above has been shown to the user; callers then
		// get null, not an empty array.
		return null;
                
	}

}

/*
 * Builds a tabbed panel with one property definition tab for each property model it loads. The
 * string constructor turns "ClinicalComponent" into two tabs, Study and Submission, fetched
 * through ClinicalApplicationUtils.getTypePropertyModel, and gives any other type a single tab.
 * The data standard constructor shows the standard's domain and domain column models. A service or
 * remote failure is logged and shown to the user, and any tab added before it stays.
 * doDataExchange moves data in the direction the caller picks.
 */
package com.ralnoro.ptc.cdi.ui.metadata.properties;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalMetadataInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATabbedPanel;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.Map;

public class PropertyModelTabbedPanel extends WATabbedPanel {

    private static final long serialVersionUID = -8753352146824851691L;
    private ClinicalMetadataInterface metadata = null;

    /**
     * panel and propertyMap back the first tab, and panel2 and propertyMap2 back the second; the
     * second pair stays null when only one tab is built.
     */
    private PropertyDefinitionTab panel = null;
    private PropertyDefinitionTab panel2 = null;
    private Map<String, PropertySpecificationInterface> propertyMap = null;
    private Map<String, PropertySpecificationInterface> propertyMap2 = null;
    
    public PropertyModelTabbedPanel(String logicalType) {
        super();

        try {        	
        	// logicalType must be non-null, since equals is called on it.
        	if (logicalType.equals("ClinicalComponent"))
        	{
        		propertyMap = ClinicalApplicationUtils.getTypePropertyModel("ClinicalComponent.Study");
        		panel = new PropertyDefinitionTab(propertyMap, false);
        		logicalType = "ClinicalComponent.Study";
        		// The tab title is the text after the first dot, so "ClinicalComponent.Study"
        		// gives "Study"; the reassignment above exists only to build this title.
        		addTab(logicalType.substring(logicalType.indexOf('.') + 1), panel);
        		
        		propertyMap2 = ClinicalApplicationUtils.getTypePropertyModel("ClinicalComponent.Submission");
        		panel2 = new PropertyDefinitionTab(propertyMap2, false);
        		logicalType = "ClinicalComponent.Submission";
        		addTab(logicalType.substring(logicalType.indexOf('.') + 1), panel2); 		
        	} else {
        		propertyMap = ClinicalApplicationUtils.getTypePropertyModel(logicalType);
        		panel = new PropertyDefinitionTab(propertyMap, false);
        		// With no dot, indexOf returns -1 and substring(0) keeps the whole name as the
        		// title.
        		addTab(logicalType.substring(logicalType.indexOf('.') + 1), panel);
        	}        	
        } catch (ServiceException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    public PropertyModelTabbedPanel(ClinicalDataStandardInterface dataStandard) {
        super();
        metadata = dataStandard;

        try {
            propertyMap = ((ClinicalDataStandardInterface) metadata)
                    .getDomainPropertyModel();
            panel = new PropertyDefinitionTab(propertyMap, false);           
            addTab("Domain", panel);
            
            propertyMap2 = ((ClinicalDataStandardInterface) metadata)
        			.getDomainColumnPropertyModel();
            panel2 = new PropertyDefinitionTab(propertyMap2, false);        	
            addTab("Domain Column", panel2);

        } catch (ServiceException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
            Workspace.getDefaultLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workspace.WATabbedPanel#doDataExchange(boolean)
     */
    public boolean doDataExchange(boolean saveToModel) {
        // true calls moveDataToStore and false calls moveDataToView; the result is true either
        // way.
        if (saveToModel) {
            moveDataToStore();
        } else {
            moveDataToView();
        }

        return true;
    }

}

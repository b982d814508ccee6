/*
 * Holds the state of the ADaM compliance transformation and turns it into generated code.
 * Construction sorts the active data models into ADAM models and other reference models. Selected
 * domains live in two lists: ADAM domains in the inherited getDomains list and all other domains
 * in srcDomains. Both lists are merged when code is generated and when selections are saved.
 * Selections are saved to and restored from OMR together with the selected source model type, and
 * changes to the source domains are recorded as undoable edits when undo is supported.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.util.DataModelUtils;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.AComplianceTransformModel;
import com.ralnoro.ptc.cdi.plugin.transformations.compliance.common.ComplianceTransformCodeGenerator;
import com.ralnoro.ptc.cdi.toolkitinterface.ToolkitInterfaceException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

public class AdamComplianceTransformModel extends AComplianceTransformModel {
	/**
	 * OMR property name under which the selected source model type is saved and loaded.
	 */
	private static final String OMR_PROPNAME_SRC_MODEL_TYPE = "cdi.compliance.SRCModelType";
        private static final String TRANSFORM_COMPLIANCE_STANDARD_NAME = "ADAM";
	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance";
	private static final String TRANSFORMATION_ROLE = "AdamCompliance";
	public static final String TRANSFORMATION_TYPE = "com.ralnoro.ptc.cdi.plugin.transformations.adam.compliance";
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(AdamComplianceTransformModel.class);
	private static final String ARM_DISPLAY_NAME = "ADaM Model Compliance";
        private List<String> adamModels = new ArrayList<String>();
        private List<String> srcModels = new ArrayList<String>();
        private List<DataModelBasicInfo> adamDataModelInfos = new ArrayList<DataModelBasicInfo>();
        private List<DataModelBasicInfo> srcDataModelInfos = new ArrayList<DataModelBasicInfo>();
	private List<DomainBasicInfo> srcDomains;
        /**
         * Prefix that decides, in the constructor, whether a data model key counts as ADAM.
         */
        private String adamStd="ADAM";
        /**
         * Stays empty until a type is set or loaded from OMR; the OMR load also falls back to an
         * empty string.
         */
        private String selectedSrcType = "";

	public AdamComplianceTransformModel(String sID, IModel model){
		super(sID, model);
                // Default file names for the domain report and the check report.
                domainReportProperties.setReportFileName("AdAM_TablesCompliance");
                checkReportProperties.setReportFileName("AdAM_CheckCompliance");
                   srcDomains = new ArrayList<DomainBasicInfo>();
                   // modelsMap is a superclass field; it is replaced here with the current map of
                   // active data models, grouped by key.
                   modelsMap = DataModelUtils.getActiveDataModelsMapByBaseNameAndVersion();
                   List<DataModelBasicInfo> dmInfos = new ArrayList<DataModelBasicInfo>();
                   for(Map.Entry<String, List<DataModelBasicInfo>> entry : modelsMap.entrySet()) {
                        // Any key starting with ADAM, such as ADAM followed by a version, sends
                        // that key and all its model infos to the ADAM lists; every other key goes
                        // to the reference lists.
                        if(entry.getKey().startsWith(adamStd)){
                        //gather the list of ADAM datamodels
                            adamModels.add(entry.getKey());
                            dmInfos = entry.getValue();
                            for(DataModelBasicInfo dmb:dmInfos){
                               adamDataModelInfos.add(dmb);
                            }
                        }else{
                            //gather the list of reference datamodels
                            srcModels.add(entry.getKey());
                            dmInfos = entry.getValue();
                            for(DataModelBasicInfo dmb:dmInfos){
                               srcDataModelInfos.add(dmb);
                            }
                        }
                   }
                   // These setters receive the same lists the loop has just filled, so the fields
                   // keep pointing at those lists.
                   setAdamModels(adamModels);
                   setSrcModels(srcModels);
                   setAdamDataModelInfos(adamDataModelInfos);
                   setSrcDataModelInfos(srcDataModelInfos);

	}
	public static String getTransformTypeID(){
		return TRANSFORMATION_TYPE;
	}

	protected String getTransformRole(){
		return TRANSFORMATION_ROLE;
	}

	protected String getTransformClass(){
		return TRANSFORMATION_CLASS;
	}

	protected String getTransformComplianceStandardName() {
		return TRANSFORM_COMPLIANCE_STANDARD_NAME;
	}
	protected String getDefaultName() {
		return BUNDLE.getString("AdamComplianceTransform.Name.txt");
	}
	public String getDisplayType() {
		return BUNDLE.getString("AdamComplianceTransform.Name.txt");
	}
		
	public String getAbsoluteName() {
		return ARM_DISPLAY_NAME;
	}
	/**
	 * Any failure, including ToolkitInterfaceException, is wrapped in a CodegenException tied to
	 * this model.
	 */
	public ICodeSegment getGeneratedCode(ICodeSegment codeSegment) throws CodegenException{           		
            try {
		
            //force saved string to update
            domainReportProperties.getTextFieldValues();
            checkReportProperties.getTextFieldValues();

             // libNum is incremented first, so the generator receives the value after the
             // increment.
             incrementLibNum(); //INCREMENT BEFORE

            // The combined list holds the ADAM domains first and then the source domains. Because
            // the generator sees both, source tables that are not in ADAM domains are still
            // checked.
            List<DomainBasicInfo> allDomains = new ArrayList<DomainBasicInfo>();
            // This is needed to account for source selected tables
            // that are not in ADAM domains.
            // Make sure that getDomains() returns only ADAM tables
            allDomains.addAll(getDomains());
            allDomains.addAll(getSrcDomains());
            ComplianceTransformCodeGenerator.getGeneratedCode(codeSegment, getDataStandard(), allDomains, getDataTargetList(), getComplianceCheckString(), getUnreadableArtifacts(), domainReportProperties, checkReportProperties, libNum);
            return codeSegment;
                  
            } catch (ToolkitInterfaceException te) {
                throw new CodegenException(te, this);
            } catch (Exception e) {
                throw new CodegenException(e, this);
            }
	}
        
    public List<String> getAdamModels() {
        return adamModels;
    }

    public void setAdamModels(List<String> adamModels) {
        this.adamModels = adamModels;
    }
    
    public List<String> getSrcModels() {
        return srcModels;
    }

    public void setSrcModels(List<String> srcModels) {
        this.srcModels = srcModels;
    }
    public List<DataModelBasicInfo> getAdamDataModelInfos() {
        return adamDataModelInfos;
    }

    public void setAdamDataModelInfos(List<DataModelBasicInfo> adamDataModelInfos) {
        this.adamDataModelInfos = adamDataModelInfos;
    }
    
    public List<DataModelBasicInfo> getSrcDataModelInfos() {
        return srcDataModelInfos;
    }

    public void setSrcDataModelInfos(List<DataModelBasicInfo> srcDataModelInfos) {
        this.srcDataModelInfos = srcDataModelInfos;
    }
    
    public void setSelectedSrcModelType(String type) {
        this.selectedSrcType = type;
    }

    public String getSelectedSrcModelType() {
        return this.selectedSrcType;
    }
    
    /**
     * Method to return the list of selected Non-ADaM domains
	 * @return 
     */
    public List<DomainBasicInfo> getSrcDomains() {
        return srcDomains;
    }

    /**
     * Method to set selected Non-ADAM domains from a source data standard
     * @param newDomains a list of domains
     */
    public void setSrcDomains(List<DomainBasicInfo> newDomains) {
        // The undoable copies both the current and the new list before the clear below empties the
        // live list that getSrcDomains returns. Without that copy the old selection would be lost.
        if(isUndoSupported()) {
            undoableEditHappened(new AdamComplianceTransformModel.SetSrcDomainsUndoable(getSrcDomains(), newDomains));
        }

        this.setChanged(true);
        // Listeners are notified before srcDomains changes, so they get the new selection as the
        // event value rather than by reading the model.
        this.fireModelChangedEvent("ComplianceTransform:DomainsChanged", newDomains);

        //srcDomains is testing non-ADAM domains
        srcDomains.clear();
        srcDomains.addAll(newDomains);
    }

    /** UndoableEdit for setting selected src domains. */
    private class SetSrcDomainsUndoable extends AbstractUndoableEdit {
        private List<DomainBasicInfo> oldDomainsList;
        private List<DomainBasicInfo> newDomainsList;

        public SetSrcDomainsUndoable(List<DomainBasicInfo> oldDomainsList, List<DomainBasicInfo> newDomainsList) {
            this.oldDomainsList = new ArrayList<DomainBasicInfo>(oldDomainsList);
            this.newDomainsList = new ArrayList<DomainBasicInfo>(newDomainsList);
        }

        public void undo() {
            // AbstractUndoableEdit checks and updates its undo and redo state here, and throws if
            // the edit cannot be undone or redone.
            super.undo();
            setSrcDomains(oldDomainsList);
        }

        public void redo() {
            super.redo();
            setSrcDomains(newDomainsList);
        }
    }
    
    protected void loadSelectedModelTypeFromOMR(OMRAdapter omr) throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        super.loadSelectedModelTypeFromOMR(omr);
        // If no value is stored in OMR, the type loads as an empty string.
        selectedSrcType = loadStringOptionFromOMR(omr, OMR_PROPNAME_SRC_MODEL_TYPE, "");
    }
    
    protected void saveSelectedModelTypeToOMR(OMRAdapter omr) throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        super.saveSelectedModelTypeToOMR(omr);
        saveStringOptionToOMR(omr, OMR_PROPNAME_SRC_MODEL_TYPE, selectedSrcType);
    }
    
    /**
     * Method to load the selected table domains from OMR based on a
     * list of metadata id of the selected domains.
     *
     * @param omr OMR object
     * @param sourceMetadataIDList list of metadata id for selected domains
     */
    
    protected void loadSelectedDomainsFromOMR(OMRAdapter omr, List<String> sourceMetadataIDList) {
        // Each ID is resolved through the metadata server and routed by the base model name of its
        // source data model. A name of exactly ADAM sends the domain to getDomains, and any other
        // name sends it to getSrcDomains. Domains are appended to whatever the lists already hold.
        for(String currentDomainMetadataID : sourceMetadataIDList) {      
            DomainBasicInfo currentDomain = MetaDataServerInterfaceFactory.getServerInterface().getDomainInfo(currentDomainMetadataID);     
           if(currentDomain.getSourceDataModelID().getBaseModelName().equals("ADAM")) {
                getDomains().add(currentDomain);
           }
           else{
               getSrcDomains().add(currentDomain);
           }
        }
    }

    /**
     * ADAM and source domains are saved alike. Each domain's table is looked up in the model by
     * its metadata ID, and if it is absent it is created as a physical table and loaded from OMR.
     */
    protected void saveSelectedDomainsToOMR(OMRAdapter omr, ClassifierMap mdoCM) throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException {
        List<DomainBasicInfo> domains = new ArrayList<DomainBasicInfo>();
        domains.addAll(getDomains());
        domains.addAll(getSrcDomains());
        for(DomainBasicInfo domain : domains) {
                String metadataID = domain.getMetadataID();
                IComplexPersistableObject obj = (IComplexPersistableObject)getModel().getObject(metadataID);
                if(obj == null) {
                    obj = getModel().getObjectFactory().createPhysicalTable(metadataID);
                    obj.loadFromOMR(omr);
                    obj.loadFromOMR(omr);
                }
                // Only objects that are tables become classifier sources; anything else found
                // under that ID is skipped.
                if(obj instanceof ITable) {
                    mdoCM.getClassifierSources(false).add(omr.acquireOMRObject((ITable)obj));
                }
            }
    }
    
    protected String getNoDomainSelectedMsg() {
       return BUNDLE.getString("AdamComplianceTransformModel.ReasonIncomplete.NoTableSelections.txt"); //$NON-NLS-1$
    }
}

package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDataModel;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.ui.util.CDISimpleWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Base class for the CreateAnalysisDataset wizards
 * Includes common attributes, and getter & setters for these attributes.
 *  
 */
public class CreateAnalysisDatasetWizardBase extends CDISimpleWizard
{

	
	final static String ADAM = "ADAM";
	final static String SDTM = "SDTM";
	final static String ADSL = "ADSL";
	final static String BDS = "BDS";
	final static String RESULTS = "RESULTS";	
	
	protected PathUrl folderSelection; 
	/**
	 * folderSelection is the folder passed in at construction; targetFolder is the one chosen in
	 * the wizard and is what getSelectedFolder returns.
	 */
	protected PathUrl targetFolder;				
	protected DataModelBasicInfo currentDataModel;
	protected ADAMDataModel adamModel;	
	protected DomainTemplateBasicInfo selectedTemplate;
	protected SASLibrary  selectedLibrary;
	protected IMetaDataServerInterface mdi;
	protected ClinicalCompBasicInfo selectedClinicalComponent;	
	protected ADAMDomain domain;
	protected String datasetName;
	protected String datasetID;
	protected String domainIdentifier;
	protected DataModel  model;
	protected Map<String,Object> domainProperties;
	protected DomainTemplate domainTemplate;
	
	public CreateAnalysisDatasetWizardBase(Frame frame, PathUrl initialFolderSelection, String title)
	{
		super(frame, title);
		folderSelection = initialFolderSelection;
		mdi = MetaDataServerInterfaceFactory.getServerInterface(); 	
		setResizable(true);		
	}
	
	/**
	 * Returns metadata server interface for all metadata communication. Do not
	 * access the metadata server directly without going through the
	 * metadataServerInterface class provided.
	 */
	public IMetaDataServerInterface getMetadataServerInterface()
	{
		return mdi;
	}

	/**
	 * Returns the clinical component selected in this wizard.
	 */
	public ClinicalCompBasicInfo getSelectedClinicalComponent()
	{
		return this.selectedClinicalComponent;
	}

	/**
	 * Set the clinical component selected in this wizard.
	 * 
	 * @param cc ClinicalComponent that was selected.
	 */
	public void setSelectedClinicalComponent(ClinicalCompBasicInfo cc)
	{
		this.selectedClinicalComponent = cc;		
	}

	/**
	 * @return the target folder
	 */
	public PathUrl getSelectedFolder()
	{
		return this.targetFolder;
	}

	public void setSelectedFolder(PathUrl folder)
	{
		targetFolder = folder;
	}

	/**
	 * Set the data model.  Also sets the adamModel and domain variables.
	 * @param dataModel
	 */
	public void setCurrentDataModel(DataModelBasicInfo dataModel)
	{
		this.currentDataModel = dataModel;
		// A null model clears currentDataModel but keeps the previous adamModel and domain. A
		// non-null model always creates a new domain.
		if (dataModel != null)
		{
			// The cast assumes the metadata server returns an ADAM model for any standard offered
			// here; any other model type throws ClassCastException.
			adamModel = (ADAMDataModel)this.mdi.getDataModel(dataModel);
			domain = (ADAMDomain)adamModel.createDomain();
		}
	}
	
	/**
	 * Get the data model.
	 * @return the adamModel
	 */
	public ADAMDataModel getADAMDataModel()
	{
		return adamModel;
	}
	
	public void setDatasetName(String dname)
	{
		this.datasetName = dname;
	}

	/**
	 * @return the dataset name.
	 */
	public String getDatasetName()
	{
		return this.datasetName;
	}

	public void setDatasetIdentifier(String id)
	{
		this.datasetID = id;
	}

	/**
	 * @return the dataset identifer.
	 */
	String getDatasetIdentifier()
	{
		return this.datasetID;
	}

	/**
	 * @return model the data model of the selected clinical component
	 */
	public DataModel getDataModel()
	{
		return this.model;
	}

	void setDataModel(DataModel m)
	{
		this.model = m;
	}

	/**
	 * get the template selected in another wizard.
	 * @return template the template that was selected
	 */
	public DomainTemplateBasicInfo getSelectedTemplate()
	{
		return this.selectedTemplate;
	}
	
	DomainTemplate getDomainTemplate()
	{
		// The template is fetched once and cached. Later changes to selectedTemplate do not
		// refresh it.
		if (domainTemplate == null)
		{
			domainTemplate = this.mdi.getDomainTemplate(selectedTemplate);
		}
		return domainTemplate;
	}
	
	
	/**
	 * This should be either ADSL or BDS; Derived from select template
	 * @return the selected dataset type.
	 */
	public String getDatasetType()
	{
		// Throws if no template has been selected yet.
		return  selectedTemplate.getDomainIdentifier();
	}
	
	/**
	 * get the domian created in another wizard.
	 * @return domain the domain that was created
	 */
	public ADAMDomain getADAMDomain()
	{
		return this.domain;
	}

	public void setDomainProperties(Map<String,Object> properties)
	{
		this.domainProperties = properties;
	}

	/**
	 * @param lib the selected library
	 */
	public void setSelectedLibrary(SASLibrary  lib)
	{
		this.selectedLibrary = lib;
	}

	/**
	 * @param t the DomainTemplateBasicInfo that was selected.
	 */
	void setSelectedTemplate(DomainTemplateBasicInfo  t)
	{
		this.selectedTemplate = t;
	}
	
	/**
	 * Returns the current data model if there is one.  Null if not.  
	 */
	public DataModelBasicInfo getCurrentDataModel()
	{
		return this.currentDataModel;
	}

	/**
	 * Queries the MDR to see if a dataset name already exists within the clinical component
	 * 
	 * @param datasetName an ADAM dataset name
	 * @return true the dataset name already exists in the clinical component, false if not. 
	 */
	public boolean doesDatasetExist(String datasetName)
	{
	    List<PhysicalTableInterface> tables;  
	    PathUrl ccpath;
	    String baseModelName;
	    
		// Requires a selected clinical component; with none this throws.
		ccpath = selectedClinicalComponent.getRootFolderPath();
	    tables = mdi.getTablesInFolderHierarchy(ccpath);
	    for(PhysicalTableInterface table :  tables)
	    {
			try
            {
	            if (datasetName.equals(table.getTableName()))
	            {
	                baseModelName = mdi.getBaseModelName(table); 
	                if (baseModelName != null && ADAM.equals(baseModelName))
	                {
						return true;	//dataset name found	                
	                }	                	              
	            }
            }
            catch (ServiceException e)
            {
            	// A lookup failure on one table is reported to the user and the scan moves on, so
            	// an error can end in a false result.
            	MessageUtil.displayServiceExceptionMessage(e);
            }
            catch (RemoteException e)
            {
            	MessageUtil.displayRemoteExceptionMessage(e);
            }
	    }		
		return false;
	}

}

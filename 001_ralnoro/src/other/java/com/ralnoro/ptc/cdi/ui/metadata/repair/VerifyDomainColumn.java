/*
 * Finds domain columns that lack a property set named ClinicalProperties and, on repair, gives
 * each such column a new one filled from its data standard's domain column property model. analyze
 * walks the supplied columns and records those without the set, setting rc to 2 and isRepairNeeded
 * when any are found, or rc to 0 otherwise. repair runs analyze first while rc is still -1, then
 * for each recorded column finds the owning standard, creates the properties and saves the column
 * with update(). Remote and service errors are shown through MessageUtil rather than thrown.
 */
package com.ralnoro.ptc.cdi.ui.metadata.repair;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalDataStandardFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Checks that each domain column has a ClinicalProperties property set and
 * repairs the columns that are missing one.
 *
 */
public class VerifyDomainColumn extends AbstractRepairTool {

	/**
	 * Columns to check; only the list constructor sets it, and analyze throws
	 * IllegalStateException while it is null.
	 */
	private List<ColumnInterface> columnList;
	
	/**
	 * Stays null, not empty, when no column is missing the set; analyze and repair both treat null
	 * as nothing to repair.
	 */
	private List<ColumnInterface> missingPropertySetList = null;
	
	/**
	 * Created on first use by createSummaryString, which appends one localized line per missing
	 * column to it.
	 */
	private List analysisResults = null;
	
	/**
	 * Null until repair fixes its first column; then holds one localized success line per repaired
	 * column.
	 */
	private List<String> repairSuccessList = null;
	
	/**
	 * Supplies the localized text for the summary and success lines, looked up by message key.
	 */
	private static com.ralnoro.workspace.WAdminResource BUNDLE =com.ralnoro.workspace.WAdminResource.getBundle(VerifyDomainColumn.class);
	
	 
	/**
	 * The implicit super() call runs the base no-argument constructor, which sets si,
	 * objectFactory and logger from the workspace; no columns are set, so analyze on this instance
	 * throws IllegalStateException.
	 */
	public VerifyDomainColumn() throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
		
	}
	
	/**
	 * Sets only the repository; si stays null on this path.
	 */
	public VerifyDomainColumn(RepositoryInterface repo){
		super(repo);
	}
	
	/**
	 * Also runs the base no-argument constructor implicitly, so si is set. The repository is taken
	 * from the first column, so an empty list fails at get(0), and every column is assumed to
	 * share that repository.
	 */
	public VerifyDomainColumn(List<ColumnInterface> colList) throws java.rmi.RemoteException, com.ralnoro.services.ServiceException  {
		columnList = colList;
 		//get repository from the first column
		ColumnInterface columnInterface = columnList.get(0);
		repository = columnInterface.getRepository();
		
	}

	public String getDescription() {
		return "Verify and Repair Clinical Domain Column Metadata";
	}
	
	public String getName() {
		return "Verify Domain Column Metadata";
	}
	
	public boolean isRepairSupported() {
		return true;
	}
	
	public void analyze() {
		
		int i = 0;
		PropertySet propertySet = null;

		// Throws IllegalStateException when repository is null, before any column is read.
		super.analyze();
		try {
			if(columnList == null)
				throw new IllegalStateException("This method cannot be called without columns to process");
			
			if(columnList!=null) {
				// Reset so that a second call rebuilds the list from the current column state
				// instead of adding to the old one.
				missingPropertySetList = null;
				for(i = 0; i<columnList.size(); i++) {
					ColumnInterface column = columnList.get(i);
					propertySet = getClinicalPropertySet(column);
					if (propertySet == null) {
						if (missingPropertySetList == null)
							missingPropertySetList = new ArrayList<ColumnInterface>();
						missingPropertySetList.add(column);
					}
					
				}
			}
			
			// For example, 5 columns with 2 lacking the set give rc 2 and a list of those 2; if
			// none lack it the list stays null and rc becomes 0.
			if(missingPropertySetList!=null) {
				//cache rc and isRepairNeeded
				rc = 2;
				isRepairNeeded =  true;
				
			}
			else
				rc = 0;
			
		} catch (java.rmi.RemoteException re) {
			// On either exception rc keeps its earlier value, so after a first failed call it is
			// still -1.
			MessageUtil.displayRemoteExceptionMessage(re);
		} catch(com.ralnoro.services.ServiceException se) {
			MessageUtil.displayServiceExceptionMessage(se);
		}
		
	}
	
	
	/*
	 * Return a list of strings where each string describes an analysis result
	 */
	public List createSummaryString() {
		try{
			if(analysisResults == null) {
				analysisResults = new ArrayList();
			}
			
			if (missingPropertySetList != null) {			
				
				for(int i = 0; i<missingPropertySetList.size(); i++) {
					ColumnInterface column = missingPropertySetList.get(i);
					analysisResults.add( BUNDLE.formatString("VerifyDomainColumn.repair.missingproperties.txt", column.getName(), 
								column.getIdentifier()) );
				
				}
			}
			

		} catch(java.rmi.RemoteException re) {
			MessageUtil.displayRemoteExceptionMessage(re);
		} catch(com.ralnoro.services.ServiceException se) {
			MessageUtil.displayServiceExceptionMessage(se);
		}

		return analysisResults;
	}
	
	/**
	 * Get the clinical properties property set.  Return null if no such PS exists.
	 * @param domain
	 * @return
	 * @throws com.ralnoro.services.ServiceException
	 * @throws java.rmi.RemoteException
	 */
	private PropertySet getClinicalPropertySet(ColumnInterface domain) throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {

		PropertySet propertyset = null;
		List<?> propertySetList = domain.getPropertySets();
		if(propertySetList != null && propertySetList.size() > 0) {
			for(int j = 0; j < propertySetList.size(); j++) {
				PropertySet ps = (PropertySet)((PropertySetInterface)propertySetList.get(j)).getRepositoryEntity();
				//ignore case
				String psName = ps.getName().toLowerCase();
				// The name is lowercased first, so ClinicalProperties, CLINICALPROPERTIES and
				// clinicalproperties all match; the first match wins.
				if (psName.equals("clinicalproperties")) {
					propertyset = ps;
					break;
				}

					
			}

		} 
		
		return propertyset;
	
	}
	
	
	public void repair() {
		
		int i = 0;
		// Calls the base analyze, which checks only that repository is set, before the rc check.
		super.analyze();
		
		try {
			// rc is -1 only before analyze has completed, so repair works on columns it has
			// checked itself.
			if (rc == -1) {
				analyze();  //find out what needs to be repaired.
			}

			if (!isRepairNeeded()) {
				return;
			}
			

			if(missingPropertySetList!=null) {
					ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();
					for(i=0; i<missingPropertySetList.size(); i++ ) {
						ColumnInterface column = missingPropertySetList.get(i);
						// Checked again because the column may have gained the set since analyze
						// ran; such columns get no new set and no success line.
						if (getClinicalPropertySet(column) != null)
							continue;
						//add a new instance of the ClinicalProperties PS
						PropertySetInterface newPTM = (PropertySetInterface)factory.newMetadata(null, "ClinicalProperties",
								column.getRepository(), "PropertySet");
						
						PropertySet jomapset = (PropertySet) newPTM.getRepositoryEntity();
						jomapset.setPropertySetName("ClinicalProperties");
						// The set is attached before getOwningDataStandard and
						// initializeProperties run, since initializeProperty looks the set up on
						// the column by name.
						column.addPropertySet(newPTM);
						
						
						/* Find out which standard owns this table.
						 */
						ClinicalDataStandardInterface dataModel = getOwningDataStandard(column.getTable());
						
						// Fallback when the table's ClinicalOwners properties name no standard: a
						// target transformation named exactly DataModel points to it through its
						// first job.
						if (dataModel == null) {
							//get associated transformation activity.
							PhysicalTable table = (PhysicalTable)column.getTable().getRepositoryEntity();	
							List<?> taList = table.getTargetTransformations();
						
							//if we have a transformation activity, find out which data standard is associated with it
							if (taList != null && taList.size() > 0) {
								for (int idx = 0; idx < taList.size(); idx++) {
									 Root object = (Root) taList.get(idx);
							         if (object instanceof TransformationActivity) {
							         	if (object.getName().equals("DataModel")) {
							            	TransformationActivity ta = (TransformationActivity) object; 
							            	Job job =  (Job) ta.getJobs().get(0);
							            	// The object is fetched by the path job id, a slash,
							            	// then the job's metadata type, and cast to the data
							            	// standard type.
							            	dataModel = (ClinicalDataStandardInterface) si.fetch(
												job.getId() + "/" + job.getCMetadataType());
							            	break;
							         	}
							         }
								}
							
							}
						}
						
						// Without a standard the column still gets the empty set and is updated
						// and listed as repaired.
						if(dataModel != null) {
							Map<String, PropertySpecificationInterface> domainColumnPropertyModel = dataModel.getDomainColumnPropertyModel();
							initializeProperties(column, domainColumnPropertyModel);
						}	
					
						// Saves the column with its new set and properties to the repository.
						column.update();
						
						if (repairSuccessList == null) {
							repairSuccessList = new ArrayList<String>();
						}
						repairSuccessList.add( BUNDLE.formatString("VerifyDomainColumn.repair.successful.txt", column.getName(), 
								column.getIdentifier()) );
					}
					
				
			}

		} catch (java.rmi.RemoteException re) {
			MessageUtil.displayRemoteExceptionMessage(re);
		} catch(com.ralnoro.services.ServiceException se) {
			MessageUtil.displayServiceExceptionMessage(se);
		} catch (com.ralnoro.metadata.remote.MdException me) {
			MessageUtil.displayMessage(me.getLocalizedMessage(), 0);
		}
	
	}
	
	/**
	 * Initializes the clinical PS of the column with the given property specifications.
	 *  
	 * @param column
	 * @param allPropSpecs
	 * @throws java.rmi.RemoteException
	 * @throws com.ralnoro.services.ServiceException
	 */
	public void initializeProperties(ColumnInterface column, Map allPropSpecs )
	throws java.rmi.RemoteException, com.ralnoro.services.ServiceException {
			
			Iterator propIterator;
			try {
				propIterator = allPropSpecs.values().iterator();
				while (propIterator.hasNext()) {
					// Every map value must be a PropertySpecification, not just the interface
					// type, or the cast fails.
					initializeProperty(column, (PropertySpecification)propIterator.next());
				}
			} catch (MdException e) {
				// An MdException from any property stops the loop and is rethrown as a
				// RemoteException carrying its message, so properties created before it stay in
				// the set.
				throw new java.rmi.RemoteException(e.getLocalizedMessage());
			}
			return;
	}

	protected void initializeProperty(ColumnInterface column, PropertySpecification propertySpec )
		throws java.rmi.RemoteException, com.ralnoro.services.ServiceException, MdException {
	
		// Finds the set added in repair by the same case-insensitive name match.
		PropertySet propertyset = getClinicalPropertySet(column);
		
		OMIRepositoryInterface omirepository = (OMIRepositoryInterface)getRepository();
			// The property's metadata name is the spec's label, while the spec's key becomes the
			// property name set below.
			Property storedProperty = (Property)
				omirepository.createMetadata(propertySpec.getPropertyLabel(), 
						"Property"); 
		storedProperty.setPropertyName(propertySpec.getKey());
		storedProperty.setPropertyRole(propertySpec.getPropertyRole());
		storedProperty.setDesc(propertySpec.getDescription());
		storedProperty.setDefaultValue(propertySpec.getDefaultValue());
		// Each boolean flag is stored as an int through ClinicalApplicationUtils.
		storedProperty.setIsRequired(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isRequired()));
		storedProperty.setIsVisible(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isVisible()));
		storedProperty.setIsUpdateable(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isUpdateable()));
		storedProperty.setIsLinked(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isLinked()));
		storedProperty.setIsExpert(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isExpert()));
		storedProperty.setUseValueOnly(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.usesValueOnly()));
		storedProperty.setSQLType(propertySpec.getSQLType());
		storedProperty.setDelimiter(propertySpec.getDelimiter());

		propertyset.getProperties().add(storedProperty);							
	
	}
	
	/**
	 * Return the data standard which owns the given table, or null if none is found.
	 * @param table
	 * @return
	 * @throws com.ralnoro.services.ServiceException
	 * @throws java.rmi.RemoteException
	 */
	private ClinicalDataStandardInterface getOwningDataStandard(DataTableInterface table) throws com.ralnoro.services.ServiceException, java.rmi.RemoteException {
	
		PropertySetInterface clinicalOwnerProperties = null;
		ClinicalDataStandardInterface owningDataStandard = null;
		List<?> propertySets = table.getPropertySets(); 
		
		if (propertySets != null) {
			if (propertySets.size() > 0) {
				Iterator<?> setIter = propertySets.iterator();
				while(setIter.hasNext()) {
					PropertySetInterface propertyset = (PropertySetInterface) setIter.next();
					// Unlike the ClinicalProperties lookup, this match is exact and
					// case-sensitive.
					if (propertyset.getName().equals("ClinicalOwners")) {
						clinicalOwnerProperties = propertyset;
						break;
					}
				}
			}
		}
		if(clinicalOwnerProperties == null) 
			return null;
		
		List<?> propertyList = clinicalOwnerProperties.getObjectProperties();
		
		int idx = 0;
		while(idx<propertyList.size()) {
			Property ownerProperty = (Property)((PropertyInterface)propertyList.get(idx)).getRepositoryEntity();
			String defaultValue = ownerProperty.getDefaultValue();
			// A property with an empty or null default value is skipped even if named
			// DataStandardIdentifier.
			if (defaultValue != null && defaultValue.length() > 0) {
				// Only the first DataStandardIdentifier property with a value is used; the loop
				// stops after it whether or not the search finds anything.
				if (ownerProperty.getPropertyName().equalsIgnoreCase("DataStandardIdentifier")) {
					ClinicalDataStandardFilter filter = new ClinicalDataStandardFilter();
					filter.searchByProperty("Identifier", defaultValue);
					List<?> response = si.getFoundationRepository().search(filter);
					// When several standards share the identifier, the first search result is
					// taken.
					if (response != null && response.size() > 0) {
						owningDataStandard = (ClinicalDataStandardInterface)response.get(0);
					}
					break;
				}
			}	
			idx++;
		}
		return owningDataStandard;
	
	}

	
	
	/**
	 * Returns null when repair has not repaired any column.
	 */
	public List<String> getRepairSuccessList() {
		return repairSuccessList;
	}

}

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
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Finds domain columns that lack a "clinicalproperties" property set and repairs them by creating
 * the set and filling it from the domain column property model of the owning data standard.
 */
public class VerifyDomainColumn extends AbstractRepairTool {

    private List<ColumnInterface> columnList;
    private List<ColumnInterface> missingPropertySetList = null;
    private List analysisResults = null;
    private List<String> repairSuccessList = null;

    private static WAdminResource BUNDLE = WAdminResource.getBundle(VerifyDomainColumn.class);

    /**
     * Creates a tool with no repository or columns; analyze rejects it.
     */
    public VerifyDomainColumn() throws ServiceException, RemoteException {
        super();
    }

    public VerifyDomainColumn(RepositoryInterface repository) {
        super(repository);
    }

    /**
     * @param columnList
     *            - A List containing 1 or more columns; the repository is
     *            taken from the first one.
     * @throws ServiceException
     * @throws RemoteException
     */
    public VerifyDomainColumn(List<ColumnInterface> columnList)
            throws RemoteException, ServiceException {
        // The list must be non-empty, because the repository is taken from element 0, so an empty
        // list throws IndexOutOfBoundsException.
        this.columnList = columnList;
        ColumnInterface column = columnList.get(0);
        repository = column.getRepository();
    }

    /**
     * Returns the description or help message for this tool. This is an
     * optional attribute for this interface, but is strongly recommended.
     * 
     * @return A description of this tool.
     */
    @Override
    public String getDescription() {
        return "Verify and Repair Clinical Domain Column Metadata";  //$NON-NLS-1$
    }

    /**
     * Returns the name of this tool. This is a required attribute of this
     * interface.
     * 
     * @return The name of this tool.
     */
    @Override
    public String getName() {
        return "Verify Domain Column Metadata";  //$NON-NLS-1$
    }

    @Override
    public boolean isRepairSupported() {
        return true;
    }

    /**
     * @see RepairToolInterface#analyze()
     */
    @Override
    public void analyze() {
        // Only checks that a repository is set; it finds no defects.
        super.analyze(); // this is here to check for a valid repository.

        try {
            // The default constructor will have a null column list.
            // We need some object identifiers before we can actually check
            // anything.
            if (columnList == null) {
                throw new IllegalStateException("This method cannot be called without columns to process"); //$NON-NLS-1$
            }

            // Examine
            if (columnList != null) {
                // Earlier results are cleared first, so running analyze twice lists each affected
                // column once.
                missingPropertySetList = null;
                for (int i = 0; i < columnList.size(); i++) {
                    ColumnInterface column = columnList.get(i);
                    PropertySet clinicalPropertySet = getClinicalPropertySet(column);
                    if (clinicalPropertySet == null) {
                        if (missingPropertySetList == null) {
                            missingPropertySetList = new ArrayList<ColumnInterface>();
                        }
                        missingPropertySetList.add(column);
                    }
                }
            }

            // set rc
            if (missingPropertySetList != null) {
                // A missing set is reported as WARNING, not FAILURE, and it marks the column as
                // repairable.
                rc = WARNING;
                isRepairNeeded = true;
            } else {
                rc = SUCCESS;
            }
        } catch (RemoteException e) {
        	MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
        	MessageUtil.displayServiceExceptionMessage(e);
        }
    }

    /**
     * @see RepairToolInterface#createSummaryString()
     */
    @Override
    public List createSummaryString() {

        try {
            // Results build up across calls, so every call adds the missing-property lines again.
            if (analysisResults == null) {
                analysisResults = new ArrayList();
            }

            if (missingPropertySetList != null) {
                for (int i = 0; i < missingPropertySetList.size(); i++) {
                    ColumnInterface column = missingPropertySetList.get(i);
                    analysisResults.add(BUNDLE.formatString("VerifyDomainColumn.repair.missingproperties.txt", column.getName(), column.getIdentifier())); //$NON-NLS-1$
                }
            }
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
	    } catch (ServiceException e) {
	        MessageUtil.displayServiceExceptionMessage(e);
	    }

        return analysisResults;
    }

    /**
     * This function is checking to see if the column contains a clinical
     * property set or not. Only the clinical property set will be looked at. A
     * null value indicates that the property set is missing. The property set
     * is identified by its name (clinicalproperties, case insensitive).
     *
     * @param column - The column
     * @return a clinical propertyset or null.
     * @throws ServiceException
     * @throws RemoteException
     */
    private PropertySet getClinicalPropertySet(ColumnInterface column)
            throws ServiceException, RemoteException {

        PropertySet set = null;

        List propertySetList = column.getPropertySets();

        if (propertySetList != null && propertySetList.size() > 0) {
            for (int i = 0; i < propertySetList.size(); i++) {
                PropertySet pset = (PropertySet) ((PropertySetInterface)
                        (propertySetList.get(i))).getRepositoryEntity();
                // The name is compared in lower case, so "ClinicalProperties" also matches; a
                // property set with a null name throws NullPointerException.
                String role = pset.getName().toLowerCase();
                if (role.equals("clinicalproperties")) { //$NON-NLS-1$
                    set = pset;
                    break;
                }
            }
        }

        return set;

    }

    /**
     * @see RepairToolInterface#repair()
     */
    @Override
    public void repair() {

        // Calls the base analyze, not the base repair, so only the repository check runs here; the
        // support check is skipped.
        super.analyze(); // This is here to check for a valid repository.

        try {
            // rc stays READY when an earlier analyze failed with an exception, so analyze is tried
            // again here.
            if (rc == READY) {
                // Call analyze if it hasn't been called.
                analyze();
            }
            if (!this.isRepairNeeded()) {
                return;
            }
            if (missingPropertySetList != null) {
                ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();
                for (int i = 0; i < missingPropertySetList.size(); i++) {
                    ColumnInterface column = missingPropertySetList.get(i);
                    // A second repair finds the set added by the first one and skips the column.
                    if (getClinicalPropertySet(column) != null) {
                        continue;
                    }

                    // Get the data standard owning the column's table
                    ClinicalDataStandardInterface ds = getOwningDataStandard(column.getTable());

                    // As a fallback, the data standard is taken from the first job of the table's
                    // target transformation named "DataModel".
                    if (ds == null) { // No owning data standard was found;
                        // fall back to the job of the table's "DataModel"
                        // transformation.
                        PhysicalTable table = (PhysicalTable) column.getTable().getRepositoryEntity();
                        List taList = table.getTargetTransformations();
                        if (taList != null && taList.size() > 0) {
                            for (int x = 0; x < taList.size(); x++) {
                                Root object = (Root) taList.get(x);
                                if (object instanceof TransformationActivity) {
                                    if (object.getName().equals("DataModel")) { //$NON-NLS-1$
                                        TransformationActivity ta = (TransformationActivity) object;
                                        Job job = (Job) ta.getJobs().get(0);
                                        ds = (ClinicalDataStandardInterface)
                                                si.fetch(job.getId() + "/" + job.getCMetadataType()); //$NON-NLS-1$
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (ds == null) {
                        continue;
                    }

                    PropertySetInterface pset = (PropertySetInterface)
                            factory.newMetadata(null, "ClinicalProperties", column.getRepository(), "PropertySet"); //$NON-NLS-1$ //$NON-NLS-2$
                    // The role matches the name test in getClinicalPropertySet, which lets
                    // initializeProperty find this new set again.
                    pset.setSetRole("clinicalproperties"); //$NON-NLS-1$
                    // The set has to be attached before initializeProperties, because each
                    // property is looked up through the column's property sets.
                    column.addPropertySet(pset);

                    // Fill the new property set w/ the data standard's
                    // domain column property model
                    Map domainColumnPropertyModel = ds.getDomainColumnPropertyModel();
                    initializeProperties(column, domainColumnPropertyModel);
                    // Saves the column with its new set; the properties are only added to the
                    // set's list before this point.
                    column.update();
                    if (repairSuccessList == null) {
                        repairSuccessList = new ArrayList<String>();
                    }
                    repairSuccessList.add(BUNDLE.formatString("VerifyDomainColumn.repair.successful.txt", column.getName(), column.getIdentifier())); //$NON-NLS-1$
                }

            }
        } catch (RemoteException e) {
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Iterate over all properties that this column supports. These were pulled
     * in from the data standard.
     *
     * @param column - the column at hand
     * @param allPropSpecs - A map of all property specifications for the given
     *            object property
     * @throws RemoteException
     * @throws ServiceException
     */
    public void initializeProperties(ColumnInterface column,
            Map allPropSpecs) throws RemoteException, ServiceException {
        try {
            // The values are read as PropertySpecification even though the map is raw; any other
            // value type throws ClassCastException.
            Iterator<PropertySpecification> iter = allPropSpecs.values().iterator();
            while (iter.hasNext()) {
                initializeProperty(
                        column,
                        iter.next());
            }
        } catch (MdException e) {
            // MdException is rethrown as RemoteException, so callers only need to handle the
            // declared remote and service exceptions.
            throw new RemoteException(e.getLocalizedMessage());
        }
    }
    protected void initializeProperty(ColumnInterface column,
            PropertySpecification propertySpec)
            throws RemoteException, ServiceException,
            MdException {

        // Retrieve the ClinicalProperty PropertySet for the column.
        PropertySet propertySet = getClinicalPropertySet(column);

        OMIRepositoryInterface omirepository = (OMIRepositoryInterface) getRepository();
        // The label becomes the name of the new Property object, while the specification key
        // becomes its PropertyName.
        Property storedProperty = (Property) omirepository.createMetadata(propertySpec.getPropertyLabel(), "Property"); //$NON-NLS-1$
        storedProperty.setPropertyName(propertySpec.getKey());
        storedProperty.setPropertyRole(propertySpec.getPropertyRole());
        storedProperty.setDesc(propertySpec.getDescription());
        storedProperty.setDefaultValue(propertySpec.getDefaultValue());
        // Boolean flags are stored as ints through convertBooleanToInt, presumably 1 and 0.
        storedProperty.setIsRequired(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isRequired()));
        storedProperty.setIsVisible(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isVisible()));
        storedProperty.setIsUpdateable(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isUpdateable()));
        storedProperty.setIsLinked(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isLinked()));
        storedProperty.setIsExpert(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isExpert()));
        storedProperty.setUseValueOnly(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.usesValueOnly()));
        storedProperty.setSQLType(propertySpec.getSQLType());
        storedProperty.setDelimiter(propertySpec.getDelimiter());

        propertySet.getProperties().add(storedProperty);
    }

    /**
     * @param table - The table to evaluate.
     * @return the owning data standard (if any)
     * @throw RemoteException, ServiceException.
     */
    private ClinicalDataStandardInterface getOwningDataStandard(DataTableInterface table)
            throws ServiceException, RemoteException {
        /*
         * The owning data standard is found through the table's
         * "ClinicalOwners" property set.
         */
        PropertySetInterface clinicalOwners = null;
        ClinicalDataStandardInterface ds = null;
        List<PropertySetInterface> propertySets = table.getPropertySets();
        // A table owned by a standard has a "ClinicalOwners" property set; the name match here is
        // case sensitive.
        if (propertySets != null && propertySets.size() > 0) { // If the parent
            // is set to the
            // standard,
            // we will get
            // a
            // propertySet
            // that we can
            // extract
            // this
            // information
            // from.
            for (PropertySetInterface set : propertySets) {
                if (set.getName().equals("ClinicalOwners")) { //$NON-NLS-1$
                    clinicalOwners = set;
                    break;
                }
            }
        }
        if (clinicalOwners == null) {
            return null;
        } else {
            /*
             * We need to find the property called DataStandardIdentifier
             * (case insensitive) and then search for the data standard whose
             * identifier matches its default value.
             */
            List propertyList = clinicalOwners.getObjectProperties();
            for (int i = 0; i < propertyList.size(); i++) {
                Property property = (Property) ((PropertyInterface) propertyList.get(i)).getRepositoryEntity();
                String defaultValue = property.getDefaultValue();
                // Properties with an empty default value are skipped before the name test, so an
                // empty DataStandardIdentifier is ignored.
                if (defaultValue != null && defaultValue.length() > 0) {
                    if (property.getPropertyName().equalsIgnoreCase("DataStandardIdentifier")) { //$NON-NLS-1$
                        ClinicalDataStandardFilter filter = new ClinicalDataStandardFilter();
                        filter.searchByProperty("Identifier", defaultValue); //$NON-NLS-1$
                        List searchResults = si.getFoundationRepository().search(filter);
                        if (searchResults != null && searchResults.size() > 0) {
                            // When several standards share the identifier, only the first search
                            // result is used.
                            ds = (ClinicalDataStandardInterface) searchResults.get(0);
                        }
                        // The search stops at the first DataStandardIdentifier even when it finds
                        // nothing, and ds is then returned as null.
                        break;
                    }
                }
            }
        }
        return ds;
    }

    public List<String> getRepairSuccessList(){
        return this.repairSuccessList;
    }
}

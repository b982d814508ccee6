/*
 * Wraps a repository column with a "ClinicalProperties" property set and a
 * ClinicalPropertySetHelper that pairs that set with a data standard's column model. A new column
 * builds its property set in the constructor, while an existing one gets it from the repository in
 * loadFromOMR, which also chooses the data standard. isChanged, saveToOMR, deleteFromOMR and
 * delete each handle the property set together with the base column. getClinicalPropertySet and
 * getLogicalTypePropertySpecifications depend on the helper, which only loadFromOMR or
 * initializeDefaultProperties assign.
 */
package com.ralnoro.ptc.cdi.etl.models.data.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.data.impl.BaseColumn;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.metadata.remote.Column;
import com.ralnoro.metadata.remote.DataTable;
import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.etl.models.impl.BaseDataStandard;
import com.ralnoro.ptc.cdi.etl.models.impl.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.etl.models.other.IClinicalPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.IPropertySpecification;
import com.ralnoro.ptc.cdi.etl.models.other.impl.BasePropertySet;
import com.ralnoro.ptc.cdi.etl.models.other.impl.ClinicalPropertySetHelper;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public class BaseClinicalColumn extends BaseColumn implements IClinicalColumn {

	/**
	 * The column's "ClinicalProperties" set: the constructor creates it only for a new object, and
	 * otherwise loadFromOMR assigns it, so isChanged, save and delete need one of the two to have
	 * run first.
	 */
	private IPropertySet propertySet;

	/**
	 * Stays null when loadFromOMR finds no data standard.
	 */
	private ClinicalPropertySetHelper clinicalPropertySetHelper;

	private IDataStandard dataStandard; // only available at creation time.	

	public BaseClinicalColumn(String sid, IModel model) {
		super(sid, model);
		// An existing column does not get a set here; its set is read from the repository in
		// loadFromOMR.
		if (isNew()) {
			propertySet = ClinicalObjectFactory.getInstance(getModel()).createNewPropertySet(getID());
			propertySet.setName("ClinicalProperties");
			propertySet.setPropertySetName("ClinicalProperties");
			propertySet.setPropertySetRole("clinicalproperties");
		}
	}

	public BaseClinicalColumn(String sid, IModel model, String type, IDataStandard std) {
		this (sid, model);			
		// This standard is consulted in loadFromOMR only when the owning table is not a clinical
		// table, and it spares the repository search in findDataStandard.
		dataStandard = std;
	}
	
	/**
	 * Loads the domain object from the specified OMR adapter (i.e., the
	 * repository).
	 * 
	 * @param omr
	 *            The OMR adapter used to load the domain object.
	 * @throws RemoteException
	 *             if a communication error occurred with the repository.
	 * @throws MdException
	 *             if the metadata exception was returned by the repository.
	 */
	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {

		super.loadFromOMR(omr);

		Column column = (Column) omr.acquireOMRObject(this);

		PropertySet mdoSet = findPropertySet(omr, omr.acquireOMRObject(this), "ClinicalProperties",
				128);

		// Replaces any set built by the constructor with one bound to the repository id of the set
		// just found, then loads its properties.
		propertySet = new BasePropertySet(mdoSet.getId(), getModel());

		propertySet.loadFromOMR(omr);		
		
		// The object factory decides from the table id whether the owning table becomes a clinical
		// table, which selects the branch below.
		String tableId = column.getTable().getFQID();

		IPhysicalTable physicalTable = getObjectFactory().createPhysicalTable(tableId);

		// A clinical table supplies the column model of its own data standard; otherwise the
		// standard passed at creation is used, or, if the two-argument constructor built this
		// object, the standard found through the table's "DataModel" transformation.
		if (physicalTable instanceof IClinicalTable) {
			IClinicalTable table = (IClinicalTable)physicalTable;
			table.loadFromOMR(omr);
			clinicalPropertySetHelper = new ClinicalPropertySetHelper(propertySet, table.getDataStandard().getColumnModelPropertySet());
		} else {
			IDataStandard std = dataStandard != null ? dataStandard : findDataStandard(this, omr);
			if (std != null) {
				IMasterPropertySet propset = std.getColumnModelPropertySet();
				clinicalPropertySetHelper = new ClinicalPropertySetHelper(propertySet, propset);
			}
		}

		// Loading assigns members, so the flag is cleared to keep a freshly loaded column from
		// being saved back unless it is edited.
		setChanged(false);
		
	}

	/**
	 * Scans the column's table's target transformations for ones named "DataModel" and loads the
	 * single job's id as a BaseDataStandard. It returns null when none qualifies, and when several
	 * qualify, each overwrites the previous one, so the last one wins.
	 */
	public static IDataStandard findDataStandard(BaseColumn columnGroupColumn, OMRAdapter omrAdapter) throws RemoteException, MdException {
		IDataStandard returnStandard = null;
		DataTable table = (DataTable) omrAdapter.acquireOMRObject(columnGroupColumn.getTable());
		List targets = table.getTargetTransformations();
		for (Object o: targets) {
			if (o instanceof TransformationActivity) {
				TransformationActivity ta = (TransformationActivity)o;
				if ("DataModel".equals(ta.getName())) {
					List jobsList = ta.getJobs();
					// A "DataModel" transformation with no jobs or with more than one job is
					// skipped.
					if (jobsList != null && jobsList.size() == 1) {
						Job j = (Job)jobsList.get(0);
						String id = j.getId();
						returnStandard = new BaseDataStandard(id, columnGroupColumn.getModel());
						returnStandard.loadFromOMR(omrAdapter);
					}
				}
			}
		}
		return returnStandard;
	}
	
	@Override
	public boolean isChanged() {
		return super.isChanged() || propertySet.isChanged();
	}

	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// An unchanged column, with its property set unchanged too, is not written at all.
		if (!isChanged()) return;

		super.saveToOMR(omr);
		Column column = (Column) omr.acquireOMRObject(this);

		// The set is saved first, then its repository object is attached to the column.
		propertySet.saveToOMR(omr);

		PropertySet set = (PropertySet) omr.acquireOMRObject(propertySet);
		
		// The check matches by property set name, so a column that already holds a set with the
		// same name is not given a second one.
		if (!propertySetExists(column, set)) {
			column.getPropertySets().add(set);
		}
	}

	private boolean propertySetExists(Root object, PropertySet set) throws RemoteException, MdException{
		List<PropertySet> setlist = object.getPropertySets();
		for (PropertySet aset : setlist) {
			if (aset.getPropertySetName().equals(set.getPropertySetName())) {
				return true;
			}
		}

		return false;
	}
	
	@Override
	public void deleteFromOMR(OMRAdapter omr) throws MdException, RemoteException {
		// The property set is removed before the column that holds it.
		propertySet.deleteFromOMR(omr);
		super.deleteFromOMR(omr);
	}
	
	public void delete() {
		propertySet.delete();
		super.delete();
	}

	@Override
	public IClinicalPropertySet getClinicalPropertySet() {
		return clinicalPropertySetHelper;
	}

	@Override
	public boolean isClinical() {
		return true;
	}

	@Override
	public String getClinicalType() throws RemoteException {
		// Reads the "Type" property's default value, not its value.
		return propertySet.getProperty("Type").getDefaultValue();
	}

	@Override
	public void initializeDefaultProperties(List<IPropertySpecification> specs, IMasterPropertySet columnPropertySet) throws RemoteException {
		// Fills the set from the specs, then replaces any helper built during loading with one
		// tied to the given column model.
		propertySet.initializeDefaultProperties(specs);
		
		clinicalPropertySetHelper = new ClinicalPropertySetHelper(propertySet, columnPropertySet);
	}

	public Map<String, PropertySpecificationInterface> getLogicalTypePropertySpecifications()
			throws RemoteException {
		return clinicalPropertySetHelper.getLogicalTypePropertySpecifications();
	}

}

/*
 * Records on a physical table the Rave form definition it maps to, holding the OID, name and
 * repeating flag. It also keeps whether the table is a comment table, a clinical view version and
 * a character length multiplier, each as a property in the table's Rave property set. Getters fall
 * back to null, false or 1 when a property is missing, and most setters skip null or non-positive
 * input. Column mappings live on each column through TableColumnRaveWrapper, and delete clears
 * those too.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;

import java.rmi.RemoteException;
import java.util.List;

public class TableRaveWrapper extends MetadataRaveWrapper {

	private static final String RAVE_PROPNAME_CLINICAL_VIEW_VERSION = "ClinicalViewVersion";
	private static final String RAVE_PROPNAME_FORMDEF_OID = "FormDefOID";
	private static final String RAVE_PROPNAME_FORMDEF_NAME = "FormDefName";
	private static final String RAVE_PROPNAME_FORMDEF_REPEATING = "FormDefRepeating";
	private static final String RAVE_PROPNAME_ISCOMMENTTABLE = "IsCommentTable";
	private static final String RAVE_PROPNAME_LENGTH_MULTIPLIER = "CharLengthMultiplier";

	public TableRaveWrapper(PhysicalTableInterface table) {
		super(table);
	}

	public PhysicalTableInterface getTable() {
		return (PhysicalTableInterface)getWrappedMetadata();
	}

	/**
	 * Determine whether this table is connected to Rave.
	 * @return true if connected to Rave
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	public boolean isConnectedToRave() throws ServiceException, RemoteException {
		// Any stored Rave property counts, so a table carrying only a multiplier or clinical view
		// version is reported as connected.
		return isPersisted();
	}

	public void delete() throws ServiceException, RemoteException {
		deleteRaveProperty(RAVE_PROPNAME_FORMDEF_OID);
		deleteRaveProperty(RAVE_PROPNAME_FORMDEF_NAME);
		deleteRaveProperty(RAVE_PROPNAME_FORMDEF_REPEATING);
		deleteRaveProperty(RAVE_PROPNAME_ISCOMMENTTABLE);
		deleteRaveProperty(RAVE_PROPNAME_CLINICAL_VIEW_VERSION);
		deleteRaveProperty(RAVE_PROPNAME_LENGTH_MULTIPLIER);
		// Each column gets its own wrapper, and only columns that report a Rave connection are
		// cleared; a null column list is skipped.
		List<ColumnInterface> columns = getTable().getColumns();
		if (columns != null) {
			for (ColumnInterface col : columns) {
				TableColumnRaveWrapper colWrapper = new TableColumnRaveWrapper(col);
				if (colWrapper.isConnectedToRave()) {
					colWrapper.delete();
				}
			}
		}
	}

	/**
	 * The property set must exist and hold at least one property; which properties they are does
	 * not matter.
	 */
	public boolean isPersisted() throws ServiceException, RemoteException {
		if (getRavePropertySet()==null) {
			return false;
		}
		if (isRavePropertySetEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the table path relative to the study's parent, e.g. parent "/Repo/Lib" and table
	 * "/Repo/Lib/S1/T1" give "/S1/T1". The first studyPath.length() characters are dropped without
	 * checking that they match. The study path is read before the table's, so it is needed even
	 * when the table has no path URL and its name is returned.
	 */
	public String getPathFromStudyRoot(ClinicalStudyRaveWrapper studyWrapper) throws IllegalStateException, ServiceException, RemoteException {
		String studyPath = studyWrapper.getClinicalStudy().getParent().getPathUrl().getDisplayPath();
		PathUrl pathURL = getWrappedMetadata().getPathUrl();
		if (pathURL != null) {
			String tablePath = pathURL.getDisplayPath();
			return tablePath.substring(studyPath.length());
		}
		return getWrappedMetadata().getName();
	}

	/**
	 * Only OID, name and repeating flag are stored; null OID or name values are skipped by their
	 * setters. An OID of ".COMMENT" sets the comment flag, but any other OID never clears an
	 * earlier true flag.
	 */
	public void setRaveFormDefShallow(FormDef formDef) throws ServiceException, RemoteException {
		setRaveFormDefOID(formDef.getOid());
		setRaveFormDefName(formDef.getName());
		setRaveFormDefRepeating(formDef.isRepeating());
		if (formDef.getOid().equals(".COMMENT")) {
			setRaveCommentTable(true);
		}
	}

	public FormDef getRaveFormDefShallow() throws ServiceException, RemoteException {
		// Missing properties give a FormDef with null OID or name and repeating false.
		FormDef formDef = new FormDef(getRaveFormDefOID(), getRaveFormDefName(), isRaveFormDefRepeating());
		return formDef;
	}

	protected String getRaveFormDefOID() throws ServiceException, RemoteException {
		return getRavePropertyValue(RAVE_PROPNAME_FORMDEF_OID);
	}

	protected String getRaveFormDefName() throws ServiceException, RemoteException {
		return getRavePropertyValue(RAVE_PROPNAME_FORMDEF_NAME);
	}

	
	public String getRaveClinicalViewVersion() throws ServiceException, RemoteException {
		return getRavePropertyValue(RAVE_PROPNAME_CLINICAL_VIEW_VERSION);
	}
	
	/**
	 * Same parsing as RaveStudyWrapper: absent or non-numeric gives 1, other stored values are
	 * returned unchanged.
	 */
	public int getCharacterLengthMultiplier() throws ServiceException, RemoteException {
		String val = getRavePropertyValue(RAVE_PROPNAME_LENGTH_MULTIPLIER);
		int returnInt = 1;
		if (val!=null) {
			try {
				returnInt = Integer.parseInt(val);
			} catch (NumberFormatException e) {
				// If this occurs, then the property was somehow given a non-int value
			}
		}
		return returnInt;
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so any other stored text
	 * reads as false.
	 */
	protected boolean isRaveFormDefRepeating() throws ServiceException, RemoteException {
		String propString = getRavePropertyValue(RAVE_PROPNAME_FORMDEF_REPEATING);
		if (propString != null) {
			return Boolean.parseBoolean(propString);
		}
		return false;
	}

	public boolean isRaveCommentTable() throws ServiceException, RemoteException {
		String propString = getRavePropertyValue(RAVE_PROPNAME_ISCOMMENTTABLE);
		if (propString != null) {
			return Boolean.parseBoolean(propString);
		}
		return false;
	}

	/**
	 * A null OID is ignored and keeps the previous value; delete is the only way shown to remove
	 * it.
	 */
	protected void setRaveFormDefOID(String oid) throws ServiceException, RemoteException {
		if (oid != null) {
			setRavePropertyValue(RAVE_PROPNAME_FORMDEF_OID, oid);
		}
	}

	protected void setRaveFormDefName(String name) throws ServiceException, RemoteException {
		if (name != null) {
			setRavePropertyValue(RAVE_PROPNAME_FORMDEF_NAME, name);
		}
	}

	public void setRaveClinicalViewVersion(String version) throws ServiceException, RemoteException {
		if (version != null) {
			setRavePropertyValue(RAVE_PROPNAME_CLINICAL_VIEW_VERSION, version);
		}
	}

	/**
	 * Zero or negative multipliers are dropped without error, keeping the earlier value.
	 */
	public void setCharacterLengthMultiplier(int multiplier) throws ServiceException, RemoteException {
		if (multiplier > 0)
			setRavePropertyValue(RAVE_PROPNAME_LENGTH_MULTIPLIER, multiplier);
	}

	/**
	 * The boolean overload stores "true" or "false", which isRaveFormDefRepeating reads back with
	 * Boolean.parseBoolean.
	 */
	protected void setRaveFormDefRepeating(boolean repeating) throws ServiceException, RemoteException {
		setRavePropertyValue(RAVE_PROPNAME_FORMDEF_REPEATING, repeating);
	}

	public void setRaveCommentTable(boolean isCommentTable) throws ServiceException, RemoteException {
		setRavePropertyValue(RAVE_PROPNAME_ISCOMMENTTABLE, isCommentTable);
	}

}

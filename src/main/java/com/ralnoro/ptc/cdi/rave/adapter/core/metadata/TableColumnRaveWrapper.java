/*
 * Maps a table column's item metadata (item definition, item reference, item group definition and
 * reference, code list, code-list role and target column) to and from named properties on the
 * inherited wrapper, one property per attribute. Setters skip null arguments, so a null leaves
 * stored values as they were. Getters build new objects from the stored strings. When a stored
 * number does not parse, they fall back to constructors that take no length or order number. The
 * item and item group reference readers take their OIDs from the item and item group definition
 * properties, so those definitions must be written first for the references to carry an OID.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.metadata;

import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.objects.odm.ItemDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupRef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemRef;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;

import java.rmi.RemoteException;

public class TableColumnRaveWrapper extends MetadataRaveWrapper {
    
    /**
     * Each constant below is the key of one stored property; delete removes all sixteen, so a new
     * key must also be added there or it will survive deletion.
     */
    private static final String RAVE_PROPNAME_ITEMDEF_OID = "ItemDefOID";
    
    private static final String RAVE_PROPNAME_ITEMDEF_NAME = "ItemDefName";
    
    private static final String RAVE_PROPNAME_ITEMDEF_DATATYPE = "ItemDefDataType";
    
    private static final String RAVE_PROPNAME_ITEMDEF_LENGTH = "ItemDefLength";
    
    private static final String RAVE_PROPNAME_ITEMREF_ORDER_NUMBER = "ItemRefOrderNumber";
    
    private static final String RAVE_PROPNAME_ITEMREF_MANDATORY = "ItemRefMandatory";
    
    /**
     * Read both by getRaveItemGroupDefShallow and by getRaveItemGroupRef, which has no OID key of
     * its own.
     */
    private static final String RAVE_PROPNAME_ITEMGROUPDEF_OID = "ItemGroupDefOID";
    
    private static final String RAVE_PROPNAME_ITEMGROUPDEF_NAME = "ItemGroupDefName";
    
    private static final String RAVE_PROPNAME_ITEMGROUPDEF_REPEATING = "ItemGroupDefRepeating";
    
    private static final String RAVE_PROPNAME_ITEMGROUPREF_ORDER_NUMBER = "ItemGroupRefOrderNumber";
    
    private static final String RAVE_PROPNAME_ITEMGROUPREF_MANDATORY = "ItemGroupRefMandatory";
    
    private static final String RAVE_PROPNAME_ITEMDEF_CODELIST_OID = "ItemDefCodelistOID";
    
    private static final String RAVE_PROPNAME_ITEMDEF_CODELIST_NAME = "ItemDefCodelistName";
    
    private static final String RAVE_PROPNAME_ITEMDEF_CODELIST_DATATYPE = "ItemDefCodelistDatatype";
    
    private static final String RAVE_PROPNAME_CODELIST_INFO_ROLE = "ColumnCodelistRole";
    
    private static final String RAVE_PROPNAME_CODELIST_INFO_FOR = "ColumnCodelistInfoFor";

    public TableColumnRaveWrapper(ColumnInterface column) {
        super(column);
    }

    public ColumnInterface getColumn() {
        return (ColumnInterface) getWrappedMetadata();
    }

    /**
     * Connection is judged purely by whether this column has any stored properties.
     */
    public boolean isConnectedToRave() throws ServiceException, RemoteException {
        return isPersisted();
    }
    
    public ItemDef getRaveItemDef () throws ServiceException, RemoteException {
        String oid = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_OID);
        String name = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_NAME);
        String dataTypeString = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_DATATYPE);
        // The stored name must match what ODMDataTypes130.valueOf accepts; setRaveItemDef writes
        // it with toString, unlike the code-list type, which uses getODMDataTypeString and
        // getODMDataType.
        ODMDataTypes130 dataType = ODMDataTypes130.valueOf(dataTypeString);
        String lengthString = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_LENGTH);
        ItemDef returnDef = null;
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so a missing length also lands in the catch. For example, "12" gives length
            // 12, while an absent property gives the three-argument ItemDef.
            int length = Integer.parseInt(lengthString);
            returnDef = new ItemDef(oid, name, dataType, length);            
        } catch (NumberFormatException e) {
            returnDef = new ItemDef(oid, name, dataType);
        }
        return returnDef;
    }
    
    public void setRaveItemDef(ItemDef itemDef) throws ServiceException, RemoteException {
        if (itemDef != null) {
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_OID, itemDef.getOid());
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_NAME, itemDef.getName());
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_DATATYPE, itemDef.getDataType().toString());
            // String concatenation writes the length as decimal text, which getRaveItemDef parses
            // back.
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_LENGTH, "" + itemDef.getLength());
        }
    }

    public ItemGroupDef getRaveItemGroupDefShallow () throws ServiceException, RemoteException {
        String oid = getRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_OID);
        String name = getRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_NAME);
        // Defaults to false when the property is absent; Boolean.parseBoolean is true only for
        // "true", ignoring case.
        boolean repeating = false;
        String propString = getRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_REPEATING);
        if (propString != null) {
            repeating = Boolean.parseBoolean(propString);
        }
        return new ItemGroupDef(oid, name, repeating);
    }
    
    public void setRaveItemRef (ItemRef itemRef) throws ServiceException, RemoteException {
        if (itemRef != null) {
            setRavePropertyValue(RAVE_PROPNAME_ITEMREF_ORDER_NUMBER, "" + itemRef.getOrderNumber());
            // The mandatory flag is passed as a boolean and read back with Boolean.parseBoolean in
            // getRaveItemRef.
            setRavePropertyValue(RAVE_PROPNAME_ITEMREF_MANDATORY, itemRef.isMandatory());
        }
    }
    
    public void setRaveItemGroupRef (ItemGroupRef itemGroupRef) throws ServiceException, RemoteException {
        if (itemGroupRef != null) {
            setRavePropertyValue(RAVE_PROPNAME_ITEMGROUPREF_ORDER_NUMBER, "" + itemGroupRef.getOrderNumber());
            setRavePropertyValue(RAVE_PROPNAME_ITEMGROUPREF_MANDATORY, itemGroupRef.isMandatory());
        }
    }
    
    public ItemGroupRef getRaveItemGroupRef () throws ServiceException, RemoteException {
        String oid = getRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_OID);
        String mandatoryString = getRavePropertyValue(RAVE_PROPNAME_ITEMGROUPREF_MANDATORY);
        // Boolean.parseBoolean(null) is false, so a missing mandatory property means not
        // mandatory.
        boolean mandatory = Boolean.parseBoolean(mandatoryString);
        String orderNumberString = getRavePropertyValue(RAVE_PROPNAME_ITEMGROUPREF_ORDER_NUMBER);
        ItemGroupRef returnRef = null;
        boolean orderNumberValid = false;
        // The -1 is only a placeholder; it is used only if orderNumberValid becomes true, which
        // replaces it.
        int orderInt = -1;
        if (orderNumberString != null ) {
            try {
                orderInt = Integer.parseInt(orderNumberString);
                // A stored order of 2147483647 counts as no order number here, so "2147483647"
                // yields the two-argument ItemGroupRef, while "3" yields order 3. getRaveItemRef
                // accepts any parsed int.
                if (Integer.MAX_VALUE != orderInt) {
                    orderNumberValid = true;
                }
            } catch (NumberFormatException e) {
            }
        }
        if (orderNumberValid) {
            returnRef = new ItemGroupRef(oid, mandatory, orderInt);
        } else {
            // Reached when the order property is absent, non-numeric or equal to
            // Integer.MAX_VALUE.
            returnRef = new ItemGroupRef(oid, mandatory);
        }
        return returnRef;
    }
    
    public void setRaveItemGroupDefShallow(ItemGroupDef itemGroupDef)
            throws ServiceException, RemoteException {
        if (itemGroupDef != null) {
            setRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_OID, itemGroupDef.getOid());
            setRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_NAME, itemGroupDef.getName());
            setRavePropertyValue(RAVE_PROPNAME_ITEMGROUPDEF_REPEATING, itemGroupDef.isRepeating());
        }
    }

    public ItemRef getRaveItemRef() throws ServiceException, RemoteException {
        // The reference's OID is the one stored by setRaveItemDef; setRaveItemRef stores only
        // order and mandatory.
        String oid = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_OID);
        String mandatoryString = getRavePropertyValue(RAVE_PROPNAME_ITEMREF_MANDATORY);
        boolean mandatory = Boolean.parseBoolean(mandatoryString);
        String orderNumberString = getRavePropertyValue(RAVE_PROPNAME_ITEMREF_ORDER_NUMBER);
        ItemRef returnRef = null;
        boolean orderNumberValid = false;
        int orderInt = -1;
        if (orderNumberString != null ) {
            try {
                orderInt = Integer.parseInt(orderNumberString);
                // Any integer that parses is accepted, including Integer.MAX_VALUE.
                orderNumberValid = true;
            } catch (NumberFormatException e) {
            }
        }
        if (orderNumberValid) {
            returnRef = new ItemRef(oid, mandatory, orderInt);
        } else {
            returnRef = new ItemRef(oid, mandatory);
        }
        return returnRef;
    }
    
    public void setRaveCodeList(CodeList codeList)
        throws ServiceException, RemoteException
    {
        if (codeList != null) {
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_CODELIST_OID, codeList.getOid());
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_CODELIST_NAME, codeList.getName());
            // Written with getODMDataTypeString so that getRaveCodeList can read it back with
            // getODMDataType.
            setRavePropertyValue(RAVE_PROPNAME_ITEMDEF_CODELIST_DATATYPE,
                    ODMDataTypes130.getODMDataTypeString(codeList.getDataType()));
        }
    }
    
    /**
     * Retrieves the code list for the given column definition, if it is defined -- otherwise, null is returned. Note that the formats of the possible
     * codes list is not populated here, only outer elements.
     * 
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    public CodeList getRaveCodeList()
        throws ServiceException, RemoteException
    {
        String oid = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_CODELIST_OID);
        // Only the OID decides whether a code list exists; name and type are read as stored even
        // if absent.
        if (oid == null) {
            // no code list defined.
            return null;
        }
        String name = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_CODELIST_NAME);
        String typeString = getRavePropertyValue(RAVE_PROPNAME_ITEMDEF_CODELIST_DATATYPE);
        ODMDataTypes130 typeEnum = ODMDataTypes130.getODMDataType(typeString);
        // The fourth argument is null, so the returned list carries no codes.
        return new CodeList(oid, name, typeEnum, null);
    }

    /**
     * Returns the code list role, can be null if not defined
     * 
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    public ColumnCodelistRole getCodelistInfoRole()
        throws ServiceException, RemoteException
    {
        String propString = getRavePropertyValue(RAVE_PROPNAME_CODELIST_INFO_ROLE);
        // Blank or whitespace-only text is treated like an absent property. Any other text must be
        // an exact constant name, as written by setCodelistInfoRole via toString.
        if ( (propString == null) || (propString.trim().length() == 0) ) {
            return null;
        } else {
            return ColumnCodelistRole.valueOf(propString);
        }
    }
    
    public void setCodelistInfoRole(ColumnCodelistRole role)
        throws ServiceException, RemoteException
    {
        // A null role does not clear the stored role; only delete removes it.
        if (role != null) {
            setRavePropertyValue(RAVE_PROPNAME_CODELIST_INFO_ROLE, role.toString());
        }
    }

    /**
     * Returns the column codelist for which this wrapper describes.
     * 
     * @return
     * @throws ServiceException
     * @throws RemoteException
     */
    public String getCodelistInfoFor()
        throws ServiceException, RemoteException
    {
        // Returns the stored column OID as written by setCodelistInfoFor, or whatever
        // getRavePropertyValue yields when none was set.
        return getRavePropertyValue(RAVE_PROPNAME_CODELIST_INFO_FOR);
    }

    public void setCodelistInfoFor(String columnOID)
        throws ServiceException, RemoteException
    {
        if (columnOID != null) {
            setRavePropertyValue(RAVE_PROPNAME_CODELIST_INFO_FOR, columnOID);
        }
    }

    @Override
    public void delete() throws ServiceException, RemoteException {
        // Removes every key this class writes, including the code-list role and target column, so
        // afterwards isPersisted reports false unless other properties remain.
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_OID);
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_NAME);
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_DATATYPE);
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_LENGTH);
        deleteRaveProperty(RAVE_PROPNAME_ITEMREF_ORDER_NUMBER);
        deleteRaveProperty(RAVE_PROPNAME_ITEMREF_MANDATORY);
        deleteRaveProperty(RAVE_PROPNAME_ITEMGROUPDEF_OID);
        deleteRaveProperty(RAVE_PROPNAME_ITEMGROUPDEF_NAME);
        deleteRaveProperty(RAVE_PROPNAME_ITEMGROUPDEF_REPEATING);
        deleteRaveProperty(RAVE_PROPNAME_ITEMGROUPREF_ORDER_NUMBER);
        deleteRaveProperty(RAVE_PROPNAME_ITEMGROUPREF_MANDATORY);
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_CODELIST_OID);
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_CODELIST_NAME);
        deleteRaveProperty(RAVE_PROPNAME_ITEMDEF_CODELIST_DATATYPE);
        deleteRaveProperty(RAVE_PROPNAME_CODELIST_INFO_ROLE);
        deleteRaveProperty(RAVE_PROPNAME_CODELIST_INFO_FOR);
    }

    @Override
    public boolean isPersisted() throws ServiceException, RemoteException {
        // The column counts as persisted only when its property set exists and holds at least one
        // property.
        if (getRavePropertySet() == null) {
            return false;
        } else if (isRavePropertySetEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}

package com.ralnoro.ptc.cdi.odm;

/**
 * A column of an ODMBasedTable: the SAS column name and type and the OID of the ItemDef it is
 * filled from.
 */
public class ODMBasedColumn
{
    private String name;
    private String type;
    /**
     * OID of the ItemDef that fills this column; nothing here checks that an ItemDef with this OID
     * exists.
     */
    private String itemDefOID;

    public
    String getName( )
    {
        return name;
    }
    public
    void setName( String name )
    {
        this.name = name;
    }
    public
    String getType( )
    {
        return type;
    }
    public
    void setType( String type )
    {
        this.type = type;
    }
    public
    String getItemDefOID( )
    {
        return itemDefOID;
    }
    public
    void setItemDefOID( String itemDefOID )
    {
        this.itemDefOID = itemDefOID;
    }
}

/*
 * A plain mutable holder describing one SAS table in an ODM-based mapping spec: its libref and
 * member name, the ItemGroupDef and FormDef OIDs, a clinical view version, a comment-table flag
 * and its list of columns. Every getter and setter reads or writes its field directly, with no
 * checks or copying.
 */
package com.ralnoro.ptc.cdi.odm;

import java.util.ArrayList;
import java.util.List;

/**
 * A base class used to store information about a SAS table that is a part of an ODM based mapping spec.
 */
public class ODMBasedTable
{
    private String libref;
    private String memname;
    private String itemGroupDefOID;
    private String clinicalViewVersion;
    /**
     * Starts as an empty list, so getColumns returns null only after setColumns(null); the list
     * itself is returned, so callers that add columns to it change this table.
     */
    private List<ODMBasedColumn> columns = new ArrayList<ODMBasedColumn>();
    private String formDefOID;
    /**
     * Defaults to false until setCommentTable is called.
     */
    private boolean commentTable;

    public
    String getLibref( )
    {
        return libref;
    }
    public 
    void setLibref( String libref )
    {
        this.libref = libref;
    }
    public 
    String getMemname( )
    {
        return memname;
    }
    public 
    void setMemname( String memname )
    {
        this.memname = memname;
    }
    public 
    String getItemGroupDefOID( )
    {
        return itemGroupDefOID;
    }
    public 
    void setItemGroupDefOID( String itemGroupDefOID )
    {
        this.itemGroupDefOID = itemGroupDefOID;
    }
    public 
    String getClinicalViewVersion( )
    {
        return clinicalViewVersion;
    }
    public 
    void setClinicalViewVersion( String clinicalViewVersion )
    {
        this.clinicalViewVersion = clinicalViewVersion;
    }
    public 
    List<ODMBasedColumn> getColumns( )
    {
        return columns;
    }
    public 
    void setColumns( List<ODMBasedColumn> columns )
    {
        // Stores the caller's list reference, so later changes to that list show up in this table.
        this.columns = columns;
    }
    public 
    String getFormDefOID( )
    {
        return formDefOID;
    }
    public 
    void setFormDefOID( String formDefOID )
    {
        this.formDefOID = formDefOID;
    }
    public 
    boolean isCommentTable( )
    {
        return commentTable;
    }
    public 
    void setCommentTable( boolean commentTable )
    {
        this.commentTable = commentTable;
    }
    
    
}

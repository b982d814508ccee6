/*
 * Describes the fixed eight-column layout of a SAS table that holds code list entries. The
 * constructor hands the folder, library, name and description to the base spec and then adds the
 * columns in order through buildColumns.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableColumnCreationSpec;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec;
import com.ralnoro.ptc.rave.api.util.SASDataTypes;
import com.ralnoro.services.information.metadata.FolderInterface;

/**
 * Specifies the metadata of an ODM CodeList SAS table.
 * 
 */
public class CodelistTableCreationSpec extends SASTableCreationSpec
{
    /**
     * Lengths passed with each character column; CodedValueNum is numeric and takes no length.
     */
    private final static int CHARLEN_STUDYVERSION = 64;
    private final static int CHARLEN_NAME = 128;
    private final static int CHARLEN_DATATYPE = 7;
    private final static int CHARLEN_OID = 64;
    private final static int CHARLEN_CODEDVALUE_TEXT = 512;
    private final static int CHARLEN_DECODE_LANG = 17;
    private final static int CHARLEN_DECODE_TEXT = 2000;

    /**
     * Constructor
     */
    public CodelistTableCreationSpec(FolderInterface targetFolder, String tableName, String tableDescription,
            SASLibrary sasLibrary)
    {
        super(targetFolder, sasLibrary, tableName, tableDescription);
        // Called from the constructor, so the columns exist as soon as the spec is built; a
        // subclass override of buildColumns would run before that subclass's own fields are
        // initialised.
        buildColumns();
    }

    /**
     * Create the columns for this table
     */
    protected void buildColumns()
    {
        // Column order here must stay aligned with the row value order and the type array in
        // CodelistTableFiller, which supply values by position.
        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "StudyVersion", CHARLEN_STUDYVERSION,
                false, "The OID of the codelist study version")); //$NON-NLS-1$

        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodeListName", CHARLEN_NAME,
                false, "CodeList name"));

        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodeListDataType", CHARLEN_DATATYPE,
                false, "The ODM data type of the coded value"));

        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodeListOID", CHARLEN_OID,
                false, "The identifier of the codelist"));

        // The only numeric column, so it is built without a length argument; CodelistTableFiller
        // puts coded values of non-text code lists here.
        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.NUMERIC, "CodedValueNum",
                true, "The coded value for numeric types"));
        
        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodedValueChar", CHARLEN_CODEDVALUE_TEXT,
                true, "The coded value for character types"));

        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "DecodeLanguage", CHARLEN_DECODE_LANG,
                true, "The language code for the decode value"));
        
        addColumnSpec(new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "DecodeText", CHARLEN_DECODE_TEXT,
                true, "The decoded value"));
    }

}

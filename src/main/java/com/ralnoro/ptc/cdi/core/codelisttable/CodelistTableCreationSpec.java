/*
 * Describes the columns of the SAS codelist table. The constructor passes the folder, library,
 * name and description to SASTableCreationSpec and then calls buildColumns. buildColumns appends
 * ten column specs in a fixed order. CodelistTableFiller builds its row values and its type array
 * in this same position order, so a column added or moved here has to be matched there.
 */
package com.ralnoro.ptc.cdi.core.codelisttable;

import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.core.util.SASTableColumnCreationSpec;
import com.ralnoro.ptc.cdi.core.util.SASTableCreationSpec;
import com.ralnoro.services.information.metadata.FolderInterface;

public class CodelistTableCreationSpec extends SASTableCreationSpec
{
	//static fields
	private static final int CHARLEN_STUDYVERSION = 64;
	private static final int CHARLEN_NAME = 128;
	private static final int CHARLEN_DATATYPE = 7;
	private static final int CHARLEN_SASFORMATNAME = 8;
	private static final int CHARLEN_OID = 64;
	private static final int CHARLEN_CODEDVALUE_TEXT = 512;
	private static final int CHARLEN_DECODE_LANG = 17;
	private static final int CHARLEN_DECODE_TEXT = 2000;
	/**
	 * Although named like a character length, this value is passed as the length of the numeric
	 * Rank column.
	 */
	private static final int CHARLEN_DECODE_RANK = 8;
	

	/**
	 * The parameter order (folder, name, description, library) differs from the superclass
	 * constructor's order (folder, library, name, description), so the arguments are rearranged in
	 * the super call.
	 */
	public CodelistTableCreationSpec(FolderInterface targetFolder,
			String tableName,
			String tableDescription,
			SASLibrary sasLibrary)
	{
		super(targetFolder, sasLibrary, tableName, tableDescription);
		// Columns are added during construction, so the spec is complete when the constructor
		// returns; an override of buildColumns would run before any subclass field initializers.
		buildColumns();
	} 
	
	/**
    *
    * Builds the columns
    */
   protected void buildColumns()
   {
      SASTableColumnCreationSpec col;

      // Each addColumnSpec call appends, so the order of these calls is the column order of the
      // table.
      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "StudyVersion", CHARLEN_STUDYVERSION, false, "The OID of the codelist study version");
      this.addColumnSpec(col);
      
      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodeListName", CHARLEN_NAME, false, "CodeList name");
      this.addColumnSpec(col);

      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodeListDataType", CHARLEN_DATATYPE, false, "The ODM data type of the coded value");
      this.addColumnSpec(col);
      
      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "SASFormatName", CHARLEN_SASFORMATNAME, true, "The SAS format name");
      this.addColumnSpec(col);

      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodeListOID", CHARLEN_OID, false, "The identifier of the codelist");
      this.addColumnSpec(col);

      // The numeric coded-value column uses the constructor without a length, unlike Rank below.
      col = new SASTableColumnCreationSpec(SASDataTypes.NUMERIC, "CodedValueNum", true, "The coded value for numeric types");
      this.addColumnSpec(col);

      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "CodedValueChar", CHARLEN_CODEDVALUE_TEXT, true, "The coded value for character types");
      this.addColumnSpec(col);

      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "DecodeLanguage", CHARLEN_DECODE_LANG, true, "The language code for the decode value");
      this.addColumnSpec(col);

      col = new SASTableColumnCreationSpec(SASDataTypes.CHARACTER, "DecodeText", CHARLEN_DECODE_TEXT, true, "The decoded value");
      this.addColumnSpec(col);

      col = new SASTableColumnCreationSpec(SASDataTypes.NUMERIC, "Rank", CHARLEN_DECODE_RANK, true, "The coded value order relative to other coded item values");
      this.addColumnSpec(col);
   }
}

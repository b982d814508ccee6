/*
 * Converts a list of ODM codelists into a single SQL insert that is submitted to a SAS server.
 * fillTable flattens each codelist, item and decode into a row of ten strings, in the column order
 * defined by CodelistTableCreationSpec. getSASDataTypesSpec supplies the SAS type for each
 * position. Once all rows are built, it adds the insert, quit and run statements, assigns the
 * library's libref on the builder's server and submits. A code exception is logged, shown in a
 * dialog and rethrown.
 */
package com.ralnoro.ptc.cdi.core.codelisttable;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.cdi.api.util.SASDataTypes;
import com.ralnoro.ptc.cdi.core.util.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.core.util.SASCodeBuilder;
import com.ralnoro.ptc.cdi.odm.objects.CodeList;
import com.ralnoro.ptc.cdi.odm.objects.CodeListItem;
import com.ralnoro.ptc.cdi.odm.objects.TranslatedText;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;
import com.ralnoro.workspace.WsAppServerLibraryException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class CodelistTableFiller
{
	/**
	 * This value only sizes each row list; it equals the number of values added per row and the
	 * length of the type array.
	 */
	private static final int COLUMN_COUNT = 10;
	private List<CodeList> codelistsToInsert;

	/** Creates a new instance of CodelistTableFiller */
	public CodelistTableFiller(List<CodeList> codelistsToInsert)
	{
		this.codelistsToInsert = codelistsToInsert;
	}

	/**
	 * Fills the Codelist table for the selected library with the Codelist data
	 */
	public void fillTable(SASLibrary selectedLibrary, String tableName)
	throws RemoteException,
					MdException,
					WsAppServerLibraryException,
					WsAppServerFailException,
					WsAppServerCodeException
					{
		SASCodeBuilder codeBuilder = new SASCodeBuilder();
		try
		{
			// The capacity is the number of codelists, but the list gets one entry per decode, so
			// it usually grows.
			List<List<String>> values = new ArrayList<List<String>>(codelistsToInsert.size());
			
		 
			for(CodeList codeList : codelistsToInsert)
			{
				// insert each codelist item and decode into the table
				String codeListName = codeList.getName();
				ODMDataTypes130 codeListDataType = codeList.getDataType();			
				// Only TEXT and STRING codelists put the coded value in the character column;
				// every other type, including NONE, uses CodedValueNum.
				boolean typeIsChar = ODMDataTypes130.TEXT == codeListDataType || ODMDataTypes130.STRING == codeListDataType;
				String sasFormatName = codeList.getSasFormatName();
				String codeListDataTypeString = ODMDataTypes130.getODMDataTypeString(codeListDataType);
				String codeListOID = codeList.getOid();
				// A codelist without an owning study version gets an empty string.
				String crfVersion = codeList.getOwningStudyVersion() != null ? codeList.getOwningStudyVersion().getOid() : "";
				List<CodeListItem> codeListItems = codeList.getItems();
				for(CodeListItem item : codeListItems)
				{
					// "." and " " are the missing values; only the column matching
					// the codelist type receives the coded value
					String codedValueNum = ".";
					String codedValueChar = " ";
					if (typeIsChar)
						codedValueChar = item.getCodedValue();
					else
						codedValueNum = item.getCodedValue();
					// one row per decode translation
					List<TranslatedText> decodes = item.getDecodedValues();
					// An item with no decodes produces no row, and an item with two decodes in
					// different languages produces two rows that share its coded value and rank.
					for(TranslatedText decode : decodes)
					{
						List<String> rowValues = new ArrayList<String>(COLUMN_COUNT);
						// The row is added before it is filled; this works because the list holds
						// the reference.
						values.add(rowValues);
						
						rowValues.add(crfVersion);
						rowValues.add(codeListName);
						rowValues.add(codeListDataTypeString);
						rowValues.add(sasFormatName);
						rowValues.add(codeListOID);
						rowValues.add(codedValueNum);
						rowValues.add(codedValueChar);
						rowValues.add(decode.getLang());
						rowValues.add(decode.getValue());
						rowValues.add(item.getRank());
					}
					
				}

			}
			// All rows go into one insert, and the type array tells the builder which positions
			// are numeric.
			codeBuilder.addSQLInsert(selectedLibrary.getLibref(), tableName, values, getSASDataTypesSpec());
			codeBuilder.addQuitStatement();
			codeBuilder.addRunStatement();
			// The libref is assigned on the same server before submit, so the generated code can
			// refer to the library.
			codeBuilder.getServer().assignLibref(selectedLibrary);
			codeBuilder.submit();
		}
		catch(WsAppServerCodeException e1)
		{
			Workspace.getDefaultLogger().error(e1);
			MetadataImporterUtil.showLogAccessErrorDialog(codeBuilder.getServer(), e1);
			// Rethrowing lets the caller still see the failure after the dialog; the other
			// declared exceptions propagate without logging or a dialog.
			throw e1;
		}

					}

	/**
	 * Returns an array of types for fillTable
	 * 
	 * @return the SAS type of each column, in column order
	 */
	protected SASDataTypes[] getSASDataTypesSpec()
	{
		// Positions 6 and 10 are NUMERIC to match CodedValueNum and Rank; the "." placeholder in
		// position 6 is the SAS numeric missing value.
		SASDataTypes[] returnArray = {SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.NUMERIC, SASDataTypes.CHARACTER,
				SASDataTypes.CHARACTER, SASDataTypes.CHARACTER,
				SASDataTypes.NUMERIC};
		return returnArray;
	}
}

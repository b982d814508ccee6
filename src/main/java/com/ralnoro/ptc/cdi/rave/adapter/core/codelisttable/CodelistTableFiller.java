/*
 * Flattens a list of code lists into rows and inserts them into an existing SAS table through
 * generated SQL. fillTable walks each code list, then each item, then each decoded text, emitting
 * one eight-value row per decode in the same column order as CodelistTableCreationSpec. The rows
 * go to SASCodeBuilder with a per-column type array, followed by quit and run statements. The
 * library's libref is assigned on the builder's server before the code is submitted. Code
 * submission failures are logged and shown before being rethrown.
 */
package com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASCodeBuilder;
import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.objects.odm.CodeListItem;
import com.ralnoro.ptc.rave.api.objects.odm.TranslatedText;
import com.ralnoro.ptc.rave.api.util.SASDataTypes;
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
     * Matches the eight values added per row and the length of the array from getSASDataTypesSpec.
     */
    private final static int COLUMN_COUNT = 8;

    private List<CodeList> codelistsToInsert;

    public CodelistTableFiller(List<CodeList> codelistsToInsert)
    {
        this.codelistsToInsert = codelistsToInsert;
    }

    public void fillTable(SASLibrary selectedLibrary, String tableName) 
            throws RemoteException, MdException, WsAppServerLibraryException, WsAppServerFailException, WsAppServerCodeException
    {
        SASCodeBuilder codeBuilder = new SASCodeBuilder();
        try
        {
            // The code list count is only a starting capacity; the list grows to one entry per
            // decode.
            List<List<String>> values = new ArrayList<List<String>>(codelistsToInsert.size());
            for (CodeList codeList : codelistsToInsert)
            {
                String codeListName = codeList.getName();
                ODMDataTypes130 codeListDataType = codeList.getDataType();
                // TEXT and STRING code lists put their coded value in the character column; every
                // other ODM type uses the numeric column.
                boolean typeIsChar = ODMDataTypes130.TEXT == codeListDataType || ODMDataTypes130.STRING == codeListDataType;
                String codeListDataTypeString = ODMDataTypes130.getODMDataTypeString(codeListDataType);
                String codeListOID = codeList.getOid();
                // Requires each code list to have an owning study version, as
                // RaveCodelistExtractor sets; without one this line throws NullPointerException.
                String crfVersion = codeList.getOwningStudyVersion().getOid();

                List<CodeListItem> codeListItems = codeList.getItems();
                for (CodeListItem item : codeListItems)
                {
                    // SAS missing-value placeholders: . for the unused numeric column and a blank
                    // for the unused character column, so a TEXT item coded Y yields . and Y.
                    String codedValueNum = ".";
                    String codedValueChar = " ";
                    if(typeIsChar)
                    {
                        codedValueChar = item.getCodedValue();
                    }
                    else
                    {
                        codedValueNum = item.getCodedValue();
                    }
                    
                    List<TranslatedText> decodes = item.getDecodedValues();
                    // An item with no decoded values adds no row, so it does not appear in the
                    // table at all.
                    for(TranslatedText decode : decodes)
                    {
                        List<String> rowValues = new ArrayList<String>(COLUMN_COUNT);
                        // The row is added before it is filled; the same list object is then
                        // populated, so it is complete by the time the insert is built.
                        values.add(rowValues);
                    
                        rowValues.add(crfVersion);
                        rowValues.add(codeListName);
                        rowValues.add(codeListDataTypeString);
                        rowValues.add(codeListOID);
                        rowValues.add(codedValueNum);
                        rowValues.add(codedValueChar);
                        rowValues.add(decode.getLang());
                        rowValues.add(decode.getValue());
                    }
                }
            }
            
            codeBuilder.addSQLInsert(selectedLibrary.getLibref(), tableName, values, getSASDataTypesSpec());
            codeBuilder.addQuitStatement();
            codeBuilder.addRunStatement();
            codeBuilder.getServer().assignLibref(selectedLibrary);
            // The libref is assigned before submission so the generated INSERT can refer to
            // selectedLibrary.getLibref().
            codeBuilder.submit();
        }
        catch (WsAppServerCodeException e1)
        {
            Workspace.getDefaultLogger().error(e1);
            MetadataImporterUtil.showLogAccessErrorDialog(codeBuilder.getServer(), e1);
            throw e1;
        }
    }
    
    /**
     * Order must match the row values: only the fifth entry, for CodedValueNum, is numeric. A new
     * array is returned on each call.
     */
    protected SASDataTypes[] getSASDataTypesSpec()
    {
        SASDataTypes[] returnArray = { 
                SASDataTypes.CHARACTER,
                SASDataTypes.CHARACTER, 
                SASDataTypes.CHARACTER, 
                SASDataTypes.CHARACTER, 
                SASDataTypes.NUMERIC,
                SASDataTypes.CHARACTER, 
                SASDataTypes.CHARACTER, 
                SASDataTypes.CHARACTER };
        return returnArray;
    }

}

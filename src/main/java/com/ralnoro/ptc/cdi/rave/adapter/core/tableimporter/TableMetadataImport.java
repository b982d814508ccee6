package com.ralnoro.ptc.cdi.rave.adapter.core.tableimporter;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.SASLibrary;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ColumnCodelistRole;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableColumnRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableColumnCreationSpec;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreationSpec;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.SASTableCreator;
import com.ralnoro.ptc.cdi.shared.SASUtils;
import com.ralnoro.ptc.rave.api.objects.enums.ODMDataTypes130;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupDef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemGroupRef;
import com.ralnoro.ptc.rave.api.objects.odm.ItemRef;
import com.ralnoro.ptc.rave.api.objects.odm.MetaDataVersion;
import com.ralnoro.ptc.rave.api.util.CollectionUtils;
import com.ralnoro.ptc.rave.api.util.SASDataTypes;
import com.ralnoro.ptc.rave.api.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class converts the Rave CDISC table and column info in to 
 * SASTableCreationSpecs.
 */

public class TableMetadataImport extends SASTableCreator {

  private static WAdminResource BUNDLE         = WAdminResource.getBundle(TableMetadataImport.class);
  private static final String   STUDYEVENT_KEY_COLNAME   = "StudyEventRepeatKey";


  private static final String[] DEFAULT_COLUMN_NAMES = { "SubjectKey", "StudyEventOID", STUDYEVENT_KEY_COLNAME,
  "FormOID", "FormRepeatKey", "ItemGroupOID", "ItemGroupRepeatKey" };
  private static final int      DEFAULT_COLUMN_CHARLEN = 64;
  private static final int      STUDYEVENT_KEY_LENGTH = 4000;
  private static final int MAXLEN_NONE_COLUMN = 700;

  /**
   * Mapping between table names in Rave and in SAS. Keys with SAS table names, 
   * values are Rave names. Used to resolve table names before returning table 
   * name from resolveTableName method.
   */
  private Map<String, String> sasNameToRaveNameTablesMap;
  
  /**
   * Mapping between column names in Rave and in SAS. Keys with SAS column names, 
   * values are Rave names. Used to resolve column names before returning column
   * name from resolveColumnName method. This map is cleared for each new table.
   */
  private Map<String, String> sasNameToRaveNameColumnsMap;
  
  /**
   * Folder to import tables into.
   */
  private FolderInterface parentFolder;

  /**
   * List of the CDISC tables to import.
   */
  private List<FormDef> selectedTables;
  
  private String clinicalViewVersion;
  
  /**
   * Constructor.
   * @param targetFolder FolderInterface that tables should be placed in.
   * @param selectedTables CDISC tables to import. 
   * @param sasLibrary Library where tables are to be created.
   * @param clinicalViewVersion metadata version whose OID is stored on the tables.
   */
  public TableMetadataImport(
      FolderInterface targetFolder, 
      List<FormDef> selectedTables,
      SASLibrary sasLibrary,
      MetaDataVersion clinicalViewVersion) {

    this.selectedTables = selectedTables;
    this.parentFolder = targetFolder;
    // Only the OID of the metadata version is kept; applyMetadata writes it onto every imported
    // table.
    this.clinicalViewVersion = clinicalViewVersion.getOid();

    // Conversion failures are logged and shown to the user rather than thrown, so a failed import
    // leaves the list of creation specs with whatever was added before the failure, possibly
    // nothing.
    try {
      this.getTableCreationSpecs().addAll(
          convertToCreationSpecs(selectedTables, targetFolder, sasLibrary));
    } catch (ServiceException ex) {
      Workspace.getDefaultLogger().error(ex);
      MessageUtil.displayServiceExceptionMessage(ex);
    } catch (RemoteException ex) {
      Workspace.getDefaultLogger().error(ex);
      MessageUtil.displayRemoteExceptionMessage(ex);
    } catch (MdException e) {
      Workspace.getDefaultLogger().error(e);
      MessageUtil.displayMetadataExceptionMessage(e, e.getMessage());
    }

  }

  /**
   * Converts the list of selected tables to essentially the SAS table 
   * creation code.
   * @param selectedTables List of tables to be created.
   * @param targetFolder Folder where tables are to be created.
   * @param sasLibrary Library where tables are to be created.
   * @return List of table creation spec objects.
   * @throws ServiceException thrown when accessing the metadata services
   * @throws RemoteException thrown when creating remote resources
   * @throws MdException thrown when reading the library metadata
   */
  public List<SASTableCreationSpec> convertToCreationSpecs(
      List<FormDef> selectedTables, 
      FolderInterface targetFolder, 
      SASLibrary sasLibrary) throws ServiceException, RemoteException, MdException {

    sasNameToRaveNameTablesMap = new HashMap<String, String>();
    sasNameToRaveNameColumnsMap = new HashMap<String, String>();
    List<SASTableCreationSpec> returnList = new ArrayList<SASTableCreationSpec>();

    for (final FormDef formDef : selectedTables) {
      final String resolvedSASTableName = resolveTableName(formDef, sasLibrary);

      SASTableCreationSpec creationSpec = new SASTableCreationSpec(
          targetFolder, sasLibrary, resolvedSASTableName, formDef.getName());
      // Column names only need to be unique within one table, so the taken names are reset for
      // each form. This must happen before getDefaultColumnSpecs, which re-registers the default
      // names.
      sasNameToRaveNameColumnsMap.clear();

      // Add the default columns first...
      creationSpec.addAllColumnSpecs(getDefaultColumnSpecs());

      
      List<ItemGroupRef> igRefs = formDef.getItemGroupRefs();
      for (ItemGroupRef igRef : igRefs) {
        ItemGroupDef igDef = formDef.getItemGroupDef(igRef);
        List<ItemRef> itemRefs = igDef.getItemRefs();
        for (ItemRef iref : itemRefs) {
          ItemDef idef = igDef.getItemDef(iref);
          
          SASDataTypes dataType = idef.getSasDataType();
          String name = resolveColumnName(idef);
          int length = idef.getLength();
          boolean nullable = true;
          SASTableColumnCreationSpec colspec = null;
       
          // A length of -1 means the item defines no length. Items of type NONE still need a width
          // for table creation, so they get MAXLEN_NONE_COLUMN. Other types use the spec
          // constructor that takes no length.
          if(-1 == length){
            if(ODMDataTypes130.NONE.equals(idef.getDataType())){
              // it is an item where the length is unspecified, but in order to call the SAS API to create the
              // column we must pass in a width, so we do so here.
              colspec = new SASTableColumnCreationSpec(dataType, name, MAXLEN_NONE_COLUMN, nullable,"");
            }
            else
              colspec = new SASTableColumnCreationSpec(dataType, name, nullable, "");
          }else{
            colspec = new SASTableColumnCreationSpec(dataType, name, length, nullable, "");
          }          
          creationSpec.addColumnSpec(colspec);
        }
      }
      returnList.add(creationSpec);
    }
    return returnList;
  }

  /**
   * Returns list of default (non Rave) columns. A map 
   * (sasNameToRaveNameColumnsMap) used to track the names of columns being 
   * applies is also updates as a side effect.
   * @return list of default specs.
   */
  protected List<SASTableColumnCreationSpec> getDefaultColumnSpecs() {
    List<SASTableColumnCreationSpec> returnList = new ArrayList<SASTableColumnCreationSpec>();

    for(int i=0; i < DEFAULT_COLUMN_NAMES.length; i++) {
      // Only the repeat-key columns are created nullable; SubjectKey and the OID columns are not.
      boolean isRepeatKey = DEFAULT_COLUMN_NAMES[i].indexOf("RepeatKey") != -1;
      boolean isStudyEventRepeatKey = STUDYEVENT_KEY_COLNAME.equals( DEFAULT_COLUMN_NAMES[i]);
      int columnLength = DEFAULT_COLUMN_CHARLEN;
      if(isStudyEventRepeatKey){
        // StudyEventRepeatKey gets a much wider column (4000) than the other defaults (64).
        columnLength = STUDYEVENT_KEY_LENGTH;
      }
      SASTableColumnCreationSpec colspec = new SASTableColumnCreationSpec(
          SASDataTypes.CHARACTER,
          DEFAULT_COLUMN_NAMES[i],
          columnLength,
          isRepeatKey,
          BUNDLE.formatString("TableMetadataImport.description.column.fmt",
              DEFAULT_COLUMN_NAMES[i]));
      returnList.add(colspec);
      // The default names are registered so that Rave item columns cannot resolve to the same
      // names.
      sasNameToRaveNameColumnsMap.put(DEFAULT_COLUMN_NAMES[i], DEFAULT_COLUMN_NAMES[i]);
    }
    return returnList;
  }

  @Override
  protected void applyMetadata(SASTableCreationSpec tableSpec) throws ServiceException, RemoteException {
    // Refresh the parent folder to pick up the new table.
    this.parentFolder.refresh();

    // If no metadata table is found for the spec, nothing is applied.
    PhysicalTableInterface ptable = getMetadataTable(tableSpec);
    if (ptable != null) {
     
      TableRaveWrapper rTable = new TableRaveWrapper(ptable);
      rTable.setRaveClinicalViewVersion(clinicalViewVersion);
      
      FormDef fd = getRaveTableFromSasTableName(ptable.getName());      
      rTable.setRaveFormDefShallow(fd);
      rTable.update();
      
      List<ColumnInterface> colList = ptable.getColumns();
      
      // Rave columns follow the default columns
      List<ItemGroupRef> igRefs = fd.getItemGroupRefs();
      // Column lookup is positional: the table's columns are assumed to come back in creation
      // order, the default columns first and then one column per ItemRef in the same
      // ItemGroupRef/ItemRef order used by convertToCreationSpecs. Reordering either loop, or the
      // default column list, attaches Rave metadata to the wrong columns.
      int colindex = DEFAULT_COLUMN_NAMES.length;
      for (ItemGroupRef igRef : igRefs) {
        ItemGroupDef igDef = fd.getItemGroupDef(igRef);
        List<ItemRef> itemRefs = igDef.getItemRefs();
        for (ItemRef iref : itemRefs) {
          ItemDef idef = igDef.getItemDef(iref);
          
          ColumnInterface ci = colList.get(colindex);
          TableColumnRaveWrapper rCol = new TableColumnRaveWrapper(ci);
          rCol.setRaveItemRef(iref);
          rCol.setRaveItemDef(idef);
          rCol.setRaveItemGroupRef(igRef);
          rCol.setRaveItemGroupDefShallow(igDef);
          CodeList codeList = idef.getCodeList();
          if (codeList != null)
            rCol.setRaveCodeList(codeList);
          
          String itemDefOID = idef.getOid();
          boolean isCodedValueQualifer = false;
          String codedValueColumnOID = null;
          
          if(itemDefOID.endsWith(".CODELIST")){
            rCol.setCodelistInfoRole(ColumnCodelistRole.CodelistOID);
            isCodedValueQualifer = true;
            // Strips the suffix to get the OID of the coded column this one qualifies. For
            // example, "X.AGE.CODELIST" gives "X.AGE".
            codedValueColumnOID = itemDefOID.substring(0, 
                itemDefOID.length() - ".CODELIST".length());
          }else if(itemDefOID.endsWith(".DECODE")){
            rCol.setCodelistInfoRole(ColumnCodelistRole.Decode);
            isCodedValueQualifer = true;
            codedValueColumnOID = itemDefOID.substring(0, 
                itemDefOID.length() - ".DECODE".length());
          }
          
          // The wrapper is updated before the codelist target is set and then updated again. This
          // two-step order is kept so the role and the referenced column OID are written
          // separately.
          rCol.update();
          
          if(isCodedValueQualifer)
            rCol.setCodelistInfoFor(codedValueColumnOID);
          
          rCol.update();
          colindex++;          
        }
      }
      rTable.update();
    }
  }

  protected FormDef getRaveTableFromSasTableName(String sasName) {
    // Keys are stored upper-cased by resolveTableName, so the SAS name is upper-cased to match.
    // The value is the Rave form OID, which is compared against the selected forms' OIDs.
    String raveName = sasNameToRaveNameTablesMap.get(sasName.toUpperCase());
    
    for (final FormDef formDef : this.selectedTables) {
      if (raveName.equalsIgnoreCase(formDef.getOid())) {
        return formDef;
      }
    }

    return null;
  }
  
  /**
   * Resolves which SAS name (i.e., unique in the library) to use for a given 
   * Rave table. Adds the table name to sasNameToRaveNameTablesMap map.
   * @param raveTable Rave table to resolve the name for.
   * @param sasLibrary SASLibrary where the table will live.
   * @return SAS name to use.
   * @throws ServiceException thrown when accessing the MRS
   * @throws RemoteException thrown when creating remote MD resources
   * @throws MdException thrown when reading the library tables
   */
  protected String resolveTableName(FormDef raveTable, SASLibrary sasLibrary) 
      throws ServiceException, RemoteException, MdException {

      String result = null;

      // Collect the SAS names of every other possible table in the parentFolder,
      List<?> folderContents = parentFolder.getChildren();

      for (Object o: folderContents) {
        if (o instanceof MetadataInterface) {
          MetadataInterface mi = (MetadataInterface) o;
          // Existing folder members are entered with an empty Rave name so they count as taken
          // names but never match a form OID. This map is not cleared between forms, so each
          // form's resolved name also blocks later forms in the same import.
          this.sasNameToRaveNameTablesMap.put(mi.getName().toUpperCase(), "");
        }
      }
      
      // ...and of the tables already in the library.
      List<?> libraryContents = sasLibrary.getTables();
      for(Object o: libraryContents){
        if(o instanceof PhysicalTable){
          PhysicalTable mdTable = (PhysicalTable) o;
          this.sasNameToRaveNameTablesMap.put(mdTable.getName().toUpperCase(), "");
        }
      }
      
      // see if we have a good SASName
      result = resolveSASName(raveTable.getOid().toUpperCase(), "TABLE", this.sasNameToRaveNameTablesMap);

      return result;
  }
  
  /**
   * Resolves which SAS name (i.e., unique for each table) to use for a given 
   * Rave column. Adds the column name to sasNameToRaveNameColumnsMap map. Uses 
   * the Rave OID for the column and resolves its uniqueness vs. other 
   * columns being created in the current table.
   * @param raveColumn Column to resolve the name for.
   * @return SAS name to use for the column.
   */
  protected String resolveColumnName(ItemDef raveColumn) {
    // Get base name (trim out project/CV OIDs)
    String colName = getBaseRaveColumnName(raveColumn);

    return resolveSASName(colName, "COL", this.sasNameToRaveNameColumnsMap);
  }
  
  protected String getBaseRaveColumnName(ItemDef raveColumn){
    // Get base name (trim out project/CV OIDs)
    String itemOID = raveColumn.getOid();
    String itemName = raveColumn.getName();
    String nameOut = null;
    
    // When the OID ends with ".<item name>", the item name is used as it stands. Otherwise
    // everything up to the first dot is dropped. For example, "P1_CV.AGE" gives "AGE", and
    // ".P1.AGE" gives "AGE".
    if(itemOID.endsWith("." + itemName)){
      nameOut = itemName;
    }else{
      int dotIndex = itemOID.indexOf('.');
      // if there is a dot at position 0, then the item OID starts with a dot,
      // so skip to the second dot, in order to strip off the project_CV portion.
      // otherwise, then we do the normal stuff.
      if(0 == dotIndex){
        int secondDotIndex = itemOID.indexOf('.', 1);
        nameOut = itemOID.substring(secondDotIndex+1);
      }else{
        nameOut = itemOID.substring(dotIndex+1);
      }    
    }
    return nameOut;
  }
  
  /**
   * Resolves the specified original name to a SAS version of that name using 
   * the specified map of names already used.
   * @param nameIn name to resolve
   * @param defaultName name to use when no valid SAS name can be derived.
   * @param namesTakenMap map containing entries whose keys indicate names that 
   * have already been used.
   * @return the SAS version of the name taking the names in the map into 
   *         consideration.
   */
  protected String resolveSASName(String nameIn, String defaultName, Map<String,String> namesTakenMap){
    String sasNameOut = "";

    // If the raw name isn't valid SAS, convert it with the UTILS.
    if ( SASUtils.isValidSASName(nameIn) ) {
      sasNameOut = nameIn;
    } else {
      sasNameOut = SASUtils.toValidSASName(nameIn);
    }
    // An input that converts to an empty name falls back to the caller's placeholder ("TABLE" or
    // "COL"), which then goes through the same uniqueness suffixing.
    if (StringUtils.isEmpty(sasNameOut)) {
      // we have to make up something from this name
    	sasNameOut = defaultName;
    }

    // Append a numeric suffix until the name is unique.
    if ( CollectionUtils.containsKeyIgnoreCase(namesTakenMap, sasNameOut) ) {
			String candidateTableName = sasNameOut;
			int suffixInt = 1;
			while (CollectionUtils.containsKeyIgnoreCase(namesTakenMap, candidateTableName)) {
				// The suffix is appended to the base name, not to the previous candidate. For
				// example, with "AE" and "AE1" already taken, this yields "AE2" rather than
				// "AE12".
				candidateTableName = sasNameOut + suffixInt;
				suffixInt++;
			}
			sasNameOut = candidateTableName;
		}
		// The chosen name is recorded here, so a later call with the same input gets a suffixed
		// name. The value kept is the original, unconverted name.
		namesTakenMap.put(sasNameOut, nameIn);
		
		return sasNameOut;
    
  }

}

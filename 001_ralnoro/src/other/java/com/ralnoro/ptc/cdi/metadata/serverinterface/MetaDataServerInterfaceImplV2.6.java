package com.ralnoro.ptc.cdi.metadata.serverinterface;
import com.ralnoro.ptc.cdi.metadata.ADAMDomain;
import com.ralnoro.ptc.cdi.metadata.ADAMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.Domain;
import com.ralnoro.ptc.cdi.metadata.DomainColumn;
import com.ralnoro.ptc.cdi.metadata.DomainDefinition;
import com.ralnoro.ptc.cdi.metadata.DomainTemplate;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.SASLibrary;
import com.ralnoro.ptc.cdi.metadata.SDTMDomain;
import com.ralnoro.ptc.cdi.metadata.SDTMDomainTemplate;
import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DirectoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.Metadata;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.TextStoreInterface;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Component;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Server lookups go through getUtils, by metadata ID or by path URL, and error logging goes
 * through the logger from getServerConnection.
 */
public class MetaDataServerInterfaceImplV2 extends MetaDataServerInterfaceBase implements IMetaDataServerInterface
{
	/**
	 * Retrieves object representation of a domain from the server.
	 * @param metadataID the ID of the domain to retrieve.
	 * @param dmInfo the DataModelBasicInfo representing the data standard of the domain.
	 * @param getColumns true if the domain columns are to be retrieved, false otherwise.
	 * @return Domain representing the domain.
	 */
	protected Domain getDomain(String metadataID, DataModelBasicInfo dmInfo, boolean getColumns)
	{
		// Declared outside the try so that, once createDomain has run, a failure later on still
		// returns the partly filled domain rather than null.
		Domain returnDomain = null;
		// Kept outside the try so the RemoteException handler can name the owning component; it is
		// still null, and the name becomes "Unknown", when the failure happens before it is
		// resolved.
		ClinicalCompBasicInfo ownerCCInfo = null;
		try
		{
			// The DataModel for dmInfo creates both the domain and its columns, so their concrete
			// classes come from the model; populateDomainDetails later relies on those classes
			// through instanceof checks.
			DataModel dataModel = getDataModel(dmInfo);
			returnDomain = dataModel.createDomain();
			// Get the domain.
			PhysicalTableInterface serverTable = (PhysicalTableInterface) getUtils().getSASMetadataByID(metadataID);
			// Basic info must be set before populateDomainDetails, because that method reads the
			// domain type from it to choose the SDTM, ADAM or SEND handling.
			returnDomain.setBasicInfo(getDomainInfo(serverTable));
			// Update the modify date of the returnDomain with the Metadata object.
			if (serverTable instanceof Metadata)
			{
				Date lastModifiedDate = ((Metadata)serverTable).getModifyDate();
				returnDomain.setMetadataLastModified(lastModifiedDate);				
			}
			// The owning component is looked up from the table's parent, not from the table
			// itself.
			ownerCCInfo = getContainingClinicalComponent(serverTable.getParent());
			returnDomain.setOwningClinicalComponent(ownerCCInfo);
			ClinicalDomainInterface smurtDomain = new ClinicalDomainImpl(serverTable);
			// Populate remaining attributes from smart objects.			
			populateDomainDetails(returnDomain, smurtDomain);
			// The library is null unless the table is an OMRPhysicalTable with a library, and in
			// that case the domain keeps whatever library it already had.
			SASLibrary lib=getLibrary(serverTable);
			if(lib!=null)
			{
				returnDomain.setLibrary(lib);
			}
			// Comment of the domain.
			String quickNoteText = getQuickNoteText(serverTable);
			returnDomain.setComment(quickNoteText);
			
			// When getColumns is false, the member column list is left as the data model created
			// it.
			if (getColumns)
			{
				// Get the columns.
				List<ColumnInterface> serverColumns = smurtDomain.getColumns();
				// Each server column is wrapped first so that populateColumnFromServer gets the
				// clinical column interface.
				List<ClinicalDomainColumnInterface> smurtColumns = new ArrayList<ClinicalDomainColumnInterface>(serverColumns.size());
				for (ColumnInterface curServerColumn: serverColumns)
					smurtColumns.add(new ClinicalDomainColumnImpl(curServerColumn));
				// Key columns are matched by exact, case-sensitive name; a null key list means no
				// column is flagged.
				List<ColumnInterface> keys = smurtDomain.getDomainKeys();
				for (ClinicalDomainColumnInterface curServerColumn: smurtColumns)
				{
					DomainColumn curColumn = dataModel.createDomainColumn();
					populateColumnFromServer(curColumn, curServerColumn, false);
					if (keys != null)
					{
						// Linear scan, so n columns against k keys costs up to n times k name
						// comparisons; for example, with keys STUDYID and USUBJID, column USUBJID
						// is matched on the second comparison.
						boolean key = false;
						for (ColumnInterface kc: keys)
						{
							if (kc.getName().equals(curColumn.getName()))
							{
								key = true;
								break;
							}
						}
						// The flag is only ever set to true here; columns that are not keys keep
						// the data model's default.
						if (key)
							curColumn.setContributesToKey(true);
					}
					// Columns are added in the order the server returns them.
					returnDomain.getMemberColumns().add(curColumn);
				}
			}
		}
		catch (ServiceException e)
		{
			// The domain built so far is still returned after the dialog is shown.
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			// The fallback name is used in the dialog when the owning component had not been
			// resolved yet.
			String ownerCCName = "Unknown";
			if (ownerCCInfo != null)
			{
				ownerCCName = ownerCCInfo.getName();
			}
			// A null parent makes JOptionPane use its default frame.
			showDomainInvalidMessage(null, returnDomain.getBasicInfo().getDomainIdentifier(), ownerCCName, e.getMessage());
		}
		return returnDomain;
	}
	/**
	 * Creates and shows a message dialog box for a domain whose properties cannot be loaded.
	 * @param parent The parent Component of the message dialog.
	 * @param domainId The domain identifier property of this domain, if it has one.
	 * @param clinCompName The name of the Clinical Component owning the domain.
	 * @param message The message of the exception that occurred while loading domain properties.
	 */
	protected void showDomainInvalidMessage(Component parent, String domainId, String clinCompName, String message)
	{
	   // With domainId "AE", clinCompName "Study1" and message "x", the text is: Domain "AE" in
	   // "Study1" is invalid., then a newline, x, a newline, and the Repair Domain hint; a null
	   // domainId is printed as "null" by StringBuilder.
	   JOptionPane.showMessageDialog(parent,
			    	new StringBuilder().append("Domain \"").append(domainId).append("\"").append(" in ").append("\"")
			    	.append(clinCompName).append("\"").append(" is invalid.")
			    	.append(StringUtils.NEWLINE).append(message)
			    	.append(StringUtils.NEWLINE)
			    	.append("Use the \"Repair Domain\" tool to correct any problems.").toString(), 
			    	"Warning", JOptionPane.WARNING_MESSAGE);
	}
	
	/*********************************************
	 * Utils
	 *********************************************/
	@Override
	public SASLibrary getLibrary(PhysicalTableInterface serverTable) throws ServiceException, RemoteException
	{
		// The result stays null unless both checks below pass.
		SASLibrary ourLib=null;
		
		SASLibraryInterface serverLibrary = null;
		// Only OMRPhysicalTable exposes getLibrary, so any other PhysicalTableInterface
		// implementation yields a null library.
		if (serverTable instanceof OMRPhysicalTable) {
			OMRPhysicalTable pt = (OMRPhysicalTable) serverTable;			
			serverLibrary = pt.getLibrary();
			if (serverLibrary != null) {
				ourLib = getCDILibrary(serverLibrary);
			}
			
		}
		return ourLib;
	}
	
	/**
	 * Gets a cdi library object based on a server object.
	 * @param serverLibrary the server library, may be null.
	 * @return the cdi library, null if serverLibrary is null.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected SASLibrary getCDILibrary(SASLibraryInterface serverLibrary) throws ServiceException, RemoteException
	{
		SASLibrary ourLib = null;
		
		// A null input gives a null result, which lets populateDataStandardInfo pass a validation
		// library through without its own null check.
		if (serverLibrary != null) {
			ourLib = new SASLibrary();
			ourLib.setLibref(serverLibrary.getLibref());
			ourLib.setMetadataID(serverLibrary.getIdentifier());
			ourLib.setName(serverLibrary.getName());
			// The cast requires that the container is a folder; a null container leaves the folder
			// path unset.
			FolderInterface serverLibraryContainer = (FolderInterface) serverLibrary.getContainer();
			if(serverLibraryContainer!=null)
				ourLib.setContainingFolderPath(serverLibraryContainer.getPathUrl());
			ourLib.setDescription(serverLibrary.getDescription());
			
			// The server list is untyped; only ServerInterface entries add their names, and any
			// other entries are skipped.
			List servers = serverLibrary.getServers();
			for (Object server:servers) {
				if(server instanceof ServerInterface) {
					ServerInterface realServerRef=(ServerInterface)server;
					String serverName = realServerRef.getName();
					ourLib.getServers().add(serverName);
				}
			}
		
			// Only DirectoryInterface entries among the using packages add a path, appended in
			// list order as absolute paths.
			List packages = serverLibrary.getUsingPackages();
			Iterator i = packages.iterator();
			while(i.hasNext()){
				Object pkgObj = i.next();
				if(pkgObj instanceof DirectoryInterface){
					DirectoryInterface dir = (DirectoryInterface)pkgObj;
					String absPath = dir.getAbsolutePath();
					ourLib.getPaths().add(absPath);					
				}
			}
		}
		return ourLib;
	}
	
	/**
	 * The standard's type is stored as the base model name and its version as the base model
	 * version; the other fields copy across under matching names.
	 */
	protected void populateDataStandardInfo(ClinicalDataStandardInterface dataStandardComponent, DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException {		
		dataModelInfo.setModelName(dataStandardComponent.getName());
		dataModelInfo.setBaseModelName(dataStandardComponent.getStandardType());
		dataModelInfo.setToolkitIdentifier(dataStandardComponent.getToolkitIdentifier());
		dataModelInfo.setStandardID(dataStandardComponent.getStandardIdentifier());
		dataModelInfo.setBaseModelVersion(dataStandardComponent.getStandardVersion());
		dataModelInfo.setMetadataID(dataStandardComponent.getIdentifier());
		dataModelInfo.setVendor(dataStandardComponent.getStandardVendor());
		dataModelInfo.setActive(dataStandardComponent.isActive());
		dataModelInfo.setDeletable(dataStandardComponent.canDeleteStandard());
		
		// The validation library is fetched only when validation is supported; otherwise it is
		// left as it was.
		boolean supportsValidation = dataStandardComponent.supportsValidation();
		dataModelInfo.setValidationSupported(supportsValidation);
		if (supportsValidation) {
			SASLibraryInterface validationLibrary = dataStandardComponent.getValidationLibrary();
			SASLibrary clientValidationLib = getCDILibrary(validationLibrary);
			dataModelInfo.setValidationLibrary(clientValidationLib);
		}		
	}

	@Override
	public List<PhysicalTableInterface> getValidationDatasets(DataModelBasicInfo dataModelInfo) throws ServiceException, RemoteException {
		// The result is empty, not null, when there is no validation folder or when the folder has
		// no children.
		List<PhysicalTableInterface> returnList = new ArrayList<PhysicalTableInterface>();
		FolderInterface validationFolder = ClinicalApplicationUtils.getDataStandardValidationFolder(dataModelInfo.getStandardID());
		if (validationFolder != null)
		{
			// Only physical tables among the folder's children are returned; subfolders and other
			// objects are skipped.
			List contents = validationFolder.getChildren();
			if (contents != null)
			{
				for (Object o: contents) {
					if (o instanceof PhysicalTableInterface)
						returnList.add((PhysicalTableInterface)o);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Gets the DomainTemplates referenced by this DataModel.
	 * @param clientDataStandard the DataModel to fill in.
	 * @param useCustom true if we want custom templates, false if we want base ones.
	 */
	@Override
	public void getDomainTemplates(DataModel clientDataStandard, boolean useCustom)
	{
		// Cleared first so that repeated calls replace the list; after a caught error the list is
		// empty or only partly filled.
		clientDataStandard.getDomainTemplates().clear();
		try {
			ClinicalDataStandardInterface smurtDataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(clientDataStandard.getBasicInfo().getMetadataID());
			if (smurtDataStandard != null) {
				List<ClinicalDomainInterface> dts = smurtDataStandard.getDomainTemplates();
				if (dts != null) {
					for (ClinicalDomainInterface curTemplate: dts) {
						// Templates without an IsCustom property pass the filter in both modes.
						ClinicalPropertyInterface customProperty = curTemplate.getClinicalProperty("IsCustom");
						if (customProperty != null) {
							String custom = customProperty.getValue();
							// The match is case-sensitive, so a value of "TRUE" counts as not
							// custom.
							boolean isCustom = "true".equals(custom);
							// The XOR skips a template when its flag differs from the request; for
							// example, with useCustom true and IsCustom "false", true XOR false is
							// true, so the template is skipped.
							if (useCustom ^ isCustom) {
								continue;
							}
						}
						DomainTemplateBasicInfo curTemplateInfo = new DomainTemplateBasicInfo(clientDataStandard.getBasicInfo());
						populateDomainTemplateInfo(clientDataStandard, curTemplateInfo, curTemplate);
						clientDataStandard.getDomainTemplates().add(curTemplateInfo);
					}
				}	
				// Sort the list.
				Collections.sort(clientDataStandard.getDomainTemplates(), new Comparator<DomainTemplateBasicInfo>(){
					@Override
					public int compare(DomainTemplateBasicInfo o1, DomainTemplateBasicInfo o2) {
						if (o1.getDomainIdentifier() != null && o2.getDomainIdentifier() != null)
							return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
						return 0;
					}});
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Gets the DomainTemplates referenced by this DataModel.
	 * @param clientDataStandard the DataModel to fill in.
	 */
	@Override
	public void getDomainTemplates(DataModel clientDataStandard)
	{
		// Unlike the overload above, this one keeps every template whatever its IsCustom value.
		clientDataStandard.getDomainTemplates().clear();
		try {
			ClinicalDataStandardInterface smurtDataStandard = (ClinicalDataStandardInterface) getUtils().getSASMetadataByID(clientDataStandard.getBasicInfo().getMetadataID());
			if (smurtDataStandard != null) {
				List<ClinicalDomainInterface> dts = smurtDataStandard.getDomainTemplates();
				if (dts != null) {
					for (ClinicalDomainInterface curTemplate: dts) {
						DomainTemplateBasicInfo curTemplateInfo = new DomainTemplateBasicInfo(clientDataStandard.getBasicInfo());
						populateDomainTemplateInfo(clientDataStandard, curTemplateInfo, curTemplate);
						clientDataStandard.getDomainTemplates().add(curTemplateInfo);
					}
				}	
				// Sort the list.
				Collections.sort(clientDataStandard.getDomainTemplates(), new Comparator<DomainTemplateBasicInfo>(){
					@Override
					public int compare(DomainTemplateBasicInfo o1, DomainTemplateBasicInfo o2) {
						if (o1.getDomainIdentifier() != null && o2.getDomainIdentifier() != null)
							return o1.getDomainIdentifier().compareToIgnoreCase(o2.getDomainIdentifier());
						return 0;
					}});
			}
		} catch (ServiceException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e) {
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}
	
	/**
	 * Fills in the BasicInfo object representing a domain template with data from a smart object.
	 * @param dataStandard the data standard in which the domain template is defined.
	 * @param templateInfo the BasicInfo to fill in.
	 * @param smurtDomainTemplate the source smart object representing a domain template.
	 * @throws RemoteException if a RemoteException occurs on the server.
	 * @throws ServiceException if a ServiceException occurs on the server.
	 */
	protected void populateDomainTemplateInfo(DataModel dataStandard, DomainTemplateBasicInfo templateInfo, ClinicalDomainInterface smurtDomainTemplate) throws RemoteException, ServiceException
	{
		// The template's name is taken from the server object's description.
		templateInfo.setName(smurtDomainTemplate.getDescription());
		templateInfo.setMetadataID(smurtDomainTemplate.getIdentifier());
		// Identifier and Type are optional here; a missing property leaves the field unset.
		ClinicalPropertyInterface clinicalIDProperty = smurtDomainTemplate.getClinicalProperty("Identifier");
		if (clinicalIDProperty != null) {
			templateInfo.setDomainIdentifier(clinicalIDProperty.getValue());
		}
		ClinicalPropertyInterface clinicalTypeProperty = smurtDomainTemplate.getClinicalProperty("Type");
		if (clinicalTypeProperty != null) {
			templateInfo.setDomainType(clinicalTypeProperty.getValue());
		}
		templateInfo.setTableName(smurtDomainTemplate.getTableName());
		// The SAS table name and member type both come from the physical table attributes.
		templateInfo.setSasTableName(smurtDomainTemplate.getPhysicalTableAttributes().getSasTableName());
		templateInfo.setMemberType(smurtDomainTemplate.getPhysicalTableAttributes().getMemberType());
		templateInfo.setSourceDataModelID(dataStandard.getBasicInfo());
	}

	/**
	 * Fills in text properties of a domain definition/template object.
	 * This is the class, purpose, structure, archive file name and title, custom and template flags,
	 * template identifier, standard specific details and comment.
	 * This does not populate column members.
	 */
	protected void populateDomainDetails(DomainDefinition domain, ClinicalDomainInterface smurtDomain) throws RemoteException, ServiceException
	{
		// Unlike the optional lookups in populateDomainTemplateInfo, every property here is
		// dereferenced directly, so each one must exist on the server object or a
		// NullPointerException is raised.
		ClinicalPropertyInterface clinicalClassifierPropInt = smurtDomain.getClinicalProperty("Classification");
		domain.setDomainClass(clinicalClassifierPropInt.getValue());
		
		ClinicalPropertyInterface clinicalPurposePropInt = smurtDomain.getClinicalProperty("Purpose");
		domain.setPurpose(clinicalPurposePropInt.getValue());
		
		ClinicalPropertyInterface clinicalStructurePropInt = smurtDomain.getClinicalProperty("Structure");
		domain.setStructure(clinicalStructurePropInt.getValue());
		
		ClinicalPropertyInterface archiveNamePropInt = smurtDomain.getClinicalProperty("ArchiveFilename");
		// Each value is set on a client ClinicalProperty built from its definition and then read
		// back from that property, not copied straight from the server value.
		ClinicalProperty archiveFilenameProperty = new ClinicalProperty(getClientPropertyDefinition(archiveNamePropInt));
		archiveFilenameProperty.setValue(archiveNamePropInt.getValue());
		domain.setArchiveFileName(archiveFilenameProperty.getValue());
		
		ClinicalPropertyInterface archiveTitlePropInt = smurtDomain.getClinicalProperty("ArchiveTitle");
		ClinicalProperty archiveTitleProperty = new ClinicalProperty(getClientPropertyDefinition(archiveTitlePropInt));
		archiveTitleProperty.setValue(archiveTitlePropInt.getValue());
		domain.setArchiveTitle(archiveTitleProperty.getValue());
		
		ClinicalPropertyInterface customPropInt = smurtDomain.getClinicalProperty("IsCustom");
		ClinicalProperty customProperty = new ClinicalProperty(getClientPropertyDefinition(customPropInt));
		customProperty.setValue(customPropInt.getValue());
		// Boolean.parseBoolean gives true only for "true" in any case; null or any other text
		// gives false.
		domain.isCustom(Boolean.parseBoolean(customProperty.getValue()));
		
		ClinicalPropertyInterface templatePropInt = smurtDomain.getClinicalProperty("UsesTemplate");
		ClinicalProperty templateProperty = new ClinicalProperty(getClientPropertyDefinition(templatePropInt));
		templateProperty.setValue(templatePropInt.getValue());
		domain.usesTemplate(Boolean.parseBoolean(templateProperty.getValue()));
		
		ClinicalPropertyInterface templateIdentifierPropInt = smurtDomain.getClinicalProperty("TemplateIdentifier");
		ClinicalProperty templateIdentifierProperty = new ClinicalProperty(getClientPropertyDefinition(templateIdentifierPropInt));
		templateIdentifierProperty.setValue(templateIdentifierPropInt.getValue());
		domain.setTemplateIdentifier(templateIdentifierProperty.getValue());

		// The type checks are exact and case-sensitive, and each is tested on its own; any other
		// type gets no extra details.
		if ("SDTM".equals(domain.getBasicInfo().getDomainType())) {
			populateSDTMDomainDetails(domain, smurtDomain);
		}
		if ("ADAM".equals(domain.getBasicInfo().getDomainType())) {
			populateADAMDomainDetails(domain, smurtDomain);
		}
		if ("SEND".equals(domain.getBasicInfo().getDomainType())) {
			populateSENDDomainDetails(domain, smurtDomain);
		}
		
		// Allow loading of the object when there is no quick note present.
		String commentText=null;
		TextStoreInterface tsi=smurtDomain.getQuickNote();
		if(tsi!=null)
			commentText = tsi.getText();
		
		domain.setComment(commentText);
	}

	private void populateADAMDomainDetails(DomainDefinition domainortemplate, ClinicalDomainInterface smurtDomainTemplate)
			throws RemoteException, ServiceException {
		ADAMDomainTemplate temp = null;
		ADAMDomain dom = null;
		
		// If the object is neither an ADaM template nor an ADaM domain, nothing is set.
		if (domainortemplate instanceof ADAMDomainTemplate)
			temp = (ADAMDomainTemplate) domainortemplate;
		if (domainortemplate instanceof ADAMDomain)
			dom = (ADAMDomain) domainortemplate;

			ClinicalPropertyInterface docPropInt = smurtDomainTemplate.getClinicalProperty("Documentation");
			if (temp != null)
				temp.setDocumentation(docPropInt.getValue());
			if (dom != null)
				dom.setDocumentation(docPropInt.getValue());
		
	}

	protected void populateSDTMDomainDetails(DomainDefinition domainortemplate, ClinicalDomainInterface smurtDomainTemplate)
			throws RemoteException, ServiceException {
		SDTMDomainTemplate temp = null;
		SDTMDomain dom = null;
		if (domainortemplate instanceof SDTMDomainTemplate)
			temp = (SDTMDomainTemplate) domainortemplate;
		if (domainortemplate instanceof SDTMDomain)
			dom = (SDTMDomain) domainortemplate;
		
		// Both properties are read before the type checks, so they must exist whenever the object
		// is an SDTM domain or template.
		ClinicalPropertyInterface supplementalPropInt = smurtDomainTemplate.getClinicalProperty("IsSupplemental");
		ClinicalPropertyInterface splitPropInt = smurtDomainTemplate.getClinicalProperty("IsSplit");

			if (temp != null) {
				temp.setSupplemental(supplementalPropInt.getBooleanValue());
				temp.isSplit(splitPropInt.getBooleanValue());
			}
			if (dom != null) {
				dom.isSplit(splitPropInt.getBooleanValue());
				dom.setSupplemental(supplementalPropInt.getBooleanValue());
			}
	}
	
	/**
	 * SEND objects reuse the SDTM handling, so they get the supplemental and split flags only if
	 * they are SDTMDomain or SDTMDomainTemplate instances.
	 */
	protected void populateSENDDomainDetails(DomainDefinition domainortemplate, ClinicalDomainInterface smurtDomainTemplate)
			throws RemoteException, ServiceException {
		populateSDTMDomainDetails(domainortemplate, smurtDomainTemplate);
	}
	
	/********************************************************
	 * Domain & Folder utils
	 ********************************************************/
	@Override
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo)
	{
		// This overload passes a null library, so no library is assigned to the new domain.
		FolderInterface folder = null;
		try
		{
			folder = getUtils().getFolder(targetFolderURL);
			createStandardDomain(folder, dtInfo, null);
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}	

	@Override
	public void createStandardDomain(PathUrl targetFolderURL, DomainTemplateBasicInfo dtInfo,SASLibrary libAssignment)
	{
		FolderInterface folder = null;
		try
		{
			// Path resolution is inside the try, so a folder that cannot be resolved is reported
			// in a dialog like any other server error.
			folder = getUtils().getFolder(targetFolderURL);
			createStandardDomain(folder, dtInfo,libAssignment);
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
	}	
	
	/**
	 * Assigns a given library to a metadata table.
	 * @param libAssignment the library to assign, nothing is done if null.
	 * @param table the table, nothing is done unless it is a physical table.
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	protected void assignLibraryToTable(SASLibrary libAssignment,MetadataInterface table) throws ServiceException, RemoteException {
		// The method does nothing unless the library is given, the table is a physical table, and
		// the library's metadata ID resolves to a SASLibraryInterface.
		if(libAssignment!=null) {
			if(table instanceof PhysicalTableInterface) {
				PhysicalTableInterface downcastedTable=(PhysicalTableInterface)table;
				MetadataInterface libraryMetadata = getUtils().getSASMetadataByID(libAssignment.getMetadataID());
				if(libraryMetadata!=null && libraryMetadata instanceof SASLibraryInterface) {					
					SASLibraryInterface serverLibrary = (SASLibraryInterface)libraryMetadata;
					// Setting the schema links the table to the library on the server, and the
					// following update call saves the change.
					downcastedTable.setSchema(serverLibrary);
					table.update();
				}
			}
		}
	}
	
	/**
	 * Creates a domain in a folder from a domain template.
	 * @param targetFolder the target folder.
	 * @param dtInfo the domain template to create the domain from.
	 * @param libAssignment the library to assign to the new domain, may be null.
	 */
	protected void createStandardDomain(FolderInterface targetFolder, DomainTemplateBasicInfo dtInfo,SASLibrary libAssignment)
	{
		try
		{
			// Steps run in order: load the full template, find the component from the target
			// folder, create the domain, look up the new table by the returned path, then assign
			// the library.
			DomainTemplate fullDomainTemplate = getDomainTemplate(dtInfo);
			ClinicalCompBasicInfo ccInfo = getContainingClinicalComponent(targetFolder);
			// A failure after this call leaves the new domain on the server but without its
			// library, because the steps are not rolled back.
			PathUrl newDomainUrl = createDomain(fullDomainTemplate, targetFolder, ccInfo);
			
			MetadataInterface newTable=getUtils().getSASMetadataByPathUrl(newDomainUrl);
			assignLibraryToTable(libAssignment, newTable);
			
			// The folder is updated and then refreshed so that its contents include the new
			// domain.
			targetFolder.update();
			targetFolder.refresh();
		}
		catch (ServiceException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			getServerConnection().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		
	}
}

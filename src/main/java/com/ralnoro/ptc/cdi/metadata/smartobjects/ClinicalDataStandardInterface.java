package com.ralnoro.ptc.cdi.metadata.smartobjects;

import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * A clinical data standard: its identity (identifier, name, type, version, vendor), its domain
 * templates and column groups, its property models for domains and domain columns, and its
 * validation library. It makes the domains and columns that follow it.
 */
public interface ClinicalDataStandardInterface extends ClinicalMetadataInterface {

	/** Logical type of the domain property model. */
	String DOMAIN_MODEL = "ClinicalDomain";

	/** Logical type of the domain column property model. */
	String DOMAIN_COLUMN_MODEL = "ClinicalDomainColumn";

	/**
	 * This is not the same value as getToolkitIdentifier, which gives the standard's name in the
	 * clinical toolkit.
	 */
	String getStandardIdentifier() throws ServiceException, RemoteException;

	void setStandardIdentifier(String identifier) throws ServiceException, RemoteException;

	String getStandardName() throws ServiceException, RemoteException;

	void setStandardName(String name) throws ServiceException, RemoteException;

	/** The standard's name in the clinical toolkit, for example CDISC-SDTM. */
	String getToolkitIdentifier() throws ServiceException, RemoteException;

	String getStandardType() throws ServiceException, RemoteException;

	void setStandardType(String type) throws ServiceException, RemoteException;

	String getStandardVersion() throws ServiceException, RemoteException;

	void setStandardVersion(String version) throws ServiceException, RemoteException;

	String getStandardVendor() throws ServiceException, RemoteException;

	void setStandardVendor(String vendor) throws ServiceException, RemoteException;

	boolean isActive() throws ServiceException, RemoteException;

	void setIsActive(boolean active) throws ServiceException, RemoteException;

	boolean usesModel() throws ServiceException, RemoteException;

	void setUsesModel(boolean usesModel) throws ServiceException, RemoteException;

	boolean supportsValidation() throws ServiceException, RemoteException;

	/** A standard can be deleted while no clinical component uses it. */
	boolean canDeleteStandard() throws ServiceException, RemoteException;

	SASLibraryInterface getValidationLibrary() throws ServiceException, RemoteException;

	void setValidationLibrary(SASLibraryInterface library) throws ServiceException, RemoteException;

	String getReposId() throws ServiceException, RemoteException;

	List<ClinicalDomainInterface> getDomainTemplates() throws ServiceException, RemoteException;

	ClinicalDomainInterface getDomainTemplate(String domainIdentifier) throws ServiceException, RemoteException;

	void addDomainTemplate(ClinicalDomainInterface domain) throws ServiceException, RemoteException;

	List<PhysicalTableInterface> getColumnGroups() throws ServiceException, RemoteException;

	List<PhysicalTableInterface> getConditionalColumnGroups() throws ServiceException, RemoteException;

	/**
	 * The conditional flag decides whether the group is returned by getColumnGroups or by
	 * getConditionalColumnGroups.
	 */
	void addColumnGroup(PhysicalTableInterface columnGroup, boolean conditional) throws ServiceException, RemoteException;

	/**
	 * This is the DOMAIN_MODEL property model, keyed by name; setPropertyModel with DOMAIN_MODEL
	 * replaces it.
	 */
	Map<String, PropertySpecificationInterface> getDomainPropertyModel() throws ServiceException, RemoteException;

	/**
	 * This is the DOMAIN_COLUMN_MODEL property model; setPropertyModel with DOMAIN_COLUMN_MODEL
	 * replaces it.
	 */
	Map<String, PropertySpecificationInterface> getDomainColumnPropertyModel() throws ServiceException, RemoteException;

	/** Replaces the property model of a logical type (DOMAIN_MODEL or DOMAIN_COLUMN_MODEL). */
	void setPropertyModel(String logicalType, PropertySpecification[] specifications) throws ServiceException, RemoteException;

	/** A new domain table of this standard, in no folder. */
	ClinicalDomainInterface newDomain(String id, String name, RepositoryInterface repository) throws ServiceException, RemoteException;

	/** A new domain table of this standard, put in the folder. */
	ClinicalDomainInterface newDomainInFolder(FolderInterface folder, RepositoryInterface repository, String name) throws ServiceException, RemoteException;

	/** A new column of this standard, added to the table. */
	ClinicalDomainColumnInterface newDomainColumn(String name, PhysicalTableInterface table) throws ServiceException, RemoteException;
}

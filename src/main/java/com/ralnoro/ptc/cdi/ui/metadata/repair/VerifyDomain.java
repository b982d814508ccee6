/*
 * Checks clinical domain tables in a metadata repository for missing links, missing clinical
 * property sets and wrong ownership or location, then repairs or tags them. The constructors pass
 * tables through setDomainList, which keeps only tables that carry clinical property sets or a
 * DataModel transformation activity. analyze() compares each table's owners, read from its
 * ClinicalOwners property set, with the component or standard found by walking up its parent
 * folders, and files each table into problem lists held as fields. repair() reuses those lists: it
 * relinks tables, adds missing property sets, hands column fixes to VerifyDomainColumn and renames
 * the rest as unrepairable. createSummaryString, getRepairSuccess and getRepairProblems all report
 * from the same lists.
 */
package com.ralnoro.ptc.cdi.ui.metadata.repair;

import com.ralnoro.metadata.remote.Job;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.metadata.remote.PropertySet;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.TransformationActivity;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalComponentInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalObjectFactory;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalComponentFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.filter.ClinicalDataStandardFilter;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDataStandardImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.DataStandardContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.MetadataBrowseUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;
import com.ralnoro.workspace.models.SimpleObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class checks Domain tables for problems and reports on repairs.
 */
public class VerifyDomain extends AbstractRepairTool {

	/**
	 * Tables accepted by setDomainList. It stays null when none qualify, and analyze then throws
	 * IllegalStateException.
	 */
	private List<PhysicalTableInterface> domainList;
	/**
	 * Tables whose target transformation list is null or empty; repair() relinks them. This list
	 * and the problem lists below are created on first add and are otherwise null, and analyze's
	 * final check reads null as "no problem of this kind".
	 */
	private List<PhysicalTableInterface> brokenTAList = null;
	/**
	 * Tables in a component folder that differs from the owning component, where that folder's
	 * component does not list the owning data standard.
	 */
	private List<PhysicalTableInterface> badStandardList = null;
	/**
	 * Tables in a ColumnGroups folder under a standard that have no DataModel transformation
	 * activity.
	 */
	private List<PhysicalTableInterface> badGroupList = null;
	/**
	 * Tables in a standard folder whose owning standard identifier differs from that folder's
	 * standard. Unlike the other problem lists, its entries stay in brokenTAList and
	 * missingPropertySetList.
	 */
	private List<PhysicalTableInterface> badTemplateList = null;
	/**
	 * Tables in a component folder whose owners name no component that can be found.
	 */
	private List<PhysicalTableInterface> cantCopyFromStandardList = null;
	/**
	 * Tables in a standard folder whose owners name a component.
	 */
	private List<PhysicalTableInterface> cantCopyFromComponentList = null;
	/**
	 * Tables with no component or standard in any ancestor folder.
	 */
	private List<PhysicalTableInterface> badLocationList = null;
	/**
	 * Tables with no property set whose lowercased name is clinicalproperties.
	 */
	private List<PhysicalTableInterface> missingPropertySetList = null;
	/**
	 * One column checker per table whose columns reported a needed repair.
	 */
	private List<VerifyDomainColumn> columnIssueList = null;
	/**
	 * Messages for repaired tables and for repaired columns. It stays null until the first
	 * success.
	 */
	private List<String> repairSuccessList = null;
	/**
	 * Names and descriptions longer than this are cut to this many characters before the
	 * unrepairable tag is added. For example, a 55-character name keeps only its first 40
	 * characters.
	 */
	private final static int MAXLENGTHFORUNREPAIRABLETAG = 40;

	/**
	 * Summary lines built by createSummaryString. The list is never cleared, so each call appends
	 * to the lines from earlier calls.
	 */
	private List analysisResults = null;
	private static WAdminResource BUNDLE = WAdminResource.getBundle(VerifyDomain.class);

	/**
	 * Leaves domainList null, so analyze() on an instance built only this way throws
	 * IllegalStateException.
	 */
	public VerifyDomain(RepositoryInterface repository) {
		super(repository);
	}

	/**
	 * Fetches the table using a key made of its ID, a slash and its metadata type, then passes it
	 * as a one-element list. The table is kept only if setDomainList accepts it.
	 */
	public VerifyDomain(SimpleObject domain) throws RemoteException, ServiceException {
		// retrieve SimpleObject as PhysicalTableInterface
		PhysicalTableInterface table = (PhysicalTableInterface) si.fetch(domain.getID() + "/" + domain.getMetadataType());
		List<PhysicalTableInterface> passList = new ArrayList<PhysicalTableInterface>();
		passList.add(table);
		setDomainList(passList);
	}

	/**
	 * Appends qualifying tables to domainList and does not replace it. Duplicates are not
	 * filtered. The repository field is overwritten with each table's repository, so after the
	 * loop it holds the last table's. getOwningClinicalComponent and initializeProperty later rely
	 * on that value.
	 */
	private void setDomainList(List<PhysicalTableInterface> domainList) throws RemoteException, ServiceException {

		for (int index = 0; index < domainList.size(); index++) {

			PhysicalTableInterface domain = domainList.get(index);
			repository = domain.getRepository(); //also set repository

			PropertySet cps = getClinicalPropertySet(domain);

			PropertySet cops = getClinicalOwnerPropertySet(domain);

			boolean isCG = isValidColumnGroup(domain);

			// Any one test is enough. For example, a table that has only a ClinicalOwners set,
			// with no clinicalproperties set and no DataModel activity, is still accepted.
			if (cps != null || cops != null || isCG) {
				if (this.domainList == null) {
					this.domainList = new ArrayList<PhysicalTableInterface>();
				}
				this.domainList.add(domain);
			}

		}

	}

	@Override
	public String getDescription() {
		return "Verify and Repair Clinical Domain Metadata";
	}

	@Override
	public String getName() {
		return "Verify Domain Metadata";
	}

	@Override
	public boolean isRepairSupported() {
		return true;
	}

	/**
	 * This method figures out if we need a repair of any column/domain-based DRG tables. rc = -1 means analysis has not
	 * been run; rc = 0 means analysis ran with no repairs; rc = 2 means some problems were found.
	 */
	@Override
	public void analyze() {
		super.analyze();
		try {
			// IllegalStateException is not one of the caught types, so it propagates to the caller
			// of analyze.
			if (domainList == null) {
				throw new IllegalStateException(BUNDLE.getString("VerifyDomain.error.novalidmetadata.txt")); //$NON-NLS-1$
			}
			if (domainList != null) {
				// TO DO null check for data standard and/or component
				for (int index = 0; index < domainList.size(); index++) {
					// default
					boolean copyInStandard = false;
					boolean copyInComponent = false;
					boolean copyInNonClinical = false;
					boolean okToRepairColumns = true;

					PhysicalTableInterface domain = domainList.get(index);
					PhysicalTable tableEntity = (PhysicalTable) domain.getRepositoryEntity();
					// A null or empty list of target transformations marks the table as unlinked.
					List activityList = tableEntity.getTargetTransformations();
					if (activityList == null || activityList.size() == 0) {
						if (brokenTAList == null) {
							brokenTAList = new ArrayList<PhysicalTableInterface>();
						}
						brokenTAList.add(domain);
					}

					PropertySet clinicalPropertySet = getClinicalPropertySet(domain);
					if (clinicalPropertySet == null) {
						if (missingPropertySetList == null) {
							missingPropertySetList = new ArrayList<PhysicalTableInterface>();
						}
						missingPropertySetList.add(domain);
					}

					// These are the owners recorded in the ClinicalOwners property values, looked
					// up by identifier. The two calls below are the owners implied by the folder
					// tree instead.
					ClinicalComponentInterface clinicalComponent = getOwningClinicalComponent(domain);
					ClinicalDataStandardInterface dataStandard = getOwningDataStandard(domain);

					// Both walks start at the parent folder and run independently, so a table can
					// have both a component and a standard above it.
					ClinicalComponentInterface ccByFolder = getOwningComponentByFolderLocation(domain);
					ClinicalDataStandardInterface dsByFolder = getOwningStandardByFolderLocation(domain);

					// no component or standard found in the parent folders means a non-clinical location
					if (ccByFolder == null && dsByFolder == null) {
						copyInNonClinical = true;
					} else if (ccByFolder == null) {
						copyInStandard = true;
					} else {
						copyInComponent = true;
					}

					Workspace ws = Workspace.getWorkspace();
					ws.getDefaultLogger().debug("copyInStandard=" + copyInStandard + "copyInComponent=" + copyInComponent + "copyInNonClinical" + copyInNonClinical);
					
					// Each unrepairable case removes the table from brokenTAList and
					// missingPropertySetList, so repair() does not relink a table it will tag as
					// unrepairable. remove(Object) drops the first matching entry.
					if (copyInNonClinical) {
						if (badLocationList == null) {
							badLocationList = new ArrayList<PhysicalTableInterface>();
						}
						badLocationList.add(domain);
						// cannot handle all errors so remove it
						if (brokenTAList != null) {
							brokenTAList.remove(domain);
						}
						if (missingPropertySetList != null) {
							missingPropertySetList.remove(domain);
						}
						okToRepairColumns = false;
					}

					/* location is a component, so the owners must name a component */
					if (copyInComponent) {

						// The table sits under a component but its owners name none, so there is
						// no component to relink it to.
						if (clinicalComponent == null) {
							if (cantCopyFromStandardList == null) {
								cantCopyFromStandardList = new ArrayList<PhysicalTableInterface>();
							}
							cantCopyFromStandardList.add(domain);
							// cannot handle all errors so remove it
							if (brokenTAList != null) {
								brokenTAList.remove(domain);
							}
							if (missingPropertySetList != null) {
								missingPropertySetList.remove(domain);
							}
							okToRepairColumns = false;
						} else if (!ccByFolder.getComponentIdentifier().equals(clinicalComponent.getComponentIdentifier())) {
							// the folder's component must at least use the domain's data standard
							List<ClinicalDataStandardInterface> defaultDataStandardList = ccByFolder.getAssociatedDataStandards();
							boolean dataStandardFound = false;
							if (defaultDataStandardList != null && defaultDataStandardList.size() > 0) {
								for (ClinicalDataStandardInterface std : defaultDataStandardList) {
									if (std.getStandardIdentifier().equals(dataStandard.getStandardIdentifier())) {
										dataStandardFound = true;
										break;
									}
								}
							}
							// No listed standard matched, or the folder's component lists no
							// standards at all.
							if (!dataStandardFound) {
								if (badStandardList == null) {
									badStandardList = new ArrayList<PhysicalTableInterface>();
								}
								badStandardList.add(domain);
								// cannot handle all errors so remove it
								if (brokenTAList != null) {
									brokenTAList.remove(domain);
								}
								if (missingPropertySetList != null) {
									missingPropertySetList.remove(domain);
								}

								okToRepairColumns = false;
							}

						}

					}
					/* location is a standard, so the owners must not name a component */
					if (copyInStandard) {
						// Inside a standard, a ColumnGroups table is judged only by whether it has
						// a DataModel activity. Owner checks are skipped for it.
						if (isColumnGroup(domain)) {
							if (!isValidColumnGroup(domain)) {
								if (badGroupList == null) {
									badGroupList = new ArrayList<PhysicalTableInterface>();
								}
								badGroupList.add(domain);
								// cannot handle all errors so remove it
								if (brokenTAList != null) {
									brokenTAList.remove(domain);
								}
								if (missingPropertySetList != null) {
									missingPropertySetList.remove(domain);
								}
								okToRepairColumns = false;
							}
						} else {

							// Skipped when the owners name no standard. A mismatch is recorded but
							// does not stop the column check and does not remove the table from
							// the other lists.
							if (dataStandard != null && !dsByFolder.getStandardIdentifier().equals(dataStandard.getStandardIdentifier())) {
								if (badTemplateList == null) {
									badTemplateList = new ArrayList<PhysicalTableInterface>();
								}
								badTemplateList.add(domain);
							}

							// A table under a standard must not name a component as owner.
							if (clinicalComponent != null) {
								if (cantCopyFromComponentList == null) {
									cantCopyFromComponentList = new ArrayList<PhysicalTableInterface>();
								}
								cantCopyFromComponentList.add(domain);
								// cannot handle all errors so remove it
								if (brokenTAList != null) {
									brokenTAList.remove(domain);
								}
								if (missingPropertySetList != null) {
									missingPropertySetList.remove(domain);
								}
								okToRepairColumns = false;

							}
						}
					}

					// Columns are examined only when no unrepairable case applied. Each table gets
					// its own VerifyDomainColumn, which is kept only if it reports that a repair
					// is needed.
					if (okToRepairColumns) {

						/* check columns for potential issues */

						List columnList = domain.getColumns();
						VerifyDomainColumn vdc = new VerifyDomainColumn(columnList);
						vdc.analyze();
						if (vdc.isRepairNeeded()) {
							if (columnIssueList == null) {
								columnIssueList = new ArrayList<VerifyDomainColumn>();
							}
							columnIssueList.add(vdc);
						}

					}

				}
			}

			// rc becomes 0 only when all nine lists are still null. A list emptied by later
			// removals stays non-null, but every removal is paired with an add to another list, so
			// rc is 2 in that case anyway.
			if (missingPropertySetList == null && brokenTAList == null && columnIssueList == null && badLocationList == null && cantCopyFromStandardList == null && badStandardList == null && badTemplateList == null && cantCopyFromComponentList == null && badGroupList == null) {
				rc = 0;
			} else {
				// repair/problems found
				rc = 2;
				isRepairNeeded = true;

			}

		} catch (RemoteException e) {
			// Errors are shown to the user and swallowed. This method does not set rc or
			// isRepairNeeded on these paths.
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, ex.getLocalizedMessage());
		}

	}
	
	/*
	 * Look in parent folders of this location for a Standard to "own" this domain table
	 */
	private ClinicalDataStandardInterface getOwningStandardByFolderLocation(PhysicalTableInterface table) throws ServiceException, RemoteException {
		// Searches the parent folder first and then each ancestor for ClinicalDataStandard
		// content. In the first folder with any hit, its first result is fetched from the user's
		// authorization repository by reposId and smart type. For example, for a table in
		// Std/Domains where Std holds the standard, Domains yields nothing and Std supplies it.
		// The method returns null when the table has no parent or no ancestor holds a standard.
		ClinicalDataStandardInterface dataStandard = null;
		FolderInterface currentFolder = table.getParent();
		if (currentFolder == null)
			return null;
		List results = null;
		boolean abort = false;
		// abort ends the loop after the first hit. The final move to the parent folder after that
		// hit has no effect on the result.
		while (currentFolder != null && !abort) {
			results = MetadataBrowseUtils.browseFolderForContent(currentFolder, "ClinicalDataStandard");
			if (results != null && results.size() > 0) {
				BrowseMetadataInterface bmi = (BrowseMetadataInterface) results.get(0);
				dataStandard = (ClinicalDataStandardInterface) Workspace.getWorkspace().getUserContext().getAuthRepository()
						.fetch(bmi.getReposId() + '/' + bmi.getSmartType());
				abort = true;
			}
			currentFolder = currentFolder.getParent();
		}
		return dataStandard;

	}
	
	/*
	 * Look in parent folders of this location for a Clinical Component to "own" this domain table
	 */
	private ClinicalComponentInterface getOwningComponentByFolderLocation(PhysicalTableInterface table) throws ServiceException, RemoteException {
		// Works the same way as the standard search, but looks for ClinicalComponent content and
		// returns the nearest ancestor's first component, or null.
		ClinicalComponentInterface clinicalComponent = null;
		FolderInterface currentFolder = table.getParent();
		if (currentFolder == null)
			return null;
		List results = null;
		boolean abort = false;
		while (currentFolder != null && !abort) {
			results = MetadataBrowseUtils.browseFolderForContent(currentFolder, "ClinicalComponent");
			if (results != null && results.size() > 0) {
				BrowseMetadataInterface bmi = (BrowseMetadataInterface) results.get(0);
				clinicalComponent = (ClinicalComponentInterface) Workspace.getWorkspace().getUserContext().getAuthRepository().fetch(bmi.getReposId() + '/' + bmi.getSmartType());
				abort = true;
			}
			currentFolder = currentFolder.getParent();
		}
		return clinicalComponent;

	}

	@Override
	public void repair() {

		// analyze() runs only if rc is still -1 after the base class's analyze. Otherwise the
		// lists from an earlier analysis are reused as they are.
		super.analyze();
		if (rc == -1) {
			analyze();
		}
		if (!isRepairNeeded()) {
			return;
		}
		try {
			// Unrepairable tables were removed from this list during analysis. Those left are in a
			// component that lists their standard, or in a standard folder with no owning
			// component.
			if (brokenTAList != null) {
				for (int index = 0; index < brokenTAList.size(); index++) {

					PhysicalTableInterface table = brokenTAList.get(index);

					ClinicalComponentInterface clinicalComponent = getOwningClinicalComponent(table);
					ClinicalDataStandardInterface dataStandard = getOwningDataStandard(table);

					ClinicalComponentInterface folderCC = getOwningComponentByFolderLocation(table);
					ClinicalDataStandardInterface folderDS = getOwningStandardByFolderLocation(table);

					// Case :parent folder is not a cc folder
					if (folderCC == null) {
						// means we are in DS folder or we are in "other folder"

						if (clinicalComponent == null) {
							// if folder DS != prop set DS
							if (!dataStandard.getStandardIdentifier().equals(folderDS.getStandardIdentifier())) {
								// Case: other folder or some non-clinical location... for now remove TA
								PhysicalTable tableObject = (PhysicalTable) table.getRepositoryEntity();
								// When the owning standard differs from the folder's standard,
								// this branch only drops the first target transformation, if there
								// is one. When they match, the table is linked to the standard's
								// repository entity instead.
								List targetTransformations = tableObject.getTargetTransformations();
								if (targetTransformations != null && targetTransformations.size() > 0) {
									targetTransformations.remove(0);
								}
							} else {
								// Case: folder DS matches the owning DS
								((PhysicalTable) table.getRepositoryEntity()).getTargetTransformations().add(dataStandard.getRepositoryEntity());
							}

						}
					} else {
						// parent folder is cc folder
						if (clinicalComponent != null) {
							// The owning component differs from the folder's component. Analysis
							// kept this table only because the folder's component lists its
							// standard, so getDataStandardContents is asked for a standard that
							// component holds. The owner identifier is rewritten before the table
							// is added as a target.
							if (!clinicalComponent.getComponentIdentifier().equals(folderCC.getComponentIdentifier())) {
								// set clinical component of prop set to folder cc component identifier
								setOwningClinicalComponent(table,folderCC.getComponentIdentifier() );
								
								// add table to the targets of the folder cc's data standard activity
								DataStandardContents dsc = folderCC.getDataStandardContents(dataStandard.getStandardIdentifier());
								List targets = dsc.getWrappedActivity().getTransformationTargets();
								targets.add(table.getRepositoryEntity());
							} else {
								// if folder cc and prop set cc identifier match but task activity does not
								DataStandardContents contents = clinicalComponent.getDataStandardContents(dataStandard.getStandardIdentifier());
								// Owner and folder agree, so the table is linked back to its own
								// component's activity for the owning standard.
								PhysicalTable physicaltable = (PhysicalTable) table.getRepositoryEntity();

								physicaltable.getTargetTransformations().add(contents.getWrappedActivity());
							}
						}

					}

					// Every table processed here gets the prefix and is saved, whichever branch
					// ran. For example, the description DM becomes "Copy of DM". This update also
					// saves any change that setOwningClinicalComponent made.
					table.setDescription("Copy of "+table.getDescription());
					table.update();

					if (repairSuccessList == null) {
						repairSuccessList = new ArrayList<String>();

					}
					String tableName = table.getName();
					String identifier = table.getIdentifier();

					repairSuccessList.add(BUNDLE.formatString("VerifyDomain.repair.successful.txt", tableName, identifier));
				}
			}

			if (missingPropertySetList != null) {

				ClinicalObjectFactory factory = ClinicalObjectFactory.getInstance();

				for (int index = 0; index < missingPropertySetList.size(); index++) {

					PhysicalTableInterface domain = missingPropertySetList.get(index);

					// The set is attached to the table before any properties are filled in. Its
					// name, ClinicalProperties, lowercases to the value getClinicalPropertySet
					// looks for, which lets initializeProperty find it.
					PropertySetInterface pset = (PropertySetInterface) factory.newMetadata(null, "ClinicalProperties", domain.getRepository(), "PropertySet");
					// set role
					pset.setSetRole("clinicalproperties");
					PropertySet jomapset = (PropertySet) pset.getRepositoryEntity();
					jomapset.setPropertySetName("ClinicalProperties");
					domain.addPropertySet(pset);

					ClinicalDataStandardInterface dataStandardHolder = null;
					// A valid column group has no owners to read. Its standard is built from the
					// first job of the first TransformationActivity among its targets. Other
					// tables use the standard named in their owners.
					if (isValidColumnGroup(domain)) {
						//the purpose of this is to get data standard in order to initialise with identifier from data standard
						List taList = null;
						try {
							taList = ((PhysicalTable) domain.getRepositoryEntity()).getTargetTransformations();
							// Only the first TransformationActivity is used. If there is none, the
							// holder stays null.
							for (int idx = 0; idx < taList.size(); idx++) {
								Root object = (Root) taList.get(idx);
								if (object instanceof TransformationActivity) {
									TransformationActivity ta = (TransformationActivity) object;
									List jobList = ta.getJobs();
									dataStandardHolder = new ClinicalDataStandardImpl((Job) jobList.get(0));
									break;
								}
							}

						} catch (MdException e) {
							throw new RemoteException(e.getLocalizedMessage());

						}

					} else {
						dataStandardHolder = getOwningDataStandard(domain);
					}

					// With no standard, the new set stays empty, but the table is still saved and
					// reported as repaired.
					if (dataStandardHolder != null) {
						Map<String, PropertySpecificationInterface> domainPropertyModel = dataStandardHolder.getDomainPropertyModel();
						// The DomainIdentifier specification is set to the table name before the
						// properties are written from the model.
						PropertySpecificationInterface spec = domainPropertyModel.get("DomainIdentifier");

						spec.setValue(domain.getTableName());
						// Each specification in the model becomes one Property in the new set.
						// This includes DomainIdentifier, whose value was set just above.
						initializeProperties(domain, domainPropertyModel);
					}

					domain.update();

					if (repairSuccessList == null) {
						repairSuccessList = new ArrayList<String>();

					}
					String tableName = domain.getName();
					String identifier = domain.getIdentifier();

					repairSuccessList.add(BUNDLE.formatString("VerifyDomain.repair.successful.txt", tableName, identifier));

				}

			}

			// Column repairs are left to each checker. Only non-empty success lists are merged
			// into repairSuccessList.
			if (columnIssueList != null) {

				for (int index = 0; index < columnIssueList.size(); index++) {
					VerifyDomainColumn vdc = columnIssueList.get(index);
					vdc.repair();
					List columnSuccessList = vdc.getRepairSuccessList();
					if (columnSuccessList != null && columnSuccessList.size() > 0) {
						if (repairSuccessList == null) {
							repairSuccessList = new ArrayList<String>();

						}
						repairSuccessList.addAll(columnSuccessList);
					}

				}

			}

			// these cannot be repaired so mark them as broken
			updateUnrepairable(badStandardList);
			// The six lists that cannot be repaired are tagged here. badTemplateList tables may
			// also have been relinked or given property sets above, because analysis leaves them
			// in those lists.
			updateUnrepairable(badGroupList);
			updateUnrepairable(badTemplateList);
			updateUnrepairable(cantCopyFromStandardList);
			updateUnrepairable(cantCopyFromComponentList);
			updateUnrepairable(badLocationList);

		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		} catch (MdException ex) {
			MessageUtil.displayMetadataExceptionMessage(ex, ex.getLocalizedMessage());

		}
	}

	/* tags the name and description of each table that cannot be repaired */
	private void updateUnrepairable(List<PhysicalTableInterface> unrepairableDomainList) throws RemoteException, ServiceException {
		// Tables whose name already contains the tag are skipped, so running repair again does not
		// add the tag twice. For example, a 50-character name becomes its first 40 characters, a
		// space and the tag. The name is then made unique among physical tables in the parent
		// folder. The description is cut and tagged the same way but is not made unique.
		if (unrepairableDomainList != null && unrepairableDomainList.size() > 0) {
			for (PhysicalTableInterface table : unrepairableDomainList) {

				if (!table.getName().contains(BUNDLE.getString("VerifyDomain.repair.unrepairable.txt"))) {
					String tableName = table.getName();
					if (tableName.length() > MAXLENGTHFORUNREPAIRABLETAG) {
						tableName = tableName.substring(0, MAXLENGTHFORUNREPAIRABLETAG);
					}
					String newName = WsMetadataNameUtil.getUniqueNameForTypeInFolder(tableName + " " + BUNDLE.getString("VerifyDomain.repair.unrepairable.txt"), "PhysicalTable",
							(Root) table.getParent().getRepositoryEntity());
					table.setName(newName);

					String desc = table.getDescription();
					if (desc.length() > MAXLENGTHFORUNREPAIRABLETAG) {
						desc = desc.substring(0, MAXLENGTHFORUNREPAIRABLETAG);
					}
					table.setDescription(desc + " " + BUNDLE.getString("VerifyDomain.repair.unrepairable.txt"));
					table.update();
				}

			}
		}
	}

	/**
	 * Returns the first property set whose lowercased name equals clinicalowners, so
	 * ClinicalOwners and CLINICALOWNERS both match. It returns null when there are no sets or no
	 * match.
	 */
	private PropertySet getClinicalOwnerPropertySet(PhysicalTableInterface domain) throws ServiceException, RemoteException {
		PropertySet set = null;
		List propertySetList = domain.getPropertySets();
		if (propertySetList != null && propertySetList.size() > 0) {
			for (int index = 0; index < propertySetList.size(); index++) {
				PropertySetInterface pset = (PropertySetInterface) propertySetList.get(index);
				PropertySet pset2 = (PropertySet) pset.getRepositoryEntity();
				String role = pset2.getName().toLowerCase();
				if (role.equals("clinicalowners")) {
					set = pset2;
					break;
				}
			}
		}
		return set;

	}

	/**
	 * Uses the same first-match, case-insensitive name test as getClinicalOwnerPropertySet,
	 * against clinicalproperties.
	 */
	private PropertySet getClinicalPropertySet(PhysicalTableInterface domain) throws ServiceException, RemoteException {
		PropertySet set = null;
		List propertySetList = domain.getPropertySets();
		if (propertySetList != null && propertySetList.size() > 0) {
			for (int index = 0; index < propertySetList.size(); index++) {
				PropertySetInterface pset = (PropertySetInterface) propertySetList.get(index);
				PropertySet pset2 = (PropertySet) pset.getRepositoryEntity();
				String role = pset2.getName().toLowerCase();
				if (role.equals("clinicalproperties")) {
					set = pset2;
					break;
				}
			}
		}
		return set;
	}

	@Override
	public List createSummaryString() {

		// A table that lacks both links and the property set is reported twice with the same
		// missingrelationships message. When an error occurs, the lines gathered so far are
		// returned.
		try {
			if (analysisResults == null) {
				analysisResults = new ArrayList();
			}
			if (brokenTAList != null) {
				for (int index = 0; index < brokenTAList.size(); index++) {

					PhysicalTableInterface domain = brokenTAList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.missingrelationships.txt", name, identifier));

				}
			}

			if (missingPropertySetList != null) {

				for (int index = 0; index < missingPropertySetList.size(); index++) {

					PhysicalTableInterface domain = missingPropertySetList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.missingrelationships.txt", name, identifier));

				}

			}
			/*
			 * In writing analysis, we may find table has multiple problems.
			 */
			if (columnIssueList != null) {
				// Each column checker adds its own lines, so one table can produce several entries
				// across these sections.
				for (int index = 0; index < columnIssueList.size(); index++) {
					VerifyDomainColumn vdc = columnIssueList.get(index);
					List results = vdc.createSummaryString();
					analysisResults.addAll(results);

				}

			}
			if (badLocationList != null) {

				for (int index = 0; index < badLocationList.size(); index++) {

					PhysicalTableInterface domain = badLocationList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.badlocation.txt", name, identifier));

				}

			}
			if (badStandardList != null) {

				for (int index = 0; index < badStandardList.size(); index++) {

					PhysicalTableInterface domain = badStandardList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.badstandard.txt", name, identifier));

				}

			}
			if (cantCopyFromStandardList != null) {

				for (int index = 0; index < cantCopyFromStandardList.size(); index++) {

					PhysicalTableInterface domain = cantCopyFromStandardList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.cantcopyfromstandard.txt", name, identifier));

				}

			}

			if (badTemplateList != null) {

				for (int index = 0; index < badTemplateList.size(); index++) {

					PhysicalTableInterface domain = badTemplateList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.badtemplate.txt", name, identifier));

				}

			}

			if (cantCopyFromComponentList != null) {

				for (int index = 0; index < cantCopyFromComponentList.size(); index++) {

					PhysicalTableInterface domain = cantCopyFromComponentList.get(index);
					String name = domain.getName();
					String identifier = domain.getIdentifier();
					analysisResults.add(BUNDLE.formatString("VerifyDomain.status.cantcopyfromcomponent.txt", name, identifier));

				}

			}

		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}
		return analysisResults;

	}

	/**
	 * Unlike getClinicalOwnerPropertySet, this matches the set name ClinicalOwners exactly,
	 * including case. It reads the first property with a non-empty default value whose name is
	 * DataStandardIdentifier, ignoring case, and searches for a standard with that Identifier,
	 * taking the first hit. The loop stops at that property even if the search finds nothing. It
	 * returns null when the table has no property sets, no owners set or no such property.
	 */
	private ClinicalDataStandardInterface getOwningDataStandard(PhysicalTableInterface table) throws ServiceException, RemoteException {
		PropertySetInterface clinicalOwners = null;
		ClinicalDataStandardInterface dataStandard = null;
		List<PropertySetInterface> propertySets = table.getPropertySets();
		if (propertySets != null && propertySets.size() > 0) {
			for (PropertySetInterface set : propertySets) {
				if (set.getName().equals("ClinicalOwners")) {
					clinicalOwners = set;
					break;
				}
			}
		} else {
			return null;
		}
		if (clinicalOwners == null) {
			return null;
		}

		List propertyList = clinicalOwners.getObjectProperties();
		for (int item = 0; item < propertyList.size(); item++) {
			PropertyInterface propertyInterface = (PropertyInterface) propertyList.get(item);
			Property property = (Property) propertyInterface.getRepositoryEntity();

			String defaultValue = property.getDefaultValue();
			if (defaultValue != null && defaultValue.length() > 0) {
				if (property.getPropertyName().equalsIgnoreCase("DataStandardIdentifier")) {
					ClinicalDataStandardFilter filter = new ClinicalDataStandardFilter();
					filter.searchByProperty("Identifier", defaultValue);
					List searchResults = si.getFoundationRepository().search(filter);
					if (searchResults != null && searchResults.size() > 0) {
						dataStandard = (ClinicalDataStandardInterface) searchResults.get(0);
					}
					break;

				}

			}
		}

		return dataStandard;

	}

	/**
	 * Works like getOwningDataStandard, but matches ClinicalComponentIdentifier and searches by
	 * ComponentIdentifier through the repository stored by setDomainList. The search ORs 0x2000
	 * into the filter's flags and keeps the flags already set.
	 */
	private ClinicalComponentInterface getOwningClinicalComponent(PhysicalTableInterface table) throws ServiceException, RemoteException {
		PropertySetInterface clinicalOwners = null;
		ClinicalComponentInterface clinicalComponent = null;
		List<PropertySetInterface> propertySets = table.getPropertySets();
		if (propertySets != null && propertySets.size() > 0) {
			for (PropertySetInterface set : propertySets) {
				if (set.getName().equals("ClinicalOwners")) {
					clinicalOwners = set;
					break;
				}
			}
		} else {
			return null;
		}
		if (clinicalOwners == null) {
			return null;
		}

		List propertyList = clinicalOwners.getObjectProperties();
		for (int item = 0; item < propertyList.size(); item++) {
			Property property = (Property) ((PropertyInterface) propertyList.get(item)).getRepositoryEntity();
			String defaultValue = property.getDefaultValue();
			if (defaultValue != null && defaultValue.length() > 0) {
				if (property.getPropertyName().equalsIgnoreCase("ClinicalComponentIdentifier")) {
					ClinicalComponentFilter filter = new ClinicalComponentFilter();
					filter.searchByProperty("ComponentIdentifier", defaultValue);
					filter.setOMRFlags(filter.getOMRFlags() | 0x2000);
					List searchResults = repository.getServer().getFoundationRepository().search(filter);

					if (searchResults != null && searchResults.size() > 0) {
						clinicalComponent = (ClinicalComponentInterface) searchResults.get(0);
					}
					break;

				}
			}

		}

		return clinicalComponent;

	}

	/**
	 * Overwrites the default value of the first non-empty ClinicalComponentIdentifier property in
	 * the exactly named ClinicalOwners set. When the property is missing or empty, nothing
	 * changes. The change is saved only by the later table.update() in repair.
	 */
	private void setOwningClinicalComponent(PhysicalTableInterface table,String componentIdentifier) throws ServiceException, RemoteException {
		PropertySetInterface clinicalOwners = null;

		List<PropertySetInterface> propertySets = table.getPropertySets();
		if (propertySets != null && propertySets.size() > 0) {
			for (PropertySetInterface set : propertySets) {
				if (set.getName().equals("ClinicalOwners")) {
					clinicalOwners = set;
					break;
				}
			}
		} else {
			return;
		}
		if (clinicalOwners == null) {
			return;
		}

		List propertyList = clinicalOwners.getObjectProperties();
		for (int item = 0; item < propertyList.size(); item++) {
			Property property = (Property) ((PropertyInterface) propertyList.get(item)).getRepositoryEntity();
		
			String defaultValue = property.getDefaultValue();
			if (defaultValue != null && defaultValue.length() > 0) {
				if (property.getPropertyName().equalsIgnoreCase("ClinicalComponentIdentifier")) {
					property.setDefaultValue(componentIdentifier );
					break;
				}
			}

		}

		

	}




	/**
	 * Every value in the map must be a PropertySpecification, or the cast fails. An MdException is
	 * rethrown as a RemoteException that carries its message.
	 */
	public void initializeProperties(PhysicalTableInterface table,Map allPropSpecs) throws RemoteException, ServiceException {
		try {
			Iterator it = allPropSpecs.values().iterator();
			while (it.hasNext()) {
				PropertySpecification propertySpec = (PropertySpecification) it.next();
				initializeProperty(table,propertySpec);
				
			}
		} catch (MdException e) {
			throw new RemoteException(e.getLocalizedMessage());

		}
	}
	
	/**
	 * Looks up the clinicalproperties set again on each call, so that set must already be attached
	 * to the table. repair() attaches it before calling this. A new Property named by the
	 * specification's label is created through the repository, the specification's fields are
	 * copied onto it with boolean flags converted to ints, and it is appended to that set.
	 */
	protected void initializeProperty(PhysicalTableInterface table,PropertySpecification propertySpec) throws RemoteException, ServiceException, MdException {

		PropertySet propertySet = getClinicalPropertySet(table);

		OMIRepositoryInterface omirepository = (OMIRepositoryInterface) getRepository();
		Property storedProperty = (Property) omirepository.createMetadata(propertySpec.getPropertyLabel(), "Property");
		storedProperty.setPropertyName(propertySpec.getKey());
		storedProperty.setPropertyRole(propertySpec.getPropertyRole());
		storedProperty.setDesc(propertySpec.getDescription());
		storedProperty.setDefaultValue(propertySpec.getDefaultValue());
		storedProperty.setIsRequired(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isRequired()));
		storedProperty.setIsVisible(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isVisible()));
		storedProperty.setIsUpdateable(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isUpdateable()));
		storedProperty.setIsLinked(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isLinked()));
		storedProperty.setIsExpert(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.isExpert()));
		storedProperty.setUseValueOnly(ClinicalApplicationUtils.convertBooleanToInt(propertySpec.usesValueOnly()));
		storedProperty.setSQLType(propertySpec.getSQLType());
		storedProperty.setDelimiter(propertySpec.getDelimiter());
		propertySet.getProperties().add(storedProperty);

	}


	/**
	 * Returns the field itself, which is null when nothing was repaired.
	 */
	public List<String> getRepairSuccess() {
		return repairSuccessList;
	}

	/**
	 * Builds one message per table from five lists: bad location, bad standard, can't copy from
	 * standard, bad template and can't copy from component. It returns null when all five are
	 * null.
	 */
	public List<String> getRepairProblems() throws RemoteException, ServiceException {

		List<String> resultList = null;
		if (badLocationList != null) {
			if (resultList == null) {
				resultList = new ArrayList<String>();
			}
			for (int index = 0; index < badLocationList.size(); index++) {

				PhysicalTableInterface domain = badLocationList.get(index);
				String name = domain.getName();
				String identifier = domain.getIdentifier();

				resultList.add(BUNDLE.formatString("VerifyDomain.repair.badlocation.txt", name, identifier));

			}

		}
		if (badStandardList != null) {
			if (resultList == null) {
				resultList = new ArrayList<String>();
			}
			for (int index = 0; index < badStandardList.size(); index++) {

				PhysicalTableInterface domain = badStandardList.get(index);
				String name = domain.getName();
				String identifier = domain.getIdentifier();

				resultList.add(BUNDLE.formatString("VerifyDomain.repair.badstandard.txt", name, identifier));

			}

		}
		if (cantCopyFromStandardList != null) {
			if (resultList == null) {
				resultList = new ArrayList<String>();
			}

			for (int index = 0; index < cantCopyFromStandardList.size(); index++) {

				PhysicalTableInterface domain = cantCopyFromStandardList.get(index);
				String name = domain.getName();
				String identifier = domain.getIdentifier();

				resultList.add(BUNDLE.formatString("VerifyDomain.repair.cantcopyfromstandard.txt", name, identifier));

			}

		}

		if (badTemplateList != null) {
			if (resultList == null) {
				resultList = new ArrayList<String>();
			}

			for (int index = 0; index < badTemplateList.size(); index++) {

				PhysicalTableInterface domain = badTemplateList.get(index);
				String name = domain.getName();
				String identifier = domain.getIdentifier();

				resultList.add(BUNDLE.formatString("VerifyDomain.repair.badtemplate.txt", name, identifier));

			}

		}

		if (cantCopyFromComponentList != null) {
			if (resultList == null) {
				resultList = new ArrayList<String>();
			}

			for (int index = 0; index < cantCopyFromComponentList.size(); index++) {

				PhysicalTableInterface domain = cantCopyFromComponentList.get(index);
				String name = domain.getName();
				String identifier = domain.getIdentifier();

				resultList.add(BUNDLE.formatString("VerifyDomain.repair.cantcopyfromcomponent.txt", name, identifier));

			}

		}
		return resultList;
	}

	/**
	 * True only when the immediate parent folder is named exactly ColumnGroups. Folders higher up
	 * are not checked.
	 */
	private boolean isColumnGroup(PhysicalTableInterface table) throws ServiceException, RemoteException {

		FolderInterface currentFolder = table.getParent();
		if (currentFolder == null)
			return false;
		if (currentFolder.getName().equals("ColumnGroups")) {
			return true;
		}
		return false;

	}
	
	/**
	 * True when any target transformation is a TransformationActivity named DataModel. An
	 * MdException from reading the targets is rethrown as a RemoteException.
	 */
	private boolean isValidColumnGroup(PhysicalTableInterface table) throws RemoteException {
		List taList = null;
		boolean returnValue = false;
		try {
			taList = ((PhysicalTable) table.getRepositoryEntity()).getTargetTransformations();
		} catch (MdException e) {
			throw new RemoteException(e.getLocalizedMessage());

		}
		if (taList != null && taList.size() > 0) {
			for (int index = 0; index < taList.size(); index++) {
				Root object = (Root) taList.get(index);
				if ((object instanceof TransformationActivity) && (object.getName().equals("DataModel"))) {
					returnValue = true;
					break;
				}
			}
		}

		return returnValue;

	}

}

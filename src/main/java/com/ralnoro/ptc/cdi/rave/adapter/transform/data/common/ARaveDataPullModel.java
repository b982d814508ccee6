/*
 * Abstract data-pull transformation model that holds a selected Rave clinical study, a list of
 * selected tables and a set of notification options. It stores them in OMR and reads them back.
 * saveToOMR writes the study ID and notification settings as options, and writes the selected
 * tables as classifier-map sources with the study's log tables as targets; loadFromOMR rebuilds
 * the fields from that same map and those options. Completeness checks, code generation through
 * RaveDataPullCodeGenerator (using the update type each subclass supplies) and the Swing undoable
 * edits all read or replace these three fields. Editors report a change through one of the two
 * fireChanged overloads, which records an undoable edit when undo is supported and fires a
 * model-changed event.
 */
package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IFolder;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.TransformationStep;
import com.ralnoro.ptc.cdi.medidata.rave.codegeneration.ProcessODMUpdates;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.LogTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ODMDocumentArchive;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.ptc.rave.api.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class ARaveDataPullModel extends AbstractDataTransform {
	// Constants
	private static final WAdminResource BUNDLE = WAdminResource.getBundle(ARaveDataPullModel.class);
	//
	// Option names persisted in OMR
	private static final String OMR_PROPNAME_STUDY_ID="StudyMetadataID";
	private static final String OMR_PROPNAME_NOTIFICATION_ACTIVE="NotificationActive";
	private static final String OMR_PROPNAME_EMAIL="NotificationEMail";
	private static final String OMR_PROPNAME_SKIP_EXTRACT_ON_MISMATCH="SkipOnMismatch";

	// model changed event names
	private static final String STUDY_SELECTION_CHANGED = "RaveDataPull:StudySelectionChanged";
	/**
	 * Event names passed to fireModelChangedEvent by the two fireChanged overloads: one for a
	 * study/table selection change and one for a notification change.
	 */
	private static final String NOTIFICATIONS_CHANGED = "RaveDataPull:NotificationsChanged";

	// Instance Variables
    //
    //currently selected Rave study and tables - can be null if none selected
    private ClinicalStudyRaveWrapper selectedStudy;
    /**
     * The same list instance is kept for the model's whole life and is changed in place;
     * getSelectedTables hands out this live list rather than a copy.
     */
    private List <TableRaveWrapper> selectedTables = new ArrayList<TableRaveWrapper>();//possibly empty
    
    /**
     * Starts as a fresh default selection; setNotificationOptions swaps in a whole new object and
     * does not itself mark the model changed.
     */
    private RaveDataPullNotificationSelections notificationOptions = new RaveDataPullNotificationSelections();
    
    /**
     * Constructor
     */
	protected ARaveDataPullModel(String sID, IModel model) {
		super(sID, model);
	}

	/**
	 * Get the Rave Study folder that contains this Transformation.
	 * @return the Rave Study for this Transformation. Can be null if none can be determined.
	 */
	public ClinicalStudyRaveWrapper getContainingRaveStudy() {
		// Walks job, then job folder, then the OMR folder looked up by that folder's ID, then the
		// clinical study containing it; a missing job, folder or study at any step leaves the
		// result null.
		ClinicalStudyRaveWrapper containingRaveStudy = null;
		try {
			IJob theJob = this.getJob();
			if (null != theJob) {
				IFolder jobFolder = theJob.getFolder();
				if (null != jobFolder) {
// Note need to get the Folder from OMR to get the ClinicalStudy.
					FolderInterface folderInterface = (FolderInterface)CDIMetadataUtils.getSASMetadataByID(jobFolder.getID());
					ClinicalStudyInterface cdiStudy = CDIMetadataUtils.getContainingClinicalStudy(folderInterface);
					if (null != cdiStudy) {
						ClinicalStudyRaveWrapper testWrapper = new ClinicalStudyRaveWrapper(cdiStudy);
						// A study that exists but is not connected to Rave is treated the same as
						// no study, so the caller gets null.
						if (testWrapper.isConnectedToRave()) {//only if connected
							containingRaveStudy = testWrapper; 
						}
					}
				} 
			} 
		} catch (ServiceException ex) {
			Workspace.getDefaultLogger().error(ex);
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error(ex);
		}
		// Service and remote failures are only logged, so callers always get either a connected
		// wrapper or null, never an exception.
		return containingRaveStudy;
	}
    /**
     * Supplied by each subclass; getGeneratedCode passes it to the code generator to pick which
     * kind of ODM update processing the generated code performs.
     */
    protected abstract ProcessODMUpdates.UpdateType getProcessingUpdateType();
    @Override
    public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// if no changes don't do anything
		if (!isChanged()) {
			// An unchanged model writes nothing, not even the parent's data, and stays marked
			// unchanged.
			return;
		}
        // The parent save runs first; only afterwards is a blank classifier map ID filled in with
        // a new object ID.
        super.saveToOMR(omr);
        if ((this.getClassifierMapId() == null) || (this.getClassifierMapId().length() == 0)) {
            this.setClassifierMapId(createIDForNewObject());
        }
        // Acquired after a blank classifier map ID has been replaced, so the lookup uses the
        // stored ID.
        ClassifierMap mdoCM = (ClassifierMap) omr.acquireOMRObject(this.getClassifierMapId(), this.getClassifierMapType());
        try {
        	// With no selected study, neither the study ID option nor any log-table target is
        	// written, but notification options and sources are still saved.
        	if (null != selectedStudy) {//only if one selected
                //studyMetaID is persisted in the options
            	this.saveStringOptionToOMR(omr, OMR_PROPNAME_STUDY_ID, selectedStudy.getClinicalStudy().getIdentifier());
				//Add the Log table as a region target
                List<LogTableRaveWrapper> allLogTables = CDIMetadataUtils.getLogTables(selectedStudy);
                // Each log table is looked up in the job model by its metadata ID; if absent a
                // physical table object is created in the model, and it is added as a target only
                // if the result is an ITable.
                for (LogTableRaveWrapper tWrap : allLogTables) {
                    String metadataID = null;
                	// The try is inside the loop, so a ServiceException for one log table is
                	// logged and the remaining log tables are still processed.
                	try {
						metadataID=tWrap.getTable().getIdentifier();
						Object object = getModel().getObject(metadataID);
						if (object == null) {
							object = getModel().getObjectFactory().createPhysicalTable(metadataID);
						}
						if (object instanceof ITable) {
							mdoCM.getClassifierTargets(false).add(omr.acquireOMRObject((ITable)object));
						}
					} catch (ServiceException e) {
						ModelLogger.getDefaultLogger().error("Service Exception", e);
					}
				}                
            }
			// Three options are written: the active flag, the e-mail address and the
			// skip-extract-on-mismatch flag, all read back by loadFromOMR under the same names.
			if (null != this.getNotificationOptions()) {
				this.saveBooleanOptionToOMR(omr, OMR_PROPNAME_NOTIFICATION_ACTIVE, this.getNotificationOptions().isNotificationActive()); 
				this.saveStringOptionToOMR(omr, OMR_PROPNAME_EMAIL, this.getNotificationOptions().getEmailAddress()); 
				this.saveBooleanOptionToOMR(omr, OMR_PROPNAME_SKIP_EXTRACT_ON_MISMATCH, this.getNotificationOptions().isSkippingExtractActive()); 
			}
        } catch (ServiceException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
        mdoCM.setName(this.getName());
        // Sources are cleared and rebuilt from selectedTables every save, so a table dropped from
        // the selection also disappears from the stored map.
        mdoCM.getClassifierSources(false).clear();
        try {
        	// Here the try wraps the whole loop, so a ServiceException on one table stops adding
        	// any of the tables after it.
        	for (TableRaveWrapper tableWrapper : this.selectedTables) {
                String metadataID=tableWrapper.getTable().getIdentifier();
	            Object object = getModel().getObject(metadataID);
	            if (object == null) {
	                object = getModel().getObjectFactory().createPhysicalTable(metadataID);
	            }
	            if (object instanceof ITable) {
	                mdoCM.getClassifierSources(false).add(omr.acquireOMRObject((ITable)object));
	            }
			}
        } catch (ServiceException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
		// Cleared last, after every write step, so any failure above that was only logged still
		// leaves the model marked as saved.
		setChanged(false);
    }

	@SuppressWarnings("unchecked")
    @Override
    public void loadFromOMR(OMRAdapter omr) throws MdException, RemoteException {
        // Only the first transformation of the step is read as the classifier map; with none, both
        // source and target lists stay null and the source and target handling below is skipped.
        TransformationStep mdoStep = (TransformationStep) omr.acquireOMRObject(this);
        List lTransformations = mdoStep.getTransformations();
        List classifierSources = null;
        List classifierTargets = null;
        if (!lTransformations.isEmpty()) {
            ClassifierMap mdoCM = (ClassifierMap) lTransformations.get(0);
            classifierSources = mdoCM.getClassifierSources();
            classifierTargets = mdoCM.getClassifierTargets();
        }
        // selected tables
        selectedTables.clear();
        if (classifierSources != null) {
            try {
            	// Each source is resolved again through its ID; entries that are not
            	// PhysicalTable, or whose metadata is not a PhysicalTableInterface, are silently
            	// left out of selectedTables.
            	for (Object o : classifierSources) {
					if (o instanceof PhysicalTable) {
						String metadataID=((PhysicalTable)o).getId();
						MetadataInterface mi = CDIMetadataUtils.getSASMetadataByID(metadataID);
						if (mi instanceof PhysicalTableInterface) {
							TableRaveWrapper t = new TableRaveWrapper((PhysicalTableInterface)mi);
							selectedTables.add(t);
						}
					}
				}
            } catch (ServiceException ex) {
                Workspace.getDefaultLogger().error(ex);
                MessageUtil.displayServiceExceptionMessage(ex);
            }
        }
        // study ID
    	String id = this.loadStringOptionFromOMR(omr, OMR_PROPNAME_STUDY_ID, "");
        try {
            // An empty or absent ID, or metadata that is not a ClinicalStudyInterface, leaves
            // selectedStudy as it was; only an ID with no metadata found sets it to null.
            if (!StringUtils.isEmpty(id)) {
                MetadataInterface mi = CDIMetadataUtils.getSASMetadataByID(id);
    			if (null==mi) {//can't find
    				selectedStudy=null;
    			} else if(mi instanceof ClinicalStudyInterface) {
    				selectedStudy = new ClinicalStudyRaveWrapper((ClinicalStudyInterface)mi);
    			}
            }
        } catch (ServiceException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        }
       
        // Remove the Log table from Region targets
       if (classifierTargets != null) {
            int numTargets = classifierTargets.size();
            // Walks from the last index down, so removing an entry never shifts an entry that has
            // yet to be visited. saveToOMR adds the study's log tables as targets; they are taken
            // out of this list here, before the parent load runs.
            for (int i = numTargets - 1; i >= 0; i--) {
                Object o = classifierTargets.get(i);
                if (o instanceof PhysicalTable) {
                    PhysicalTable table = (PhysicalTable) o;
                    try {
						if (CDIMetadataUtils.isRaveLogTable(table.getId())) {
						    classifierTargets.remove(o);
						}
					} catch (ServiceException e) {
						ModelLogger.getDefaultLogger().error("Service Exception", e);
					}
                }
            }
        } 
        // The parent load runs after the log tables have been taken out of the targets and before
        // the sources are cleared from the parent's data source list.
        super.loadFromOMR(omr);
		// the source tables are kept in selectedTables, so clear them from the parent's data sources
		if ((classifierSources != null)) {
			classifierSources.clear();
			this.getDataSourceList().clear();
		}

        //overwrite with the values from omr (or leave as is if not found)
        getNotificationOptions().setNotificationActive(this.loadBooleanOptionFromOMR(omr, OMR_PROPNAME_NOTIFICATION_ACTIVE, getNotificationOptions().isNotificationActive()));
        getNotificationOptions().setEmailAddress(this.loadStringOptionFromOMR(omr, OMR_PROPNAME_EMAIL, getNotificationOptions().getEmailAddress()));
        getNotificationOptions().setSkippingExtractActive(this.loadBooleanOptionFromOMR(omr, OMR_PROPNAME_SKIP_EXTRACT_ON_MISMATCH, getNotificationOptions().isSkippingExtractActive()));
		
		// The load itself set fields through direct assignment and in-place list changes, and this
		// final call leaves the freshly loaded model marked unchanged.
		setChanged(false);
	}

	/**
	 * Determines whether this Transformation is complete, i.e. has no reasons to be incomplete.
	 */
	public boolean isComplete() {
		return getReasonsIncomplete().isEmpty();
	}
	/**
	 * Returns the list of reasons this Transformation is incomplete (empty list means it is complete).
	 */
	public List getReasonsIncomplete() {
		// Checks run in order: no study, then a study not connected, then the connected-study
		// checks. Only the first of the first two cases that applies adds a reason, and the
		// connected checks run only when neither does.
		List<String> lReasons = new ArrayList<String>();
		try {
			if (null==selectedStudy){
				lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.NoStudy.txt"));
			} else if (!selectedStudy.isConnectedToRave()) {
				lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.StudyNotConnected.txt"));				
			}else {
				this.getReasonsIncompleteForConnectedStudy(lReasons);
			}
		} catch (ServiceException e) {
			// A service or remote failure raised inside the try is turned into a single "not
			// retrieved" reason rather than being thrown to the caller.
			lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.StudyNotRetrieved.txt"));
			Workspace.getDefaultLogger().error(e);
		} catch (RemoteException e) {
			lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.StudyNotRetrieved.txt"));
			Workspace.getDefaultLogger().error(e);
		}
		return lReasons;
	}
	/**
	 * Add reasons incomplete for studies that are connected (isConnectedToRave()==true). Utility method for getReasonsInComplete().
	 */
	protected void getReasonsIncompleteForConnectedStudy(List<String> lReasons) {
		try {
			//connected study, so need an archive and exactly one log table
			ODMDocumentArchive archive = selectedStudy.getODMDocumentArchive();
			boolean archiveOK = false;
			// The archive counts as usable only when it is both persisted and has a non-empty
			// folder path; either one missing adds the no-archive reason.
			if (archive.isPersisted() && !StringUtils.isEmpty(archive.getFolderPath())) {
				archiveOK=true;//archive ok
			}
			if (!archiveOK) {
				lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.NoArchive.txt"));
			}
			// Exactly one log table is required: zero gives the no-log reason and two or more give
			// the multiple-logs reason.
			List<LogTableRaveWrapper> logTables = CDIMetadataUtils.getLogTables(selectedStudy);
			if (logTables.isEmpty()) {
				lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.NoLog.txt"));
			}else if(logTables.size()>1) {
				lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.MultiLogs.txt"));
			}
		} catch (ServiceException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayServiceExceptionMessage(ex);
        } catch (RemoteException ex) {
            Workspace.getDefaultLogger().error(ex);
            MessageUtil.displayRemoteExceptionMessage(ex);
        }

		//need tables
		if (selectedTables.isEmpty()) {
			lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.NoTables.txt"));
		}
		//need email address if notifications turned on
		if (notificationOptions.isNotificationActive()) {
			String address = notificationOptions.getEmailAddress();
			// The address is trimmed first, so for example "   " counts as missing just like null
			// or "".
			if (address==null || address.trim().length()==0) {
				lReasons.add(BUNDLE.getString("ARaveDataPullModel.ReasonIncomplete.NoAddress.txt"));			
			}			
		}
	}

	
	/**
	 * This Transformation is not considered incomplete when it has no mappings.
	 */
	public boolean doesNoMappingsMeanIncomplete() {
		// Always false, so an empty mapping list never makes this transformation incomplete.
		return false;
	}
	
	/**
	 * Does nothing - there are no mappings.
	 */
	public void removeDataTarget(IDataObject target) {
	}

	/**
	 * Does nothing - there are no mappings.
	 */
	public void removeTargetTableFromMappings(ITable table) {}
    
	/**
	 * Adds the generated Rave data pull code to the given code segment.
	 * @param codeSegment the code segment to add the generated code to.
	 * @return the code segment, or null if code generation failed.
	 */
    @Override
    protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment) throws MdException, RemoteException, BadServerDefinitionException, BadLibraryDefinitionException, ServerException {
		// The update type is fetched before the try, outside the exception handling below.
		ProcessODMUpdates.UpdateType updateType = this.getProcessingUpdateType();

		try{			
			// The parent's code goes in first and the generated Rave code is appended after it, in
			// the segment that the parent returns.
			codeSegment = super.getGeneratedCode(codeSegment);

			// Generate the code for the selected study and tables
			String  codeString = RaveDataPullCodeGenerator.getGeneratedCodeString(updateType, selectedStudy, selectedTables, notificationOptions);

			// add the generated code to the codeSegment given
			codeSegment.addSourceCode(codeString);

			return codeSegment;
		} catch (CodegenException e) {
		    Workspace.getDefaultLogger().error(e);
		} catch (ServerException e) {
            Workspace.getDefaultLogger().error(e);
        }
        // Reached only after a CodegenException or ServerException was logged; callers must handle
        // a null segment.
        return null;
    }	
		
	
	////////////////////////////////////////////////////////////////////////////////////
	// Undoable actions and events that fire them 
	protected class SetSelectedStudyUndoable extends AbstractUndoableEdit {	
		/**
		 * Snapshots of the study and tables before and after the edit; undo and redo replay them
		 * through the public setters, which also mark the model changed.
		 */
		private RaveDataPullSelections oldSelections;
		private RaveDataPullSelections newSelections;

		public SetSelectedStudyUndoable(RaveDataPullSelections oldSelections, RaveDataPullSelections newSelections) {
			this.oldSelections=oldSelections;
			this.newSelections=newSelections;
		}

		@Override
		public void undo() {
			super.undo();
			setSelectedStudy(oldSelections.getSelectedStudy());
			setSelectedTables(oldSelections.getSelectedTables());
		}

		@Override
		public void redo() {
			super.redo();
			setSelectedStudy(newSelections.getSelectedStudy());
			setSelectedTables(newSelections.getSelectedTables());
		}
	}
	/**
	 * The notification setter does not mark the model changed, so undo and redo call
	 * setChanged(true) explicitly after swapping the options.
	 */
	protected class SetSelectedNotificationsUndoable extends AbstractUndoableEdit {	
		private RaveDataPullNotificationSelections oldSelections;
		private RaveDataPullNotificationSelections newSelections;

		public SetSelectedNotificationsUndoable(RaveDataPullNotificationSelections oldSelections, RaveDataPullNotificationSelections newSelections) {
			this.oldSelections=oldSelections;
			this.newSelections=newSelections;
		}

		@Override
		public void undo() {
			super.undo();
			setNotificationOptions(oldSelections);
			setChanged(true);
		}

		@Override
		public void redo() {
			super.redo();
			setNotificationOptions(newSelections);
			setChanged(true);
		}
	}
	/**
	 * The undo record is created only when undo is supported, but the model is marked changed and
	 * the event fired either way; the selections are assumed to be already applied by the caller.
	 */
	public void fireChanged(RaveDataPullSelections oldSelections, RaveDataPullSelections newSelections) {
		if (isUndoSupported()) {
			undoableEditHappened(new SetSelectedStudyUndoable(oldSelections,newSelections));
		}
		setChanged(true);
		fireModelChangedEvent(STUDY_SELECTION_CHANGED , null /* do not need event info now*/ );
	}	
    /**
     * Same sequence as the study overload, but records a notification edit and fires the
     * notification event name.
     */
    public void fireChanged(RaveDataPullNotificationSelections oldSelections, RaveDataPullNotificationSelections newSelections) {
		if (isUndoSupported()) {
			undoableEditHappened(new SetSelectedNotificationsUndoable(oldSelections,newSelections));
		}
		setChanged(true);
		fireModelChangedEvent(NOTIFICATIONS_CHANGED , null /* do not need event info now*/ );
	}	
		
	/////////////////////////////////////////////////////////////////////////////////////////
	// Getters/setters
	public ClinicalStudyRaveWrapper getSelectedStudy() {
		return selectedStudy;
	}
	/**
	 * Null is allowed and means no study is selected; getReasonsIncomplete then reports the
	 * no-study reason.
	 */
	public void setSelectedStudy(ClinicalStudyRaveWrapper selectedStudy) {
		this.selectedStudy = selectedStudy;
		setChanged(true);
	}
	public List<TableRaveWrapper> getSelectedTables() {
		return selectedTables;
	}
	public void setSelectedTables(List<TableRaveWrapper> tables) {
		// Copied first, since tables may be this same list, which clear would empty.
		List<TableRaveWrapper> copy = new ArrayList<TableRaveWrapper>(tables);
		selectedTables.clear();
		selectedTables.addAll(copy);
		setChanged(true);
	}
	
	public RaveDataPullNotificationSelections getNotificationOptions() {
		return notificationOptions;
	}
	/**
	 * Replaces the reference without copying it and without marking the model changed; fireChanged
	 * or the undoable edit does that.
	 */
	public void setNotificationOptions(RaveDataPullNotificationSelections notificationOptions) {
		this.notificationOptions = notificationOptions;
	}


}

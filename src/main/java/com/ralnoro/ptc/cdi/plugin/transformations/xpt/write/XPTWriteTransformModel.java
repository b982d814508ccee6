package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IModelListener;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.impl.ModelEvent;
import com.ralnoro.etl.models.impl.ModelLogger;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.impl.CodegenException;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.etl.models.prompts.IPromptValueChangeListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformModelListener;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformPromptModel;
import com.ralnoro.etl.models.prompts.impl.BaseDataTransformValueChangedListener;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.prompts.PromptValueChangeEventInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.ptc.cdi.plugin.transformations.xpt.XPTTransformModel;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * The model for the XPT Write transformation. Holds the options of the
 * transformation, saves and loads them to and from the metadata repository,
 * and provides the prompt model through which the options are edited.
 */
public class XPTWriteTransformModel extends XPTTransformModel {

	private static final String TRANSFORMATION_CLASS = "com.ralnoro.ptc.cdi.plugin.transformations.xpt.write";
	private static final String TRANSFORMATION_ROLE = "CDI_XPTWrite";

	/**
	 * The registered id for this plugin transform.
	 * <P/>
	 * Value: "com.ralnoro.ptc.cdi.plugin.transformations.xpt.write"
	 */
	public static final String TRANSFORMATION_TYPE = TRANSFORMATION_CLASS;
	/**
	 * Strings are looked up by key at call time, so a missing key shows up when the name or a
	 * reason is requested.
	 */
	private static final WAdminResource BUNDLE = WAdminResource
			.getBundle(XPTWriteTransformModel.class);
	private static final String ARM_DISPLAY_NAME = "XPT Write";

	private XPTWriteOptions options = new XPTWriteOptions();

	private List<String> lReasons;

	// Option names used when saving to and loading from the metadata repository
	private static final String PROPERTY_OMR_TARGETFOLDERPATH = "targetFolderPath";
	private static final String PROPERTY_OMR_SOURCELIBRARYLOCATION = "sourceLibraryLocation";
	private static final String PROPERTY_OMR_SOURCETABLENAMES = "sourceTableNames";
	private static final String PROPERTY_OMR_OVERWRITING = "isOverwriteAllowed";

	private static final String OPTIONS_CHANGED = "XPTWriteTransformation:OptionsChanged";
	private static final String OPTIONS_MODEL = "XPTWriteTransformation:OptionsModel";

	/**
	 * @param sID
	 * @param model
	 */
	public XPTWriteTransformModel(String sID, IModel model) {
		super(sID, model);
	}

	@Override
	public boolean isUndoableSupported() {
		return isUndoSupported();
	}

	@Override
	public void addUndoable(AbstractUndoableEdit undoable) {
		// Registers the edit with the undo support and marks the model changed so saveToOMR does
		// not skip it.
		undoableEditHappened(undoable);
		setChanged(true);
	}

	/**
	 * @return the options
	 */
	public XPTWriteOptions getOptions() {
		return options;
	}

	/**
	 * @param opt
	 *            the options to set
	 */
	protected void setOptions(XPTWriteOptions opt) {
		this.options = opt;
	}

	/**
	 * Pass through to options getter
	 * 
	 * @return the target folder path
	 */
	public String getTargetFolderPath() {
		return getOptions().getTargetFolderPath();
	}

	public void setTargetFolderPath(String targetFolderPath) {
		// Setters write to the options object only; they do not mark the model changed or fire an
		// event.
		getOptions().setTargetFolderPath(targetFolderPath); // Saved directly to 'options' object
	}

	/**
	 * Pass through to options getter
	 * 
	 * @return whether existing files may be overwritten
	 */
	public boolean isOverwriting() {
		return getOptions().isOverwriting();
	}

	public void setOverwriting(boolean overwriting) {
		getOptions().setOverwriting(overwriting); // Saved directly to
		// 'options' object
	}

	/**
	 * Pass through to options getter
	 * 
	 * @return the source library location
	 */
	protected String getSourceLibraryLocation() {
		return getOptions().getSourceLibraryLocation();
	}

	protected void setSourceLibraryLocation(String sourceLibraryLocation) {
		getOptions().setSourceLibraryLocation(sourceLibraryLocation); // Saved
																		// directly
																		// to
																		// 'options'
																		// object
	}

	/**
	 * Pass through to options getter
	 * 
	 * @return the source table names
	 */
	protected List<String> getSourceTableNames() {
		return getOptions().getSourceTableNames();
	}

	protected String getSourceTableNamesString() {
		return getOptions().getSourceTableNamesString();
	}

	@Override
	public Map getOMRLoadTemplateMap() {
		Map map = super.getOMRLoadTemplateMap();
		List lAssoc = (List) map.get(getClassifierMapType());
		if (lAssoc == null) {
			lAssoc = new ArrayList();
		}
		// The association is appended on every call, so it is added again if the superclass map
		// already lists it.
		lAssoc.add("OrderByForSelect");
		map.put(getClassifierMapType(), lAssoc);
		return map;
	}

	/**
	 * @return the unique ID to identify this transformation type.
	 */
	public static String getTransformTypeID() {
		return TRANSFORMATION_CLASS;
	}

	@Override
	protected String getTransformRole() {
		return TRANSFORMATION_ROLE;
	}

	@Override
	protected String getTransformClass() {
		return TRANSFORMATION_CLASS;
	}

	/**
	 * Gets the default name for a transformation model.
	 */
	@Override
	protected String getDefaultName() {
		return BUNDLE.getString("CDIXPTWriteTransformModel.Name.txt");
	}

	@Override
	public String getDisplayType() {
		return BUNDLE.getString("CDIXPTWriteTransformModel.DisplayType.txt");
	}

	@Override
	public String getAbsoluteName() {
		// A fixed, untranslated name, unlike the bundle-backed display name.
		return ARM_DISPLAY_NAME;
	}

	/**
	 * Zero sources and zero targets: the transformation reads the library and folder named in its
	 * options, not connected tables.
	 */
	@Override
	protected int getMaximumDataSourceCount() {
		return 0;
	}

	@Override
	protected int getMaximumDataTargetCount() {
		return 0;
	}

	@Override
	public boolean isComplete() {
		return getReasonsIncompleteList().isEmpty();
	}

	@Override
	public List getReasonsIncomplete() {
		return lReasons;
	}

	@Override
	public List<String> getReasonsIncompleteList() {
		// A fresh list is built on every call and kept in lReasons, so getReasonsIncomplete
		// returns whatever the last call here produced, and null if this has never run.
		lReasons = new ArrayList<String>();
		try {
			// A library lookup that fails with ServiceException or RemoteException is only logged,
			// so no library reason is added and the model can still count as complete on the
			// remaining checks.
			if (getOptions().getLibraryObject() == null) {
				String libraryLocationString = getOptions()
						.getSourceLibraryLocation();
				// A location that is blank after trimming counts as not chosen; a non-blank
				// location with no library object means the chosen library could not be resolved.
				if (libraryLocationString != null
						&& !libraryLocationString.trim().isEmpty()) {
					// The user has chosen a library, but it couldn't be found.
					lReasons.add(BUNDLE
							.formatString(
									"CDIXPTWriteTransformModel.ReasonIncomplete.NoSourceLibFound.txt",
									libraryLocationString));
				} else {
					// The user hasn't chosen a library.
					lReasons.add(BUNDLE
							.getString("CDIXPTWriteTransformModel.ReasonIncomplete.NoSourceLib.txt"));
				}
			}
		} catch (ServiceException e) {
			ModelLogger.getDefaultLogger().error("ServiceException", e);
		} catch (RemoteException e) {
			ModelLogger.getDefaultLogger().error("RemoteException", e);
		}
		if (getOptions().getSourceTableNames().isEmpty()) {
			lReasons.add(BUNDLE
					.getString("CDIXPTWriteTransformModel.ReasonIncomplete.NoSourceTables.txt"));
		}
		// The target folder check does not trim, so a path of spaces passes.
		if (getOptions().getTargetFolderPath() == null
				|| getOptions().getTargetFolderPath().isEmpty()) {
			lReasons.add(BUNDLE
					.getString("CDIXPTWriteTransformModel.ReasonIncomplete.NoTargetFolder.txt"));
		}
		return lReasons;
	}

	protected IPromptModel createOptionModel() throws IOException,
			ParserConfigurationException, SAXException, FileNotFoundException,
			ServerConnectionException, ServiceException, MdException {
		return new XPTWriteGenerationModel();
	}

	/** Saves the XPT Write options to the metadata repository. */
	@Override
	public void saveToOMR(OMRAdapter omr) throws MdException, RemoteException {
		// An unchanged model writes nothing at all, including the superclass properties; the flag
		// is cleared only after every option has been saved, so an exception part way leaves it
		// set.
		if (!isChanged()) {
			return;
		}
		super.saveToOMR(omr);
		saveStringOptionToOMR(omr, PROPERTY_OMR_SOURCELIBRARYLOCATION,
				getOptions().getSourceLibraryLocation());
		saveStringOptionToOMR(omr, PROPERTY_OMR_SOURCETABLENAMES,
				getOptions().getSourceTableNamesString());
		saveStringOptionToOMR(omr, PROPERTY_OMR_TARGETFOLDERPATH,
				getOptions().getTargetFolderPath());
		saveBooleanOptionToOMR(omr, PROPERTY_OMR_OVERWRITING,
				getOptions().isOverwriting());
		setChanged(false);
	}

	/** Loads the XPT Write options from the metadata repository. */
	@Override
	public void loadFromOMR(OMRAdapter omr) throws MdException,
			RemoteException {
		// Missing properties fall back to empty strings and to overwriting allowed. The change
		// flag is cleared afterwards because the setters above may mark the model changed.
		super.loadFromOMR(omr);
		getOptions().setSourceLibraryLocation(
				loadStringOptionFromOMR(omr, PROPERTY_OMR_SOURCELIBRARYLOCATION,
						""));
		getOptions().setSourceTableNames(
				loadStringOptionFromOMR(omr, PROPERTY_OMR_SOURCETABLENAMES, ""));
		getOptions().setTargetFolderPath(
				loadStringOptionFromOMR(omr, PROPERTY_OMR_TARGETFOLDERPATH, ""));
		getOptions().setOverwriting(
				loadBooleanOptionFromOMR(omr, PROPERTY_OMR_OVERWRITING, true));
		setChanged(false);
	}

	/**
	 * Forwards change events of the options object as model change events.
	 */
	@Override
	public void notify(NotifyEvent ev) {
		// Only change events raised by the options object currently held are forwarded; after
		// setOptions swaps in another instance, events from the old one pass straight to
		// super.notify. Type 1 is the only event type that triggers the options-changed event.
		if (ev.getSource().equals(options)) {
			if (ev.getType() == 1) {
				fireModelChangedEvent(OPTIONS_CHANGED, getOptions());
			}
		}
		super.notify(ev);
	}

	@Override
	protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment)
			throws CodegenException, MdException, RemoteException,
			BadServerDefinitionException, BadLibraryDefinitionException,
			ServerException {
		// The superclass output goes into the same segment first; any failure from the generator,
		// checked or not, is rethrown as CodegenException.
		super.getGeneratedCode(codeSegment);
		try {
			XPTWriteCodeGenerator generator = new XPTWriteCodeGenerator(
					getOptions(), codeSegment);
			// The generator writes into the code segment itself.
			generator.getGeneratedCode();
			return codeSegment;
		} catch (Exception e) {
			throw new CodegenException(e, this);
		}
	}

	// glue code to handle how we get/set data from the prompts to our xpt
	// options object
	protected class XPTWriteGenerationModel extends
			BaseDataTransformPromptModel implements IPromptModel {

		/**
		 * @throws IOException
		 * @throws ParserConfigurationException
		 * @throws SAXException
		 * @throws FileNotFoundException
		 * @throws ServerConnectionException
		 * @throws ServiceException
		 * @throws MdException
		 */
		public XPTWriteGenerationModel() throws IOException,
				ParserConfigurationException, SAXException,
				FileNotFoundException, ServerConnectionException,
				ServiceException, MdException {
			super(XPTWriteTransformModel.this.getModel(), XPTWriteTransformModel.this);
		}

		@Override
		protected void setValuesFromModel() throws RemoteException,
				MdException, ServiceException, ServerConnectionException {
			super.setValuesFromModel();

			// set values onto the prompt model from the pseudovalue we hold as
			// "our config"
			XPTWriteTransformModel transform = (XPTWriteTransformModel) getOwner();
			// The whole options object is handed to the prompt model as a single value under
			// OPTIONS_MODEL instead of one prompt per field.
			setOptionValue(OPTIONS_MODEL, transform.getOptions());
		}

		@Override
		protected IModelListener createModelListener() {
			return new XPTWriteGenerationOptionsChangeListener();
		}

		@Override
		protected IPromptValueChangeListener createChangeListener() {
			return new XPTWriteTransformValueChangedListener(
					(XPTWriteTransformModel) getOwner(), this);
		}

		private class XPTWriteGenerationOptionsChangeListener extends
				BaseDataTransformModelListener {

			public XPTWriteGenerationOptionsChangeListener() {
				super(XPTWriteGenerationModel.this.getOwner(), XPTWriteGenerationModel.this);
			}

			@Override
			public void modelChanged(ModelEvent ev) {
				// Events for other model objects are ignored.
				if (ev.getModelObject() != getModelObject()) {
					return;
				}

				super.modelChanged(ev);

				// Listening is switched off while the prompt value is pushed back, so the
				// value-changed listener ignores this update and does not start another compound
				// undoable; finally restores it even on error.
				getPromptModel().setListeningForChanges(false);
				try {
					// Propagate the change to the rest of the prompting model.
					XPTWriteGenerationModel.this.setOptionValue(OPTIONS_MODEL,
							XPTWriteTransformModel.this.getOptions());
				} catch (RemoteException exc) {
					ModelLogger.getDefaultLogger().error("RemoteException", exc);
				} catch (MdException exc) {
					ModelLogger.getDefaultLogger().error("MdException", exc);
				} catch (ServerConnectionException exc) {
					ModelLogger.getDefaultLogger().error(
							"ServerConnectionException", exc);
				} catch (ServiceException exc) {
					ModelLogger.getDefaultLogger().error("ServiceException",
							exc);
				} finally {
					getPromptModel().setListeningForChanges(true);
				}
			}
		}

		private class XPTWriteTransformValueChangedListener extends
				BaseDataTransformValueChangedListener {
			public XPTWriteTransformValueChangedListener(
					XPTWriteTransformModel transformModel,
					IPromptModel promptModel) {
				super(transformModel, promptModel);
			}

			@Override
			public void promptValueChanged(
					PromptValueChangeEventInterface event) {
				if (!isListeningForChanges())
					return;
				// The superclass handling runs inside one compound undoable, so all edits from a
				// single prompt change undo as one step; finally always closes it.
				getOwner().getModel().startCompoundUndoable();
				try {
					super.promptValueChanged(event);
					PromptDefinitionInterface def = (PromptDefinitionInterface) event
							.getPromptDefinition();
					Object value = m_model.getOptionValue(def.getPromptName());
					if (null == value)
						value = "";
				} finally {
					getOwner().getModel().endCompoundUndoable();
				}
			}
		}
	}

	public void fireChanged(XPTWriteOptions oldOptions, XPTWriteOptions newOptions) {
		// The undoable is recorded only when undo is supported, but the change event is fired
		// either way.
		if (isUndoSupported())
			undoableEditHappened(new XPTWriteOptionsUndoable(oldOptions, newOptions));
		fireModelChangedEvent(OPTIONS_CHANGED, getOptions());
	}

	private class XPTWriteOptionsUndoable extends AbstractUndoableEdit {

		private XPTWriteOptions oldOptions;
		private XPTWriteOptions newOptions;

		public XPTWriteOptionsUndoable(XPTWriteOptions oldOptions,
				XPTWriteOptions newOptions) {
			this.oldOptions = oldOptions;
			this.newOptions = newOptions;
		}

		@Override
		public void undo() {
			// Reset options to old
			setOptions(this.oldOptions);
			// Propagate change event
			fireModelChangedEvent(OPTIONS_CHANGED, this.oldOptions);
			super.undo();
		}

		@Override
		public void redo() {
			// Reset options to new
			setOptions(this.newOptions);
			// Propagate change event
			fireModelChangedEvent(OPTIONS_CHANGED, this.newOptions);
			super.redo();
		}
	}
}

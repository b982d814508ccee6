/* Stand-in for the host program's AbstractDataTransform, the base of transformation models placed in a job:
   keeps the transformation's sources, targets, options and listeners and hands out its generated code (not the real host). */
package com.ralnoro.etl.models.job.impl;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.NotifyEvent;
import com.ralnoro.etl.models.ServerException;
import com.ralnoro.etl.models.data.BadLibraryDefinitionException;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.ITable;
import com.ralnoro.etl.models.impl.AbstractPersistableObject;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.job.ICodeSegment;
import com.ralnoro.etl.models.job.IJob;
import com.ralnoro.etl.models.job.IMapping;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.other.BadServerDefinitionException;
import com.ralnoro.etl.models.prompts.IPromptModel;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoableEdit;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class AbstractDataTransform extends AbstractPersistableObject implements ITransform
{
	private IJob job;
	private String classifierMapId;
	private final List<IDataObject> sources = new ArrayList<IDataObject>();
	private final List<IDataObject> targets = new ArrayList<IDataObject>();
	private final List<IMapping> mappings = new ArrayList<IMapping>();
	private final Map<String, String> options = new HashMap<String, String>();
	private final List<UndoableEdit> undoables = new ArrayList<UndoableEdit>();
	private IPromptModel optionModel;

	protected AbstractDataTransform(String sID, IModel model)
	{
		super(sID, model);
	}

	/** The name given to the step, or its default name. */
	public String getName()
	{
		return super.getName() == null ? getDefaultName() : super.getName();
	}

	public IJob getJob()
	{
		return job;
	}

	public void setJob(IJob job)
	{
		this.job = job;
	}

	public String getClassifierMapId()
	{
		return classifierMapId;
	}

	public void setClassifierMapId(String classifierMapId)
	{
		this.classifierMapId = classifierMapId;
	}

	protected abstract String getDefaultName();

	/** A new id for an object this transformation creates, unique within the job. */
	protected String createIDForNewObject()
	{
		return getModel().createIDForNewObject(getID());
	}

	protected String getTransformRole()
	{
		return getClass().getName();
	}

	protected String getTransformClass()
	{
		return getClass().getName();
	}

	protected String getClassifierMapType()
	{
		return null;
	}

	public String getDisplayType()
	{
		return getDefaultName();
	}

	public String getAbsoluteName()
	{
		return getName();
	}

	/** Called by the job editor when the transformation is placed in a job. */
	public void addDefaultSettings()
	{
	}

	public boolean isComplete()
	{
		return true;
	}

	public List getReasonsIncomplete()
	{
		return new ArrayList<String>();
	}

	public boolean isUsingUserWrittenCode()
	{
		return false;
	}

	// ---- sources and targets ----

	protected int getMaximumDataSourceCount()
	{
		return Integer.MAX_VALUE;
	}

	protected int getMaximumDataTargetCount()
	{
		return Integer.MAX_VALUE;
	}

	public IDataObject[] getDataSources()
	{
		return sources.toArray(new IDataObject[sources.size()]);
	}

	public IDataObject[] getDataTargets()
	{
		return targets.toArray(new IDataObject[targets.size()]);
	}

	public List getDataSourceList()
	{
		return new ArrayList<IDataObject>(sources);
	}

	public List getDataTargetList()
	{
		return new ArrayList<IDataObject>(targets);
	}

	public int getDataTargetsCount()
	{
		return targets.size();
	}

	public boolean containsInDataSources(IDataObject source)
	{
		return sources.contains(source);
	}

	public void addDataSource(IDataObject source)
	{
		addDataSource(sources.size(), source);
	}

	public void addDataSource(int iSource, IDataObject source)
	{
		if (source == null || sources.contains(source))
			return;
		sources.add(Math.min(Math.max(iSource, 0), sources.size()), source);
		setChanged(true);
		fireModelChangedEvent("SourcesChanged", source);
	}

	public void connectDataSource(IDataObject table, int iPortIndex)
	{
		addDataSource(iPortIndex, table);
	}

	public void disconnectDataSource(IDataObject table, int iPortIndex)
	{
		removeDataSource(table);
	}

	public void removeDataSource(IDataObject source)
	{
		if (sources.remove(source))
		{
			setChanged(true);
			fireModelChangedEvent("SourcesChanged", source);
		}
	}

	public void addDataTarget(IDataObject target)
	{
		addDataTarget(targets.size(), target);
	}

	public void addDataTarget(int iTarget, IDataObject target)
	{
		if (target == null || targets.contains(target))
			return;
		targets.add(Math.min(Math.max(iTarget, 0), targets.size()), target);
		setChanged(true);
		fireModelChangedEvent("TargetsChanged", target);
	}

	public void removeDataTarget(IDataObject target)
	{
		preRemoveDataTarget(target);
		if (targets.remove(target))
		{
			setChanged(true);
			fireModelChangedEvent("TargetsChanged", target);
		}
	}

	/** Puts the new table in the old one's place among the targets. */
	public void replaceTargetTable(ITable oldTable, ITable newTable, Map columnsMap, Integer[] portIndexes)
	{
		int i = targets.indexOf(oldTable);
		if (i < 0)
			return;
		targets.set(i, newTable);
		setChanged(true);
		fireModelChangedEvent("TargetsChanged", newTable);
	}

	protected void preRemoveDataTarget(IDataObject target)
	{
	}

	// ---- mappings ----

	public void removeMapping(IMapping mapping)
	{
		mappings.remove(mapping);
	}

	protected boolean areMappingsComplete()
	{
		return true;
	}

	protected boolean areExpressionsAllowed()
	{
		return false;
	}

	public boolean doesNoMappingsMeanIncomplete()
	{
		return true;
	}

	public boolean doesMappingExistOnAllTargetTables()
	{
		return true;
	}

	// ---- events and undo ----

	public void fireModelChangedEvent(String type, Object value)
	{
		super.fireModelChangedEvent(type, value);
	}

	public void fireModelChangedEvent(String type, Object value, Object detail)
	{
		fireModelChangedEvent(type, value);
	}

	public void notify(NotifyEvent ev)
	{
	}

	public boolean isUndoSupported()
	{
		return true;
	}

	public void undoableEditHappened(AbstractUndoableEdit edit)
	{
		undoables.add(edit);
	}

	public void die()
	{
	}

	// ---- options ----

	/** The prompt model behind the Options tab, made by createOptionModel on first use. */
	public IPromptModel getOptionModel() throws IOException, ParserConfigurationException, SAXException,
		FileNotFoundException, ServerConnectionException, ServiceException, MdException
	{
		if (optionModel == null)
			optionModel = createOptionModel();
		return optionModel;
	}

	protected IPromptModel createOptionModel() throws IOException, ParserConfigurationException, SAXException,
		FileNotFoundException, ServerConnectionException, ServiceException, MdException
	{
		return null;
	}

	public IPromptModel getPromptModel()
	{
		return optionModel;
	}

	// ---- persistence: options are kept by name, as the repository keeps the step's properties ----

	public Map getOMRLoadTemplateMap()
	{
		return new HashMap();
	}

	protected void saveStringOptionToOMR(OMRAdapter omr, String name, String value) throws MdException, RemoteException
	{
		options.put(name, value);
	}

	protected String loadStringOptionFromOMR(OMRAdapter omr, String name, String defaultValue) throws MdException, RemoteException
	{
		String value = options.get(name);
		return value == null ? defaultValue : value;
	}

	protected void saveBooleanOptionToOMR(OMRAdapter omr, String name, boolean value) throws MdException, RemoteException
	{
		options.put(name, String.valueOf(value));
	}

	protected boolean loadBooleanOptionFromOMR(OMRAdapter omr, String name, boolean defaultValue) throws MdException, RemoteException
	{
		String value = options.get(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	// ---- code generation ----

	/** Writes the step header; subclasses append their own code after it. */
	protected ICodeSegment getGeneratedCode(ICodeSegment codeSegment) throws CodegenException, MdException, RemoteException,
		BadServerDefinitionException, BadLibraryDefinitionException, ServerException
	{
		codeSegment.addCommentLine("Step: " + getName());
		return codeSegment;
	}

	/** The code of this step as the job shows it. */
	public String getCode() throws Exception
	{
		ICodeSegment codeSegment = new CodeSegment();
		return getGeneratedCode(codeSegment).toString();
	}

	public String toString()
	{
		return getName();
	}
}

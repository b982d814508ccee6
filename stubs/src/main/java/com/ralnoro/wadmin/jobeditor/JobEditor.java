/* Stand-in for the host program's job editor: opens a job, offers the transformation types of the registered visuals
   factories, places transformations (made by the registered object factories), edits them through their adapters'
   property tabs, shows the job's tables (the stored job's sources and targets, then the placed steps') with the marks
   of the registered diagram icon decorators, and shows the job's code as the models' generators write it, or why a
   step is incomplete (not the real host). */
package com.ralnoro.wadmin.jobeditor;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.impl.BaseDocument;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.etl.models.impl.TransformationObjectFactoryPluginInterface;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;
import com.ralnoro.etl.models.job.impl.BaseJob;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.wadmin.app.AppViewFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.TransformationVisualsFactoryPluginInterface;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractIconFactory;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.DiagramIconDecoratorPluginInterface;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class JobEditor extends JFrame
{
	/** Opens a job of the folders tree in a job editor. */
	public static final AppViewFactory.Opener OPENER = new AppViewFactory.Opener()
	{
		public boolean open(SimpleObject so)
		{
			if (!"Job".equals(so.getMetadataType()))
				return false;
			new JobEditor(so.getID(), so.getName()).setVisible(true);
			return true;
		}
	};

	private final BaseModel model;
	private final BaseJob job;
	private final List<TransformationObjectFactoryPluginInterface> objectFactories = new ArrayList<TransformationObjectFactoryPluginInterface>();
	private final List<TransformationVisualsFactoryPluginInterface> visualsFactories = new ArrayList<TransformationVisualsFactoryPluginInterface>();
	private final DefaultListModel<TransformationType> typesList = new DefaultListModel<TransformationType>();
	private final DefaultListModel<ITransform> stepsList = new DefaultListModel<ITransform>();
	private final JList<ITransform> steps = new JList<ITransform>(stepsList);
	private final List<IDataObject> storedTables = new ArrayList<IDataObject>();
	private final DefaultListModel<IDataObject> tablesList = new DefaultListModel<IDataObject>();
	private final JTextArea codeArea = new JTextArea(25, 80);

	/** Opens the job with the given repository id and name. */
	public JobEditor(String jobID, String jobName)
	{
		super("Job: " + jobName);
		model = new BaseModel();
		model.setObjectFactory(ObjectFactory.fromPlugins(model));
		job = new BaseJob(jobID, model);
		job.setName(jobName);
		loadStoredTables();
		for (TransformationObjectFactoryPluginInterface f : ServiceLoader.load(TransformationObjectFactoryPluginInterface.class))
		{
			f.initPlugin();
			objectFactories.add(f);
		}
		for (TransformationVisualsFactoryPluginInterface f : ServiceLoader.load(TransformationVisualsFactoryPluginInterface.class))
		{
			f.initPlugin();
			visualsFactories.add(f);
			for (TransformationType type : f.getTransformationTypes())
				typesList.addElement(type);
		}
		buildUI();
	}

	public IModel getModel()
	{
		return model;
	}

	public BaseJob getJob()
	{
		return job;
	}

	/** The transformation types the registered visuals factories offer. */
	public List<TransformationType> getTransformationTypes()
	{
		List<TransformationType> types = new ArrayList<TransformationType>();
		for (int i = 0; i < typesList.size(); i++)
			types.add(typesList.get(i));
		return types;
	}

	/** The type offered with the given type id, or null. */
	public TransformationType getTransformationType(String typeID)
	{
		for (TransformationType type : getTransformationTypes())
			if (type.getTypeID().equals(typeID))
				return type;
		return null;
	}

	/** Places a transformation of the type in the job: the first object factory that knows the type makes its model. */
	public ITransform placeTransformation(TransformationType type)
	{
		String id = model.createIDForNewObject(job.getID());
		for (TransformationObjectFactoryPluginInterface f : objectFactories)
		{
			ITransform transform = f.createTransformation(type.getTypeID(), id, model);
			if (transform != null)
			{
				if (transform instanceof AbstractDataTransform)
					((AbstractDataTransform) transform).addDefaultSettings();
				job.addTransform(transform);
				stepsList.addElement(transform);
				refreshCode();
				return transform;
			}
		}
		throw new IllegalArgumentException("No registered object factory makes transformations of type " + type.getTypeID());
	}

	/** The diagram adapter of a placed transformation, from the first visuals factory that knows its model. */
	public IDiagramNodeAdapter getAdapter(ITransform transform)
	{
		for (TransformationVisualsFactoryPluginInterface f : visualsFactories)
		{
			IDiagramNodeAdapter adapter = f.createNodeAdapter(transform);
			if (adapter != null)
				return adapter;
		}
		return null;
	}

	/**
	 * Connects a document (a file such as a define XML) to the step: to the first input port that takes it,
	 * else to the first output port that takes it. False when no port takes it.
	 */
	public boolean connectDocument(ITransform transform, String uri)
	{
		AbstractDataTransformAdapter adapter = (AbstractDataTransformAdapter) getAdapter(transform);
		BaseDocument document = new BaseDocument(model.createIDForNewObject(job.getID()), model);
		document.setName(uri.substring(uri.lastIndexOf('/') + 1));
		document.setURI(uri);
		boolean connected = false;
		for (int i = 1; !connected && i < adapter.getInputPortDescriptions().length; i++)
			if (adapter.isValidConnectToInput(document, i))
				connected = adapter.connectToInput(document, i);
		for (int i = 1; !connected && i < adapter.getOutputPortDescriptions().length; i++)
			if (adapter.isValidConnectToOutput(document, i))
				connected = adapter.connectToOutput(document, i);
		if (connected)
			refreshCode();
		return connected;
	}

	/** Loads the stored job's tables: its target tables and the sources and targets of its steps' mappings. */
	private void loadStoredTables()
	{
		OMRAdapter omr = new OMRAdapter(model, Workspace.getMdFactory(), "Job " + job.getName());
		try
		{
			Root stored = omr.acquireOMRObject(job.getID(), "Job");
			List<Object> found = new ArrayList<Object>(stored.getAssociatedObjects("TargetTables"));
			for (Object step : stored.getAssociatedObjects("Steps"))
				for (Object map : ((Root) step).getAssociatedObjects("Transformations"))
				{
					found.addAll(((Root) map).getAssociatedObjects("ClassifierSources"));
					found.addAll(((Root) map).getAssociatedObjects("ClassifierTargets"));
				}
			for (Object table : found)
			{
				IObject object = omr.acquireObject((Root) table);
				if (object instanceof IDataObject)
					storedTables.add((IDataObject) object);
			}
		}
		catch (MdException e)
		{
			MessageUtil.displayMetadataExceptionMessage(e);
		}
		catch (RemoteException e)
		{
			MessageUtil.displayRemoteExceptionMessage(e);
		}
		finally
		{
			omr.dispose();
		}
	}

	/** The job's tables: the stored job's sources and targets, then those of the placed steps. */
	public List<IDataObject> getTables()
	{
		Set<IDataObject> tables = new LinkedHashSet<IDataObject>(storedTables);
		for (ITransform transform : job.getTransforms())
			if (transform instanceof AbstractDataTransform)
			{
				tables.addAll(Arrays.asList(((AbstractDataTransform) transform).getDataSources()));
				tables.addAll(Arrays.asList(((AbstractDataTransform) transform).getDataTargets()));
			}
		return new ArrayList<IDataObject>(tables);
	}

	/** The marks the registered diagram icon decorators give the object's node. */
	public List<Icon> getDiagramIconDecorations(SimpleObject so)
	{
		List<Icon> marks = new ArrayList<Icon>();
		for (Object p : Workspace.getWorkspace().getPluginLoader().getPlugins(DiagramIconDecoratorPluginInterface.class.getName()))
		{
			Icon mark = ((DiagramIconDecoratorPluginInterface) p).getDiagramIconDecoration(so);
			if (mark != null)
				marks.add(mark);
		}
		return marks;
	}

	/** The job's code as the transformations' generators write it. */
	public String getCode() throws Exception
	{
		return job.getCode();
	}

	/**
	 * Shows the job's tables and code: each complete step's code, the reasons of an incomplete step, or the
	 * error that stopped the step's generation.
	 */
	public void refreshCode()
	{
		tablesList.clear();
		for (IDataObject table : getTables())
			tablesList.addElement(table);
		StringBuilder code = new StringBuilder();
		for (ITransform transform : job.getTransforms())
		{
			try
			{
				if (transform.isComplete())
					code.append(transform.getCode()).append('\n');
				else
				{
					code.append("/* Step: ").append(transform.getName()).append(" is incomplete:\n");
					for (Object reason : transform.getReasonsIncomplete())
						code.append(" *   ").append(reason).append('\n');
					code.append(" */\n\n");
				}
			}
			catch (Exception e)
			{
				Throwable cause = e.getCause() == null ? e : e.getCause();
				code.append("/* Step: ").append(transform.getName()).append(": code generation failed: ")
					.append(cause).append(" */\n\n");
			}
		}
		codeArea.setText(code.toString());
		codeArea.setCaretPosition(0);
	}

	/** A property dialog over the adapter's tabs, filled on opening; OK checks, stores and hands each tab's edits to the transformation. */
	public JDialog createPropertiesDialog(ITransform transform)
	{
		IDiagramNodeAdapter adapter = getAdapter(transform);
		final WAPropertyTab[] tabs = adapter == null ? null : adapter.getPropertyTabs();
		final JDialog dialog = new JDialog(this, transform.getName() + " Properties", true);
		JTabbedPane pane = new JTabbedPane();
		if (tabs != null)
			for (WAPropertyTab tab : tabs)
			{
				pane.addTab(tab.getName(), tab);
				try
				{
					tab.moveDataToView();
				}
				catch (Exception e)
				{
					MessageUtil.displayMessage(e.getLocalizedMessage());
				}
			}
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (tabs != null)
				{
					for (WAPropertyTab tab : tabs)
						if (!tab.validateData())
							return;
					try
					{
						for (WAPropertyTab tab : tabs)
							tab.moveDataToStore();
					}
					catch (Exception x)
					{
						MessageUtil.displayMessage(x.getLocalizedMessage());
						return;
					}
					for (WAPropertyTab tab : tabs)
						tab.onParentOK();
				}
				dialog.dispose();
				refreshCode();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (tabs != null)
					for (WAPropertyTab tab : tabs)
						tab.onParentCancel();
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(pane, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		return dialog;
	}

	private void buildUI()
	{
		final JList<TransformationType> types = new JList<TransformationType>(typesList);
		types.setCellRenderer(new javax.swing.DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				TransformationType type = (TransformationType) value;
				return super.getListCellRendererComponent(list, type.getCategory() + ": " + type.getName(), index, selected, focus);
			}
		});
		JButton place = new JButton("Place");
		place.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (types.getSelectedValue() != null)
					placeTransformation(types.getSelectedValue());
			}
		});
		JButton properties = new JButton("Properties...");
		properties.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (steps.getSelectedValue() != null)
					createPropertiesDialog(steps.getSelectedValue()).setVisible(true);
			}
		});
		JPanel palette = new JPanel(new BorderLayout());
		palette.add(new JLabel("Transformations"), BorderLayout.NORTH);
		palette.add(new JScrollPane(types), BorderLayout.CENTER);
		palette.add(place, BorderLayout.SOUTH);
		JButton document = new JButton("Connect Document...");
		document.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ITransform step = steps.getSelectedValue();
				if (step == null)
					return;
				String uri = JOptionPane.showInputDialog(JobEditor.this, "Path of the document:");
				if (uri != null && uri.length() > 0 && !connectDocument(step, uri))
					MessageUtil.displayMessage(step.getName() + " takes no document.");
			}
		});
		JPanel stepButtons = new JPanel();
		stepButtons.add(properties);
		stepButtons.add(document);
		JPanel jobPanel = new JPanel(new BorderLayout());
		jobPanel.add(new JLabel("Steps of the job"), BorderLayout.NORTH);
		jobPanel.add(new JScrollPane(steps), BorderLayout.CENTER);
		jobPanel.add(stepButtons, BorderLayout.SOUTH);
		JList<IDataObject> tables = new JList<IDataObject>(tablesList);
		tables.setCellRenderer(new DefaultListCellRenderer()
		{
			public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				SimpleObject table = (SimpleObject) value;
				super.getListCellRendererComponent(list, table.getName(), index, selected, focus);
				Icon icon = WsAbstractIconFactory.getInstance().getIconForPublicType(table.getPublicType());
				for (Icon mark : getDiagramIconDecorations(table))
					icon = WsAbstractIconFactory.overlay(icon, mark);
				setIcon(icon);
				return this;
			}
		});
		JPanel tablesPanel = new JPanel(new BorderLayout());
		tablesPanel.add(new JLabel("Tables of the job"), BorderLayout.NORTH);
		tablesPanel.add(new JScrollPane(tables), BorderLayout.CENTER);
		jobPanel.add(tablesPanel, BorderLayout.EAST);
		codeArea.setEditable(false);
		codeArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, palette, jobPanel);
		getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(codeArea)), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		refreshCode();
		pack();
	}
}

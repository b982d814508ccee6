package com.ralnoro.ptc.cdi.plugin.transformations;

import static org.junit.Assert.assertNotNull;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.wadmin.jobeditor.JobEditor;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.Swing;
import com.ralnoro.workspace.Workspace;

import java.awt.Container;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Before;

/**
 * Opens the sample repository's job in the host stand-in's job editor, as the window does when the
 * job is opened from the folders tree, and places transformations in it by type id; finds the
 * components of its Properties dialogs. As the base of a test: the sample job is open in the
 * editor before each test.
 */
public abstract class SampleJob
{
	protected JobEditor editor;

	@Before
	public void openTheSampleJob()
	{
		editor = open();
	}

	public static JobEditor open()
	{
		// Each open starts a new workspace with a new sample repository. Transformations placed in
		// one test do not carry over.
		Workspace ws = new Workspace("Workspace");
		ws.setInformationService(InMemoryInformationService.fromSampleRepository());
		return new JobEditor("A5CDI001.AJ000001", "Load DM");
	}

	public static ITransform place(JobEditor editor, String typeID)
	{
		TransformationType type = editor.getTransformationType(typeID);
		// An unknown type id fails here with the id in the message, instead of later inside
		// placeTransformation.
		assertNotNull("no registered visuals factory offers " + typeID, type);
		return editor.placeTransformation(type);
	}

	/** Places a transformation of this type in the sample job. */
	protected ITransform place(String typeID)
	{
		return place(editor, typeID);
	}

	/** The active data standard with this id, as the server interface lists them (none: null). */
	public static DataModelBasicInfo activeStandard(String standardID)
	{
		DataModelBasicInfo found = null;
		// If several active standards have the id, the last one wins. A null standardID throws
		// NullPointerException at equals.
		for (DataModelBasicInfo standard : MetaDataServerInterfaceFactory.getServerInterface().getActiveDataModelInfos())
			if (standardID.equals(standard.getStandardID()))
				found = standard;
		return found;
	}

	/** The domain (table) with this metadata id, as a list of one. */
	public static List<DomainBasicInfo> domain(String metadataID)
	{
		IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// The list is fixed-size: add and remove on it throw.
		return Arrays.asList(mdsi.getDomainInfo(metadataID));
	}

	/** The first component of the type inside the container. */
	public static <T> T find(Container c, Class<T> type)
	{
		// A container without such a component throws IndexOutOfBoundsException.
		return findAll(c, type).get(0);
	}

	/** The components of the type inside the container, depth first. */
	public static <T> List<T> findAll(Container c, Class<T> type)
	{
		return Swing.findAll(c, type);
	}

	/** Presses the dialog's OK button, as the user closes the Properties dialog. */
	public static void pressOK(Container dialog)
	{
		for (JButton button : findAll(dialog, JButton.class))
			if ("OK".equals(button.getText()))
				button.doClick();
	}
}

package com.ralnoro.ptc.cdi.plugin.transformations;

import static org.junit.Assert.assertNotNull;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.wadmin.jobeditor.JobEditor;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/**
 * Opens the sample repository's job in the host stand-in's job editor, as the window does when the
 * job is opened from the folders tree, and places transformations in it by type id; finds the
 * components of its Properties dialogs.
 */
public class SampleJob
{
	public static JobEditor open()
	{
		Workspace ws = new Workspace("Workspace");
		ws.setInformationService(InMemoryInformationService.fromSampleRepository());
		return new JobEditor("A5CDI001.AJ000001", "Load DM");
	}

	public static ITransform place(JobEditor editor, String typeID)
	{
		TransformationType type = editor.getTransformationType(typeID);
		assertNotNull("no registered visuals factory offers " + typeID, type);
		return editor.placeTransformation(type);
	}
	/** The first component of the type inside the container. */
	public static <T> T find(Container c, Class<T> type)
	{
		return findAll(c, type).get(0);
	}

	/** The components of the type inside the container, depth first. */
	public static <T> List<T> findAll(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	/** Presses the dialog's OK button, as the user closes the Properties dialog. */
	public static void pressOK(Container dialog)
	{
		for (JButton button : findAll(dialog, JButton.class))
			if ("OK".equals(button.getText()))
				button.doClick();
	}
}

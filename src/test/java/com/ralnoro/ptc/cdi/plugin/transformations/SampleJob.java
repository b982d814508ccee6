package com.ralnoro.ptc.cdi.plugin.transformations;

import static org.junit.Assert.assertNotNull;

import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.wadmin.jobeditor.JobEditor;
import com.ralnoro.wadmin.visuals.TransformationType;
import com.ralnoro.workspace.Workspace;

/**
 * Opens the sample repository's job in the host stand-in's job editor, as the window does when the
 * job is opened from the folders tree, and places transformations in it by type id.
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
}

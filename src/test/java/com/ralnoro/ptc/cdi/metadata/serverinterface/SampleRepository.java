package com.ralnoro.ptc.cdi.metadata.serverinterface;

import static org.junit.Assert.assertEquals;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;

/**
 * Test helper: the server interface over a fresh sample repository. As the base of a test: before
 * each test the workspace gets a fresh sample repository and message boxes are recorded, after it
 * the test fails when any was shown.
 */
public abstract class SampleRepository
{
	protected IMetaDataServerInterface mdsi;

	/** Hands the workspace a fresh sample repository. */
	public static void connect()
	{
		// Each call builds a new repository, so folders and tables created by one test are gone in
		// the next.
		Workspace.getWorkspace().setInformationService(InMemoryInformationService.fromSampleRepository());
	}

	/** The sample's SDTM 3.1.2 standard, as the list of all standards gives it. */
	public static DataModelBasicInfo sampleSdtm()
	{
		DataModelBasicInfo sdtm = null;
		// If several standards have base version 3.1.2, the last one listed wins. If none has it,
		// the result is null.
		for (DataModelBasicInfo info : MetaDataServerInterfaceFactory.getServerInterface().getAllDataModelInfos())
			if ("3.1.2".equals(info.getBaseModelVersion()))
				sdtm = info;
		return sdtm;
	}

	@Before
	public void freshRepository()
	{
		connect();
		mdsi = MetaDataServerInterfaceFactory.getServerInterface();
		// Recording starts after the connect. Only message boxes raised by the test itself are
		// counted.
		MessageUtil.setRecording(true, JOptionPane.OK_OPTION);
	}

	@After
	public void noErrorWasReported()
	{
		// The messages are read before recording is switched off. Switching off comes before the
		// assert, so a failing test still leaves recording off.
		String messages = MessageUtil.getRecordedMessages().toString();
		MessageUtil.setRecording(false, JOptionPane.YES_OPTION);
		assertEquals("[]", messages);
	}
}

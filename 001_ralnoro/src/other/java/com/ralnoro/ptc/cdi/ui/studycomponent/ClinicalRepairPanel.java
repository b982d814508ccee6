/*
 * Base for wizard repair panels that can be run and report a finish string.
 */
package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.workspace.WAPanel;

public abstract class ClinicalRepairPanel extends WAPanel implements Runnable {
	public abstract void run();
	public abstract String getFinishString();
}

/*
 * Base for repair panels that the wizard both runs and summarises.
 */
package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.workspace.WAPanel;

public abstract class ClinicalRepairPanel extends WAPanel implements Runnable
{
    public abstract void run();
    public abstract String getFinishString();
}

/*
 * Wraps a DefaultLibrefGeneralPanel as the "General" tab of a property dialog. The panel's fields
 * are built during construction, and getPanel hands the panel out so the dialog can reach those
 * fields and its validation.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;

/**
 * This class defines the general tab for the default library property dialog
 */
public class DefaultLibrefGeneralPropertyTab extends WAPropertyTab
{
    private DefaultLibrefGeneralPanel panel;

    public DefaultLibrefGeneralPropertyTab(DefaultContentLibref defaultLibrary, ClinicalComponentDefaultContent defaultContent)
    {
        setName("General");
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        // The panel gets both the library being edited and its component's default content. Its
        // fields start filled from the library, and its duplicate-name and duplicate-libref checks
        // run against that content.
        panel = new DefaultLibrefGeneralPanel(defaultLibrary, defaultContent);
        panel.addComponents();
        this.add(panel);
        
        // Each time the tab becomes visible, the name field gets focus with its text selected.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                panel.highlightNameField();
            }
        });        
    }


    /**
     * @return Returns the panel.
     */
    public DefaultLibrefGeneralPanel getPanel()
    {
        return panel;
    }

}

package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BoxLayout;

/**
 * The General tab of the property sheet dialog of a LibraryTemplate.
 */
@SuppressWarnings("serial")
public class LibraryTemplateGeneralPropertyTab extends WAPropertyTab {
	private LibraryTemplateGeneralPanel panel;

	/**
	 * Creates a new LibraryTemplateGeneralPropertyTab.
	 * 
	 * @param defaultLibref
	 *            The library template
	 * @param content
	 *            Contains information about all library templates. May be null.
	 */
	public LibraryTemplateGeneralPropertyTab(
			LibraryTemplate defaultLibref,
			LibraryTemplateList content) {
		super();
		setName("General");
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		panel = new LibraryTemplateGeneralPanel(defaultLibref, content);
		// The panel's components are built before it is added to this tab.
		panel.addComponents();
		add(panel);
		// Every time this tab becomes visible, focus moves to the name field and its text is
		// selected.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				panel.highlightNameField();
			}
		});

	}

	/**
	 * Gets this tab's main panel.
	 */
	public LibraryTemplateGeneralPanel getPanel() {
		return panel;
	}

}

/*
 * Checks that the host's main window adds the clinical administration tab only for an
 * administrator. AdminTab starts the desktop over a fresh sample repository, and each test reads
 * either the tab's tree or the missing tab.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import com.ralnoro.ptc.cdi.admin.ui.AdminTab;
import com.ralnoro.workspace.MessageUtil;

/** The admin tab, as the host's main window adds it from the registered plug-in. */
public class MainTabbedPaneAdminExtensionTest {

	@After
	public void end() {
		// AdminTab's constructor turns message recording on; turning it off here keeps later tests
		// from recording into this one's messages.
		MessageUtil.setRecording(false, 0);
	}

	@Test
	public void administratorGetsTheTabWithTheRepositorysStandardsAndStudies() throws Exception {
		AdminTab admin = new AdminTab(true);
		assertNotNull(admin.tree);
		assertEquals("[Study, Submission, Data Standards, Controlled Terminology, Defaults]",
				String.valueOf(children(admin, new String[0])));
		assertNotNull(admin.path("Data Standards", "CDISC-SDTM 3.1.2"));
	}

	@Test
	public void noTabForAUserWhoIsNotAnAdministrator() throws Exception {
		assertNull(new AdminTab(false).tab);
	}

	/**
	 * Returns the labels of the children of the node at that label path; with no labels, path
	 * yields the root, so the list is the tree's top level.
	 */
	static java.util.List<String> children(AdminTab a, String[] labels) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		Object node = a.path(labels).getLastPathComponent();
		for (int i = 0; i < a.tree.getModel().getChildCount(node); i++) {
			l.add(String.valueOf(a.tree.getModel().getChild(node, i)));
		}
		return l;
	}
}

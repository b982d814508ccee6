package com.ralnoro.ptc.cdi.admin.ui;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.ralnoro.ptc.cdi.metadata.serverinterface.DefaultContentUtils;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.services.information.InMemoryInformationService;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.Workspace;

/**
 * Test helper: the host stand-in's main window over a fresh sample repository, with the admin
 * tab as the host made it; selects tree nodes by their labels and runs the tree's popup items.
 */
public final class AdminTab {

	public static final String TAB = "Clinical Administration";

	public final InMemoryInformationService repo;
	public final JComponent tab;
	public final AdminTree tree;

	/**
	 * Each instance loads a fresh sample repository, so tests share no edits.
	 */
	public AdminTab(boolean administrator) throws Exception {
		// Messages are recorded and answered with the Yes option instead of being shown.
		MessageUtil.setRecording(true, JOptionPane.YES_OPTION);
		repo = InMemoryInformationService.fromSampleRepository();
		// Only a non-administrator gets a user context of its own.
		if (!administrator) {
			repo.setUserContext(new UserContext(repo, "clerk", false));
		}
		Workspace ws = Workspace.getWorkspace();
		ws.setInformationService(repo);
		// the metadata layer binds to the workspace it first meets; start it over for this one
		reset(ServerConnection.class, "INSTANCE");
		reset(MetaDataServerInterfaceFactory.class, "SERVER_INTERFACE");
		reset(MetaDataServerInterfaceFactory.class, "COMPLIANCE_INTERFACE");
		reset(DefaultContentUtils.class, "INSTANCE");
		// The resets must come before the desktop starts, because the desktop builds the admin tab
		// through these singletons.
		ws.startupDesktop();
		JTabbedPane tabs = ws.getMainTabs();
		int i = tabs.indexOfTab(TAB);
		// Null rather than a failure when no tab has this title, so a caller can check that the
		// tab is absent.
		tab = i < 0 ? null : (JComponent) tabs.getComponentAt(i);
		tree = tab == null ? null : find(tab, AdminTree.class);
	}

	/**
	 * Only for static fields: the null target in set() is the static form. setAccessible lets it
	 * clear private fields too.
	 */
	private static void reset(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Depth-first search in component order: returns the first match, or null.
	 */
	public static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The button with this text in the container (shown or not). */
	public static AbstractButton button(Container c, String text) {
		// The first button with exactly this text, hidden or not; null when there is none.
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The path of the nodes with these labels, from the root's children down. */
	public TreePath path(String... labels) {
		// The root itself is not named. At each level the first child whose toString equals the
		// label is taken.
		TreeModel m = tree.getModel();
		Object node = m.getRoot();
		TreePath p = new TreePath(node);
		for (String label : labels) {
			Object next = null;
			for (int i = 0; i < m.getChildCount(node) && next == null; i++) {
				if (label.equals(String.valueOf(m.getChild(node, i)))) {
					next = m.getChild(node, i);
				}
			}
			if (next == null) {
				// Fails with the path found so far, so a missing node shows where the lookup
				// stopped.
				throw new AssertionError("no node '" + label + "' under " + p);
			}
			node = next;
			p = p.pathByAddingChild(node);
		}
		return p;
	}

	public Object select(String... labels) {
		TreePath p = path(labels);
		tree.setSelectionPath(p);
		return p.getLastPathComponent();
	}

	/** The popup item with this text for the current selection, or null. */
	public JMenuItem item(String text) {
		// The popup builds its items for the current selection when it is about to show. Firing
		// its listeners by hand builds them without showing it.
		JPopupMenu popup = tree.getComponentPopupMenu();
		for (PopupMenuListener l : popup.getPopupMenuListeners()) {
			l.popupMenuWillBecomeVisible(new PopupMenuEvent(popup));
		}
		// Only top-level items are searched, not items inside submenus.
		for (Component c : popup.getComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	/**
	 * Runs the popup item with this text for the current selection, on the event thread as a
	 * click would (its modal dialogs then wait there while a DialogDriver answers them), and waits
	 * until it and what it queued for later are done.
	 */
	public void run(String text) {
		final JMenuItem item = item(text);
		if (item == null) {
			throw new AssertionError("no popup item '" + text + "'");
		}
		// An exception on the event thread would not reach the test; it is kept here and rethrown
		// once the wait ends.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		// invokeLater, not invokeAndWait, so the test thread can time out if the click never
		// returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					item.doClick();
				} catch (Throwable t) {
					failure[0] = t;
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// A click that is still running after 60 seconds fails the test instead of hanging it.
			if (!done.await(60, TimeUnit.SECONDS)) {
				throw new AssertionError("'" + text + "' did not end");
			}
			// invokeAndWait runs after everything already queued, so work the click queued for
			// later is done first. It also ends any tree edit the click left open.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tree.stopEditing();
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// RuntimeExceptions are rethrown as they are, keeping their type; anything else is wrapped
		// in an AssertionError.
		if (failure[0] instanceof RuntimeException) {
			throw (RuntimeException) failure[0];
		} else if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}
}

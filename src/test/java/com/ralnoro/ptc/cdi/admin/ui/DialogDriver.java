package com.ralnoro.ptc.cdi.admin.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.AbstractButton;
import javax.swing.Timer;

/**
 * Test helper: answers the modal dialogs the code under test opens, one step per dialog, from a
 * Swing timer (so a test never blocks on a modal dialog).
 */
public final class DialogDriver implements ActionListener {

	public interface Step {
		/** Acts on the showing dialog; returns false to try again on the next tick. */
		boolean apply(Dialog dialog);
	}

	private final Deque<Step> steps;
	/**
	 * Ticks every 100 ms on the event dispatch thread; a test blocked in a modal dialog keeps
	 * pumping events, so ticks still arrive.
	 */
	private final Timer timer = new Timer(100, this);
	/** Ticks the current dialog has resisted its step; after 50 it is closed, so no test hangs. */
	private int misses;
	/** The titles of the dialogs answered, in order. */
	public final java.util.List<String> titles = new java.util.ArrayList<String>();

	private DialogDriver(Step... steps) {
		// Steps are used in order, one per dialog answered.
		this.steps = new ArrayDeque<Step>(Arrays.asList(steps));
		timer.start();
	}

	public static DialogDriver answer(Step... steps) {
		return new DialogDriver(steps);
	}

	/** Presses the button with this text in the dialog. */
	public static Step press(final String text) {
		return new Step() {
			public boolean apply(Dialog dialog) {
				AbstractButton b = find(dialog, text);
				// A missing or disabled button means the dialog is not ready yet, so the step is
				// retried.
				if (b == null || !b.isEnabled()) {
					return false;
				}
				b.doClick();
				return true;
			}
		};
	}

	/** Presses whichever of these buttons the dialog has (a warning's OK or a confirmation's Yes). */
	public static Step pressAny(final String... texts) {
		return new Step() {
			public boolean apply(Dialog dialog) {
				for (String text : texts) {
					if (press(text).apply(dialog)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			// Hidden buttons with the same text, such as those on another wizard page, are
			// skipped.
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
					&& child.isShowing()) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	public boolean done() {
		return steps.isEmpty();
	}

	public void stop() {
		timer.stop();
	}

	public void actionPerformed(ActionEvent e) {
		if (steps.isEmpty()) {
			timer.stop();
			return;
		}
		Window[] windows = Window.getWindows();
		for (int i = windows.length - 1; i >= 0; i--) {
			Window w = windows[i];
			// At most one modal dialog is acted on per tick.
			if (w instanceof Dialog && w.isShowing() && ((Dialog) w).isModal()) {
				if (steps.peek().apply((Dialog) w)) {
					titles.add(((Dialog) w).getTitle());
					steps.poll();
					misses = 0;
				} else if (++misses > 50) {
					w.setVisible(false);
					misses = 0;
				}
				return;
			}
		}
	}
}

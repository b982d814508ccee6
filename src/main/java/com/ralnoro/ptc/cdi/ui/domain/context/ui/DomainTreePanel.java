package com.ralnoro.ptc.cdi.ui.domain.context.ui;

import com.ralnoro.workspace.WAPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;

/**
 * <code>DomainTreePanel</code> extends <code>WAPanel</code> and adds a
 * <code>DomainTree</code> to the panel.  The tree is built on a
 * <code>DomainTreeModel</code>.
 */
public class DomainTreePanel extends WAPanel {
	
	private DomainTree tree;
	private boolean focusListenerAdded;
    private static final int STRUT_HEIGHT = 8;
	
	/**
	 * Constructor for the domain tree panel.
	 * @param model DomainTreeModel
	 */
	public DomainTreePanel(DomainTreeModel model) {
		super();
		
        setLayout(new BorderLayout());
        
		tree = new DomainTree(model);
        add(Box.createVerticalStrut(STRUT_HEIGHT), BorderLayout.NORTH);
		// The tree is placed WEST so it keeps its preferred width instead of stretching across the
		// panel.
		add(tree, BorderLayout.WEST);
        // Matching the tree background hides the strut and the empty space to its right.
        setBackground(tree.getBackground());
	}
	
	/**
	 * 
	 * @return <code>DomainTree</code>
	 */
	public DomainTree getDomainTree() {
		return tree;
	}
	
	
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		
		// The listener is added on the first show; the flag is set only once focus arrives, so
		// each show before that adds another.
		if (flag && !focusListenerAdded) {
			// Needs a parent at show time, or addFocusListener throws NullPointerException.
			Container parent = this.getParent();
			// forward focus received by the parent to this panel
			parent.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent e) {
					DomainTreePanel.this.requestFocus();
					focusListenerAdded = true;
				}
			});
		}
	}
	
}

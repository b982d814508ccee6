package com.ralnoro.ptc.cdi.refreshdomain.ui;

import com.ralnoro.workspace.WAPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;

/**
 * Panel containing a DomainTree
 * 
 */
public class DomainTreePanel extends WAPanel {

  private static final int STRUT_HEIGHT = 8;
  private DomainTree tree;
  /**
   * Ensures the parent gets only one focus listener however often the panel is shown.
   */
  private boolean focusListenerAdded;

  public DomainTreePanel(DomainTreeModel model) {
    setLayout(new BorderLayout());
    tree = new DomainTree(model);
    add(Box.createVerticalStrut(STRUT_HEIGHT), BorderLayout.NORTH);
    // WEST keeps the tree at its preferred width, and the panel takes the tree's background so the
    // spare area matches.
    add(tree, BorderLayout.WEST);
    setBackground(tree.getBackground());
  }

  public DomainTree getDomainTree() {
    return tree;
  }


  @Override
  public void setVisible(boolean flag) {
    super.setVisible(flag);
    // When the panel is made visible, add a focus listener to its parent
    // so the panel requests focus whenever the parent gains focus.
    if (flag && !focusListenerAdded) {
      // getParent() must be non-null on the first visible call, or this throws a
      // NullPointerException.
      Container parent = getParent();
      parent.addFocusListener(new FocusAdapter() {
        @Override
        public void focusGained(FocusEvent e) {
          // Hands focus from the parent on to this panel each time the parent gains focus.
          requestFocus();
        }
      });
      focusListenerAdded = true;
    }
  }
}

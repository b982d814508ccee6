/*
 * Shows an AdminTree, built from the data models the caller passes in, inside a scroll pane that
 * fills the panel, and hands focus to the panel whenever its parent container gains focus.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.workspace.WAPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.List;

import javax.swing.JScrollPane;

public class AdminPanel extends WAPanel {

    private AdminTree tree;
    private boolean focusListenerAdded;

    /**
     * Constructs an admin panel. 
     * @param administrableDataModels the list of data models which the user is able to administer, as determined by the application role.
     */
    public AdminPanel(List<DataModelBasicInfo> administrableDataModels) {
        super();

        setLayout(new BorderLayout());

        tree = new AdminTree(administrableDataModels);
        add(new JScrollPane(tree), BorderLayout.CENTER);

        this.setBackground(tree.getBackground());

    }

    @Override
    public void setVisible(boolean flag) {
        super.setVisible(flag);

        // The parent is looked up here rather than in the constructor because it is only set once
        // the panel has been placed in a container; focusListenerAdded turns true only after the
        // parent first gains focus, not when the listener is attached.
        if (flag && !focusListenerAdded) {
            Container parent = getParent();
            if (parent != null) {
                parent.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent event) {
                        requestFocus();
                        focusListenerAdded = true;
                    }
                });
            }
        }
    }
}

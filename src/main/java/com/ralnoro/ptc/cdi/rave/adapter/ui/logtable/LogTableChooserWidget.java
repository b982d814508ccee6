package com.ralnoro.ptc.cdi.rave.adapter.ui.logtable;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.LogTableRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CDIMetadataUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.Font;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Helper class to create buttons and text field for managing log table
 * associations.
 */
public class LogTableChooserWidget {

    /**
     * Locale-specific resource file, localized text accessed from this resource
     * file should use the form: BUNDLE.getString("LogTableChooserWidget.someKey.txt")
     */
    private static WAdminResource BUNDLE = WAdminResource.getBundle(LogTableChooserWidget.class);

    /**
     * Button for creating a new log table.
     */
    private JButton newLogTableButton;

    /**
     * Button for removing an existing log table association.
     */
    private JButton removeLogTableButton;

    /**
     * Read-only text field that displays the names of the associated log tables.
     */
    private JTextField logTableNameTextField;

    /**
     * Bold label shown under the controls; updateLogTableUIs sets its text to the warning when
     * more than one log table is linked and to an empty string otherwise.
     */
    private JLabel logTableWarningLabel;

    private static final String WARNING_TEXT_LOGTABLE = BUNDLE.getString("LogTableChooserWidget.warning.logtable.morethanone.txt");

    /**
     * The label and its centering box share this fixed size. The row keeps its height while the
     * text is empty, so the layout does not jump when the warning appears.
     */
    private static final int WARNING_LABEL_WIDTH = 580;

    private static final int WARNING_LABEL_HEIGHT = 20;

    /**
     * The wrapper of the study component
     */
    private ClinicalStudyRaveWrapper raveWrapper;

    /**
     * Container for the fully composed widget
     */
    private Box widget;

    /**
     * The Property Tab that contains this widget.
     */
    private WAPropertyTab containingTab;

    /**
     * Returns the widget
     * 
     * @return widget
     */
    public Box getWidget() {
        return widget;
    }

    /**
     * Main constructor
     * 
     * @param raveWrapper
     *            the wrapped study
     * @param containingTab
     *            the containing Property Tab
     */
    public LogTableChooserWidget(ClinicalStudyRaveWrapper raveWrapper, WAPropertyTab containingTab)
    {
        this.raveWrapper = raveWrapper;
        this.containingTab = containingTab;
        // All controls are built here, but nothing sets their enabled state or text. Callers must
        // call updateLogTableUIs before the widget reflects the study.
        createLogTableCreator();
    }

    /**
     * Create the UI for managing the log tables associated with this study.
     */
    protected void createLogTableCreator()
    {
        widget = Box.createHorizontalBox();
        Box innerBox = Box.createVerticalBox();

        //box for label
        Box labelBox = Box.createHorizontalBox();
        JLabel logTableLabel = new JLabel();
        logTableLabel.setText(BUNDLE.getString("LogTableChooserWidget.logtable.label.txt"));
        labelBox.add(logTableLabel);
        labelBox.add(Box.createHorizontalGlue());

        //box for buttons
        Box controlBox = Box.createHorizontalBox();

        //text field to display the names of the associated log tables, if present
        logTableNameTextField = new JTextField();
        // Disabled rather than made non-editable, so the user can never type into it; only
        // updateLogTableUIs writes its text.
        logTableNameTextField.setEnabled(false);

        //button to trigger creation of a new log table
        newLogTableButton = new JButton();
        newLogTableButton.setText(BUNDLE.getString("LogTableChooserWidget.newlogtable.label.txt"));
        // The same button is added again below. A Swing component has only one parent, so the
        // later add moves it after the name field and this add has no lasting effect.
        controlBox.add(newLogTableButton);
        newLogTableButton.setMnemonic('N');
        newLogTableButton.addActionListener(new NewLogTableAction(containingTab, this, raveWrapper));

        //button to trigger removal of the associated log tables
        removeLogTableButton = new JButton();
        removeLogTableButton.setText(BUNDLE.getString("LogTableChooserWidget.removelogtable.label.txt"));
        removeLogTableButton.addActionListener(new RemoveLogTableAction(containingTab, this, raveWrapper));

        // Final left-to-right order: names field, New button, 6 pixel gap, Remove button.
        controlBox.add(logTableNameTextField);
        controlBox.add(newLogTableButton);
        controlBox.add(Box.createHorizontalStrut(6));
        controlBox.add(removeLogTableButton);

        innerBox.add(labelBox);
        innerBox.add(Box.createVerticalStrut(6));
        innerBox.add(controlBox);

        //create warning label for too many log tables
        logTableWarningLabel = new JLabel();
        Font font = logTableWarningLabel.getFont();
        Font boldFont = font.deriveFont(Font.BOLD);
        logTableWarningLabel.setFont(boldFont);

        //create container for centering the warning label
        Box warningLabelBox = Box.createHorizontalBox();
        // Both the box and the label are pinned to 580 by 20, so the box is always that size. The
        // glue on each side only centers the label within that width.
        warningLabelBox.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        warningLabelBox.setPreferredSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        logTableWarningLabel.setMinimumSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        logTableWarningLabel.setPreferredSize(new Dimension(WARNING_LABEL_WIDTH, WARNING_LABEL_HEIGHT));
        warningLabelBox.add(Box.createHorizontalGlue());
        warningLabelBox.add(logTableWarningLabel);
        warningLabelBox.add(Box.createHorizontalGlue());

        innerBox.add(warningLabelBox);
        widget.add(innerBox);

    }

    /**
     * Method which will synchronize the UI controls with the state of the log
     * table associations.
     */
    public void updateLogTableUIs()
    {
        try {
            // Recomputes the state from metadata on every call, so it is safe to call after any
            // create or remove.
            List<LogTableRaveWrapper> allLogTables = CDIMetadataUtils.getLogTables(raveWrapper);
            boolean logTableExists = !allLogTables.isEmpty();
            // New is offered only while the study has no log table and Remove only while it has at
            // least one, so at most one of the two is enabled.
            newLogTableButton.setEnabled(!logTableExists);
            removeLogTableButton.setEnabled(logTableExists);

            StringBuilder sb = new StringBuilder();
            if (logTableExists) {
                // Joins the names with ", ", for example "A, B" for two tables. An empty list
                // leaves the field blank.
                for (Iterator<LogTableRaveWrapper> i = allLogTables.iterator(); i.hasNext();) {
                    LogTableRaveWrapper tableWrapper = i.next();
                    sb.append(tableWrapper.getTable().getName());

                    if (i.hasNext()) {
                        sb.append(", ");
                    }
                }
            }
            logTableNameTextField.setText(sb.toString());

            //either show the warning, or blank out the text.
            String warningText = "";
            // The text still lists every name; the warning is shown only as an extra notice, from
            // two tables up.
            if (allLogTables.size() > 1) {
                warningText = WARNING_TEXT_LOGTABLE;
            }
            logTableWarningLabel.setText(warningText);

        }
        catch (RemoteException e) {
            // On failure the error is only logged. The buttons, names and warning keep whatever
            // state they had before.
            Workspace.getDefaultLogger().error(e);
        }
        catch (ServiceException e) {
            Workspace.getDefaultLogger().error(e);
        }
    }
}

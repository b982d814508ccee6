/*
 * A property tab that shows a folder's domains and the data standards they come from, and lets the
 * user move them to another standard. The constructor reduces the domains' source data models to
 * one per standard ID, then lays out a read-only standard field with a Change button above a
 * disabled domains table, then fills the field. The button runs rewireDomainStandards. It asks the
 * metadata server for the folder's clinical component and that component's active standards, keeps
 * those isStandardChangeAllowed accepts, and lets the user pick and confirm one. It then passes
 * the domain list to the server and reloads the domains, standards, table and field. Service and
 * remote exceptions from that path are logged and shown to the user.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.table.util.DomainsTable;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class FolderDomainsPropertyTab extends WAPropertyTab {

    private static final int PREFERRED_WIDGET_HEIGHT = 20;

    private static final int TAB_WIDTH = 360;
    private static final int TAB_HEIGHT = 120;
    private static final int BOTTOM_STRUT_HEIGHT = 200;
    private static final int STRUT_SMALL = 2;
    private static final int STRUT_MEDIUM = 4;
    private static final int STRUT_LARGE = 6;
    // Fixed space to the right of the "Change..." button
    private static final int RIGHTSIDE_STRUT = 166;

    private JTextField dataStandardField;
    private JButton changeDataStandardButton;
    private DomainsTable domainsTable;

    /**
     * domains and dataStandards are replaced together after a standard change, and dataStandards
     * is always derived from domains by extractDataStandards.
     */
    private List<DomainBasicInfo> domains;
    private List<DataModelBasicInfo> dataStandards;
    private CMetadata folderObject;

    public FolderDomainsPropertyTab(List<DomainBasicInfo> domains, CMetadata folderObject) {
        this.domains = domains;
        this.folderObject = folderObject;

        // The standards must be derived before layout and populate, because
        // populateDataStandardField reads them.
        dataStandards = FolderDomainsPropertyTab.extractDataStandards(this.domains);

        layoutUI();
        populateFields();
    }

    /**
     * Keeps the first data model seen for each standard ID, in order of first appearance. For
     * domains whose standard IDs are A, B, A, the result holds the model from the first A and the
     * one from B. An empty domain list gives an empty result. The inner scan over the result makes
     * this quadratic in the number of distinct standards.
     */
    protected static List<DataModelBasicInfo> extractDataStandards(List<DomainBasicInfo> domainInfos) {

        List<DataModelBasicInfo> returnList = new ArrayList<DataModelBasicInfo>();

        for (DomainBasicInfo dbi : domainInfos) {
            boolean shouldadd = true;
            for (DataModelBasicInfo modelInfo : returnList) {
                if (dbi.getSourceDataModelID().getStandardID().equals(modelInfo.getStandardID())) {
                    shouldadd = false;
                    break;
                }
            }

            if (shouldadd) {
                returnList.add(dbi.getSourceDataModelID());
            }
        }

        return returnList;
    }

    protected void layoutUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        BoxLayoutUtils layoutUtils = new BoxLayoutUtils(400,
                PREFERRED_WIDGET_HEIGHT);

        add(Box.createVerticalStrut(STRUT_MEDIUM));

        createDataStandardField();
        layoutUtils.addVerticalSpacer(this);

        createDomainsTable();
        layoutUtils.addVerticalSpacer(this);

        add(Box.createVerticalGlue());

        add(Box.createVerticalStrut(BOTTOM_STRUT_HEIGHT));

        // Preferred, maximum and current size are all fixed at 360 by 120. The glue and the
        // 200-pixel bottom strut take up the leftover space below the content, so the content
        // stays at the top.
        setMaximumSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setPreferredSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
        setSize(new Dimension(TAB_WIDTH, TAB_HEIGHT));
    }
    
    /** 
      * Creates the data standard field label, text field and change button.
      */
    protected void createDataStandardField() {
        dataStandardField = new JTextField();
        dataStandardField.setEnabled(false);
        dataStandardField.setEditable(false);

        JLabel fieldLabel = new JLabel();
        fieldLabel.setText("Data Standard:");
        fieldLabel.setDisplayedMnemonic('S');
        fieldLabel.setLabelFor(dataStandardField);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(fieldLabel);
        labelBox.add(Box.createHorizontalGlue());

        Box fieldBox = Box.createHorizontalBox();
        fieldBox.add(dataStandardField);
        fieldBox.add(Box.createHorizontalStrut(STRUT_LARGE));

        changeDataStandardButton = new JButton("Change...");
        changeDataStandardButton.setMnemonic('C');
        changeDataStandardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Only ServiceException and RemoteException are caught here. Each is logged
                // through the server connection's logger and then shown to the user in a message.
                try {
                    rewireDomainStandards();
                } catch (ServiceException e) {
                    ServerConnection.getInstance().getLogger().error(e);
                    MessageUtil.displayServiceExceptionMessage(e);
                } catch (RemoteException e) {
                    ServerConnection.getInstance().getLogger().error(e);
                    MessageUtil.displayRemoteExceptionMessage(e);
                }
            }
        });

        fieldBox.add(changeDataStandardButton);
        fieldBox.add(Box.createHorizontalStrut(RIGHTSIDE_STRUT));
        fieldBox.add(Box.createHorizontalGlue());

        add(labelBox);
        add(Box.createVerticalStrut(STRUT_SMALL));
        add(fieldBox);
    }

    protected void populateDataStandardField() {
        // rewireDomainStandards takes element 0 as the current standard, so Change is enabled only
        // when exactly one standard is present. Any other count shows the multiple-standards text
        // and disables the button.
        if (dataStandards.size() == 1) {
            dataStandardField.setText(dataStandards.get(0).getDisplayString());
            changeDataStandardButton.setEnabled(true);
        } else {
            dataStandardField.setText("Multiple data standards are present.");
            changeDataStandardButton.setEnabled(false);
        }
    }

    protected void createDomainsTable() {
        domainsTable = new DomainsTable(domains);
        // The table is display-only; its contents change only through setDomains after a standard
        // change.
        domainsTable.setEnabled(false);
        domainsTable.setEditable(false);

        JLabel tableLabel = new JLabel();
        tableLabel.setText("Domains:");
        tableLabel.setDisplayedMnemonic('D');
        tableLabel.setLabelFor(domainsTable);

        Box labelBox = Box.createHorizontalBox();
        labelBox.add(tableLabel);
        labelBox.add(Box.createHorizontalGlue());

        Box tableBox = Box.createHorizontalBox();
        JScrollPane scrollPane = new JScrollPane(domainsTable);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableBox.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        tableBox.add(scrollPane);
        tableBox.add(Box.createHorizontalGlue());

        add(labelBox);
        add(Box.createVerticalStrut(STRUT_SMALL));
        add(tableBox);
    }

    protected void populateFields() {
        populateDataStandardField();
    }

    @Override
    public String getTitle() {
        return "Domains";
    }

    protected void rewireDomainStandards() throws ServiceException, RemoteException {
        // Nothing happens unless the folder's id resolves to a FolderInterface on the metadata
        // server.
        MetadataInterface mi = MetaDataServerInterfaceFactory.getServerInterface().getSASMetadataByID(
                folderObject.getId());
        if (mi instanceof FolderInterface) {

            FolderInterface folder = (FolderInterface) mi;
            ClinicalCompBasicInfo ccInfo = MetaDataServerInterfaceFactory.getServerInterface()
                    .getContainingClinicalComponent(folder);
            // The server's list is copied into a new ArrayList, so the filtering below removes
            // entries only from this copy.
            List<DataModelBasicInfo> ccStandards = new ArrayList<DataModelBasicInfo>(
                    MetaDataServerInterfaceFactory.getServerInterface()
                            .getActiveDataStandardsUsedByClinicalComponent(ccInfo));

            // Every candidate is compared against this single current standard, which is why the
            // button needs exactly one standard.
            DataModelBasicInfo currentStandard = dataStandards.get(0);
            // Walking backwards lets remove(i) drop an entry without shifting the elements still
            // to be visited.
            for (int i = ccStandards.size() - 1; i >= 0; i--) {
                DataModelBasicInfo ccStd = ccStandards.get(i);
                if (!isStandardChangeAllowed(currentStandard, ccStd)) {
                    ccStandards.remove(i);
                }
            }

            // If no candidate survives the filter, the user is told and no selection dialog opens.
            if (ccStandards.isEmpty()) {
                // Warn the user and exit
                MessageUtil.displayMessage("No data standards compatible with " + currentStandard.getDisplayString()
                        + " are associated with this " + ccInfo.getTypeLowercase() + ".", "No Standards Available",
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            ChangeDomainStandardDialog dialog = new ChangeDomainStandardDialog(Workspace.getWorkspace(), ccStandards);
            dialog.setVisible(true);

            // A canceled selection or a No answer to the confirmation leaves the domains
            // untouched.
            if (!dialog.wasCanceled()) {

                DataModelBasicInfo newStandard = dialog.getSelectedStandard();

                // confirm with user
                int confirm = JOptionPane.showConfirmDialog(Workspace.getWorkspace(),
                        "This action will change the data standard association of all domains in this folder "
                                + StringUtils.NEWLINE + "from '" + currentStandard + "' to '" + newStandard + "'."
                                + StringUtils.NEWLINE + StringUtils.NEWLINE
                                + "Continue?", "Confirm Standard Change", JOptionPane.YES_NO_OPTION);

                if (JOptionPane.YES_OPTION == confirm) {
                    // change all domains
                    Cursor oldCursor = this.getCursor();
                    try {
                        setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // After the server changes the association, the domains are fetched again,
                        // so the table and field show the stored state rather than the old local
                        // list.
                        MetaDataServerInterfaceFactory.getServerInterface().changeStandardAssociation(domains,
                                ccInfo, newStandard);
                        domains = MetaDataServerInterfaceFactory.getServerInterface().getContainedDomains(folderObject);
                        dataStandards = FolderDomainsPropertyTab.extractDataStandards(domains);
                        domainsTable.setDomains(domains);
                        populateFields();
                    } finally {
                        // Restores the previous cursor even when a server call throws; the
                        // exception then reaches the Change button's listener.
                        setCursor(oldCursor);
                    }
                }
            }
        }
    }

    /**
     * Decides whether a domain may move from one standard to another. It is never allowed to the
     * same standard ID. It is always allowed between standards whose base model names are equal,
     * compared case-sensitively. It is also allowed when each base model is SDTM or SEND, ignoring
     * case. For example, base SDTM to base SEND is allowed, while SDTM to a base named X is
     * refused.
     */
    protected boolean isStandardChangeAllowed(DataModelBasicInfo currentStandard, DataModelBasicInfo newStandard) {

        // If the standards are the same, not allowed
        if (currentStandard.getStandardID().equals(newStandard.getStandardID())) {
            return false;
        }

        String currentBaseModel = currentStandard.getBaseModelName();
        String newBaseModel = newStandard.getBaseModelName();

        // If the base models are the same, allowed
        if (currentBaseModel.equals(newBaseModel)) {
            return true;
        }

        // If the base model is SDTM for one of them and SEND for the other, allowed
        // Otherwise not allowed
        String baseTypeSEND = "SEND";
        String baseTypeSDTM = "SDTM";

        if (("SDTM".equalsIgnoreCase(currentBaseModel) || "SEND".equalsIgnoreCase(currentBaseModel))
                && ("SDTM".equalsIgnoreCase(newBaseModel) || "SEND".equalsIgnoreCase(newBaseModel))) {
            return true;
        }

        return false;
    }
}

/*
 * Lets the user rename a clinical data standard and give it a new identifier, then re-links the
 * listed domains to that identifier. Unlike the component panel, the constructor reads the
 * standard and the repairable domain list from the wizard once, so that wizard data must be in
 * place before construction. validateData checks the name only when it differs from the stored
 * one, and checks the identifier on every pass for presence, uniqueness and the length range of
 * the standard's Identifier property. run writes the name and identifier, renames the parent
 * folder after the identifier, stamps every listed domain and saves with update.
 */
package com.ralnoro.ptc.cdi.ui.studycomponent;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalDataStandardUtil;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.metadata.WsMetadataNameUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class DataStandardRepairPanel extends ClinicalRepairPanel {

	private WAWizardDialog wizard;
	private List objectList = null;

	private JScrollPane jScrollPane;
	private JList jList;
	private JLabel nameLabel;
	private JLabel identifierLabel;
	private JTextField m_txtName;
	private JTextField m_txtIdentifier;
	private JLabel domainLabel;
	
	/**
	 * Fixed at construction; later changes to the wizard's COMPONENT entry are not seen.
	 */
	private ClinicalDataStandardInterface m_dataStandard;

	private static WAdminResource Bundle = WAdminResource
			.getBundle(DataStandardRepairPanel.class);

	public DataStandardRepairPanel(WAWizardDialog wizard) {
		super();
		this.wizard = wizard;

		// Read here rather than in moveDataToView, so a missing entry only fails later, when the
		// view is filled.
		m_dataStandard = (ClinicalDataStandardInterface) wizard.getWizardData("COMPONENT");
		objectList = (List) wizard.getWizardData("REPAIRABLEOBJECTLIST");

		initialize();
		layoutWidgets();
	}

	protected void initialize() {

		nameLabel = new JLabel("New Name:");
		identifierLabel = new JLabel("Identifier:");
		domainLabel = new JLabel("Domains:");

		m_txtName = new JTextField();
		m_txtIdentifier = new JTextField();
		listenForDataChangesTo(m_txtName);
		// Both fields join the inherited change listening.
		listenForDataChangesTo(m_txtIdentifier);

		jScrollPane = new JScrollPane();
		jList = new JList();
		jList.setEnabled(false);

		jScrollPane.setViewportView(jList);

	}

	protected void layoutWidgets() {

		setLayout(new GridBagLayout());

		add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

		add(m_txtName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		add(identifierLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

		add(m_txtIdentifier, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 0), 0, 0));

		add(domainLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));

		// Same list placement as in the component panel, one row lower to make room for the
		// identifier row.
		add(jScrollPane, new GridBagConstraints(1, 2, 2, 2, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						5, 5, 0, 0), 0, 0));
	}

	public void moveDataToView() {
		try {
			m_txtName.setText(m_dataStandard.getName());
			// Shows the stored identifier, so the user edits it rather than starting from blank.
			m_txtIdentifier.setText(m_dataStandard.getStandardIdentifier());

			if (objectList != null) {
				List displayList = new ArrayList(objectList.size());

				for (int index = 0; index < objectList.size(); index++) {
					ClinicalDomainInterface bmi = (ClinicalDomainInterface) objectList
							.get(index);
					displayList.add(bmi.getName());
				}
				jList.setListData(displayList.toArray());
			}

			// Focus goes to the name field once the values are loaded.
			m_txtName.requestFocus();
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}
	}

	/**
	 * Only the name is stored here; the identifier is written in run.
	 */
	public void moveDataToStore() throws RemoteException {
		m_dataStandard.setName(m_txtName.getText());
	}

	public boolean validateData() {
		try {
			final String newString = m_txtName.getText().trim();

			// Validate the name only if it has changed.
			if (!m_dataStandard.getName().equals(m_txtName.getText()))
			{
				// The changed test compares untrimmed text, while the checks below use the trimmed
				// value.
				if (newString.length() == 0) {
					String titleString = Bundle
							.getString("DataStandardRepairPanel.nameError.txt");
					String warningString = Bundle
							.getString("DataStandardRepairPanel.nameRequiredError.txt");
					MessageUtil.displayMessage(warningString, titleString,
							JOptionPane.ERROR_MESSAGE);
					m_txtName.requestFocus();
					return false;
				} else if (!WsMetadataNameUtil.isNameValid(newString)) {
					m_txtName.requestFocus();
					return false;
				} else if (!WsMetadataNameUtil.isNameUniqueInFolder(newString,
						 ClinicalApplicationUtils.getDataStandardsFolder(),
						"Folder")) {
					// Uniqueness is tested with WsMetadataNameUtil against the data standards
					// folder, passing the type string Folder.
					String titleString = Bundle
							.getString("DataStandardRepairPanel.nameError.txt");
					String warningString = Bundle
							.getString("DataStandardRepairPanel.duplicateNameError.txt");
					MessageUtil.displayMessage(warningString, titleString,
							JOptionPane.ERROR_MESSAGE);
					m_txtName.requestFocus();
					return false;
				}
			}
			
			// The identifier is checked on every pass, whether or not it changed.
			final String newIdentifier = m_txtIdentifier.getText().trim();

			if (newIdentifier.length() == 0) {
				String titleString = Bundle
						.getString("DataStandardRepairPanel.identifierError.txt");
				String warningString = Bundle
						.getString("DataStandardRepairPanel.identifierRequiredError.txt");
				MessageUtil.displayMessage(warningString, titleString,
						JOptionPane.ERROR_MESSAGE);
				m_txtIdentifier.requestFocus();
				return false;
			}
			
			// Uniqueness is decided by ClinicalDataStandardUtil on the trimmed identifier.
			if(ClinicalDataStandardUtil.isIdentifierUnique(newIdentifier) == false)
			{
				String titleString = Bundle
						.getString("DataStandardRepairPanel.identifierError.txt");
				String warningString = Bundle
						.getString("DataStandardRepairPanel.duplicateIdentifierError.txt");
				MessageUtil.displayMessage(warningString, titleString,
						JOptionPane.ERROR_MESSAGE);
				m_txtIdentifier.requestFocus();
				return false;
			}			

			// The allowed length range comes from the standard's own Identifier property, not from
			// constants here.
			ClinicalPropertyInterface identifierProperty = m_dataStandard
					.getClinicalProperty("Identifier");

			// Same trimmed value as newIdentifier, read again from the field.
			final String identifier = m_txtIdentifier.getText().trim();

			// the valid length as per property if not within the range prompt
			// message and return
			if (identifier.length() < identifierProperty
					.getMinimumLengthValue()
					|| identifier.length() > identifierProperty
							.getMaximumLengthValue()) {
				// Both bounds are inclusive: with a range of 2 to 8, 'S' and 'ABCDEFGHI' fail,
				// 'SD' passes, and the message is filled with 2 and 8.
				String titleString = Bundle
						.getString("DataStandardRepairPanel.identifierError.txt");
				String warningString = Bundle
						.formatString(
								"DataStandardRepairPanel.invalidIdentifierLengthError.txt",
								identifierProperty.getMinimumLengthValue(),
								identifierProperty.getMaximumLengthValue());
				MessageUtil.displayMessage(warningString, titleString,
						JOptionPane.ERROR_MESSAGE);

				m_txtIdentifier.requestFocus();

				return false;
			}

			return true;
		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
			// Remote and service failures are reported, and the method still returns true.
			return true;
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
			return true;
		}
	}

	public void run() {
		try 
		{
			// The trimmed field text is saved here, the same value the checks above ran on.
			String identifier = m_txtIdentifier.getText().trim();
			// The name is stored as typed, while the identifier is trimmed.
			m_dataStandard.setName(m_txtName.getText());
			m_dataStandard.setStandardIdentifier(identifier);
			
            FolderInterface parentFolder = m_dataStandard.getParent();
            // The parent folder is renamed after the identifier, not the name, unlike in the
            // component panel.
            parentFolder.setName(identifier);

			if (objectList != null) {
				for (int index = 0; index < objectList.size(); index++) {
					ClinicalDomainInterface bmi = (ClinicalDomainInterface) objectList
							.get(index);
					// Every listed domain gets the new identifier; with a null list no domain is
					// touched.
					bmi.setDataStandardIdentifier(identifier);
				}
			}
			
            m_dataStandard.update();			

		} catch (RemoteException e) {
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			MessageUtil.displayServiceExceptionMessage(e);
		}
	}
	
    /**
     * @return The summary information (in html/text) for the finish tab.
     */
    public String getFinishString() {

        StringBuilder sb = new StringBuilder();

        try 
        {
            sb.append("Type: Clinical Data Standard" + System.getProperty("line.separator"));
            sb.append("Name: " + m_txtName.getText() + System.getProperty("line.separator"));
            // Folder Name reads the standard's current name, not the field, so it shows the edited
            // name only once moveDataToStore has run.
            sb.append("Folder Name: " + m_dataStandard.getName() + System.getProperty("line.separator"));
            sb.append("Identifier: " + m_txtIdentifier.getText() + System.getProperty("line.separator"));             
            
            StringBuilder objectBuffer = new StringBuilder();
            
            if(objectList != null)
            {
	            for (int i = 0; i < objectList.size(); i++)
	            {          
	                objectBuffer.append(((ClinicalDomainInterface)objectList.get(i)).getName());	            	
	
	                // Names are joined by ';' and the replace below turns the joins into ', ',
	                // e.g. 'DM;AE' becomes 'DM, AE'.
	                if (i + 1 < objectList.size())
	                	objectBuffer.append(';');
	            }
	            
	            sb.append("Tables to update: " + objectBuffer.toString().trim().replace(";", ", ") + System.getProperty("line.separator"));
            }
        } 
        catch (RemoteException e) 
        {
            // On a remote failure, the summary built so far is still returned.
            MessageUtil.displayRemoteExceptionMessage(e);
        }

        return sb.toString();
     }
	
}

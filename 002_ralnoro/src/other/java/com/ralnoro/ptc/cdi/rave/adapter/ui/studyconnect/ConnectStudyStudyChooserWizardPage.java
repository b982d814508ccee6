package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.CharacterLengthMultiplier;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.table.RaveStudiesTable;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizardPage;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.EnumSet;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Wizard page that presents a list of Rave studies in a table
 * for the end-user to select from.
 *
 */
public class ConnectStudyStudyChooserWizardPage extends CDIWizardPage {

	/** Localized resource bundle */
	private static WAdminResource BUNDLE = WAdminResource.getBundle( ConnectStudyStudyChooserWizardPage.class);
	
	/** The width used for the panel that holds the table of Rave studies */
	private static final int TABLEPANE_WIDTH = 560;
	/** The height used for the panel that holds the table of Rave studies */
	private static final int TABLEPANE_HEIGHT = 256;
	
	private RaveServerInfo raveServer;
	private RaveStudiesTable table;
	private JComboBox multiCombo;
	
	/**
	 * layoutWidgets must run after raveServer is assigned, because building the studies table
	 * reads that field.
	 */
	public ConnectStudyStudyChooserWizardPage(CDIWizard wizard,
			RaveServerInfo raveServer) {
		super(wizard);
		this.raveServer = raveServer;
		layoutWidgets();
		setDescription( BUNDLE.getString( "ConnectStudyStudyChooserWizardPage.description.txt"));
	}

	/**
	 * A failure while loading studies is reported but still leaves the page in place, its studies
	 * table empty until the next server choice loads it again.
	 */
	public void addComponents() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		try {
			createAndAddStudiesTable();
		} catch (ServiceException ex) {
			Workspace.getDefaultLogger().error( ex);
			MessageUtil.displayServiceExceptionMessage( ex);
		} catch (RemoteException ex) {
			Workspace.getDefaultLogger().error( ex);
			MessageUtil.displayRemoteExceptionMessage( ex);
		} catch (SasPasswordEncodingException e) {
			Workspace.getDefaultLogger().error( e);
			RaveMessageDialogs.showRaveCredentialsRetrievalError( getOwnerWizard(), raveServer);
		} catch (RaveTransactionException e) {
			RaveMessageDialogs.showRaveApiError( getOwnerWizard(), e);
			Workspace.getDefaultLogger().error( e);
		}
		add( Box.createVerticalGlue());
	}
	
	/**
	 * Builds the studies table, then the multiplier combo below it, then loads the table's studies
	 * from the current server. Both table and multiCombo are assigned here, and the getters below
	 * depend on that.
	 */
	protected void createAndAddStudiesTable() 
		throws ServiceException, RemoteException, SasPasswordEncodingException, RaveTransactionException {
		table = new RaveStudiesTable(null);
		table.setRowSelectionAllowed( true);
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION);
		// Every selection change asks the wizard to refresh its buttons, so Finish follows
		// isPageValid.
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// When study selection in table changes, update
						// the buttons on the wizard...
						getOwnerWizard().updateNavigationButtons();
					}
				});
		JScrollPane pane = new JScrollPane( table);
		
		JLabel tableLabel = new JLabel();
		tableLabel.setText( 
				BUNDLE.getString( "ConnectStudyStudyChooserWizardPage.table.label.txt"));
		tableLabel.setDisplayedMnemonic('S');
		tableLabel.setLabelFor(table);
		Box labelBox = Box.createHorizontalBox();
		labelBox.add( tableLabel);
		labelBox.add( Box.createHorizontalGlue());
		
		Box tableBox = Box.createHorizontalBox();
		tableBox.add( pane);
		tableBox.add( Box.createHorizontalGlue());
		// Fixing the preferred and maximum size stops the box layout from stretching the table
		// across the page.
		pane.setPreferredSize( new Dimension( TABLEPANE_WIDTH, TABLEPANE_HEIGHT));
		pane.setMaximumSize( new Dimension( TABLEPANE_WIDTH, TABLEPANE_HEIGHT));
		
		add( labelBox);
		add( Box.createVerticalStrut( 6));
		add( tableBox);
		
		Box multiLabelBox = Box.createHorizontalBox();
		JLabel multiLabel = new JLabel();
		multiLabel.setText( "Character column length multiplier:");
		multiLabel.setDisplayedMnemonic('C');
		multiLabelBox.add( multiLabel);
		multiCombo = new JComboBox();
		for ( CharacterLengthMultiplier s : EnumSet.allOf(CharacterLengthMultiplier.class)) {
			multiCombo.addItem( s);
		}
		// The combo holds every enum constant and starts on the enum's default value.
		multiCombo.setSelectedItem( CharacterLengthMultiplier.getDefault());
		multiLabelBox.add( Box.createHorizontalGlue());
		multiLabelBox.add( multiCombo);
		multiLabelBox.add( Box.createHorizontalStrut( 6));
		multiLabel.setLabelFor( multiCombo);
		
		add( Box.createVerticalStrut( 6));
		add( multiLabelBox);
		
		table.setRaveServer( raveServer);
	}
	
	/**
	 * Single-selection mode means valid only when exactly one study row is selected.
	 */
	public boolean isPageValid() {
		// Certain wizard buttons disabled until valid page content.
		// Page content invalid if a selection hasn't been made - Finish
		// is forced to be blocked.
		return table != null && table.getSelectedRowCount() == 1;
	}
	
	public Study getSelectedStudy() {
		return table.getSelectedStudy();
	}
	
	/**
	 * Reloads the table for another server; it throws the same exceptions as building the table
	 * does.
	 */
	public void setRaveServer( RaveServerInfo server) 
		throws ServiceException, RemoteException, SasPasswordEncodingException, RaveTransactionException {
		this.table.setRaveServer(server);
	}

	public List<Study> getStudies() {
		return this.table.getStudies();
	}
	
	public CharacterLengthMultiplier getCharacterLengthMultiplier() {
		// The cast holds because only CharacterLengthMultiplier values are ever added to the
		// combo.
		return (CharacterLengthMultiplier)multiCombo.getSelectedItem();
	}
}

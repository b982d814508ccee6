/*
 * Runs a two-page dialog in which the user first picks a Rave server from the list passed in, then
 * picks a study from that server and a character length multiplier. Leaving the server page passes
 * the chosen server to the study page, which loads that server's studies. The move to the next
 * page is refused when loading fails or when no studies come back. Leaving the study page, or
 * finishing from it, copies the selected study and multiplier into fields that callers read
 * through the getters once the wizard has closed.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.studyconnect;

import com.ralnoro.ptc.cdi.rave.adapter.core.util.CharacterLengthMultiplier;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.wizard.CDIWizard;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.connect.RaveTransactionException;
import com.ralnoro.ptc.rave.api.objects.odm.Study;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Cursor;
import java.awt.Dimension;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.JFrame;

/**
 * Wizard UI for choosing a Rave server and a study from that server
 * to connect to an existing Rave clinical study object in Clinical
 * Data Integration Studio.
 * 
 * <p>The wizard works thus: two tabs are presented. The first tab lets
 * the end-user choose which Rave instance to chose from; the second
 * tab shows a list of studies held by that selected Rave instance.</p>
 * 
 *
 */
public class ConnectStudyWizard extends CDIWizard {

	/** Localized resource bundle */
	private static WAdminResource BUNDLE = WAdminResource.getBundle( ConnectStudyWizard.class);
	
	/**
	 * The same fixed size is set as both the preferred size and the actual size in the
	 * constructor.
	 */
	private static final int WIZARD_WIDTH = 520;
	private static final int WIZARD_HEIGHT = 380;
	
	/**
	 * Tab ids are registered with addWizardPage and compared in onLeavingPage to tell which page
	 * is being left.
	 */
	private static final String TAB_ID_BASICS = "tab0";
	private static final String TAB_ID_STUDIES = "tab1";
	private ConnectStudyServerChooserWizardPage tab0;
	private ConnectStudyStudyChooserWizardPage tab1;
	/**
	 * These three fields stay null until onLeavingPage runs for the page that fills them.
	 */
	private RaveServerInfo selectedServer;
	private Study selectedStudy;
	private CharacterLengthMultiplier characterLengthMultiplier;

	public ConnectStudyWizard(JFrame ownerFrame, List<RaveServerInfo> raveServers) {
		super( ownerFrame, BUNDLE.getString( "ConnectStudyWizard.title.txt"));
		setPreferredSize( new Dimension( WIZARD_WIDTH, WIZARD_HEIGHT));
		setSize( new Dimension( WIZARD_WIDTH, WIZARD_HEIGHT));
		
		AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        this.setWizardModel(wizModel);
        
        tab0 = new ConnectStudyServerChooserWizardPage( this, raveServers);
        addWizardPage(
        		BUNDLE.getString( "ConnectStudyWizard.pagetitle.serverchooser.txt"), 
        		TAB_ID_BASICS, tab0);
        // Finish is allowed only from the study page.
        tab0.setCanFinish( false);
        
        // selectedServer is still null at this point, so the study page starts without a server;
        // onLeavingPage supplies the real one later.
        tab1 = new ConnectStudyStudyChooserWizardPage( this, selectedServer);
        addWizardPage(
        		BUNDLE.getString( "ConnectStudyWizard.pagetitle.studychooser.txt"), 
        		TAB_ID_STUDIES, tab1);
        tab1.setCanFinish( true);
	}
	
	protected boolean onLeavingPage(String tabID) {
		if ( TAB_ID_BASICS.equals( tabID)) {
			Cursor oldCursor = getCursor();
			try {
				setCursor( new Cursor( Cursor.WAIT_CURSOR));
				selectedServer = tab0.getSelectedRaveServer();
				// This call loads the table's studies from the server and may throw any of the
				// exceptions caught below.
				tab1.setRaveServer(selectedServer);
				List<Study> availableStudies = tab1.getStudies();
				// An empty list keeps the user on the server page instead of showing an empty
				// study table.
				if (!availableStudies.isEmpty()) {
					return true;
				} else {
					// No studies available to this user on the selected server.
					RaveMessageDialogs.showNoRaveStudiesFoundWarning( this);
					return false;
				}
			} catch (ServiceException e) {
				Workspace.getDefaultLogger().error( e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError( 
						this, selectedServer);
				return false;
			} catch (RemoteException e) {
				Workspace.getDefaultLogger().error( e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError( 
						this, selectedServer);
				return false;
			} catch (SasPasswordEncodingException e) {
				Workspace.getDefaultLogger().error( e);
				RaveMessageDialogs.showRaveCredentialsRetrievalError( 
						this, selectedServer);
				return false;
			} catch (RaveTransactionException e) {
				RaveMessageDialogs.showRaveApiError( this, e);
				Workspace.getDefaultLogger().error( e);
				return false;
			} finally {
				// This restores the cursor on every path out of the try, including the early
				// returns.
				setCursor( oldCursor);
			}
		} else if ( TAB_ID_STUDIES.equals( tabID)) {
			setCursor( new Cursor( Cursor.WAIT_CURSOR));
			// The selection is captured here because the getters read these fields after the
			// dialog has gone.
			selectedStudy = tab1.getSelectedStudy();
			characterLengthMultiplier = tab1.getCharacterLengthMultiplier();
		}
		return true;
	}
	
	/**
	 * Overridden to inject the leaving-page processing.
	 */
	protected boolean onFinish() {
		// onLeavingPage runs for the current tab before super.onFinish, which is called only if it
		// returns true. Finishing on the study page therefore stores the study and the multiplier
		// first.
		String tabID = getWizardModel().getCurrent().getTabName();
		boolean canLeave = onLeavingPage( tabID);
		if ( canLeave) {
			super.onFinish();
		}
		return canLeave;
	}
	
	public RaveServerInfo getSelectedRaveServer() {
		return selectedServer;
	}
	
	public Study getSelectedStudy() {
		return selectedStudy;
	}
	
	public CharacterLengthMultiplier getCharacterLengthMultiplier() {
		return characterLengthMultiplier;
	}
}

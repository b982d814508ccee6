/*
 * Handles the New button of the codelist table chooser. It checks that Rave servers are configured
 * and that credentials exist for the study's server, fetches the study's Rave codelists inside a
 * progress operation, and then opens the new-codelist-table wizard with them. The fetched
 * codelists are held in a field that the runnable fills and actionPerformed reads afterwards. Once
 * the wizard has been shown, the chooser is asked to refresh its buttons and names.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.codelist;

import com.ralnoro.ptc.cdi.rave.adapter.core.codelisttable.RaveCodelistExtractor;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.RaveServerUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.DIStudioUIUtils;
import com.ralnoro.ptc.cdi.rave.adapter.ui.util.RaveMessageDialogs;
import com.ralnoro.ptc.rave.api.auth.RaveCredentials;
import com.ralnoro.ptc.rave.api.connect.RaveServerInfo;
import com.ralnoro.ptc.rave.api.objects.odm.CodeList;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * This class creates an action item that creates a new codelist table.
 */
public class NewCodelistTableAction implements ActionListener { 

  private static final int PROGRESS_CANCEL_DELAY = 500;
  
	private static final int PROGRESS_WIDTH = 232;                 
	
	private static final int PROGRESS_HEIGHT = 20;

	/** The BUNDLE */ 
	private static WAdminResource BUNDLE = WAdminResource.getBundle( NewCodelistTableAction.class );

	/** local ref to the clinical component */
	private ClinicalStudyRaveWrapper raveClinComp;

	/** The tab that owns this action */
	private WAPropertyTab ownerTab;

	/** The chooser the user uses */
	private CodelistTableChooserWidget widget;

	/**
	 * This list is reused across clicks, and the runnable clears it before each fetch so codelists
	 * from an earlier press are not shown again.
	 */
	private List<CodeList> raveCodeLists = new ArrayList<CodeList>();
		
	/**
	 * ctor
	 */
	public NewCodelistTableAction( WAPropertyTab ownerTab, CodelistTableChooserWidget widget, ClinicalStudyRaveWrapper raveClinComp ) {
		super();
		this.raveClinComp = raveClinComp;
		this.ownerTab = ownerTab;
		this.widget = widget;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed( ActionEvent e ) {
	    
		// The owning dialog is looked up before any work so the wizard can be parented to it.
		JDialog ownerDialog = DIStudioUIUtils.getOwningDialog( ownerTab );

	    OpRequestUI op = new OpRequestUI();
    
	    op.setTitle( BUNDLE.getString( "NewCodelistTableAction.progress.title.txt" ) );
	    op.setDelayBeforeProgressCancelDialog( PROGRESS_CANCEL_DELAY );               
	    op.setMessagePreferredSize( new Dimension( PROGRESS_WIDTH, PROGRESS_HEIGHT ) );            
	    
	    op.setMessage( BUNDLE.getString( "NewCodelistTableAction.progress.description.txt" ));           

	    try {
      List<RaveServerInfo> servers = RaveServerUtils.getRaveApiServerInfos();

      // With no Rave servers configured there is nothing to fetch from, so the user is warned and
      // the action ends.
      if( servers.size() == 0 ) {
        RaveMessageDialogs.showNoRaveServersFoundWarning( Workspace.getWorkspace() );
        return;
      }

      RaveServerInfo raveServerInfo = raveClinComp.getRaveServer();

      RaveCredentials raveCredentials = RaveServerUtils.getRaveCredentials( raveServerInfo );

      // A null result means no credentials are stored for this study's server, so the user is
      // warned with that server named and no fetch is attempted.
      if( raveCredentials == null ) {
        RaveMessageDialogs.showNoRaveCredentialsFoundWarning( Workspace.getWorkspace(), raveServerInfo );
        return;
      }
    } catch( RemoteException ex ) {
      Workspace.getDefaultLogger().error( ex );
      MessageUtil.displayRemoteExceptionMessage( ex );
    } catch( ServiceException ex ) {
      Workspace.getDefaultLogger().error( ex );
      MessageUtil.displayServiceExceptionMessage( ex );
    } catch( SasPasswordEncodingException  ex ) {
      Workspace.getDefaultLogger().error( ex );
    }
	    
	    op.execute (                                         
	        new Runnable() {                                 
	            public void run() {

                  raveCodeLists.clear();
                  
                  RaveCodelistExtractor codelistExtractor = new RaveCodelistExtractor(raveClinComp);

                  // Get the list of Rave codelists
                  codelistExtractor.run();
                  
                  // The extractor runs inside the operation, and its results are copied into the
                  // shared field that the code after execute reads.
                  raveCodeLists.addAll( codelistExtractor.getRaveCodeLists() );
	                	                
	            }
	        }                                                   
	    );                                                    
	    
	    // An empty result, whether the study has no codelists or the fetch returned nothing, shows
	    // a warning instead of opening the wizard.
	    if( raveCodeLists.isEmpty() ) {
          RaveMessageDialogs.showNoRaveCodelistsFoundWarning( Workspace.getWorkspace() );
	    }
	    else {
	        try {
	            NewCodelistTableWizard wiz = new NewCodelistTableWizard( ownerDialog, raveClinComp, raveCodeLists);
	            wiz.setVisible( true );
	            // The chooser is refreshed after the wizard is shown so its buttons, name field
	            // and warning are recomputed from the study's current tables.
	            widget.updateTableUIs();
	        } catch( RemoteException ex ) {
	            // Errors from building or showing the wizard are logged and reported to the user,
	            // and the chooser is not refreshed.
	            Workspace.getDefaultLogger().error( ex );
	            MessageUtil.displayRemoteExceptionMessage( ex );
	        } catch( ServiceException ex ) {
	            Workspace.getDefaultLogger().error( ex );
	            MessageUtil.displayServiceExceptionMessage( ex );
	        }
	    }
	}
}

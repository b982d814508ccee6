/*
 * Exports one data standard's metadata to a folder the user picks, as up to six SAS datasets
 * produced by SAS code run on an application server. The wizard has a single location page. When
 * the window is shown, only its Finish button remains, relabelled Export. Leaving that page
 * validates the input, stores the location and runs six export steps in a fixed order inside an
 * OpRequestUI runnable. Each step builds code that initialises the standard properties, creates
 * one dataset in WORK through the toolkit or compliance interface, assigns a library to the export
 * location, copies the dataset there and clears the library. Each step opens its own server
 * session, reports failures in a dialog and returns false.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.compliance.IComplianceMetadataServerInterface;
import com.ralnoro.ptc.cdi.metadata.DataModel;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.DomainColumnGroup;
import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.toolkitinterface.IToolkitInterface;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.util.AccessibleSimpleWizardModel;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class ClinCompDataStandardsExportWizard extends CDIWizard {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Preferred wizard width in pixels, used together with HEIGHT in the constructor.
	 */
	private static final int WIDTH = 500;

    private static final int HEIGHT = 400;

    /**
     * Identifies the single page; onLeavingPage does work only for this ID.
     */
    private static final String TAB_ID_BASICS = "tab0"; //$NON-NLS-1$

    private ClinCompDataStandardsExportBasicsWizardPage tab0;

    /**
     * Set only after the page validates; every export step reads it to build its libname
     * statement.
     */
    private String exportLocation;
    
    /**
     * Filled in the constructor from the fetched standard object; both maps stay null if that
     * fetch fails.
     */
    private Map domainMap;
	private Map columnMap;

    /**
     * The metadata IDs of these templates feed the reference tables and reference columns exports.
     */
    private List<DomainTemplateBasicInfo> domainTemplates;
    /**
     * The constructor's groups feed the class tables export. exportClassColumnsDataSet later
     * replaces this field with groups reloaded from the server.
     */
    private List<DomainColumnGroup> columnGroups;
    private DataModelBasicInfo dataStandard;

    public ClinCompDataStandardsExportWizard(Frame frame, DataModelBasicInfo dataStandard, List<DomainColumnGroup> columnGroups, List<DomainTemplateBasicInfo> domainTemplates) {

        super(frame, "Export Data Standard"); //$NON-NLS-1$

        setPreferredSize(new Dimension(WIDTH, HEIGHT));

        AccessibleSimpleWizardModel wizModel = new AccessibleSimpleWizardModel();
        setWizardModel(wizModel);
        
        tab0 = new ClinCompDataStandardsExportBasicsWizardPage(this, dataStandard);
        
        // Stays null if the fetch below throws.
        ClinicalDataStandardInterface object = null;
        
       
        this.domainTemplates = domainTemplates;
        this.columnGroups = columnGroups;
        this.dataStandard = dataStandard;

		try {
			// Fetches by the standard's metadata ID with a "/Job" suffix. Remote and service
			// failures are logged and shown, and the wizard is still built without the two maps.
			object = (ClinicalDataStandardInterface) Workspace.getWorkspace().getUserContext().getAuthServer().fetch(dataStandard.getMetadataID()+"/Job");//$NON-NLS-1$ 
			domainMap = object.getDomainPropertyModel();
			columnMap = object.getDomainColumnPropertyModel();
		} catch (RemoteException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayRemoteExceptionMessage(e);
		} catch (ServiceException e) {
			ServerConnection.getInstance().getLogger().error(e);
			MessageUtil.displayServiceExceptionMessage(e);
		}

        addWizardPage("Data Standard Export Location", TAB_ID_BASICS, tab0); //$NON-NLS-1$

        // Runs each time the window is shown: it hides Back and Next, renames Finish to Export and
        // makes it the default button, so Enter starts the export.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                tab0.highlightExportLocationField();
                getRootPane().setDefaultButton(m_btnFinish);

                m_btnBack.setVisible(false);
                m_btnNext.setVisible(false);

                m_btnFinish.setText("Export");

            }

        });
    }

    /**
     * For the location page, applies the page's input and validates it, returning false to keep
     * the user on the page if it is invalid. Otherwise it stores the location, hands the six
     * export steps to OpRequestUI and returns true. Any other tab ID returns true without doing
     * anything.
     */
    @Override
    protected boolean onLeavingPage(String tabID) {

        boolean isValid = false;
    	 if (TAB_ID_BASICS.equals(tabID)) {
              
        	  // Reads the current page from the wizard model; for TAB_ID_BASICS this is the page
        	  // registered as tab0.
        	  ClinCompDataStandardsExportBasicsWizardPage page = ((ClinCompDataStandardsExportBasicsWizardPage) getWizardModel().getCurrent().getTab());
 
        	  page.applyData();
        	 
        	  isValid = page.getPanel().validateData();

        	  if (!isValid) return false;
                
        	  // Must be set before the runnable starts, because each step embeds it in its libname
        	  // statement.
        	  exportLocation = tab0.getExportLocation();

			final OpRequestUI op = new OpRequestUI();
			op.setTitle("Export Data Standard ...");
			op.execute(new Runnable() {
				@SuppressWarnings("deprecation")
				public void run() {
					
					// The steps run in this order and their boolean results are not checked, so a
					// step that fails does not stop the ones after it.
					op.setMessage("Exporting reference tables");
					// Each name passed here must match the dataset the generated code creates in
					// WORK, because proc copy selects it by that name.
					exportReferenceTablesDataSet("reference_tables");
					
					op.setMessage("Exporting reference columns");
					exportReferenceColumnsDataSet("reference_columns");
					
					op.setMessage("Exporting validation checks");
					// Skipped, returning false, when the standard does not support validation; the
					// messages step behaves the same way.
					exportValidationMasterDataSet("validation_master");
					
					op.setMessage("Exporting messages");
					exportMessagesDataSet("messages");
					
					op.setMessage("Exporting class tables");
					exportClassTablesDataSet("class_tables");
					
					op.setMessage("Exporting class columns");
					exportClassColumnsDataSet("class_columns");
					
				}
			});
    	 }
    	 
        return true;

    }
    
    
    public String getExportLocation() {
		return exportLocation;
	}
    
    
    
    /**
     * Collects the templates' metadata IDs and asks the toolkit for SAS code that builds dsName in
     * WORK, then appends the copy to the export location. With dsName reference_tables and
     * location exp, the tail reads: libname _cdi, "exp";, proc copy in=work out=_cdi;, select
     * reference_tables;, quit;, libname _cdi clear;.
     */
    private boolean exportReferenceTablesDataSet(String dsName) {
    
    	List<String> domainIds = new ArrayList<String>();
		for (DomainTemplateBasicInfo d :  domainTemplates) {
			domainIds.add(d.getMetadataID());
		}
		
		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
		StringBuilder codeSegment = new StringBuilder();
		// The initialise macro is placed first so that the standard properties are set before the
		// generated code runs.
		codeSegment.append("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);").append("\n");
		codeSegment.append(tk.createReferenceTablesDatasetForExportSASCode(domainIds, dsName, dataStandard)).append("\n");
        
		// The libname statement spans two lines, with the location wrapped in double quotes and
		// the statement closed by a semicolon.
		codeSegment.append("libname _cdi ").append("\n").append('"').append(this.getExportLocation()).append('"').append(';').append("\n");
        codeSegment.append("proc copy in=work out=_cdi;").append("\n");
        codeSegment.append("  select ").append(dsName).append(';').append("\n");
        codeSegment.append("quit;").append("\n");
        codeSegment.append("libname _cdi clear;").append("\n");
        
		
      
    	// Each export step creates and opens a separate default server session.
    	WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			appServer.open();
			appServer.openSASCodeSession();
			appServer.submitSASCode(codeSegment.toString());
			
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {
			
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			
			return false;
		}
		
		return true;
    	
    }
    
    /**
     * Same flow as exportReferenceTablesDataSet, but the toolkit generates the reference columns
     * dataset instead.
     */
    private boolean exportReferenceColumnsDataSet(String dsName) {
        
    	List<String> domainIds = new ArrayList<String>();
		for (DomainTemplateBasicInfo d :  domainTemplates) {
			domainIds.add(d.getMetadataID());
		}
		
		IToolkitInterface tk = MetaDataServerInterfaceFactory.getToolkitInterface();
		StringBuilder codeSegment = new StringBuilder();
		codeSegment.append("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);").append("\n");
		codeSegment.append(tk.createReferenceColumnsDatasetForExportSASCode(domainIds, dsName, dataStandard)).append("\n");
        
		codeSegment.append("libname _cdi ").append("\n").append('"').append(this.getExportLocation()).append('"').append(';').append("\n");
        codeSegment.append("proc copy in=work out=_cdi;").append("\n");
        codeSegment.append("  select ").append(dsName).append(';').append("\n");
        codeSegment.append("quit;").append("\n");
        codeSegment.append("libname _cdi clear;").append("\n");
        
		
      
    	WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			appServer.open();
			appServer.openSASCodeSession();
			appServer.submitSASCode(codeSegment.toString());
			
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {
			
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			
			return false;
		}
		
		return true;
    	
    }
    
    
    /**
     * Returns false at once when the standard does not support validation. Otherwise the code is
     * generated inside the try, because the compliance calls can throw service, remote or metadata
     * exceptions; each of these is shown, logged and returns false.
     */
    private boolean exportValidationMasterDataSet(String dsName) {
    
    	if (!dataStandard.isValidationSupported()) {
    		return false;
    	}
    	
		IComplianceMetadataServerInterface complianceInterface = MetaDataServerInterfaceFactory.getComplianceInterface();
		
		StringBuilder codeSegment = new StringBuilder();
    	
		
		// The session is opened before any code is generated, so a generation error occurs after
		// the server is already open.
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			appServer.open();
			appServer.openSASCodeSession();


			codeSegment.append("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);").append("\n");
			// Writes to work.validation_master, which matches the validation_master name passed by
			// onLeavingPage for the copy step.
			codeSegment.append(complianceInterface.createValidationMasterDatasetSASCode(dataStandard, "work.validation_master")).append("\n").append("\n");

			codeSegment.append("libname _cdi ").append("\n").append('"').append(this.getExportLocation()).append('"').append(';').append("\n");
	        codeSegment.append("proc copy in=work out=_cdi;").append("\n");
	        
	        codeSegment.append("  select ").append(dsName).append(';').append("\n");
	        codeSegment.append("quit;").append("\n");
	        
	        codeSegment.append("libname _cdi clear;").append("\n");
	        
			
	        appServer.submitSASCode(codeSegment.toString());
			
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {
			
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			
			return false;
		} catch (ServiceException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
			
		} catch (RemoteException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
			
		} catch (MdException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
			
		}
		
		return true;
    	
    }
    
    /**
     * Follows the same flow as exportValidationMasterDataSet, except that the compliance interface
     * generates work.messages.
     */
    private boolean exportMessagesDataSet(String dsName) {
        
    	if (!dataStandard.isValidationSupported()) {
    		return false;
    	}
    	
		IComplianceMetadataServerInterface complianceInterface = MetaDataServerInterfaceFactory.getComplianceInterface();
		
		
		StringBuilder codeSegment = new StringBuilder();
    	
		
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			appServer.open();
			appServer.openSASCodeSession();

			codeSegment.append("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);").append("\n");
			// The target name work.messages matches the messages dataset name that onLeavingPage
			// passes in.
			codeSegment.append(complianceInterface.createMessagesDatasetSASCode(dataStandard, "work.messages")).append("\n").append("\n");
			
			codeSegment.append("libname _cdi ").append("\n").append('"').append(this.getExportLocation()).append('"').append(';').append("\n");
	        codeSegment.append("proc copy in=work out=_cdi;").append("\n");
	        
	        codeSegment.append("  select ").append(dsName).append(';').append(';').append("\n");
	        codeSegment.append("quit;").append("\n");
	        
	        codeSegment.append("libname _cdi clear;").append("\n");
	        
			
			appServer.submitSASCode(codeSegment.toString());
			
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {
			
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			
			return false;
		} catch (ServiceException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
			
		} catch (RemoteException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
			
		} catch (MdException e) {
			MessageUtil.displayMessage(
					e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			
		}
		
		return true;
    	
    }

	/**
	 * Builds the class tables dataset from the columnGroups field. Because this step runs before
	 * exportClassColumnsDataSet, it uses the groups supplied to the constructor.
	 */
	public boolean exportClassTablesDataSet(String dsName) {

			IToolkitInterface tk = MetaDataServerInterfaceFactory
					.getToolkitInterface();

			StringBuilder codeSegment = new StringBuilder();
			codeSegment
					.append("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);")
					.append("\n");
			// The toolkit generates code that builds dsName in WORK from the column groups; the
			// copy statements appended below then move it to the export location.
			codeSegment.append(
					tk.createClassTablesDatasetForExportSASCode(columnGroups, dsName,
							dataStandard)).append("\n");

			codeSegment.append("libname _cdi ").append("\n").append('"')
					.append(this.getExportLocation()).append('"').append(';')
					.append("\n");
			codeSegment.append("proc copy in=work out=_cdi;").append("\n");
			codeSegment.append("  select ").append(dsName).append(';')
					.append("\n");
			codeSegment.append("quit;").append("\n");
			codeSegment.append("libname _cdi clear;").append("\n");

			WsAppServer appServer = WsAppServer.createDefaultAppServer();
			try {
				appServer.open();
				appServer.openSASCodeSession();
				appServer.submitSASCode(codeSegment.toString());

			} catch (WsAppServerFailException e) {
				MessageUtil.displayMessage(e.getLocalizedMessage(),
						JOptionPane.ERROR_MESSAGE);
				Workspace.getWorkspace().getDefaultLogger()
						.debug(e.getMessage());
				return false;
			} catch (WsAppServerCodeException e) {

				Workspace.getWorkspace().getDefaultLogger()
						.debug(e.getMessage());
				MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);

				return false;
			}

			return true;

		}
    
    /**
     * Reloads the data model and its defined groups from the server before generating code, so
     * class columns come from the server's current groups rather than the constructor's.
     */
    public boolean exportClassColumnsDataSet(String dsName) {

		IToolkitInterface tk = MetaDataServerInterfaceFactory
				.getToolkitInterface();

		IMetaDataServerInterface mdi = MetaDataServerInterfaceFactory.getServerInterface();
		DataModel dataModel = mdi.getDataModel(dataStandard);

		// The return value is discarded; the groups are read back from dataModel on the next line.
		mdi.getDomainColumnGroups(dataModel);
		// Overwrites the shared field, so any later reader of columnGroups sees the reloaded
		// groups.
		columnGroups = dataModel.getDefinedGroups();
		
		StringBuilder codeSegment = new StringBuilder();
		codeSegment
				.append("%cst_setStandardProperties(_cstStandard=CST-FRAMEWORK, _cstSubType=initialize);")
				.append("\n");
		codeSegment.append(
				tk.createClassColumnsDatasetForExportSASCode(columnGroups, dsName,
						dataStandard)).append("\n");

		codeSegment.append("libname _cdi ").append("\n").append('"')
				.append(this.getExportLocation()).append('"').append(';')
				.append("\n");
		codeSegment.append("proc copy in=work out=_cdi;").append("\n");
		codeSegment.append("  select ").append(dsName).append(';')
				.append("\n");
		codeSegment.append("quit;").append("\n");
		codeSegment.append("libname _cdi clear;").append("\n");

		// As in the other steps, a server failure shows a message and a SAS code failure shows the
		// log dialog; both return false.
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		try {
			appServer.open();
			appServer.openSASCodeSession();
			appServer.submitSASCode(codeSegment.toString());

		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(),
					JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger()
					.debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {

			Workspace.getWorkspace().getDefaultLogger()
					.debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);

			return false;
		}

		return true;

	}
    
    
}

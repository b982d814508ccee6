package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.ui.metadata.importer.MetadataImporterUtil;
import com.ralnoro.ptc.cdi.ui.util.BoxLayoutUtils;
import com.ralnoro.ptc.cdi.ui.util.DIStudioUIUtils;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WsAbstractAction;
import com.ralnoro.workspace.WsAppServer;
import com.ralnoro.workspace.WsAppServerCodeException;
import com.ralnoro.workspace.WsAppServerFailException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * This class provides the GUI necessary to allow users to export a data standard.
 */
public class ClinCompDataStandardsExportPanel extends WAPanel {

	private static final long serialVersionUID = 1L;
	private static final int WIDTH = 400;
	private static final int HEIGHT = 300;
	private static final int BOTTOM_PUSH_STRUT_HEIGHT = 600;
	private static final int MAX_LENGTH_DATASTANDARD_NAME = 60;
	private static final int MAX_LENGTH_EXPORTPATH_LOCATION = 60;
	private static final int FIELD_WIDTH = 500;

	private JButton browseLocal;
	private JButton browseRemote;
	private JTextField dataStandardField;
	private JTextField exportLocationField;
	private BoxLayoutUtils boxLayoutUtils;
	private DataModelBasicInfo dataStd;
	private String exportLocation;
	
	public ClinCompDataStandardsExportPanel(DataModelBasicInfo dataStandard) {
		super();
		setSize(new java.awt.Dimension(WIDTH, HEIGHT));
		dataStd = dataStandard;
	}

	/**
	 * returns the object used for creating a consistent layout for meta data
	 * panels. All meta data GUI components must use this to create a consistent
	 * look.
	 * 
	 * @return
	 */
	protected BoxLayoutUtils getLayoutUtils() {
		if (boxLayoutUtils == null) {
			boxLayoutUtils = new BoxLayoutUtils();
			boxLayoutUtils.setPreferredWidth(FIELD_WIDTH);
		}
		return boxLayoutUtils;
	}

	/**
	 * Main method for adding componenets to the panel
	 * 
	 */
	protected void addComponents() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Box outerBox = Box.createHorizontalBox();
		
		createAndAddDataStandardField(dataStd);
		getLayoutUtils().addVerticalSpacer(this);
		
		createAndAddExportPathField();
		getLayoutUtils().addVerticalSpacer(this);
		
		createBrowseRemoteButton(outerBox);
		
		this.add(outerBox);
		// A tall fixed strut takes up the leftover vertical space so the fields stay at the top of
		// the page.
		this.add(Box.createVerticalStrut(BOTTOM_PUSH_STRUT_HEIGHT)); // push it up (space left at the bottom)
	}

	/**
	 * Create text field for data standard field...only one selection, so it is text field instead of combo box
	 * 
	 * @param dataStandard
	 */
	protected void createAndAddDataStandardField(DataModelBasicInfo dataStandard) {
		dataStandardField = getLayoutUtils().addTextField("Data Standard:",
				'D', MAX_LENGTH_DATASTANDARD_NAME, this);
		String dataStandardName = dataStd.getDisplayString();
		dataStandardField.setText(dataStandardName);
		dataStandardField.setEditable(false); //no one can type in
	}

	/**
	 * Create and add the Export Location field.
	 */
	protected void createAndAddExportPathField() {
		exportLocationField = getLayoutUtils().addTextField(
				"Data Standard Export Location:", 'E',
				MAX_LENGTH_EXPORTPATH_LOCATION, this);
		// exportLocation is still null on first build, which leaves the field empty.
		exportLocationField.setText(exportLocation);
		// The field is read-only, so its text comes only from the browse actions; the action
		// listener below fires only when Enter is pressed in the field.
		exportLocationField.setEditable(false); //no one can type in
		//Update the export location string when the field fires an action
		exportLocationField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				exportLocation = exportLocationField.getText().trim();
			}
		});
	}

	protected void createBrowseRemoteButton(Box outerBox) {
		//Enable browsing for folders
		browseRemote = new JButton();
		browseRemote.setText("Browse Remote");
		browseRemote.setMnemonic('B');
		browseRemote.setEnabled(true);
		browseRemote.addActionListener(new SelectRemoteFolderAction());
		exportLocationField.setEditable(false); //no one can type in
		Box buttonBox = Box.createHorizontalBox();
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(browseRemote);
		buttonBox.add(Box.createHorizontalStrut(6));
		outerBox.add(buttonBox);
	}
	
	/**
	 * Builds the local browse button but never adds it to a container.
	 */
	protected void createBrowseLocalButton() {
		//Enable browsing for folders
		browseLocal = new JButton("Browse Local...");
		browseLocal.addActionListener(new SelectLocalFolderAction());
		exportLocationField.setEditable(false); //no one can type in
	}

	public String getDataStandard() {
		return dataStandardField.getText().trim();
	}
	
	public String getExportLocation() {
		return  exportLocationField.getText().trim();
	}

	/**
	 * Apply the data to the basic information panel.
	 */
	public void applyData() {
		exportLocation = getExportLocation(); 
	}
	
	/**
	 * Is the current user selection valid.
	 * @return boolean 
	 */
	public boolean isPageValid() {
		// Determine whether Browse field is not empty.
		return exportLocationField.getText().trim().length() > 0;
	}
	
	public void pageShown() {
		highlightExportLocationField();
	}

	/**
	 * Highlight the exportLocationField
	 */
	public void highlightExportLocationField() {
		exportLocationField.requestFocusInWindow();
		exportLocationField.selectAll();
	}
	
	/**
	 * Return the exportLocationField.
	 * @return
	 */
	public JTextField getExportLocationField() {
		return exportLocationField;
	}
	
	/**
	 * Check export location: it must be set and must not already contain
	 * any of the exported data standard data sets.
	 */
	@Override  
	public boolean validateData() {
		// Both checks use the trimmed field text, so a path made of blanks counts as empty.
		String canidateLocation = getExportLocation();
		if(canidateLocation.isEmpty()){
			JOptionPane.showMessageDialog(getParent(),
					"Select a location to place the exported data standard.",      
					"Export location required.",
					JOptionPane.WARNING_MESSAGE);
			highlightExportLocationField();
			return false;
		}
		// The short-circuit || stops at the first data set found, so later names are not queried
		// once one exists.
		if(doesDataSetExists("class_columns") || doesDataSetExists("class_tables") || doesDataSetExists("reference_tables") || doesDataSetExists("reference_columns") || doesDataSetExists("validation_master") || doesDataSetExists("messages")) {
			JOptionPane.showMessageDialog(getParent(),
					"The selected location already contains an exported data standard.",      
					"Select another location or remove the existing files.",
					JOptionPane.WARNING_MESSAGE);
			highlightExportLocationField();
			return false;
		}
		return true;
	}
	
	
	/**
	 * Open a dialog so that the user can browse for a local folder.
	 * 
	 */
	class SelectLocalFolderAction extends WsAbstractAction {
		
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e) {
			// The default path is always empty here, so the chooser opens at its own default
			// directory, and the field only changes when a folder is approved.
			String lastSavePath = null;
			Component m_cmp = null;
			String m_defaultPath = "";
			int m_fileTypes = JFileChooser.DIRECTORIES_ONLY;
			if (m_defaultPath.length() > 0)
				lastSavePath = m_defaultPath;

			JFileChooser fc = new JFileChooser(lastSavePath);
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			fc.setFileSelectionMode(m_fileTypes);
			int rc = fc.showOpenDialog(m_cmp);
			if (rc == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				lastSavePath = file.getAbsolutePath();
			}
			if (lastSavePath != null) {
				exportLocationField.setText(lastSavePath);
			}
		}
	}
	/**
	 * Open a dialog which lets the user choose a directory on the
	 * remote server.
	 * 
	 */
	class SelectRemoteFolderAction extends WsAbstractAction {
		private static final long serialVersionUID = 1L;
		

		public void actionPerformed(ActionEvent e) {
			Map<String, String> fileTypesMap = new HashMap<String, String>();
			fileTypesMap.put("Folder", "*");

			String initialPath = "/";
			// Starts the remote dialog at the current field text, with a trailing slash added. For
			// an empty field this gives "/", and "/data/out" becomes "/data/out/".
			String currentPath = exportLocationField.getText();
			if (!initialPath.equals(currentPath)) {
				initialPath = currentPath;
			}
			if(!initialPath.endsWith("/")){
				initialPath = initialPath + "/";
			}

			String dialogText = "Select Path";
			String folderPath = DIStudioUIUtils.openRemoteFolderDialog(Workspace.getWorkspace(),
					initialPath, fileTypesMap, dialogText);
	
			// A null result leaves the field unchanged.
			if(folderPath != null){
				exportLocationField.setText(folderPath);
			}
		}
	}
	
	
	/**
	 * Points the _cdi libref at the export location and asks the app server whether dsName exists
	 * there. A new server connection is opened on every call, so validateData may open up to six
	 * in a row. Any server or SQL failure is reported and returns false, so the check counts as
	 * "not present" rather than blocking the export.
	 */
	private boolean doesDataSetExists(String dsName){
		StringBuilder codeSegment = new StringBuilder();
		codeSegment.append("libname _cdi clear;").append("\n");
		// double any quotes so the path stays inside the SAS string literal
		codeSegment.append("libname _cdi ").append("\n").append('"').append(getExportLocation().replace("\"", "\"\"")).append('"').append(';').append("\n");
		codeSegment.append("libname _cdi list;").append("\n");
		
		WsAppServer appServer = WsAppServer.createDefaultAppServer();
		
		try {
			appServer.open();
			appServer.openSASCodeSession();
			appServer.submitSASCode(codeSegment.toString());
			if(appServer.doesTableExist("_cdi", dsName, false)){
				return true;
			} else {
				return false;
			}
		} catch (WsAppServerFailException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			return false;
		} catch (WsAppServerCodeException e) {
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			return false;
		} catch (SQLException e) {
			Workspace.getWorkspace().getDefaultLogger().debug(e.getMessage());
			MetadataImporterUtil.showLogAccessErrorDialog(appServer, e);
			return false;
		} finally {
			appServer.close();
		}
		
	}

}

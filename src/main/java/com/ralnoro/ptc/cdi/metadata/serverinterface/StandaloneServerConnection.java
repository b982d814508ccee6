/*
 * Connects to the metadata server without a running host application by building and starting its
 * own workspace. connect sets up the workspace, starts foundation services, loads an application
 * defaults file, opens the connection and desktop, and then copies the workspace's information
 * service, user context and logger into the shared base-class fields. The connected flag is set
 * only after all of those steps succeed; a ServiceException instead surfaces as
 * IllegalStateException.
 */
package com.ralnoro.ptc.cdi.metadata.serverinterface;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;

import java.io.File;

public class StandaloneServerConnection extends ServerConnection {

    public static void main(String[] args) {
        // When no workspace exists yet, getInstance returns a standalone connection, so this runs
        // the full connect path below.
        ServerConnection server = ServerConnection.getInstance();
        server.connect();
        Workspace.getWorkspace();
        LoggerInterface log = Workspace.getDefaultLogger();
        log.info(">>>>> connected");
        server.getLogger().info(">>>>>>> connected 2");
    }

    /**
     * Connects this instance to the server.
     */
    @Override
    public void connect() {
        try {
            // Arguments are processed before the workspace is constructed, which is what lets
            // Workspace.isDebug report debug mode a few lines later.
            Workspace.processCommandLineArguments(new String[] { "-debug", "-serverLog" });
            Workspace workspace = new Workspace("Test Instance");
            workspace.setSkipInitializeDesktopLayout(true);
            workspace.setCheckJobCompatibility(true);
            workspace.getStatusBar().setProgressShown(false);
            if (Workspace.isDebug()) {
                // If a security manager refuses the property, the exception is swallowed and the
                // debug log level is simply not set.
                try {
                    System.setProperty("promotion.log.level", "DEBUG");
                } catch (SecurityException se) {
                }
            }
            workspace.setFoundationServicesConnection(true);
            workspace.setSingleSignOnEnabled(true);

            // Foundation services are started and validated before the defaults file is loaded and
            // the connection is opened.
            initializeFoundationServices();

            WorkspaceFile appFile = initializeAppDefaultsFile(workspace);

            // set the version to what DI studio is at
            String versionString = "4.2";
            // This version string matches the "4.2" directory used in initializeAppDefaultsFile.
            appFile.setPropertyString("TheAppWA.AppDefaults.Version", versionString);
            workspace.setApplicationChecksProjectRepository(true);
            workspace.setServerStatusCheckEnabled(true);

            workspace.startConnection(workspace, true);
            workspace.startupDesktop();

            // Only after the workspace is started are its services copied into the base class;
            // before this the getters return null.
            connect(workspace);

            setConnected(true);
        } catch (ServiceException e) {
            throw new IllegalStateException("Unable to connect to the server", e);
        }

    }

    protected void initializeFoundationServices() throws ServiceException {
        Workspace.getWorkspace().startFoundationServices();
        Workspace.getWorkspace().validateFoundationServices();
    }

    protected WorkspaceFile initializeAppDefaultsFile(Workspace workspace) {
        String appData = Workspace.getAppDataPath();
        String separator = System.getProperty("file.separator");
        String sDIStudioEnvironmentLocation = appData + separator + "SAS" + separator + "SASDataIntegrationStudio"
                + separator + "4.2";
        String strFileName = sDIStudioEnvironmentLocation + separator + "wadef.txt";
        File envFile = new File(strFileName);
        WorkspaceFile appFile = null;

        // A copy in the user's home directory is used only when the application data file is
        // missing; it is retargeted to the application data path and its "LastWorkspace" entry is
        // cleared.
        if (!envFile.exists()) {
            // env file does not exist
            // copy the user home wadef.txt to this location
            String userHomeFileName = System.getProperty("user.home") + System.getProperty("file.separator")
                    + "wadef.txt";
            File userHomeFile = new File(userHomeFileName);
            if (userHomeFile.exists()) {
                appFile = new WorkspaceFile(userHomeFileName);
                appFile.setFileName(strFileName);
                appFile.setPropertyString("LastWorkspace", "");
            }
        }

        // Covers both an existing file at the application data path and no file in either place.
        if (appFile == null) {
            appFile = new WorkspaceFile(strFileName);
        }

        workspace.setAppDefaultsFile(appFile);

        return appFile;
    }

    protected void connect(Workspace workspace) {
        setInformationService(workspace.getInformationService());
        setUserContext(workspace.getUserContext());
        // The logger is the named one for "com.ralnoro.ptc", not the workspace's default logger
        // used in main.
        setLogger(Workspace.getLogger("com.ralnoro.ptc"));
    }
}

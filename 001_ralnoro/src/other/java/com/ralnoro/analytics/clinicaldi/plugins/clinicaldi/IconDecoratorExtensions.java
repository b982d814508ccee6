/*
 * Picks an overlay icon for objects in the workspace tree by asking the metadata server about each
 * object. In getIconDecoration, a folder must first pass isClinicalComponentRootFolder; it then
 * gets the submission overlay, or else the Rave-connected or plain clinical overlay. A table gets
 * an overlay chosen from the domain type the server reports. Any other object, or a table with no
 * matching type, gets null. All three is* helpers return false for objects that are not
 * SimpleBrowseObject, so such objects never get a folder overlay.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.IconDecoratorPluginInterface;

import java.rmi.RemoteException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconDecoratorExtensions
        implements IconDecoratorPluginInterface {
    
    public IconDecoratorExtensions() {
        ClassloaderResolver.resolve(this);
    }
    
    /** Icon Decoration interface to determine file decorations.
     *
     *  Using the simpleObject the publicType is used to decide which
     *  overlay to return an icon or null.
     *
     *
     * @param simpleObject BI Studio defined object type
     * @return Icon icon decoration for icon
     * @see SimpleObject
     */
    public Icon getIconDecoration(SimpleObject simpleObject) {
        // publicType is compared with the literal on the left, so a null type matches no branch
        // and the method returns null.
        String publicType = simpleObject.getPublicType();
        
        // clinical domain and clinical component
        if ("Folder".equals(publicType) && isClinicalComponentRootFolder(simpleObject)) {
            // The submission test sits inside the clinical-component test, so a submission folder
            // gets this overlay only if it is also a clinical component root. It also takes
            // precedence over the Rave check, which is then never sent to the server.
            if (isSubmissionRootFolder(simpleObject)) {
                return new ImageIcon(getClass().getResource("res/SubmissionOverlay.gif")); //$NON-NLS-1$
            }
            
            // Starts as false so that a ServiceException or RemoteException from the server, which
            // is only logged, falls back to the plain clinical overlay.
            boolean isRaveStudy = false;
            try {
                isRaveStudy = MetaDataServerInterfaceFactory.getServerInterface().isRaveConnectedStudyRootFolder(simpleObject);
            } catch (ServiceException e) {
                ServerConnection.getInstance().getLogger().error(e);
            } catch (RemoteException e) {
                ServerConnection.getInstance().getLogger().error(e);
            }
            // For example, a clinical component root that the server reports as Rave-connected
            // gets RaveConnectedStudy_overlay.gif; any other root gets the same 8x8 clinical
            // overlay used for SDTM and SEND tables.
            String iconfile = isRaveStudy? "res/RaveConnectedStudy_overlay.gif" : "res/ClinicalOverlay8x8.gif";
            return new ImageIcon(getClass().getResource(iconfile)); //$NON-NLS-1$
        }
        
        if ("Table".equals(publicType)) {//$NON-NLS-1$
            // Only a SimpleBrowseObject table can be asked for its domain type; any other table
            // falls through to null.
            if (simpleObject instanceof SimpleBrowseObject) {
                SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
                String type = MetaDataServerInterfaceFactory.getServerInterface().getDomainType(sbo);
                // SDTM and SEND share the clinical overlay, ADAM gets the bar-chart overlay, and
                // any other type, including null, gets no overlay.
                if ( ("SDTM".equals(type)) || ("SEND".equals(type)) ) {//$NON-NLS-1$ // $NON-NLS-1$
                    return new ImageIcon(getClass().getResource("res/ClinicalOverlay8x8.gif")); //$NON-NLS-1$
                }
                else if ("ADAM".equals(type)) { //$NON-NLS-1$
                    return new ImageIcon(getClass().getResource("res/BarChart_overlay.gif")); //$NON-NLS-1$
                }
            }
        }
        
        return null;
    }
    
    /**
     * Returns true only for a SimpleBrowseObject that the server reports as a domain; any other
     * object yields false without a server call.
     */
    protected boolean isClinicalDomain(SimpleObject simpleObject) {
        if (simpleObject instanceof SimpleBrowseObject) {
            SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
            if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(sbo)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Follows the same pattern as isClinicalDomain: input that is not a SimpleBrowseObject returns
     * false without contacting the server.
     */
    protected boolean isClinicalComponentRootFolder(SimpleObject simpleObject) {
        if (simpleObject instanceof SimpleBrowseObject) {
            SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
            if (MetaDataServerInterfaceFactory.getServerInterface().isClinicalComponentRootFolder(sbo)) {
                return true;
            }
        }
        return false;
    }
    
    protected boolean isSubmissionRootFolder(SimpleObject simpleObject) {
        if (simpleObject instanceof SimpleBrowseObject) {
            SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
            if (MetaDataServerInterfaceFactory.getServerInterface().isSubmissionRootFolder(sbo)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * The lifecycle hooks below do nothing, and the descriptive accessors all return null.
     */
    public void initPlugin() {
        //InitPlugin called when plugin is loaded
    }
    
    public void dispose() {
        //dispose called when the plugin
        //is going to be uninstalled
    }
    
    public String getDescription() {
        return null;
    }
    
    public Icon getIcon() {
        return null;
    }
    
    public String getName() {
        return null;
    }
} // class end

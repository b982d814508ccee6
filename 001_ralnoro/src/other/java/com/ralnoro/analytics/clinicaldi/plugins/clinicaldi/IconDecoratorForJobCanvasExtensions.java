package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.etl.models.data.impl.BasePhysicalTable;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.workspace.models.SimpleBrowseObject;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.plugins.DiagramIconDecoratorPluginInterface;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** This class can be used to decorate the SimpleObjects
 *  displayed in the diagram canvas.
 *
 */
public class IconDecoratorForJobCanvasExtensions
        implements DiagramIconDecoratorPluginInterface {
    /**
     * Default Constructor.
     */
    public IconDecoratorForJobCanvasExtensions() {
        ClassloaderResolver.resolve(this);
    }
    
    public void initPlugin() {
    }
    
    public void dispose() {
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
    /**  Returns an icon that decorates the simple object, or null if the
     *  simpleObject is not decorated.
     *
     * @param simpleObject a <code>SimpleObject</code> for which a diagram icon is
     * desired.
     *
     * @return the overlay icon to place on top of the simpleObject's
     * icon. Return null if no icon is necessary.
     */
    public javax.swing.Icon getDiagramIconDecoration(com.ralnoro.workspace.models.SimpleObject simpleObject) {
        String publicType = simpleObject.getPublicType();
        
        // Uses the 9x9 overlay on the job canvas, unlike the 8x8 overlay in the browse tree.
        if ("Table".equals(publicType) && isClinicalDomain(simpleObject)) { //$NON-NLS-1$
            return new ImageIcon(getClass().getResource("res/ClinicalOverlay9x9.gif")); //$NON-NLS-1$
        }
        return null;
    }
    
    /**
     * Canvas objects may be either SimpleBrowseObject or BasePhysicalTable. The table case is
     * looked up by metadata ID instead of by object.
     */
    protected boolean isClinicalDomain(SimpleObject simpleObject) {
        if (simpleObject instanceof SimpleBrowseObject) {
            SimpleBrowseObject sbo = (SimpleBrowseObject) simpleObject;
            if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(sbo)) {
                return true;
            }
        } else if (simpleObject instanceof BasePhysicalTable) {
            BasePhysicalTable bpt = (BasePhysicalTable) simpleObject;
            String id = bpt.getID();
            if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(id)) {
                return true;
            }
        }
        
        return false;
    }
}

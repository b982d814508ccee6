package com.ralnoro.ptc.cdi.rave.adapter.ui.properties;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

/**
 * An adapter of an <code>{@link WAPropertyTab}</code> object for Rave objects.
 */
public abstract class RavePropertyTab
    extends WAPropertyTab
{

    /**
     * Resource bundle for this class.
     */
    private static WAdminResource BUNDLE =
        WAdminResource.getBundle(RavePropertyTab.class);

    /**
     * @return the title name that should be used in the Properties window frame for this property
     *         tab.
     */
    public String getTitle()
    {
        // getTitle and getName return the same bundle string, so the frame title and the tab name
        // always match.
        return BUNDLE.getString("RavePropertyTab.title.txt");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.workspace.WAPropertyTab#getName()
     */
    @Override
    public String getName()
    {
        // Overrides the inherited name with the bundle title, which is shared by every Rave tab
        // subclass.
        return BUNDLE.getString("RavePropertyTab.title.txt");
    }
}

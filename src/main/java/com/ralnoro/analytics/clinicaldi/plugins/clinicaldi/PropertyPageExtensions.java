/*
 * Supplies clinical property tabs to the metadata UI through two plugin interfaces. createTabs
 * maps a persistable object to one domain or domain-column tab, and getPropertyTabs maps a
 * CMetadata item to a root-folder tab and/or a folder-domains tab. Both ask the shared server
 * interface from MetaDataServerInterfaceFactory how to classify the object. The remaining
 * interface methods return null or do nothing.
 */
package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalColumn;
import com.ralnoro.ptc.cdi.etl.models.data.IClinicalTable;
import com.ralnoro.ptc.cdi.metadata.DomainBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.ui.properties.ClinicalComponentFolderPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.DomainColumnPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.DomainPropertyTab;
import com.ralnoro.ptc.cdi.ui.properties.FolderDomainsPropertyTab;
import com.ralnoro.ptc.cdi.util.ClassloaderResolver;
import com.ralnoro.services.ServiceException;
import com.ralnoro.wadmin.app.PropertyTabFactoryPluginInterface;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PropertyPageExtensions implements PropertyTabFactoryPluginInterface, MetadataVisualsPluginInterface {

    public PropertyPageExtensions() {
        ClassloaderResolver.resolve(this);
    }

    /**
     * The branches are tested in order and the first match wins, so the result holds at most one
     * tab. The local instanceof tests come before the server-interface calls, so clinical tables
     * and columns never trigger them. An object matching nothing yields an empty array, not null.
     */
    public WAPropertyTab[] createTabs(IComplexPersistableObject obj) {
        List<WAPropertyTab> tabList = new ArrayList<>();

        if (obj instanceof IClinicalTable) {
            WAPropertyTab newTab = new DomainPropertyTab(obj);
            // Table and domain tabs are renamed "Clinical"; column tabs keep the name their class
            // gives them.
            newTab.setName("Clinical");
            tabList.add(newTab);
        } else if (obj instanceof IClinicalColumn) {
            WAPropertyTab newTab = new DomainColumnPropertyTab(obj);
            tabList.add(newTab);
        } else if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(obj)) {
            WAPropertyTab newTab = new DomainPropertyTab(obj);
            newTab.setName("Clinical");
            tabList.add(newTab);
        } else if (MetaDataServerInterfaceFactory.getServerInterface().isDomainColumn(obj)) {
            WAPropertyTab newTab = new DomainColumnPropertyTab(obj);
            tabList.add(newTab);
        }

        // Passing a presized array lets toArray fill it directly and return it with the exact
        // element type.
        return tabList.toArray(new WAPropertyTab[tabList.size()]);
    }

    @Override
    public void dispose() {
        // nothing to dispose
    }

    public String getDescription() {
        return null;
    }

    public Icon getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    public void initPlugin() {
        // Nothing to initialize
    }

    public ImageIcon getIcon(CMetadata metadata) {
        return null;
    }

    public ArrayList getMenuItems(CMetadata metadata) {
        return null;
    }

    /**
     * Can return zero, one or two tabs, with the root-folder tab first when both apply. A null
     * metadata gives an empty list. On a remote or service failure the error is logged and shown
     * to the user, and any tab added before the failure is still returned.
     */
    public ArrayList getPropertyTabs(CMetadata metadata) {
        ArrayList tabs = new ArrayList();
        try {
            if (metadata != null) {

                // Add Clinical tab for the clinical component root folder
                if (MetaDataServerInterfaceFactory.getServerInterface().isClinicalComponentRootFolder(metadata)) {
                    WAPropertyTab newTab = new ClinicalComponentFolderPropertyTab(metadata.getId());
                    tabs.add(newTab);
                }

                // Calling equalsIgnoreCase on the literal means a null type simply fails the test.
                // Folder-type matching ignores case.
                if ("Tree".equalsIgnoreCase(metadata.getCMetadataType())) {
                    List<DomainBasicInfo> domains = MetaDataServerInterfaceFactory.getServerInterface().getContainedDomains(metadata);
                    // A folder with no contained domains gets no domains tab.
                    if (!domains.isEmpty()) {
                        WAPropertyTab newTab = new FolderDomainsPropertyTab(domains, metadata);
                        tabs.add(newTab);
                    }
                }
            }
        } catch (RemoteException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayRemoteExceptionMessage(e);
        } catch (ServiceException e) {
            ServerConnection.getInstance().getLogger().error(e);
            MessageUtil.displayServiceExceptionMessage(e);
        }
        return tabs;
    }

}

/*
 * Adapts a CRT-DDS transform model to the job editor diagram. It refuses every input connection
 * and offers three output ports: control, a results table and a document. Connects and disconnects
 * on the output ports become addDataTarget and removeDataTarget calls on the model held in
 * m_crtdds. That same model backs the property tabs built here. The two icons are loaded once per
 * class, at 16 and 24 pixels.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
import com.ralnoro.etl.models.data.IPhysicalTable;
import com.ralnoro.etl.models.job.ITransform;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.wadmin.visuals.common.GeneralTab;
import com.ralnoro.wadmin.visuals.common.NotesTab;
import com.ralnoro.wadmin.visuals.common.OptionsTab;
import com.ralnoro.wadmin.visuals.common.ParameterTab;
import com.ralnoro.wadmin.visuals.common.PrePostCodeTab;
import com.ralnoro.wadmin.visuals.common.ProcessTab;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WAdminResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CrtDdsTransformAdapter extends AbstractDataTransformAdapter {
    /**
     * Indices 0 to 2 fill the array built by getOutputPortDescriptions and are matched again in
     * the validate, connect and disconnect methods, so they must stay in step with
     * OUTPUT_PORT_COUNT.
     */
    private static final int OUTPUT_PORT_COUNT = 3;
    private static final int OUTPUT_PORT_INDEX_CONTROL = 0;
    private static final int OUTPUT_PORT_INDEX_RESULTS = 1;
    private static final int OUTPUT_PORT_INDEX_DOCUMENT = 2;
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsTransformModel.class);
    private static final Icon ICON_SMALL;
    private static final Icon ICON_MEDIUM;


    static {
        // Icons are fetched once, when the class loads; getIcon and getDecoratedIcon hand back
        // these same two instances.
        ICON_SMALL = AppIconFactory.getAppInstance().getIconForTransformation(CrtDdsTransformModel.getTransformTypeID(), 16);
        ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation(CrtDdsTransformModel.getTransformTypeID(), 24);
    }


    public static final String CRTDDS_CHECKS_CHANGED = "CrtDdsTransform:CrtDdsChecksChanged";

    /**
     * Same object passed to super, kept with its concrete type so the connect and tab code can
     * call CRT-DDS model methods.
     */
    private CrtDdsTransformModel m_crtdds;

    public CrtDdsTransformAdapter(CrtDdsTransformModel crtDdsTransformModel) {
        super(crtDdsTransformModel);

        m_crtdds = crtDdsTransformModel;
    }

    public String getInvalidConnectInputMessage(IObject obj, int portIndex) {
        // One fixed message is returned whatever the object or port, since isValidConnectToInput
        // refuses every input.
        return BUNDLE.getString("CDICrtDdsTransformInputs.Name.txt");
    }

    public boolean isPropagatingAutomatically(int iPortIndex) {
        // No port propagates automatically, for any index.
        return false;
    }

    public boolean isAutomaticAddToControlFlow() {
        return true;
    }

    public boolean isValidConnectToInput(IObject obj, int portIndex) {
        // Connections into the input ports are not allowed
        return false;
    }

    public IPortDescription[] getOutputPortDescriptions() {
        // Both data ports share one tooltip resource and differ in label and accepted types: the
        // results port takes DEFAULT_TABLE_TYPES, the document port only "Document".
        IPortDescription[] aPortDesc = new IPortDescription[OUTPUT_PORT_COUNT];
        aPortDesc[OUTPUT_PORT_INDEX_CONTROL] = PortDescriptionFactory.getInstance()
                .createControlOutputPortDescriptionForTransform();
        aPortDesc[OUTPUT_PORT_INDEX_RESULTS] = PortDescriptionFactory.getInstance()
                .createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("CrtDdsTransformAdapter.OutputPort" +
                                ".ToolTip.txt"), "Results Table",
                        1, DEFAULT_TABLE_TYPES);
        aPortDesc[OUTPUT_PORT_INDEX_DOCUMENT] = PortDescriptionFactory.getInstance()
                .createDataOutputPortDescriptionForDataTransform(BUNDLE.getString("CrtDdsTransformAdapter.OutputPort" +
                                ".ToolTip.txt"), "CRT-DDS File",
                        1, new String[]{"Document"});
        return aPortDesc;

    }

    /**
     * Returns true for the results port when the object is a physical table, and for the document
     * port when the object is both an IDataObject and an IDocument. The control port always
     * returns false.
     */
    public boolean isValidConnectToOutput(IObject obj, int portIndex) {
        // Starts false, so an unknown index or an unmatched object type falls through to false;
        // the control branch only ever assigns false again.
        boolean valid = false;
        if (portIndex == OUTPUT_PORT_INDEX_CONTROL) {
            // Do not allow connection to control port to transforms
            if (obj instanceof ITransform) {
                valid = false;
            }
        } else if (portIndex == OUTPUT_PORT_INDEX_RESULTS) {
            if (obj instanceof IPhysicalTable) {
                valid = true;
            }
        } else if (portIndex == OUTPUT_PORT_INDEX_DOCUMENT) {
            if (obj instanceof IDataObject && obj instanceof IDocument) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * A control-port connect throws rather than returning false. On any other port, an
     * IPhysicalTable or IDocument is added as a data target and anything else leaves the model
     * unchanged.
     */
    public boolean connectToOutput(IObject obj, int portIndex) {
        if (portIndex == OUTPUT_PORT_INDEX_CONTROL) {
            // Control connects are refused by exception rather than by a false return, so callers
            // must not pass index 0 here.
            throw new IllegalArgumentException("connect to control port not supported");
        }

        // The port index is not checked past the control test, so a table offered on the document
        // port, or a document on the results port, is still added as a target.
        if (obj instanceof IPhysicalTable || obj instanceof IDocument) {
            m_crtdds.addDataTarget((IDataObject) obj);
            return true;
        }
        return false;
    }

    /**
     * The results and document ports remove only IDataObject instances but return true either
     * way. Unknown indices return false.
     */
    public boolean disconnectFromOutput(IObject obj, int portIndex) {
        // Handle the special ports
        switch (portIndex) {
            case OUTPUT_PORT_INDEX_CONTROL:
                // Control disconnects go to the base adapter; the data ports edit the model's
                // targets directly.
                return super.disconnectFromOutput(obj, portIndex);
            case OUTPUT_PORT_INDEX_RESULTS:
                if (obj instanceof IDataObject) {
                    m_crtdds.removeDataTarget((IDataObject) obj);
                }
                return true;
            case OUTPUT_PORT_INDEX_DOCUMENT:
                if (obj instanceof IDataObject) {
                    m_crtdds.removeDataTarget((IDataObject) obj);
                }
                return true;
            default:
                return false;
        }
    }

    public WAPropertyTab[] getPropertyTabs() {
        // If building any tab throws one of the checked exceptions caught below, the message is
        // shown and the method falls through to return null, so the caller gets no tabs at all.
        try {
            OptionsTab tabOptions = new OptionsTab(m_crtdds.getOptionModel(),"crtdds_options", false);
            // The order of adds is the tab order: the options tab is created first but lands
            // fifth, after the three CRT-DDS panels.
            List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
            /*GENERAL MUST BE FIRST TAB*/
            lTabs.add(new GeneralTab(m_crtdds));
            lTabs.add(new CrtDdsDomainSelectionPanel(m_crtdds));
            lTabs.add(new DefineExportParamsPanel(m_crtdds));
            lTabs.add(new ReportPropertiesTab(m_crtdds));
            lTabs.add(tabOptions);
            lTabs.add(new ProcessTab(m_crtdds, true, true));
            lTabs.add(new PrePostCodeTab(m_crtdds));
            lTabs.add(new ParameterTab(m_crtdds));
            lTabs.add(new NotesTab(m_crtdds));
            // Advanced tabs are appended last, after Notes.
            addAdvancedTabs(lTabs, m_crtdds, false);
            return lTabs.toArray(new WAPropertyTab[lTabs.size()]);

        } catch (ServiceException e) {
            MessageUtil.displayServiceExceptionMessage(e);
        } catch (ServerConnectionException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (MdException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (FileNotFoundException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (IOException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (ParserConfigurationException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        } catch (SAXException e) {
            MessageUtil.displayMessage(e.getLocalizedMessage());
        }

        // Reached only after a caught exception.
        return null;
    }

    public WAPropertyTab getNodeDetailsPanel() {
        // No node details panel is offered.
        return null;
    }

    public Icon getIcon(int size) {
        // Only sizes 16 and 24 are supported; any other, such as 32, throws.
        if (size == 16) {
            return ICON_SMALL;
        } else if (size == 24) {
            return ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }

    public Icon getDecoratedIcon(int size) {
        // Same mapping as getIcon; no separate decorated icon is loaded.
        if (size == 16) {
            return ICON_SMALL;
        } else if (size == 24) {
            return ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException("unable to load icon of size " + size + " for " + getName());
        }
    }
}

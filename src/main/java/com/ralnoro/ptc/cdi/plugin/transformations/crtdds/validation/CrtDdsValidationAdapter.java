/*
 * Tells the job editor diagram how the CRT-DDS validation step looks and how it connects. It
 * declares one control and one data input port, where the data port accepts Documents, and one
 * control and one data output port for table types, plus 16 and 24 pixel icons. The model given to
 * the constructor is kept and handed to every property tab built in getPropertyTabs. Input
 * connections are judged by port index, with 0 as the control port and 1 or more as data. Output
 * port edits go straight to the superclass, and disconnecting from an output always succeeds.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.crtdds.validation;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.data.IDocument;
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

/**
 * Adapter class that renders the model CrtDds. The adapter provides information
 * about the ports, property tabs and icons of the transformation.
 */
@SuppressWarnings("nls")
public class CrtDdsValidationAdapter extends AbstractDataTransformAdapter {
    
	/**
	 * The same model passed to the superclass, kept with its own type so the tabs can reach its
	 * option model and report settings.
	 */
	private CrtDdsValidationModel m_crtdds;  
    public static final int TARGET_PORT = 3;

    /**
     * Strings are looked up in the resource bundle tied to the model class, not this adapter.
     */
    private static final WAdminResource BUNDLE = WAdminResource.getBundle(CrtDdsValidationModel.class);
    /**
     * Both icons are resolved once, when the class loads, keyed by the model's transform type ID.
     */
    private static final Icon ICON_SMALL = AppIconFactory.getAppInstance()
         .getIconForTransformation(CrtDdsValidationModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM = AppIconFactory.getAppInstance()
         .getIconForTransformation(CrtDdsValidationModel.getTransformTypeID(), 24);

    /**
     * Limits the data input port to objects of type Document.
     */
    protected static final String[] DOCUMENT_TYPE_ONLY = new String[] {"Document"};
    
    /**
     * Data input port with multiplicity 1, restricted to DOCUMENT_TYPE_ONLY.
     */
    private static final IPortDescription CRTDDS_INPUT_DATA_PORT = PortDescriptionFactory.getInstance().
                                 createDataInputPortDescriptionForDataTransform(
                                     BUNDLE.getString("CrtDdsValidationAdapter.InputDataPort.ToolTip.txt"),
                                     1, // Multiplicity
 									 DOCUMENT_TYPE_ONLY); 

    /**
     * Array order fixes the port indexes: control port at 0, data port at 1, which
     * isValidConnectToInput depends on.
     */
    private static final IPortDescription[]  CRTDDS_INPUT_PORTS = new IPortDescription[] 
            {DEFAULT_INPUT_CONTROL_PORT, CRTDDS_INPUT_DATA_PORT};

    private static final IPortDescription CRTDDS_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().
    								createDataOutputPortDescriptionForDataTransform(
    									BUNDLE.getString("CrtDdsValidationAdapter.OutputPort.ToolTip.txt"),
    									1, // Multiplicity
    									DEFAULT_TABLE_TYPES); 

    private static final IPortDescription[] CRTDDS_OUTPUT_PORTS = new IPortDescription[] 
            {DEFAULT_OUTPUT_CONTROL_PORT, CRTDDS_OUTPUT_DATA_PORT};
     
    public CrtDdsValidationAdapter(CrtDdsValidationModel crtDdsValidationModel) {
        super(crtDdsValidationModel);
        m_crtdds = crtDdsValidationModel;
    }

    /**
     * Defines whether the object connected to an input port is valid.
     *
     * @param iObject the input object
     * @param iPortIndex the index of the port
     * @return <code>true</code> if input object is compatible; <code>false</code> otherwise.
     */
    public boolean isValidConnectToInput(IObject iObject, int iPortIndex) {
        // Every path for port 0 ends in false: a transform is rejected here, and any other object
        // falls through to the final return.
        if (iPortIndex == 0) {
            if (iObject instanceof ITransform) {
                return false;
            }
        } else if (iPortIndex >= 1) {
            // The object must be both an IDataObject and an IDocument; a data object that is not a
            // document, such as a table, is refused.
            if ((iObject instanceof IDataObject) && (iObject instanceof IDocument)) {
                return true;
            } else {
                return false;
            }
        }
        // Also reached for negative port indexes.
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getInvalidConnectInputMessage(IObject iObject, int iPortIndex) {
    	// Returns the same message whatever the object or port.
    	return BUNDLE.getString("CDICrtDdsValidationInputs.Name.txt");
    }

    /**
     * This is not a propagating transformation.
     *  
     * @see IDataTransform#isPropagatingAutomatically(int)
     */
    public boolean isPropagatingAutomatically(int iPortIndex) {
    	// Returns false for every port index.
    	return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public IPortDescription[] getInputPortDescriptions() {
        return CRTDDS_INPUT_PORTS;
    }

    /**
     * {@inheritDoc}
     */
    public IPortDescription[] getOutputPortDescriptions() {
        return CRTDDS_OUTPUT_PORTS;
    }
    
	/**
	 * {@inheritDoc}
	 */
    public WAPropertyTab[] getPropertyTabs() {
        
    	try {
			// Any constructor in this block may throw one of the checked exceptions caught below.
			// In that case no partial tab list is returned.
			OptionsTab tabOptions = new OptionsTab(m_crtdds.getOptionModel(), "crtdds_validation_options", false);
            List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
            // The order of these adds is the order of the returned array.
            lTabs.add(new GeneralTab(m_crtdds));
            lTabs.add(new DefineValidationParamsPanel(m_crtdds));
            lTabs.add(new ReportPropertiesTab(m_crtdds));
            lTabs.add(tabOptions);
            lTabs.add(new ProcessTab(m_crtdds, true, true));
            lTabs.add(new PrePostCodeTab(m_crtdds));
            lTabs.add(new ParameterTab(m_crtdds));
            lTabs.add(new NotesTab(m_crtdds));
            // Advanced tabs are appended after the Notes tab, with the flag passed as false.
            addAdvancedTabs(lTabs, m_crtdds, false);
            return lTabs.toArray(new WAPropertyTab[lTabs.size()]);
       	
    	} catch (ServiceException serviceException) {
			// Service exceptions use their own display routine; the other cases show only the
			// localized message.
			MessageUtil.displayServiceExceptionMessage(serviceException);
			
		} catch (ServerConnectionException serverConnectionException) {
			MessageUtil.displayMessage(serverConnectionException.getLocalizedMessage());
			
		} catch (MdException csException) {
			MessageUtil.displayMessage(csException.getLocalizedMessage());
			
		} catch (FileNotFoundException fileNotFoundException) {
			MessageUtil.displayMessage(fileNotFoundException.getLocalizedMessage());

		} catch (IOException ioException) {
			MessageUtil.displayMessage(ioException.getLocalizedMessage());

		} catch (ParserConfigurationException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
			
		} catch (SAXException e) {
			MessageUtil.displayMessage(e.getLocalizedMessage());
			
		}
		// Reached only after one of the exceptions above has been shown, so callers get null
		// instead of an array.
		return null;
    }

    
	/**
	 * {@inheritDoc}
	 */
    public WAPropertyTab getNodeDetailsPanel() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIcon(int iSize) {
        Icon icon = null;
        // Only sizes 16 and 24 are supported; asking for 32, for example, throws
        // IllegalArgumentException naming this transform.
        if (iSize == 16) {
            icon = ICON_SMALL;
        } else if (iSize == 24) {
            icon = ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException(
                "unable to load icon of size "
                    + iSize
                    + " for "
                    + getName());
        }
        return icon;
    }

    /**
     * {@inheritDoc}
     */
    public Icon getDecoratedIcon(int iSize) {
        Icon icon = null;
        // Gives the same icons as getIcon, with nothing added for decoration.
        if (iSize == 16) {
            icon = ICON_SMALL;
        } else if (iSize == 24) {
            icon = ICON_MEDIUM;
        } else {
            throw new IllegalArgumentException(
                "unable to load icon of size "
                    + iSize
                    + " for "
                    + getName());
        }
        return icon;
    }
    
    /** See AbstractDataTransformAdapter.
     * 
     */
    @Override
    public boolean disconnectFromOutput(IObject conectedObject, int outputIndex) {
    	// Returns true for any connected object and output index.
    	return true;
    }
    
    /**
     * Deletes an output port, delegating to the superclass.
     * @param connectedObject Connected object to be checked
     * @param outputPortIndex Port index to check for connection
     * @return the result of the superclass
     */
    @Override
    public int deleteOutputPort(Object connectedObject, int outputPortIndex) {
    	return super.deleteOutputPort(connectedObject, outputPortIndex);
    }
    
    /**
     * Deletes output ports, delegating to the superclass.
     * @param connectedObject Connected object to be checked
     * @return the result of the superclass
     */
    @Override
    public int deleteOutputPort(Object connectedObject) {
    	return super.deleteOutputPort(connectedObject);
    }
    
    /**
     * Updates an output port, delegating to the superclass.
     * @param connectedObject Connected object to change name for
	 * @return the list returned by the superclass
     */
    @Override
    public List updateOutputPort(Object connectedObject) {
    	return super.updateOutputPort(connectedObject);
    }
}

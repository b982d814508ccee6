/*
 * Connects the CRT-DDS validation transform to the job editor's diagram. The ports are fixed: the
 * inputs are a control port followed by one data port for documents, and the outputs are a control
 * port followed by one table data port. isValidConnectToInput decides which objects may be
 * attached to an input, getPropertyTabs builds the editing tabs over the CrtDdsValidationModel
 * given to the constructor, and the icons are loaded once per class for sizes 16 and 24. The
 * output-port methods defer to AbstractDataTransformAdapter unchanged.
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

public class CrtDdsValidationAdapter extends AbstractDataTransformAdapter{

	public static final int        TARGET_PORT        =  3; 
		
    /**
     * Resources come from the bundle tied to CrtDdsValidationModel, which supplies the port
     * tooltips and the invalid-connection message.
     */
    private static final WAdminResource  BUNDLE        = WAdminResource.getBundle(CrtDdsValidationModel.class);
    /**
     * Both icons are looked up once when the class loads, keyed by the model's transform type id;
     * getIcon and getDecoratedIcon only hand these out.
     */
    private static final Icon ICON_SMALL       = 
    	AppIconFactory.getAppInstance().getIconForTransformation(CrtDdsValidationModel.getTransformTypeID(), 16);
    private static final Icon ICON_MEDIUM      = 
    	AppIconFactory.getAppInstance().getIconForTransformation(CrtDdsValidationModel.getTransformTypeID(), 24);

    /**
     * Same object as the model passed to super, kept with its concrete type so the tabs can be
     * built on it.
     */
    private CrtDdsValidationModel m_crtdds;

    /**
     * The only type name accepted by the input data port.
     */
    protected static final String[] DOCUMENT_TYPE_ONLY = {"Document"};
    
    /* Flow port for input documents */
	private static final IPortDescription CRTDDS_INPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform(
    		BUNDLE.getString("CrtDdsValidationAdapter.InputDataPort.ToolTip.txt"), 1, DOCUMENT_TYPE_ONLY);
        
    /**
     * Index 0 is the control port and index 1 the data port, the same numbering
     * isValidConnectToInput uses for portIndex.
     */
    private static final IPortDescription[] CRTDDS_INPUT_PORTS = {DEFAULT_INPUT_CONTROL_PORT, CRTDDS_INPUT_DATA_PORT};
    
    /* Flow port for output table */
	private static final IPortDescription CRTDDS_OUTPUT_DATA_PORT = PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform( 
    		BUNDLE.getString("CrtDdsValidationAdapter.OutputPort.ToolTip.txt"), 1, DEFAULT_TABLE_TYPES);        

	/**
	 * Same layout as the inputs: control port at index 0, table data port at index 1.
	 */
	private static final IPortDescription[] CRTDDS_OUTPUT_PORTS = {DEFAULT_OUTPUT_CONTROL_PORT, CRTDDS_OUTPUT_DATA_PORT};
	
    
    /**
     * Constructor
     *
     * @param crtDdsValidationModel transform model
     */
    public CrtDdsValidationAdapter(CrtDdsValidationModel crtDdsValidationModel) {
    	super(crtDdsValidationModel);
        m_crtdds = crtDdsValidationModel;
    }

    /**
     * @see IDiagramNodeExtensionAdapter#isValidConnectToInput(com.ralnoro.etl.models.IObject, int) 
     */
    public boolean isValidConnectToInput(IObject obj, int portIndex){
    	
    	// Port 0 rejects every object: a transform returns false at once and anything else falls
    	// through to the final false. Any index from 1 up accepts an object only if it is both an
    	// IDataObject and an IDocument; a negative index matches neither branch and is rejected.
    	if (portIndex == 0 ) {
    		
    		// Check for control port
             if (obj instanceof ITransform) {
             	return false;

             }

    	} else if (portIndex >= 1) {
    	
    		// Check for data port
            if ((obj instanceof IDataObject) && (obj instanceof IDocument)) {
                return true;
            }    		
    		}
    	
        // in any other case the connection is rejected
        return false;
    }
    
    
    /**
     * @see IDiagramNodeExtensionAdapter#getInvalidConnectInputMessage(com.ralnoro.etl.models.IObject, int)  
     */
    public String getInvalidConnectInputMessage(IObject obj, int portIndex){
    
        // Returns the same bundle text whatever the object or port.
        return BUNDLE.getString("CDICrtDdsValidationInputs.Name.txt");
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#isPropagatingAutomatically(int) 
     */
    public boolean isPropagatingAutomatically(int iPortIndex)
    {
        // Turns off automatic propagation for every port.
        return false;
    }

    /**
     * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter #isAutomaticAddToControlFlow()
     */
    public boolean isAutomaticAddToControlFlow()
    {
        return true;
    }    
    
    
	/*
	 * (non-Javadoc)
	 * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter#getInputPortDescriptions()
	 */
	public IPortDescription[] getInputPortDescriptions() {

		return CRTDDS_INPUT_PORTS;			

	}

    public IPortDescription[] getOutputPortDescriptions() {

        return CRTDDS_OUTPUT_PORTS;            

    }    
    
  public WAPropertyTab[] getPropertyTabs() {
        // Any listed exception, even one thrown after some tabs were built, is reported and leaves
        // rtn null, so callers get null rather than a partial set of tabs.
        WAPropertyTab[] rtn = null;
        try {
             
          // The options tab is built first, from the model's option model under the key
          // "crtdds_validation_options", but is added fourth, after General, the validation
          // parameters and the report properties; the list order is the order returned.
          OptionsTab tabOptions = new OptionsTab(m_crtdds.getOptionModel(),"crtdds_validation_options",false);
          List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();
          lTabs.add(new GeneralTab(m_crtdds));
          lTabs.add(new DefineValidationParamsPanel(m_crtdds));
          lTabs.add(new ReportPropertiesTab(m_crtdds));
          ((List) lTabs).add(tabOptions);
          
          lTabs.add(new ProcessTab(m_crtdds, true, true));
          lTabs.add(new PrePostCodeTab(m_crtdds));
          lTabs.add(new ParameterTab(m_crtdds));
          lTabs.add(new NotesTab(m_crtdds));
          // addAdvancedTabs receives the list last, so anything it adds comes after Notes.
          addAdvancedTabs(lTabs, m_crtdds, false);
          // The array is sized to the list, so toArray fills it in place.
          rtn = lTabs.toArray(new WAPropertyTab[lTabs.size()]);
      } catch (ServiceException e) {
          // ServiceException goes to its own display method, and every other exception shows only
          // its localized message.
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
      return rtn;
  }

  /**
   * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter #getNodeDetailsPanel()
   */
  public WAPropertyTab getNodeDetailsPanel()
  {
      // no details tab for this transformation
      // it is optional, so return null
      return null;
  }

  /**
   * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter
   */
  public Icon getIcon(int iSize)
  {
      // Only sizes 16 and 24 are supported; any other size, such as 32, throws
      // IllegalArgumentException naming the size.
      if (iSize == 16) {
          return ICON_SMALL;
      } else if (iSize == 24) {
          return ICON_MEDIUM;
      }
      throw new IllegalArgumentException("unable to load icon of size " + iSize + " for " + getName());
  }

  /**
   * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.IDiagramNodeAdapter
   */
  public Icon getDecoratedIcon(int iSize)
  {
      // use the same icons, since we do not have decoration for these icons.
      if (iSize == 16) {
          // Returns the undecorated icons, with the same 16 and 24 sizes and the same exception
          // for any other size.
          return ICON_SMALL;
      } else if (iSize == 24) {
          return ICON_MEDIUM;
      } 
      throw new IllegalArgumentException("unable to load icon of size " + iSize + " for " + getName());
  }

  /**
   * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter #disconnectFromOutput(com.ralnoro.etl.models.IObject, int)
   */
 @Override
 public boolean disconnectFromOutput(IObject obj, int iPortIndex)
 {
     // disconnecting an output is always allowed
     return true;
 }

 /**
  * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter #deleteOutputPort(java.lang.Object, int)
  */
 @Override
 public int deleteOutputPort(Object port, int outputPortIndex)
 {
     // Adds nothing to the base behaviour; this and the next two output-port overrides pass
     // straight to AbstractDataTransformAdapter.
     return super.deleteOutputPort(port, outputPortIndex);
 }

 /**
  * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter #deleteOutputPort(java.lang.Object)
  */
 @Override
 public int deleteOutputPort(Object port)
 {
     return super.deleteOutputPort(port);
 }

 /**
  * @see com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter #updateOutputPort(java.lang.Object)
  */
 @Override
 public List updateOutputPort(Object port)
 {
     return super.updateOutputPort(port);
 }
	
}

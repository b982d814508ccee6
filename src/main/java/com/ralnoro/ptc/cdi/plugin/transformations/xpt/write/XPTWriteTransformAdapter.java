/*
 * Adapter that presents an XPT write transformation as a diagram node. It returns the node's
 * icons, tooltip and invalid-input message, and exposes only the first input port and the first
 * output port given by the superclass. It also assembles the property tabs in display order, with
 * XPTWriteParamsPanel second, after the General tab. Both icons are loaded once for the transform
 * type, at 16 and 24 pixels.
 */
package com.ralnoro.ptc.cdi.plugin.transformations.xpt.write;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.plugin.transformations.xpt.XPTTransformAdapter;
import com.ralnoro.services.ServiceException;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.wadmin.app.AppIconFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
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
 * Diagram adapter for the XPT Write transformation.
 */
public class XPTWriteTransformAdapter extends XPTTransformAdapter
{

   ///////////////////////////////////////////////////////////////////////////////
   private static final WAdminResource BUNDLE = WAdminResource.getBundle(XPTWriteTransformModel.class);
   /**
    * Resolved once, when the class loads, from the transform type id; getIcon and getDecoratedIcon
    * both return these icons.
    */
   private static final Icon           ICON_SMALL  = AppIconFactory.getAppInstance().getIconForTransformation( XPTWriteTransformModel.getTransformTypeID(), 16 );
   private static final Icon           ICON_MEDIUM = AppIconFactory.getAppInstance().getIconForTransformation( XPTWriteTransformModel.getTransformTypeID(), 24 );
   
   /**
    * Kept with its concrete type because the tabs need an XPTWriteTransformModel.
    */
   private XPTWriteTransformModel transformModel;

   ///////////////////////////////////////////////////////////////////////////////
   public XPTWriteTransformAdapter(XPTWriteTransformModel transformModel)
   {
      super(transformModel);
      this.transformModel = transformModel;
   }

   /**
    * The message shown when an input connection is not allowed.
    */
   public String getInvalidConnectInputMessage(IObject obj, int portIndex)
   {
      // The same bundle message is returned for every object and port index.
      return BUNDLE.getString("CDIXPTWriteTransformInputs.Name.txt"); //$NON-NLS-1$
   }
   
   ///////////////////////////////////////////////////////////////////////////////
   @Override
   public IPortDescription[] getOutputPortDescriptions()
   {
      IPortDescription[] superDesc = super.getOutputPortDescriptions();
      IPortDescription[] aPortDesc = new IPortDescription[1];
      // The superclass must return at least one port, or this index fails. If it gives three
      // ports, the result is a one-element array holding the first.
      aPortDesc[0] = superDesc[0]; // only the first port is exposed
      return aPortDesc;
   }


   ///////////////////////////////////////////////////////////////////////////////
   @Override
   public IPortDescription[] getInputPortDescriptions()
   {
      IPortDescription[] superDesc = super.getInputPortDescriptions();
      IPortDescription[] aPortDesc = new IPortDescription[1];
      // The input side is trimmed the same way; an empty superclass array would throw here.
      aPortDesc[0] = superDesc[0]; // only the first port is exposed
      return aPortDesc;
   }

   /**
    * get the property tabs for the custom transform     
    */  
   @Override
   public WAPropertyTab[] getPropertyTabs()
   {
      try
      {
         // Built first, inside the try, because creating the option model can throw the checked
         // exceptions handled below.
         OptionsTab tabOptions = new OptionsTab(this.transformModel.getOptionModel(), "XPTWrite_options",//$NON-NLS-1$ 
               false);
        
         // The order in which tabs are added is the order in which they are displayed.
         List<WAPropertyTab> lTabs = new ArrayList<WAPropertyTab>();      

         // The panels in the order in which they are displayed.
         lTabs.add(new GeneralTab(this.transformModel));
         lTabs.add(new XPTWriteParamsPanel(this.transformModel));
         ((List) lTabs).add(tabOptions);

         // The standard panels
         lTabs.add(new ProcessTab(this.transformModel, true, true));
         lTabs.add(new PrePostCodeTab(this.transformModel));
         lTabs.add(new ParameterTab(this.transformModel));
         lTabs.add(new NotesTab(this.transformModel));
         // Any advanced tabs are appended after the standard ones.
         addAdvancedTabs(lTabs, this.transformModel, false);
         WAPropertyTab tabs[] = lTabs.toArray(new WAPropertyTab[lTabs.size()]);
         return tabs;
      }
      catch (ServiceException e)
      {
         // Each failure is shown to the user and the method then returns null, so callers must
         // handle a null tab array.
         MessageUtil.displayServiceExceptionMessage(e);
      }
      catch (ServerConnectionException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (MdException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (FileNotFoundException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (IOException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (ParserConfigurationException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      catch (SAXException e)
      {
         MessageUtil.displayMessage(e.getLocalizedMessage());
      }
      return null;
   }


   public Icon getIcon(int size)
   {
      // Only sizes 16 and 24 are supported; any other size, such as 32, throws
      // IllegalArgumentException.
      if( size == 16 )
      {
         return ICON_SMALL;
      }
      else if( size == 24 )
      {
         return ICON_MEDIUM;
      }
      else
      {
         throw new IllegalArgumentException( "unable to load icon of size " + size + " for " + getName() );
      }
   }
   
   ///////////////////////////////////////////////////////////////////////////////
   public Icon getDecoratedIcon(int size)
   {
      // The decorated icon is identical to the plain icon, with the same size rule.
      if( size == 16 )
      {
         return ICON_SMALL;
      }
      else if( size == 24 )
      {
         return ICON_MEDIUM;
      }
      else
      {
         throw new IllegalArgumentException( "unable to load icon of size " + size + " for " + getName() );
      }
   }

   /**
    * Tool tip text for this transformation.
    *
    */
   public String getToolTipText()
   {
      // The tooltip comes from the bundle, not from the model's state.
      return BUNDLE.getString("CDIXPTWrite.ToolTip.txt"); //$NON-NLS-1$
   }
}

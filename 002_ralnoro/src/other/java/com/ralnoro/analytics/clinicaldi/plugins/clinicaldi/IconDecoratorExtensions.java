/*
 * Picks a small overlay icon for a workspace object from its public type and what the metadata
 * server reports about it, returning null when no overlay applies. Folders must be clinical
 * component root folders to be decorated. Submission roots get their own overlay, and other such
 * folders get a Rave connected study overlay or the general clinical overlay. Tables are decorated
 * by domain type. The protected helpers accept only SimpleBrowseObject instances and answer false
 * for any other SimpleObject, so plain objects never get folder overlays.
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

public class IconDecoratorExtensions implements IconDecoratorPluginInterface 
{

  public IconDecoratorExtensions()
  {
    // Make sure the classloaders are all set up.
    ClassloaderResolver.resolve(this);
  }

  public Icon getIconDecoration(SimpleObject simpleObject)
  {    
    String publicType = simpleObject.getPublicType();
    // The constant-first equals keeps a null public type from throwing; such an object falls
    // through to a null result.
    if ("Folder".equals(publicType) && isClinicalComponentRootFolder(simpleObject))
    {
      if(isSubmissionRootFolder(simpleObject)){
        return new ImageIcon(this.getClass().getResource("res/SubmissionOverlay.gif"));
      }

      // Server errors while checking the Rave link are logged and leave the flag false, so the
      // folder still gets the general clinical overlay.
      boolean isRaveStudy = false;
      try{
        isRaveStudy = MetaDataServerInterfaceFactory.getServerInterface().isRaveConnectedStudyRootFolder(simpleObject);
      } catch (ServiceException e){
        ServerConnection.getInstance().getLogger().error(e);
      } catch (RemoteException e){
        ServerConnection.getInstance().getLogger().error(e);
      }      
      String iconfile = isRaveStudy ? "res/RaveConnectedStudy_overlay.gif" : "res/ClinicalOverlay8x8.gif";
      return new ImageIcon(this.getClass().getResource(iconfile));
      
    }
    else if ("Table".equals(publicType) && simpleObject instanceof SimpleBrowseObject)
    {
      // if the value of domainType is SDTM or SEND, then show the 
      // "Clinical" overlay
      SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
      String type = MetaDataServerInterfaceFactory.getServerInterface().getDomainType(sbo);
      // SDTM and SEND share the clinical overlay and ADAM gets the bar chart overlay; any other or
      // null domain type leaves the table undecorated.
      if ("SDTM".equals(type) || "SEND".equals(type))
      {
        return new ImageIcon(this.getClass().getResource("res/ClinicalOverlay8x8.gif"));
      }
      // if the value of domainType is ADAM, then show the 
      // "BarChart" overlay
      else if ("ADAM".equals(type))
      {
        return new ImageIcon(this.getClass().getResource("res/BarChart_overlay.gif"));
      }
    }
    return null;
  }

  /**
   * Reports whether the server treats the object as a domain; objects that are not
   * SimpleBrowseObject are never domains here.
   */
  protected boolean isClinicalDomain(SimpleObject simpleObject)
  {   
    if (simpleObject instanceof SimpleBrowseObject)
    {
      SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
      if (MetaDataServerInterfaceFactory.getServerInterface().isDomain(sbo)) {                
        return true;
      }
    }
    
    return false;
  }
  

  protected boolean isClinicalComponentRootFolder(SimpleObject simpleObject)
  {
    if (simpleObject instanceof SimpleBrowseObject)
    {
      SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
      if (MetaDataServerInterfaceFactory.getServerInterface().isClinicalComponentRootFolder(sbo)) {
        return true;
      }
    }
    return false;
  }

  protected boolean isSubmissionRootFolder(SimpleObject simpleObject)
  {
    if (simpleObject instanceof SimpleBrowseObject)
    {
      SimpleBrowseObject sbo = (SimpleBrowseObject)simpleObject;
      if (MetaDataServerInterfaceFactory.getServerInterface().isSubmissionRootFolder(sbo)) {
        return true;
      }
    }
    return false;
  }

  ///// These functions should never be called for this plugin /////
  public void dispose()
  {
  }

  public String getDescription()
  {
    return null;
  }

  public Icon getIcon()
  {
    return null;
  }

  public String getName()
  {
    return null;
  }

  public void initPlugin()
  {
  }


}

/* Stand-in for the host program's AppPropertiesDialogFactory: the Properties dialog of a repository
   object: its General tab (and a library's Options tab, a table's Columns tab), then the tabs the property plug-ins make for it: PropertyTabFactoryPluginInterface for its
   model object (loaded through an OMRAdapter into a model whose objects the registered
   ObjectFactoryFactoryPluginInterface plug-ins make, as the host's models do), MetadataVisualsPluginInterface for its metadata
   object (not the real host). */
package com.ralnoro.wadmin.app;

import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.List;

import com.ralnoro.etl.models.IComplexPersistableObject;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.OMRAdapter;
import com.ralnoro.etl.models.impl.ObjectFactory;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.CMetadataImpl;
import com.ralnoro.plugins.PluginLoader;
import com.ralnoro.services.information.metadata.OMRPhysicalTable;
import com.ralnoro.services.information.metadata.OMRSASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyDialog;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.models.SimpleObject;
import com.ralnoro.workspace.visuals.WAColumnsPropertyTab;
import com.ralnoro.workspace.visuals.WAGeneralPropertyTab;
import com.ralnoro.workspace.visuals.WALibraryOptionsPropertyTab;
import com.ralnoro.workspace.plugins.MetadataVisualsPluginInterface;

public class AppPropertiesDialogFactory
{
   private static final AppPropertiesDialogFactory instance = new AppPropertiesDialogFactory();

   public static AppPropertiesDialogFactory getInstance()
   {
      return instance;
   }

   /** The dialog with every plug-in's tabs for the object. */
   public WAPropertyDialog createPropertiesDialog(Frame owner, SimpleObject so)
   {
      WAPropertyDialog dlg = new WAPropertyDialog(owner, so.getName() + " Properties", true);
      PluginLoader loader = Workspace.getWorkspace().getPluginLoader();
      try
      {
         OMRAdapter omr = new OMRAdapter(model(), Workspace.getMdFactory(), "Properties");
         Root mdo = omr.acquireOMRObject(so.getID(), so.getMetadataType());
         IObject object = omr.acquireObject(mdo);
         dlg.addTab(new WAGeneralPropertyTab(mdo));
         if (mdo instanceof CMetadataImpl && ((CMetadataImpl) mdo).getStored() instanceof OMRSASLibrary)
            dlg.addTab(new WALibraryOptionsPropertyTab((OMRSASLibrary) ((CMetadataImpl) mdo).getStored()));
         if (mdo instanceof CMetadataImpl && ((CMetadataImpl) mdo).getStored() instanceof OMRPhysicalTable)
            dlg.addTab(new WAColumnsPropertyTab((OMRPhysicalTable) ((CMetadataImpl) mdo).getStored()));
         if (object instanceof IComplexPersistableObject)
            for (Object p : loader.getPlugins(PropertyTabFactoryPluginInterface.class.getName()))
            {
               WAPropertyTab[] tabs = ((PropertyTabFactoryPluginInterface) p).createTabs((IComplexPersistableObject) object);
               if (tabs != null)
                  for (WAPropertyTab t : tabs)
                     dlg.addTab(t);
            }
         for (Object p : loader.getPlugins(MetadataVisualsPluginInterface.class.getName()))
         {
            List tabs = ((MetadataVisualsPluginInterface) p).getPropertyTabs(mdo);
            if (tabs != null)
               for (Object t : tabs)
                  dlg.addTab((WAPropertyTab) t);
         }
      }
      catch (MdException e)
      {
         MessageUtil.displayMetadataExceptionMessage(e);
      }
      catch (RemoteException e)
      {
         MessageUtil.displayRemoteExceptionMessage(e);
      }
      return dlg;
   }

   /** Shows the object's Properties dialog; the dialog's return value (OK or Cancel). */
   public int showPropertiesDialog(Frame owner, SimpleObject so)
   {
      WAPropertyDialog dlg = createPropertiesDialog(owner, so);
      dlg.show();
      return dlg.getReturnValue();
   }

   /** A model whose object factory comes from the registered object-factory plug-ins (ObjectFactory.fromPlugins). */
   private static BaseModel model()
   {
      BaseModel model = new BaseModel();
      model.setObjectFactory(ObjectFactory.fromPlugins(model));
      return model;
   }
}

/*
 * Checks how the job model uses the object-factory plug-ins. modelWith gives a BaseModel the
 * object factory made by a registered factory plug-in. Objects are then created through the
 * data-object plug-in or the model's factory and filled by loadFromOMR from the workspace's
 * metadata factory. The last test instead lets JobEditor build its own model for a stored job and
 * checks which factory supplied its tables and properties.
 */
package com.ralnoro.hls.cdi.objectfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IPersistableObject;
import com.ralnoro.etl.models.data.IDataObject;
import com.ralnoro.etl.models.impl.BaseModel;
import com.ralnoro.etl.models.impl.DataObjectFactoryPluginInterface;
import com.ralnoro.etl.models.impl.ObjectFactoryFactoryPluginInterface;
import com.ralnoro.ptc.cdi.etl.models.IDataStandard;
import com.ralnoro.ptc.cdi.etl.models.IClinicalPhysicalTable;
import com.ralnoro.ptc.cdi.etl.models.other.IMasterProperty;
import com.ralnoro.wadmin.jobeditor.JobEditor;
import com.ralnoro.workspace.HostWindow;
import com.ralnoro.workspace.Workspace;

import org.junit.Test;

/**
 * The object-factory plug-ins as the host's job model uses them: the registered factory plug-in
 * builds the model's object factory, the data-object plug-in builds data standards, and the objects
 * load their content from the metadata server stand-in.
 */
public class ObjectFactoryPluginsTest extends HostWindow
{
   /**
    * The factory plug-in is the registered instance of the given class, not a new one, and it is
    * handed the model it will serve; the model is returned ready for loadFromOMR.
    */
   private IModel modelWith(Class<?> factoryPlugin)
   {
      IModel model = new BaseModel();
      model.setObjectFactory(((ObjectFactoryFactoryPluginInterface) registered(ObjectFactoryFactoryPluginInterface.class,
         factoryPlugin)).createObjectFactory(model));
      return model;
   }

   @Test
   public void dataStandardIsBuiltAndLoadedFromTheRepository() throws Exception
   {
      // This is the ClinicalObjectFactoryPlugin of this package; the job-table test below names
      // the one in the clinicaldi plug-in package in full.
      IModel model = modelWith(ClinicalObjectFactoryPlugin.class);
      IDataObject standard = ((DataObjectFactoryPluginInterface) registered(DataObjectFactoryPluginInterface.class,
         ClinicalDataFactoryPlugin.class)).createDataObject("ClinicalDataStandard", "A5CDI001.AS000001", model);
      // createDataObject only builds the object for that id; its content, such as the standard
      // identifier asserted next, comes from this load.
      model.loadFromOMR((IPersistableObject) standard, Workspace.getMdFactory());
      assertEquals("SDTM-312", ((IDataStandard) standard).getStandardIdentifier());
   }

   @Test
   public void jobTablesOfAStudyAreClinicalTables() throws Exception
   {
      // The model's factory comes from the clinicaldi plug-in, so createPhysicalTable must return
      // a clinical table, and the cast would fail otherwise.
      IModel model = modelWith(com.ralnoro.analytics.clinicaldi.plugins.clinicaldi.ClinicalObjectFactoryPlugin.class);
      IClinicalPhysicalTable dm = (IClinicalPhysicalTable) model.getObjectFactory().createPhysicalTable("A5CDI001.AT000101");
      model.loadFromOMR(dm, Workspace.getMdFactory());
      assertEquals("DM", dm.getName());
      assertTrue(dm.isClinical());
   }

   @Test
   public void aJobsModelTakesItsTablesFromTheFirstFactoryPluginAndWhatItLeavesFromTheSecond()
   {
      JobEditor editor = new JobEditor("A5CDI001.AJ000001", "Load DM");
      // The job's first table must come out clinical, while the property id below must yield a
      // master property, which the test name attributes to the second factory plug-in.
      assertTrue(editor.getTables().get(0) instanceof IClinicalPhysicalTable);
      assertTrue(editor.getModel().getObjectFactory().createProperty("A5CDI001.AP000001") instanceof IMasterProperty);
      // Disposing the editor keeps its window from staying open into later tests.
      editor.dispose();
   }
}

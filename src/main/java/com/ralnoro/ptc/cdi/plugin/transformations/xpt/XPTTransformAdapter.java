package com.ralnoro.ptc.cdi.plugin.transformations.xpt;

import com.ralnoro.etl.models.IObject;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.IPortDescription;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.PortDescriptionFactory;
import com.ralnoro.wadmin.jobeditor.diagram.adapters.transforms.AbstractDataTransformAdapter;
import com.ralnoro.workspace.WAPropertyTab;

/**
 * Base diagram adapter for the XPT transformations. The port order is the control port first and
 * then a table port, so subclasses may keep only the control port at index 0. No object connects
 * to the input: the XPT models take no data sources (their tables come from their options).
 */
public abstract class XPTTransformAdapter extends AbstractDataTransformAdapter
{
   /** Input ports: control, then table. */
   private static final IPortDescription[] XPT_INPUT_PORTS = new IPortDescription[] {
         DEFAULT_INPUT_CONTROL_PORT,
         PortDescriptionFactory.getInstance().createDataInputPortDescriptionForDataTransform("Source table", 1, DEFAULT_TABLE_TYPES) };

   /** Output ports: control, then table. */
   private static final IPortDescription[] XPT_OUTPUT_PORTS = new IPortDescription[] {
         DEFAULT_OUTPUT_CONTROL_PORT,
         PortDescriptionFactory.getInstance().createDataOutputPortDescriptionForDataTransform("Target table", 1, DEFAULT_TABLE_TYPES) };

   ///////////////////////////////////////////////////////////////////////////////
   protected XPTTransformAdapter(XPTTransformModel transformModel)
   {
      super(transformModel);
   }

   ///////////////////////////////////////////////////////////////////////////////
   public IPortDescription[] getInputPortDescriptions()
   {
      // One static array is shared by every XPT adapter and subclass, so callers must not write
      // into it.
      return XPT_INPUT_PORTS;
   }

   ///////////////////////////////////////////////////////////////////////////////
   public IPortDescription[] getOutputPortDescriptions()
   {
      return XPT_OUTPUT_PORTS;
   }

   /**
    * The XPT models allow no data sources, so nothing may be connected to the input.
    */
   public boolean isValidConnectToInput(IObject obj, int portIndex)
   {
      // Refused for every port, the control port included, whatever the object.
      return false;
   }

   /** Nothing is propagated from an XPT transformation. */
   public boolean isPropagatingAutomatically(int portIndex)
   {
      return false;
   }

   /** No details panel is shown for the XPT transformations. */
   public WAPropertyTab getNodeDetailsPanel()
   {
      return null;
   }
}

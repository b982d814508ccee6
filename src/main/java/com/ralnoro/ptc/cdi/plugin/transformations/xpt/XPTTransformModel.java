package com.ralnoro.ptc.cdi.plugin.transformations.xpt;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.job.impl.AbstractDataTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * XPTTransformModel is an abstract model object that coordinates most of the facilities
 * required when building your model object.
 *
 */
public abstract class XPTTransformModel extends AbstractDataTransform
{
   /** Reasons list. */
   private List<String> lReasons;

   /**
    * Construct an instance with the specified id and model.
    *
    * @param sID        the ID
    * @param model      the model
    */
   protected XPTTransformModel(String sID, IModel model)
   {
      super(sID, model);
   }

   /**
    * Returns whether or not an AbstractUndoableEdit is presently supported.
    */
   public boolean isUndoableSupported()
   {
      // Exposes the base class's undo support so that panels can check it before calling
      // addUndoable.
      return isUndoSupported();
   }

   /** For use by subclasses to add an undoable in a consistent manner. */
   public void addUndoable(AbstractUndoableEdit undoable)
   {
      // The edit is recorded first and the model is then marked changed, so every undoable change
      // also flags the model as dirty.
      undoableEditHappened(undoable);
      setChanged(true);
   }

   /** Adds the OrderByForSelect association to the classifier map entry of the load template map. */
   public Map getOMRLoadTemplateMap()
   {
      // The base map is extended in place. A missing classifier entry gets a new list. The
      // association is appended on every call, so calling this twice adds it twice.
      Map map = super.getOMRLoadTemplateMap();

      List lAssoc = (List)map.get(getClassifierMapType());
      if (lAssoc == null)
          lAssoc = new ArrayList();
      lAssoc.add("OrderByForSelect");
      map.put(getClassifierMapType(), lAssoc);
      return map;
   }

   /* DATA TRANSFORM INTERFACE METHODS */
   /**
    * Returns whether or not expressions are allowed.
    *
    * @return  <code>true</code>, if expressions are allowed; <code>false</code> otherwise
    */
   protected boolean areExpressionsAllowed() { return false; } 

   /**
    * Returns the maximum number of data sources allowed. 
    *
    * @return the maximum number of data sources allowed
    */
   protected int getMaximumDataSourceCount() { return 0 ; } 

   /**
    * If mapping is not complete, does that mean this transformation needs more info to be complete?
    *
    * @return  <code>true</code>, if no mapping means transformation is not complete; <code>false</code> otherwise
    */
   public boolean doesNoMappingsMeanIncomplete() { return false ; } 

   /**
    * Does a mapping exist on all targets?
    *
    * @return  <code>true</code>, if a mapping exists on all targets; <code>false</code> otherwise
    */
   public boolean doesMappingExistOnAllTargetTables() { return false ; } 

   /**
    * Returns whether or not the mapping is complete.
    *
    * @return  <code>true</code>, if the mapping is complete; <code>false</code> otherwise
    */
   protected boolean areMappingsComplete() { return true ; } 

   /**
    * Returns the maximum number of data targets allowed.
    * @return 0
    */ 
   protected int getMaximumDataTargetCount() { return 0; } 

   /**
    * Is this transformation complete?
    *
    * @return  <code>true</code>, if this transformation is complete; <code>false</code> otherwise
    */
   public boolean isComplete()
   {
      // The subclass list must not be null; an empty list means the transformation is complete.
      return getReasonsIncompleteList().isEmpty();
   }

   /**
    * Returns the list of declared reasons for this transformation.
    *
    * @return a list reasons for this transformation
    * @see #isComplete()
    */
   public List getReasonsIncomplete()
   {
      // This returns the list supplied by the subclass through getReasonsIncompleteList.
      return getReasonsIncompleteList();
   }

   /**
    * Returns the list of reasons why this node is incomplete.  This method is 
    * invoked by the XPTTransformModel <code>isComplete</code> method
    * to determine whether transformation is complete.
    *
    * @return a list of <code>String</code> objects
    * @see #isComplete()
    */
   protected abstract List<String> getReasonsIncompleteList();

   /**
    * Return the classifier map type to be used for this transformation.  This method is 
    * typically overriden by subclasses to return whatever value is used by their transformation.
    *
    * @return map type to be used.
    */
   protected String getClassifierMapType() { return "ClassifierMap"; }
}

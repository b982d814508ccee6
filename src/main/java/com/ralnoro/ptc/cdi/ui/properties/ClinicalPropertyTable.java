/*
 * Shows the clinical properties of one metadata object, or the property model of a type, as a
 * two-column Name/Value Swing table, lets the user edit the values and writes the edits back. Each
 * constructor builds a key-to-specification map, by metadata id, from a data standard or as given,
 * and hands it to init. init wraps the map in a PropertyTableModel and installs renderer and
 * editor dispatch on the value column. The model turns each property into an Asset row (TextField,
 * DropDown or TrueFalse) and keeps a key-to-value map seeded from the properties, which edits and
 * setValueOverrides update. commit pushes that map into the property objects and, when a
 * BaseClinicalColumn was given, into that column.
 */
package com.ralnoro.ptc.cdi.ui.properties;

import com.ralnoro.ptc.cdi.etl.models.impl.BaseClinicalColumn;
import com.ralnoro.ptc.cdi.metadata.DataModelBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceBase;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDataStandardInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainColumnInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalDomainInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalMetadataInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalPropertyInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainColumnImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalDomainImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.ClinicalPropertyImpl;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.PropertySpecification;
import com.ralnoro.ptc.cdi.metadata.smartobjects.util.ClinicalApplicationUtils;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.DataTableInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.swing.visuals.tableview.DefaultTableCellEditor;
import com.ralnoro.workspace.MessageUtil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ClinicalPropertyTable extends JTable {

  /**
   * When false, fillModel makes every row a plain TextField, Asset marks every row read-only and
   * isCellEditable refuses every cell.
   */
  private boolean editable;

  // Used only if dealing with a column group
  private boolean isColumnGroup;

  /**
   * Keys listed here are read-only whatever the property says. The no-argument constructor and the
   * data-standard constructor leave this null, so Asset checks for null before using it.
   */
  private List<String> readOnlyPropertyNames;

  /**
   * Set only by the constructor that takes a column; commit calls commitColumn only when this is
   * non-null.
   */
  private BaseClinicalColumn column;

  /**
   * Editable table with no excluded and no read-only property names.
   */
  public ClinicalPropertyTable(String metadataID) {

    this(metadataID, true);
  }

  public ClinicalPropertyTable(String metadataID, BaseClinicalColumn column) {
    this(metadataID);
    // Assigned after the delegated constructor has already built the model; only commit reads it,
    // so the late assignment is enough.
    this.column = column;
  }

  public ClinicalPropertyTable(String metadataID, List<String> excludedPropertyNames,
      List<String> readOnlyPropertyNames) {
    this(metadataID, true, excludedPropertyNames, readOnlyPropertyNames);

  }

  public ClinicalPropertyTable(String metadataID, List<String> excludedPropertyNames) {
    this(metadataID, true, excludedPropertyNames);
  }

  public ClinicalPropertyTable(String metadataID, boolean editable) {
    this(metadataID, editable, new ArrayList<String>(0));
  }

  public ClinicalPropertyTable(String metadataID, boolean editable, List<String> excludedPropertyNames) {
    this(metadataID, editable, excludedPropertyNames, new ArrayList<String>(0));
  }

  /**
   * Loads the metadata object with this id, reads its clinical properties, drops the excluded keys
   * and builds the table from the rest.
   */
  public ClinicalPropertyTable(String metadataID, boolean editable, List<String> excludedPropertyNames,
      List<String> readOnlyPropertyNames) {
    // These fields must be set before init, because building each Asset row during init reads
    // editable, readOnlyPropertyNames and isColumnGroup.
    this.editable = editable;

    this.readOnlyPropertyNames = readOnlyPropertyNames;

    try {
      MetadataInterface mi = ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory.getServerInterface())
          .getUtils().getSASMetadataByID(metadataID);

      Map<String, ClinicalPropertyInterface> propertiesMap = null;
      // A null lookup, or an object of none of the three handled types, leaves propertiesMap null,
      // and the else branch below then gives the table an empty model.
      if (mi != null) {
        if (mi instanceof PhysicalTableInterface) {
          ClinicalDomainInterface domain = new ClinicalDomainImpl((PhysicalTableInterface) mi);
          propertiesMap = domain.getClinicalProperties();
        } else if (mi instanceof ColumnInterface) {
          ClinicalDomainColumnInterface domainColumn = new ClinicalDomainColumnImpl((ColumnInterface) mi);
          propertiesMap = domainColumn.getClinicalProperties();

          DataTableInterface table = domainColumn.getTable();
          // Set here, before init runs, so that the rows built for a column in a column group
          // count as updateable even when the property is expert or not updateable.
          isColumnGroup = MetaDataServerInterfaceFactory.getServerInterface().isColumnGroup(table.getIdentifier());
        } else if (mi instanceof ClinicalMetadataInterface) {
          ClinicalMetadataInterface clinmeta = (ClinicalMetadataInterface) mi;
          propertiesMap = clinmeta.getClinicalProperties();
        }
      }

      Map<String, PropertySpecificationInterface> propertySpecMap = null;
      if (propertiesMap != null) {
        propertySpecMap = new HashMap<String, PropertySpecificationInterface>();
        Iterator<String> i = propertiesMap.keySet().iterator();
        while (i.hasNext()) {
          String propName = i.next();
          // Each kept ClinicalPropertyInterface is cast to PropertySpecificationInterface, so
          // every value in the map must implement both.
          if (!excludedPropertyNames.contains(propName)) {
            propertySpecMap.put(propName, (PropertySpecificationInterface) propertiesMap
                .get(propName));
          }
        }
      } else {
        propertySpecMap = new HashMap<String, PropertySpecificationInterface>();
      }

      init(propertySpecMap);

    } catch (ServiceException e){
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }

  }

  /**
   * Builds the table straight from a prepared map. The model keeps this same map object, and
   * updateProperties later clears and refills it, so the caller's map changes with it.
   */
  public ClinicalPropertyTable(Map<String, PropertySpecificationInterface> propertySpecMap, boolean editable,
      boolean isColumnGroup) {
    this.editable = editable;
    this.isColumnGroup = isColumnGroup;
    this.readOnlyPropertyNames = new ArrayList<String>(0);

    try {
      init(propertySpecMap);
    } catch (ServiceException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }

  }

  /**
   * Builds an empty, editable table with no rows; a later update call fills it.
   */
  public ClinicalPropertyTable() {
    this.editable = true;
    try {
      init(new HashMap<String, PropertySpecificationInterface>());
    } catch (ServiceException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }

  /**
   * Builds the table from the property model of a type, such as a data standard's domain or domain
   * column model, rather than from a stored object.
   */
  public ClinicalPropertyTable(String smartObjectType, DataModelBasicInfo dataStandardInfo, List<String> excludedPropertyNames) {
    this.editable = true;

    try {
      // A type that is not matched, or a failed load, leaves the map null; the table then gets an
      // empty property model.
      Map<String, PropertySpecificationInterface> propertySpecMap = null;
      try {
        propertySpecMap = getPropertyMap(smartObjectType, dataStandardInfo, excludedPropertyNames);
      } finally {
        init(propertySpecMap != null ? propertySpecMap : new HashMap<String, PropertySpecificationInterface>());
      }
    } catch (ServiceException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }

  /**
   * Starts editing as soon as a cell is selected and moves focus into the editor, so a single
   * click or a keyboard move opens the cell for typing.
   */
  @Override
  public void changeSelection(int row, int column, boolean toggle, boolean extend) {
    super.changeSelection(row, column, toggle, extend);
    if (editCellAt(row, column)) {
      Component editor = getEditorComponent();
      if (editor != null) {
        editor.requestFocusInWindow();
      }
    }
  }

  /**
   * Delegates to the model, which stores the given values and shows them in the matching rows.
   */
  public void setValueOverrides(Map<String, String> valuesMap) {
    ((PropertyTableModel) getModel()).setValueOverrides(valuesMap);
  }

  /**
   * Replaces every row with the property model for the given type. A null result, from a type
   * getPropertyMap does not handle, leaves the current rows untouched.
   */
  public void update(String smartObjectType, DataModelBasicInfo dataStandardInfo, List<String> excludedPropertyNames) {
    try {
      Map<String, PropertySpecificationInterface> propertySpecMap = getPropertyMap(smartObjectType, dataStandardInfo, excludedPropertyNames);
      if (propertySpecMap != null) {
        ((PropertyTableModel) getModel()).updateProperties(propertySpecMap);
      }
    } catch (ServiceException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }

  /**
   * Same as the three-argument update but with no data standard, which only the study and
   * submission types can use.
   */
  public void update(String smartObjectType, List<String> excludedPropertyNames) {
    try {
      Map<String, PropertySpecificationInterface> propertySpecMap = getPropertyMap(smartObjectType, excludedPropertyNames);
      if (propertySpecMap != null) {
        ((PropertyTableModel) getModel()).updateProperties(propertySpecMap);
      }
    } catch (ServiceException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayServiceExceptionMessage(e);
    } catch (RemoteException e) {
      ServerConnection.getInstance().getLogger().error(e);
      MessageUtil.displayRemoteExceptionMessage(e);
    }
  }

  /**
   * Picks the property model by type: the two clinical domain types read it from the data standard
   * with the given metadata id, and the study and submission types read it from
   * ClinicalApplicationUtils. Any other type returns null.
   */
  protected Map<String, PropertySpecificationInterface> getPropertyMap(String smartObjectType, DataModelBasicInfo dataStandardInfo, List<String> excludedPropertyNames) throws ServiceException, RemoteException {

    Map<String, PropertySpecificationInterface> propertySpecMap = null;

    if ("ClinicalDomain".equals(smartObjectType)) {
      ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
          .getServerInterface()).getUtils().getSASMetadataByID(dataStandardInfo.getMetadataID());
      propertySpecMap = serverStandard.getDomainPropertyModel();
    } else if ("ClinicalDomainColumn".equals(smartObjectType)) {
      ClinicalDataStandardInterface serverStandard = (ClinicalDataStandardInterface) ((MetaDataServerInterfaceBase) MetaDataServerInterfaceFactory
          .getServerInterface()).getUtils().getSASMetadataByID(dataStandardInfo.getMetadataID());
      propertySpecMap = serverStandard.getDomainColumnPropertyModel();
    } else if ("ClinicalComponent.Study".equals(smartObjectType) || "ClinicalComponent.Submission".equals(smartObjectType)) {
      propertySpecMap = ClinicalApplicationUtils.getTypePropertyModel(smartObjectType);
    }

    //Get rid of any property that was marked as excluded
    if (propertySpecMap != null) {
      // Removes excluded keys from the map just returned; a key that is not present is ignored.
      for (String propToExclude : excludedPropertyNames)
      {
        propertySpecMap.remove(propToExclude);
      }
    }

    return propertySpecMap;
  }

  protected Map<String, PropertySpecificationInterface> getPropertyMap(String smartObjectType, List<String> excludedPropertyNames) throws ServiceException, RemoteException {
    return getPropertyMap(smartObjectType, null, excludedPropertyNames);
  }

  /**
   * Installs a new PropertyTableModel built from the given map; the constructors call it once and
   * update calls go through the model afterwards.
   */
  protected void init(Map<String, PropertySpecificationInterface> properties) throws RemoteException, ServiceException {
    PropertyTableModel propTableModel = new PropertyTableModel(properties);
      setModel(propTableModel);

      // With a null map the model has no rows, and the custom renderer, editor and mouse listener
      // are not installed.
      if (properties != null) {
        // Value cells are rendered and edited by the runtime class of the Asset in the cell:
        // TextField rows get a text field, and DropDown and TrueFalse rows get a combo box.
        ClassBasedDDR cbr = new ClassBasedDDR();
        cbr.setRenderer(TextField.class, new TextFieldRenderer());
        cbr.setRenderer(ClinicalPropertyTable.TrueFalse.class, new DropDownRenderer());
        cbr.setRenderer(ClinicalPropertyTable.DropDown.class, new DropDownRenderer());
      // Only the Value column gets the dispatch. The Name column keeps JTable's default renderer,
      // which shows the Asset's toString, the property label.
      getColumnModel().getColumn(1).setCellRenderer(cbr);

      ClassBasedDDE cbe = new ClassBasedDDE();
        cbe.setEditor(TextField.class, new TextFieldEditor());
        cbe.setEditor(ClinicalPropertyTable.TrueFalse.class, new DropDownEditor());
        cbe.setEditor(ClinicalPropertyTable.DropDown.class, new DropDownEditor());
      getColumnModel().getColumn(1).setCellEditor(cbe);

      // Turning off selection highlighting does not stop changeSelection from being called on
      // clicks, so editing still starts on each click.
      setRowSelectionAllowed(false);
      setColumnSelectionAllowed(false);
      // A mouse press can land on a cell whose editor is already open; this listener sends
      // keyboard focus to that editor.
      addMouseListener(new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent evt) {
          // Give focus to the active cell editor
            if (getEditorComponent() != null) {
              getEditorComponent().requestFocus();
            }
          }
      });
      }

    // Force immediate update of cell edit data rather than
    // waiting for a property change event
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

  /**
   * Writes the values in the model's key-to-value map back to the properties, after first copying
   * them into the column when one was given.
   */
  public void commit() {
    if (column != null) {
      commitColumn();
    }

    // Only keys of the property map are written back; override values whose keys are not in it are
    // stored but ignored here.
    Map<String, PropertySpecificationInterface> propertiesMap = ((PropertyTableModel) getModel()).getProperties();
    Map<String, Object> propertyValuesMap = getPropertyValues();

    Iterator<String> i = propertiesMap.keySet().iterator();
    while (i.hasNext()) {
      String key = i.next();
      PropertySpecificationInterface clinprop = propertiesMap.get(key);
      try {
        Object val = propertyValuesMap.get(key);
        if (val != null) {
          // TrueFalse edits are stored as Boolean by setValueAt, so they go through the Boolean
          // setter; text and drop-down values go through the String setter.
          if (val instanceof Boolean) {
            //This is a boolean property
            clinprop.setValue((Boolean) val);
          } else {
            clinprop.setValue(val.toString());
          }
        } else {
          // A key with no stored value is written as a null string, clearing the property.
          clinprop.setValue((String) null);
        }

        // Each property is written to the server as soon as its value is set, so a failure part
        // way leaves the earlier properties already updated.
        clinprop.getWrappedProperty().update();

      } catch (ServiceException e) {
        ServerConnection.getInstance().getLogger().error(e);
        MessageUtil.displayServiceExceptionMessage(e);
      } catch (RemoteException e) {
        ServerConnection.getInstance().getLogger().error(e);
        MessageUtil.displayRemoteExceptionMessage(e);
      }
    }
  }

  /**
   * Copies each property's current value into the column as a string field, keyed by the property
   * key, and marks the column as changed.
   */
  protected void commitColumn() {
    Map<String, PropertySpecificationInterface> propertiesMap = ((PropertyTableModel) getModel()).getProperties();
    Map<String, Object> propertyValuesMap = getPropertyValues();

    Iterator<String> i = propertiesMap.keySet().iterator();
    while (i.hasNext()) {
      String key = i.next();

      String propertyName = key;
      Object val = propertyValuesMap.get(key);
      String propertyValue = null;
      // Boolean values become "true" or "false" here, and a missing value is passed as null.
      if (val != null) {
        propertyValue = propertyValuesMap.get(key).toString();
      }
      column.setField(propertyName, propertyValue);
    }
    // The column is marked changed even when no value was edited.
    column.setChanged(true);
  }

  public void rollback() {
  }

  /**
   * Returns the model's own map, not a copy, so changes made through it are what commit writes.
   */
  public Map<String, Object> getPropertyValues() {
    return ((PropertyTableModel) getModel()).getPropertyValues();
  }

  /**
   * Table cell renderer that chooses a delegate renderer by the runtime class of the cell value,
   * searching superclasses and interfaces when the class itself has none.
   */
  private class ClassBasedDDR implements TableCellRenderer {

    /**
     * Maps every class seen so far to the renderer found for it, so the class-hierarchy walk runs
     * once per value class.
     */
    private Map<Class<?>, TableCellRenderer> renderersCache = new HashMap<Class<?>, TableCellRenderer>();
    /**
     * Holds only the classes registered through setRenderer; Object always maps to the default
     * renderer added in the constructor.
     */
    private Map<Class<?>, TableCellRenderer> explicitRenderers = new HashMap<Class<?>, TableCellRenderer>();

    public ClassBasedDDR() {
        this.setRenderer(Object.class, new DefaultTableCellRenderer());
    }

    /**
     * Registering a renderer also seeds the cache for that class; passing null unregisters the
     * class.
     */
    public void setRenderer(Class<?> aClass, TableCellRenderer aRenderer) {
        if (aRenderer != null) {
          renderersCache.put(aClass, aRenderer);
          explicitRenderers.put(aClass, aRenderer);
        } else {
          // reset the cache
          explicitRenderers.remove(aClass);
          // Clearing the whole cache drops entries for subclasses that had resolved to the removed
          // renderer, so they are looked up again.
          renderersCache.clear();
        }
    }

    /**
     * This is the interface required by a TableCellRenderer such as this
     */

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {

        TableCellRenderer cr = null;

        //See if we have a distinct renderer for this value class
        if (value != null) {
            Class<? extends Object> valueClass = value.getClass();

            // Looks up the value's exact class first; a hit skips the hierarchy walk.
            cr = renderersCache.get(valueClass);
            if (cr == null) {
              cr = getExplicitRenderer(valueClass);
              // The default renderer is cached too, so a class with no registered renderer is not
              // walked again on the next paint.
              renderersCache.put(valueClass, cr);
            }
        }

        //No we do not, so default to the base renderer
        if (cr == null) {
            // A null value has no class to look up, so it falls back to the Object renderer.
            cr = explicitRenderers.get(Object.class);
        }

        return cr.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * Breadth-first walk up the type hierarchy: at each class its interfaces are checked before
     * its superclass, and the first registered type wins. For a String value none of its
     * interfaces is registered, so the walk reaches Object and returns the default.
     */
    protected TableCellRenderer getExplicitRenderer(Class<?> valClass) {
      // Iterate through classes and superclasses checking whether they have an
      // explicit renderer defined
        Queue<Class<?>> queue = new LinkedList<Class<?>>();

          // Keeps an interface shared by several classes in the hierarchy from being queued twice.
          Set<Class<?>> visited = new HashSet<Class<?>>();
        queue.add(valClass);
        visited.add(valClass);
        while (!queue.isEmpty()) {
            Class<?>  curClass = queue.remove();

                List<Class<?>> supers = new LinkedList<Class<?>>();

                for (Class<?> itrfce : curClass.getInterfaces()) {
                  supers.add(itrfce);
                }

              Class<?> superClass = curClass.getSuperclass();

                if (superClass != null) {
                  supers.add(superClass);
                }

                for (Class<?> ifs :supers) {
                    if (explicitRenderers.containsKey(ifs)) {
                        // found an explicit renderer
                        return explicitRenderers.get(ifs);
                    } else if (!visited.contains(ifs)) {
                        queue.add(ifs);
                        visited.add(ifs);
                    }
                }
        }
        // none found - return the default
      return explicitRenderers.get(Object.class);
    }
}

  /**
   * Cell editor that chooses a delegate editor by the runtime class of the cell value, with the
   * same cache and hierarchy walk as ClassBasedDDR, and checks text and drop-down input before
   * editing may stop.
   */
  private class ClassBasedDDE extends AbstractCellEditor implements TableCellEditor {

      /**
       * The delegate chosen for the cell now being edited; getCellEditorValue and stopCellEditing
       * both read it, so it is only meaningful between getTableCellEditorComponent and the end of
       * that edit.
       */
      TableCellEditor ce = null;
      private Map<Class<?>, TableCellEditor> editorsCache = new HashMap<Class<?>, TableCellEditor>();
      private Map<Class<?>, TableCellEditor> explicitEditors = new HashMap<Class<?>, TableCellEditor>();

      public ClassBasedDDE() {
        this.setEditor(Object.class, new DefaultTableCellEditor());
      }

    public void setEditor(Class<?> aClass, TableCellEditor aEditor) {
          if (aEditor != null) {
            editorsCache.put(aClass, aEditor);
            explicitEditors.put(aClass, aEditor);
          } else {
              //reset the cache
            explicitEditors.remove(aClass);
              editorsCache.clear();
          }
      }

      /**
       * This is the interface required by a TableCellEditor such as this
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
          int column) {
        // Cleared first so a null value cannot reuse the delegate from the previous cell.
        ce = null;

        //See if we have a distinct editor for this value class
        if (value != null) {
          Class<? extends Object> valueClass = value.getClass();

          ce = editorsCache.get(valueClass);

          if (ce == null) {
            ce = getExplicitEditor(valueClass);
            editorsCache.put(valueClass, ce);
          }
        }
        //No we do not, so default to the base editor
        if (ce == null) {
          ce = explicitEditors.get(Object.class);
        }

        // The delegate builds the component; this class only routes the call and later reports the
        // delegate.
        return ce.getTableCellEditorComponent(table, value, isSelected, row, column);
      }

      /**
       * Same breadth-first search as getExplicitRenderer, over the registered editors.
       */
      protected TableCellEditor getExplicitEditor(Class<?> valClass) {
        // Iterate through classes and superclasses checking whether they have an
        // explicit editor defined
        Queue<Class<?>> queue = new LinkedList<Class<?>>();

          Set<Class<?>> visited = new HashSet<Class<?>>();
        queue.add(valClass);
        visited.add(valClass);
        while (!queue.isEmpty()) {
            Class<?>  curClass = queue.remove();

                List<Class<?>> supers = new LinkedList<Class<?>>();

                for (Class<?> itrfce : curClass.getInterfaces()) {
                  supers.add(itrfce);
                }

              Class<?> superClass = curClass.getSuperclass();

                if (superClass != null) {
                  supers.add(superClass);
                }

                for (Class<?> ifs :supers) {
                    if (explicitEditors.containsKey(ifs)) {
                        // found an explicit editor
                        return explicitEditors.get(ifs);
                    } else if (!visited.contains(ifs)) {
                        queue.add(ifs);
                        visited.add(ifs);
                    }
                }
        }
        // none found - return the default
        return explicitEditors.get(Object.class);
      }

      /**
       * Returns the delegate editor itself, not its text. JTable passes this object to
       * PropertyTableModel.setValueAt, which branches on the editor type and reads the entered
       * value from it.
       */
      public Object getCellEditorValue() {
          return ce;
      }

      /**
       * Returns false to keep the cell in edit mode when the input fails a check and the user
       * chooses to fix it; returns true and stops editing otherwise.
       */
      @Override
      public boolean stopCellEditing() {
        boolean shouldStop = true;

        if (ce != null) {
          if (ce instanceof TextFieldEditor) {
            TextFieldEditor tfe = (TextFieldEditor) ce;
            // The verifier is only called here as a check; it is not installed on the text field,
            // so focus changes alone never run it.
            TextFieldVerifier verifier = new TextFieldVerifier(tfe.getTextField());
            shouldStop = verifier.shouldYieldFocus(tfe.getJTextField());
          } else if (ce instanceof DropDownEditor) {
            DropDownEditor dde = (DropDownEditor) ce;
            // Only editable combo boxes accept free text, so only they get a length check;
            // TrueFalse combos are never editable.
            if (dde.comboBox.isEditable()) {
              DropDown dropDown = dde.dropDown;
              String value = (String) dde.getCellEditorValue();
              int minLength = dropDown.getMinLength();
              int maxLength = dropDown.getMaxLength();
              // The && tests bind before ||. With min 2 and max 8, "A" fails because 1 is below 2
              // and the message reads "between 2 and 8 characters"; with min and max both 2 it
              // reads "must be 2 characters". A limit of 0 is never checked.
              if (minLength > 0 && value.length() < minLength || maxLength > 0 && value.length() > maxLength) {
                String errorMsg = dropDown.getName() + " value must be ";
                if (minLength == maxLength) {
                  errorMsg += minLength + " characters.";
                } else {
                  errorMsg += "between " + minLength + " and " + maxLength + " characters.";
                }
                errorMsg += StringUtils.NEWLINE + "Select 'OK' to fix or 'Cancel' to cancel edits.";
                int confirm = JOptionPane.showConfirmDialog(null, errorMsg, "Invalid Entry",
                    JOptionPane.OK_CANCEL_OPTION);
                if (confirm == JOptionPane.OK_OPTION) {
                  shouldStop = false;
                } else {
                  // On Cancel the typed text is replaced by the value stored for this key, so the
                  // value committed when editing stops below is the old one.
                  JTextField tf = (JTextField) dde.comboBox.getEditor().getEditorComponent();
                  tf.setText((String) ((PropertyTableModel) getModel()).getPropertyValues().get(dropDown.getPropertyKey()));
                  shouldStop = true;
                }
              }
            }
          }
        }

        // The superclass notifies the table that editing stopped, which makes JTable call
        // getCellEditorValue and setValueAt; skipping it keeps the editor open.
        if (shouldStop) {
          super.stopCellEditing();
        }

        return shouldStop;
      }

    }

  /**
   * Base of every row object: holds the property label shown in the Name column, the property key
   * that the value map uses, and whether the value cell may be changed.
   */
  private class Asset {
    private String   aName;
    private String propertyKey;
    private boolean  isUpdateable;

    public Asset(PropertySpecificationInterface property) throws RemoteException, ServiceException {
      this.aName = property.getPropertyLabel();
      this.propertyKey = property.getKey();
      // A key on the read-only list is never updateable, even in a column group.
      if (readOnlyPropertyNames != null && readOnlyPropertyNames.contains(propertyKey)){
        isUpdateable = false;
      } else { //Check to see by the property if applies
        // Parsed as editable && (isColumnGroup || (updateable && !expert)). In an editable table a
        // column-group property is updateable even if expert; otherwise an expert property stays
        // read-only.
        isUpdateable = isEditable() && (isColumnGroup || property.isUpdateable() && !property.isExpert());
      }
    }

    public String getName() {
      return aName;
    }

    public boolean getIsUpdateable() {
      return isUpdateable;
    }

    public void setIsUpdateable(boolean isUpdateable) {
      this.isUpdateable = isUpdateable;
    }

    public String getPropertyKey() {
      return propertyKey;
    }

    @Override
    public String toString() {
      return getName();
    }
  }

  /**
   * Row for a free-text value with optional length limits; a limit of 0 or less is not enforced by
   * TextFieldVerifier.
   */
  private class TextField extends Asset {
    private String value;
    private int minLength;
    private int maxLength;

    public TextField(PropertySpecificationInterface property) throws RemoteException, ServiceException {
      super(property);
      this.minLength = property.getMinimumLengthValue();
      this.maxLength = property.getMaximumLengthValue();
      // Stored properties show their current value, with boolean ones shown as "true" or "false";
      // type-model specifications show their default. Any other implementation leaves the value
      // null.
      if (property instanceof ClinicalPropertyImpl){
        value = isBooleanProperty(property) ?
            Boolean.toString(property.getBooleanValue()) :
            property.getValue();
      } else if (property instanceof PropertySpecification){
        value = property.getDefaultValue();
      }

    }

    public void setValue(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    public int getMinLength() {
      return minLength;
    }

    public int getMaxLength() {
      return maxLength;
    }
  }

  /**
   * A single renderer instance paints every text cell, so each call resets editability, enabled
   * state and text from that cell's TextField.
   */
  private class TextFieldRenderer extends JTextField implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {

      TextField tf = (TextField) value;
      // A read-only row is painted disabled as well as non-editable, so it looks different from an
      // editable one.
      setEditable(tf.getIsUpdateable());
      setEnabled(tf.getIsUpdateable());
      setText(tf.getValue());

      setBorder(BorderFactory.createEmptyBorder());
      return this;
    }
  }

  /**
   * Editor for TextField rows; it keeps the row and the text field it created so stopCellEditing
   * can verify the text and setValueAt can read it.
   */
  private class TextFieldEditor extends AbstractCellEditor implements TableCellEditor {
    TextField textField;
    JTextField jTextField;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

      textField = (TextField) value;
      // A new text field for each edit, so nothing typed in one cell carries over to the next.
      jTextField = new JTextField();
      jTextField.setEditable(textField.getIsUpdateable());
      jTextField.setEnabled(textField.getIsUpdateable());
      jTextField.setText(textField.getValue());

      jTextField.setBorder(BorderFactory.createEmptyBorder());
      return jTextField;
    }

    public TextField getTextField() {
      return this.textField;
    }

    public JTextField getJTextField() {
      return this.jTextField;
    }

    /**
     * The raw typed text, unvalidated; checks happen in stopCellEditing.
     */
    public Object getCellEditorValue() {
      return jTextField.getText();
    }
  }

  /**
   * Row for a value chosen from a list of lookup values; when the lookups can be customized the
   * combo box also takes free text within the length limits.
   */
  private class DropDown extends Asset {
    private List<String> items;
    private String selectedItem;
    private boolean canCustomizeLookupValues;
    private int minLength;
    private int maxLength;

    public DropDown(PropertySpecificationInterface property) throws RemoteException, ServiceException {
      super(property);

      // Stored properties answer directly; for a type-model specification the linked property
      // contents decide.
      if (property instanceof ClinicalPropertyImpl) {
        canCustomizeLookupValues = property.canCustomizeLookupValues();
      } else if (property instanceof PropertySpecification) {
        LinkedPropertyContents linkedProperty = new LinkedPropertyContents(property.getWrappedProperty());
        canCustomizeLookupValues = linkedProperty.isCustomizable();
      }

      // The limits stay 0, meaning unchecked, when the list cannot be customized, since only
      // editable combos are length-checked.
      if (canCustomizeLookupValues) {
        minLength = property.getMinimumLengthValue();
        maxLength = property.getMaximumLengthValue();
      }

      if (property instanceof ClinicalPropertyImpl) {
        items = property.getLookupValues();
        // The match is case-insensitive, so the item as spelled in the list becomes the selection.
        selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, property.getValue());
      } else if (property instanceof PropertySpecification) {
        PropertySpecification ps = (PropertySpecification) property;
        String values = ps.getValue();
        // Here getValue() holds the whole list of choices, separated by getDelimiter(), not the
        // current value; a property without a list (a boolean, say) has none.
        StringTokenizer st = new StringTokenizer(values != null ? values : "", ps.getDelimiter());
        // If getDelimiter() returned "|", a value "Y|N" gives the items Y and N; a null value
        // gives an empty list.
        items = new ArrayList<String>();
        while (st.hasMoreTokens()) {
          items.add(st.nextToken());
        }
        selectedItem = StringUtils.getMatchingListItemCaseInsensitive(items, ps.getDefaultValue());
      }
    }

    public void setItems(List<String> items) {
      this.items = items;
    }

    /**
     * Gives an empty array when neither property branch set the items.
     */
    public Object[] getItems() {
      if (items == null) {
        return new String[0];
      }
      return items.toArray();
    }

    public void setSelectedItem(String selectedItem) {
      this.selectedItem = selectedItem;
    }

    public String getSelectedItem() {
      return selectedItem;
    }

    public boolean canCustomizeLookupValues() {
      return canCustomizeLookupValues;
    }

    public int getMinLength() {
      return minLength;
    }

    public int getMaxLength() {
      return maxLength;
    }
  }

  /**
   * Drop-down for boolean properties, with exactly the choices "true" and "false" plus the blank
   * the renderer and editor add.
   */
  private class TrueFalse extends DropDown {
    @SuppressWarnings("hiding")
    protected final List<String> values = new ArrayList<String>();

    public TrueFalse(PropertySpecificationInterface property) throws RemoteException, ServiceException {
      super(property);

      values.add("true");
      values.add("false");
      // The field initializer runs only after super(property) returns, so the fixed list replaces
      // whatever items the DropDown constructor set up.
      super.setItems(values);

      // Not customizable means the combo box is not editable, so the user can pick only the listed
      // choices and no length check applies.
      super.canCustomizeLookupValues = false; // true/false needs to be
      // "hardcoded"
      if(property instanceof ClinicalPropertyImpl) {
        // A stored property shows its boolean value; a type-model specification shows its default
        // value as given, without case matching.
        super.setSelectedItem(Boolean.toString(property.getBooleanValue()));
      } else if (property instanceof PropertySpecification){
        super.setSelectedItem(property.getDefaultValue());
    }
    }
  }

  /**
   * A single combo box paints every drop-down cell, so each call refills the items and resets the
   * state from that cell's DropDown.
   */
  private class DropDownRenderer extends JComboBox implements TableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {

      DropDown dd = (DropDown) value;
      Object[] listItems = dd.getItems();

      // The renderer is reused for every cell, so drop the items of the previous cell.
      removeAllItems();
      for (Object listItem : listItems) {
        addItem(listItem);
      }

      // add blank so user can leave field blank
      insertItemAt("", 0);

      // Editability follows canCustomizeLookupValues while enabled follows updateability, so a
      // read-only row is shown disabled even if its lookups are customizable.
      setEnabled(dd.getIsUpdateable());
      setEditable(dd.canCustomizeLookupValues());
      setSelectedItem(dd.getSelectedItem());

      setBorder(BorderFactory.createEmptyBorder());

      return this;
    }
  }

  /**
   * Editor for DropDown and TrueFalse rows; the combo box and row it keeps are read again by
   * stopCellEditing and setValueAt.
   */
  private class DropDownEditor extends AbstractCellEditor implements TableCellEditor {

    DropDown dropDown;
    JComboBox comboBox;

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

      // A new combo box per edit, so items from one cell never mix with another's.
      comboBox = new JComboBox();
      dropDown = (DropDown) value;
      Object[] listItems = dropDown.getItems();
      for (Object listItem : listItems) {
        comboBox.addItem(listItem);
      }

      // add blank so user can leave field blank
      comboBox.insertItemAt("", 0);

      comboBox.setEnabled(dropDown.getIsUpdateable());
      comboBox.setEditable(dropDown.canCustomizeLookupValues());
      // A read-only row's combo box cannot take focus, so the editor focus requests do nothing for
      // it.
      comboBox.setFocusable(dropDown.getIsUpdateable());
      comboBox.setSelectedItem(dropDown.getSelectedItem());

      comboBox.setBorder(BorderFactory.createEmptyBorder());

      return comboBox;
    }

    /**
     * An editable combo returns the editor text, which may be free text not in the list; otherwise
     * the selected list item, "" when the blank is chosen.
     */
    public Object getCellEditorValue() {
      if (comboBox.isEditable()) {
        return comboBox.getEditor().getItem();
      } else {
        return comboBox.getSelectedItem();
      }
    }
  }

  /**
   * Table model whose rows are Asset objects sorted by label, plus a key-to-value map that commit
   * reads. Both columns of a row return the same Asset.
   */
  private class PropertyTableModel extends AbstractTableModel {

    private List<Asset>  assets;
    private Map<String, PropertySpecificationInterface> properties;
    private String[] colNames = { "Name", "Value" };
    /**
     * Seeded in fillModel with each property's current or default value, then updated by edits and
     * overrides; rows skipped from display, such as IsSupplemental, still have entries here.
     */
    private Map<String, Object> propertyValueMap;
    private Map<String, String> propertyValueOverrideMap;
    /**
     * Computed before fillModel because fillModel reads it to decide whether the DomainIdentifier
     * row is editable.
     */
    private boolean isSupplementalDomain;

    public PropertyTableModel(Map<String, PropertySpecificationInterface> properties) throws RemoteException, ServiceException {
      this.isSupplementalDomain = getIsSupplementalDomain(properties);
      this.properties = properties;
      assets = new ArrayList<Asset>();
      propertyValueMap = new HashMap<String, Object>();
      fillModel();
    }

    /**
     * Reports whether the properties describe a supplemental domain: true when the
     * DomainIdentifier value is "SUPPQUAL" and an IsSupplemental property exists, or when
     * IsSupplemental is already "true". Only stored properties are looked at.
     */
    private boolean getIsSupplementalDomain(Map<String, PropertySpecificationInterface> properties) throws RemoteException, ServiceException {
      boolean found_Supplemental_property = false;
      boolean found_Suppqual_Id = false;
      PropertySpecificationInterface tempProperty = null;
      if (properties != null) {
        Set<String> keySet = properties.keySet();
        Iterator<String> keys = keySet.iterator();
        // Stops scanning once both properties have been found.
        while (keys.hasNext() && !(found_Supplemental_property && found_Suppqual_Id)) {
          String curKey = keys.next();
          PropertySpecificationInterface property = properties.get(curKey);
          if (property instanceof ClinicalPropertyImpl){
            if (curKey.equals("DomainIdentifier")) {
              found_Suppqual_Id = property.getValue().equals("SUPPQUAL");
            } else if (curKey.equals("IsSupplemental")) {
              tempProperty = property;
              found_Supplemental_property = true;
            }
          }
        }

        // In the SUPPQUAL case the IsSupplemental property is also set to true on the property
        // object; its entry in the value map, filled later from getValue, then follows it.
        if (found_Supplemental_property && found_Suppqual_Id) {
          tempProperty.setValue(Boolean.valueOf(true));
          return true;
        }

        if (found_Supplemental_property) {
          if (tempProperty.getValue().equals("true")) {
            return true;
          }
        }
      }
      return false;
    }

    /**
     * Each override is put into the value map and, for a row with that key, into the row's
     * displayed text or selection. A null map clears the stored overrides and changes nothing
     * else.
     */
    public void setValueOverrides(Map<String, String> valuesMap) {
      this.propertyValueOverrideMap = valuesMap;

      if (propertyValueOverrideMap != null) {
        propertyValueMap.putAll(propertyValueOverrideMap);
      }

      int rowCount = getRowCount();
      for (int i = 0; i < rowCount; i++) {
        // Column 0 and column 1 both return the row's Asset, so the two lookups here give the same
        // object.
        Asset rowKey = (Asset) getValueAt(i, 0);
        String rowPropertyName = rowKey.getPropertyKey();
        if (propertyValueOverrideMap != null && propertyValueOverrideMap.containsKey(rowPropertyName)) {
          Asset rowValue = (Asset) getValueAt(i, 1);
          if (rowValue instanceof TextField) {
            ((TextField)rowValue).setValue(propertyValueOverrideMap.get(rowPropertyName));
          } else if (rowValue instanceof DropDown) {
            ((DropDown)rowValue).setSelectedItem(propertyValueOverrideMap.get(rowPropertyName));
          }
        }
      }

      // One full refresh repaints every overridden row together.
      fireTableDataChanged();
    }

    /**
     * Clears and refills the map the model was built with, not a copy, then rebuilds all rows from
     * it.
     */
    public void updateProperties(Map<String, PropertySpecificationInterface> properties) throws RemoteException, ServiceException {
      this.properties.clear();
      this.properties.putAll(properties);
      propertyValueMap.clear();
      assets.clear();
      fillModel();
      fireTableDataChanged();
    }

    public int getColumnCount() {
      return colNames.length;
    }

    public int getRowCount() {
      return assets != null ? assets.size() : 0;
    }

    @Override
    public String getColumnName(int col) {
      return colNames[col];
    }

    /**
     * The column is ignored; the renderers tell the columns apart.
     */
    public Object getValueAt(int row, int col) {
      return assets.get(row);
    }

    /**
     * Only the Value column is editable. Rows whose Asset is not updateable still open an editor,
     * but the editor component is disabled.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
      if (!isEditable()) {
        return false;
      }
      if (col == 0) {
        return false;
      } else {

        return true;
      }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
      // value is the delegate editor returned by ClassBasedDDE.getCellEditorValue, so the branch
      // on its type decides how the entered value is read.
      if (value instanceof TextFieldEditor) {
        TextField tf = (TextField) assets.get(row);
        String val = (String) ((TextFieldEditor) value).getCellEditorValue();
        tf.setValue(val);
        propertyValueMap.put(tf.getPropertyKey(), val);
      } else if (value instanceof DropDownEditor) {
        DropDown dd = (DropDown) assets.get(row);
        String val = (String) ((DropDownEditor) value).getCellEditorValue();
        dd.setSelectedItem(val);
        String key = dd.getPropertyKey();
        try {
          // Linked drop-downs store the chosen text. Every other drop-down row is a TrueFalse,
          // whose value is stored as a Boolean.
          if (isLinkedProperty(properties.get(key))) {
            propertyValueMap.put(key, val);
          } else { // it's a boolean value
            // Boolean parsing ignores case and treats anything else as false: "true" gives true,
            // while "false" and the blank "" both give false.
            propertyValueMap.put(key, new Boolean(val));
          }
        } catch (ServiceException e) {
          ServerConnection.getInstance().getLogger().error(e);
          MessageUtil.displayServiceExceptionMessage(e);
        } catch (RemoteException e) {
          ServerConnection.getInstance().getLogger().error(e);
          MessageUtil.displayRemoteExceptionMessage(e);
        }
      }
      fireTableCellUpdated(row, col);
    }

    /**
     * Builds one Asset per property, except IsSupplemental, and records each property's starting
     * value; rows are then sorted by label.
     */
    private void fillModel() throws RemoteException, ServiceException {
      if (properties != null) {
        Set<String> keySet = properties.keySet();
        Iterator<String> keys = keySet.iterator();
        while (keys.hasNext()) {
          String curKey = keys.next();
          PropertySpecificationInterface property = properties.get(curKey);

          // A stored property starts from its current value and a type-model specification from
          // its default; any other implementation keeps the default read here.
          String propertyDefault = property.getDefaultValue();
          if (property instanceof ClinicalPropertyImpl){
            propertyDefault = property.getValue();
          } else if (property instanceof PropertySpecification){
            propertyDefault = property.getDefaultValue();
          }

          // save the default values
          propertyValueMap.put(curKey, propertyDefault);

          // The value is saved above but no row is added, so IsSupplemental is committed unchanged
          // unless an override changes it.
          if (curKey.equals("IsSupplemental")) {
            continue; // already examined this one
          } else if (!isEditable()) {
            assets.add(new TextField(property));
            continue;
          } else if (isBooleanProperty(property)) {
            assets.add(new TrueFalse(property));
            continue;
          } else if (isLinkedProperty(property)) {
            assets.add(new DropDown(property));
            continue;
          }

          TextField textField = new TextField(property);
          // In a supplemental domain the DomainIdentifier row follows only the table's editable
          // flag and the property's own updateable flag, dropping the column-group, expert and
          // read-only-list rules applied by Asset.
          if (curKey.equals("DomainIdentifier") && isSupplementalDomain) {
            textField.setIsUpdateable(isEditable() && property.isUpdateable());
          }
          assets.add(textField);
        }

        // Sorted by the label shown in the Name column; String.compareTo puts upper-case letters
        // before lower-case.
        Collections.sort(assets, new Comparator<Asset>() {

          public int compare(Asset a, Asset b) {
            return a.getName().compareTo(b.getName());
          }
        });
      }
    }

    public Map<String, PropertySpecificationInterface> getProperties() {
      return properties;
    }

    public Map<String, Object> getPropertyValues() {
      return propertyValueMap;
    }
  } // end inner-class PropertyTableModel

  /**
   * A property counts as linked only when it is marked linked and actually has at least one lookup
   * value; other implementations are never linked.
   */
  private boolean isLinkedProperty(PropertySpecificationInterface property) throws RemoteException, ServiceException {

    if (property instanceof ClinicalPropertyImpl){
      if (property.isLinked()) {
        List<String> values = property.getLookupValues();
        // A linked property with a null or empty lookup list is shown as a text field instead of a
        // drop-down.
        return !(values == null || values.size() == 0);
      }
    } else if (property instanceof PropertySpecification){
      PropertySpecification ps = (PropertySpecification) property;
      if (!property.isLinked()) {
        return false;
      }
      String values = ps.getValue();
      if (values == null) {
        return false;
      }
      StringTokenizer st = new StringTokenizer(values, ps.getDelimiter());

      // With delimiter ",", a value ",," has no tokens and gives false, while "A,B" gives two and
      // true.
      return st.countTokens() > 0;
    }
      return false;
  }

  /**
   * Compares the property's SQL type code with 16.
   */
  private boolean isBooleanProperty(PropertySpecificationInterface property) throws RemoteException, ServiceException {
    return (property.getSQLType() == 16);
  }

  /**
   * The table-wide flag from the constructor; JTable has no method of this name, so this one is
   * local to this class.
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Checks the text of a TextField row against its length limits and, for the domain identifier,
   * its character rules, and asks the user whether to fix or cancel a failing entry.
   */
  private class TextFieldVerifier extends InputVerifier {

    private TextField textField;

    public TextFieldVerifier(TextField textField) {
      this.textField = textField;
    }

    @Override
    public boolean verify(JComponent input) {

      // The length check runs first, so shouldYieldFocus reports a length failure over an
      // identifier failure.
      if (!verifyFieldLength(input)) {
        return false;
      }

      if (!verifyDomainIdentifier(input)) {
        return false;
      }

      return true;
    }

    public boolean verifyDomainIdentifier(JComponent input) {
      String propertyName = textField.getPropertyKey();
      // Only a row whose key matches "domainIdentifier", ignoring case, gets the character checks;
      // every other row passes.
      if ("domainIdentifier".equalsIgnoreCase(propertyName)) {
        JTextField tf = (JTextField) input;
        String candidateDomainIdentifier = tf.getText();
        if (!StringUtils.isAlphanumeric(candidateDomainIdentifier)) {
          return false;
        }
        if (StringUtils.containsNonLetterInFirstTwoCharacters(candidateDomainIdentifier)) {
          return false;
        }
      }
      return true;
    }

    public boolean verifyFieldLength(JComponent input) {
      JTextField tf = (JTextField) input;
      String val = tf.getText();
      // With min 0 and max 8, "ABCDEFGHI" has 9 characters and fails the max test, while "" passes
      // because a minimum of 0 is not checked.
      if (textField.getMinLength() > 0 && val.length() < textField.getMinLength()) {
        return false;
      }
      if (textField.getMaxLength() > 0 && val.length() > textField.getMaxLength()) {
        return false;
      }

      return true;
    }

    /**
     * Returns true to let editing stop, false to keep it; read-only rows pass even with invalid
     * text.
     */
    @Override
    public boolean shouldYieldFocus(JComponent input) {

      boolean inputOK = verify(input);

      if (inputOK) {
        return true;
      } else {
        JTextField tf = (JTextField) input;

        // read-only fields are never blocked
        if (!textField.getIsUpdateable()) {
          return true;
        }

        String errorMsg = null;
        String dialogTitle = "Invalid Entry";
        int confirm = JOptionPane.OK_OPTION;
        // The length check is repeated to pick the message, since verify only reports pass or
        // fail.
        if (!verifyFieldLength(input)) {
          int minLength = textField.getMinLength();
          int maxLength = textField.getMaxLength();
          errorMsg = textField.getName() + " value must be ";
          if (minLength == maxLength) {
            errorMsg += minLength + " characters.";
          } else {
            errorMsg += "between " + minLength + " and " + maxLength + " characters.";
          }
        } else {
          errorMsg = "Domain indentifiers can contain only alphanumeric characters," + StringUtils.NEWLINE + "and cannot contain a digit in the first two positions.";
        }
        errorMsg += StringUtils.NEWLINE + "Select 'OK' to fix or 'Cancel' to cancel edits.";
        confirm = JOptionPane.showConfirmDialog(null, errorMsg, dialogTitle, JOptionPane.OK_CANCEL_OPTION);

        // OK means the user will fix the entry, so editing continues.
        if (confirm == JOptionPane.OK_OPTION) {
          return false;
        }
          // Cancel puts back the value stored for this key, and editing then stops with that old
          // value.
          tf.setText((String)((PropertyTableModel)getModel()).getPropertyValues().get(textField.getPropertyKey()));
          return true;
      }
   }
  }
}

/*
 * Combo box offering the strings "true" and "false"; the boolean constructor preselects the
 * matching string.
 */
package com.ralnoro.ptc.cdi.metadata.smartobjects.visuals;

import com.ralnoro.workspace.WAComboBox;

public class BooleanComboBox extends WAComboBox {

  protected final String[] values = { "true", "false" };

  public BooleanComboBox() {
    addItems(values);
  }

  public BooleanComboBox(boolean defaultValue) {
    this();
    setSelectedItem(Boolean.toString(defaultValue));
  }

}

package com.ralnoro.ptc.cdi.toolkitinterface;

/**
 * Controlled Terminology row class. Derived from the CstSASReferencesRow class 
 * for setting/getting Controlled Terminology row fields.
 */
public class CstSASReferencesTerminologyRow extends CstSASReferencesRow 
  implements Cloneable {

  private String tableMemName;
  /**
   * SAS libref and path of the terminology table, paired with tableMemName.
   */
  private String tableSasRef, tableSasPath;
  // whether the SAS file is already in the toolkit format
  private boolean inToolkitFormat;
  // is toolkit-derived or not
  private boolean toolkitDerived;
  
  public String getTableSasRef() {
    return tableSasRef;
  }

  public void setTableSasRef(String tableSasRef) {
    this.tableSasRef = tableSasRef;
  }

  public String getTableMemName() {
    return tableMemName;
  }

  public void setTableMemName(String tableMemName) {
    this.tableMemName = tableMemName;
  }
  
  public String getTableSasPath() {
    return tableSasPath;
  }
  
  public void setTableSasPath(String tableSasPath) {
    this.tableSasPath = tableSasPath;
  }
  
  /**
   * Tells whether or not the SAS file has already been written in toolkit format.
   */
  public boolean isInToolkitFormat() { 
    return inToolkitFormat;
  }
  
  public void setInToolkitFormat(boolean isInToolkitFormat) {
    this.inToolkitFormat = isInToolkitFormat;
  }
  
  /**
   * Tells whether or not the SAS file has been generated from the toolkit.
   */
  public boolean isToolkitDerived() { 
    return toolkitDerived;
  }
  
  /**
   * The setter name differs from the isToolkitDerived getter, so bean tools will not pair them as
   * one property.
   */
  public void setIsToolkitDerived(boolean derived) {
    this.toolkitDerived = derived;
  }
  
  /**
   * Clones this row by way of the parent class's clone()
   */
  @Override  
  public Object clone() {
    // Fields are copied by the parent's clone; the String fields end up shared, which is harmless
    // because strings are immutable.
    CstSASReferencesTerminologyRow newObject = (CstSASReferencesTerminologyRow) super.clone();
    return newObject;
  }  

}

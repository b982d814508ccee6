/*
 * Domain template with SDTM split and supplemental flags, which clone copies onto the duplicate
 * made by the superclass.
 */
package com.ralnoro.ptc.cdi.metadata;

public class SDTMDomainTemplate extends DomainTemplate {
    private boolean supplemental,split;  
    
    public SDTMDomainTemplate(DataModelBasicInfo dataModelInfo) {
		super(dataModelInfo);
	}

	public boolean isSupplemental() {
		return supplemental;
	}
	public void setSupplemental(boolean supplemental) {
		this.supplemental = supplemental;
	}    
	
	public boolean isSplit() {
		return split;
	}

	public void setSplit(boolean isSplit) {
		split = isSplit;
	}
	
	public Object clone() {
		SDTMDomainTemplate newObject = (SDTMDomainTemplate) super.clone();
		//this version is in SDTM, so it has additional properties to copy
		newObject.setSplit(this.isSplit());
		// Both flags are set explicitly after super.clone, so the copy carries them whatever the
		// superclass copies.
		newObject.setSupplemental(this.isSupplemental());
		return newObject;
	}
}

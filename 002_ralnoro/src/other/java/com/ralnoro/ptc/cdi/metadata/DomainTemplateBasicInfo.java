package com.ralnoro.ptc.cdi.metadata;

/**
 * Basic information of a Domain Template.
 */
public class DomainTemplateBasicInfo extends DomainDefinitionBasicInfo 
        implements Cloneable {

    /**
     * @param dataModelInfo the data model that the template is in
     */
    public DomainTemplateBasicInfo(DataModelBasicInfo dataModelInfo) {
        super(dataModelInfo);
    }
    
    public String toString() {
        // The text matches the inherited toString, for example "AE (Adverse Events)".
        return getDomainIdentifier() + " (" + getName() + ")"; 
    }


}

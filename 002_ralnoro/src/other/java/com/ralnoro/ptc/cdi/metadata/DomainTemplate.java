package com.ralnoro.ptc.cdi.metadata;

/**
 * The SAS representation of a Domain Template.
 */
public abstract class DomainTemplate extends DomainDefinition 
        implements Cloneable {

    protected DomainTemplate(DataModelBasicInfo dataModelInfo) {
        super();
        // Templates get a DomainTemplateBasicInfo where domains get a DomainBasicInfo.
        setBasicInfo(new DomainTemplateBasicInfo(dataModelInfo));
    }
    

}

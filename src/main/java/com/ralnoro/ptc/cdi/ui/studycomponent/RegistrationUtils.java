/*
 * Holds a results map that is created empty, and four verify methods, one per metadata kind, each
 * of which returns true for any list passed in, including null.
 */
package com.ralnoro.ptc.cdi.ui.studycomponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility to verify properties for different metadata types.
 */
public class RegistrationUtils 
{
    /**
     * Created empty and returned as is by getResultsMap; nothing here adds to it.
     */
    protected Map resultsMap = null;
    
    /**
     * Default constructor.
     */
    public RegistrationUtils()
    {
        resultsMap = new HashMap();
    }

    public boolean verifyClinicalComponentProperties(List clinicalComponentList)
    {
    	return true;
    }

    public boolean verifyDataStandardProperties(List dataStandardList)
    {
    	return true;
    }

    public boolean verifyDomainProperties(List domainList)
    {
    	return true;
    }

    public boolean verifyColumnProperties(List domainList)
    {
    	return true;
    }
    
    /**
     * Getter for the results map.
     */
    public Map getResultsMap()
    {
        return resultsMap;
    }

}

/*
 * Gathers the inputs for creating a clinical component: its type, name, description, parent
 * folder, terminology, folder template and an optional submission. It also holds lists of
 * applicable data models, selectable libraries and contributing studies. The lists have no
 * setters; their getters return the field lists themselves, so callers fill them by adding to what
 * the getters return.
 */
package com.ralnoro.ptc.cdi.metadata;

import com.ralnoro.ptc.cdi.metadata.properties.ClinicalProperty;
import com.ralnoro.services.information.metadata.PathUrl;

import java.util.ArrayList;
import java.util.List;

public class ClinicalComponentCreationSpec
{
    private ClinicalProperty type;
    private String name;
    private String description;
    private PathUrl parentFolder;
    /**
     * Each list starts empty, never null, so callers can add to it or loop over it at once.
     */
    private List<DataModelBasicInfo> applicableDataModels = new ArrayList<DataModelBasicInfo>();
    private List<SASLibrary> selectableLibraries = new ArrayList<SASLibrary>();
    private ControlledTerminology terminology;
    private List<ClinicalCompBasicInfo> contributingStudies = new ArrayList<ClinicalCompBasicInfo>();
    /**
     * Stays null until setSubmission is called, so readers must handle a spec with no submission.
     */
    private ClinicalCompBasicInfo submission = null;
    
    private FolderTemplate folderTemplate;
    
    public ClinicalProperty getType()
    {
        return type;
    }
    public void setType(ClinicalProperty type)
    {
        this.type = type;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    public PathUrl getParentFolder()
    {
        return parentFolder;
    }
    public void setParentFolder(PathUrl parentFolder)
    {
        this.parentFolder = parentFolder;
    }
    public List<DataModelBasicInfo> getApplicableDataModels() 
    {
        return applicableDataModels;
    }
    public List<SASLibrary> getSelectableLibraries() 
    {
        return selectableLibraries;
    }
    public ControlledTerminology getTerminology()
    {
        return terminology;
    }
    public void setTerminology(ControlledTerminology terminology)
    {
        this.terminology = terminology;
    }
    public List<ClinicalCompBasicInfo> getContributingStudies() 
    {
        return contributingStudies;
    }
    public ClinicalCompBasicInfo getSubmission() 
    {
        return submission;
    }
    public void setSubmission(ClinicalCompBasicInfo subm) 
    {
        submission = subm;
    }

    public FolderTemplate getFolderTemplate()
    {
        return folderTemplate;
    }

    public void setFolderTemplate(FolderTemplate folderTemplate)
    {
        this.folderTemplate = folderTemplate;
    }
}

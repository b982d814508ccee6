/*
 * Extends the clinical component with a full and a short submission title. Each is stored as given
 * by its setter and stays null until set.
 */
package com.ralnoro.ptc.cdi.metadata;

/**
 * Represents a Clinical Submission metadata object in CDI.
 */
public class ClinicalSubmission extends ClinicalComponent
{
   private String submissionTitle;
   private String shortSubmissionTitle;
   
   public String getSubmissionTitle()
   {
      return submissionTitle;
   }
   
   public void setSubmissionTitle(String submissionTitle)
   {
      this.submissionTitle = submissionTitle;
   }
   
   public String getShortSubmissionTitle()
   {
      return shortSubmissionTitle;
   }
   
   public void setShortSubmissionTitle(String shortSubmissionTitle)
   {
      this.shortSubmissionTitle = shortSubmissionTitle;
   }
}

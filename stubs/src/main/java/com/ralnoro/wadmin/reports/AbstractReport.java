/* Stand-in for the host program's AbstractReport: a report whose program writes its output to a
   file (URL) in an output format, with a style sheet and more options (not the real host). */
package com.ralnoro.wadmin.reports;

import java.io.File;

public abstract class AbstractReport
{
   private String odsFormatType = "html";
   private String odsStyleSheet = "";
   private String odsAdditionalOptions = "";
   private String url = new File(System.getProperty("java.io.tmpdir"), "report.html").getPath();

   public AbstractReport()
   {
   }

   public abstract String getName();

   public abstract String getDescription();

   public abstract String getCategory();

   public abstract String getReportingClass();

   /** The program that makes the report. */
   public abstract StringBuffer getSourceCode();

   public void onSelected()
   {
   }

   public String getODSFormatType()
   {
      return odsFormatType;
   }

   public String getODSStyleSheet()
   {
      return odsStyleSheet;
   }

   public String getODSAdditionalOptions()
   {
      return odsAdditionalOptions;
   }

   public String getURL()
   {
      return url;
   }
}

/* Stand-in for the host program's WorkspaceFile: the application's settings (name=value pairs)
   kept under a file name; the stand-in keeps them in memory (not the real host). */
package com.ralnoro.workspace;

import java.util.Properties;

public class WorkspaceFile
{
   private String fileName;
   private final Properties properties = new Properties();

   public WorkspaceFile(String fileName)
   {
      this.fileName = fileName;
   }

   public void setFileName(String fileName)
   {
      this.fileName = fileName;
   }

   public void setPropertyString(String key, String value)
   {
      properties.setProperty(key, value);
   }
}

/* Stand-in for the host program's WorkspaceFile: a settings file of key/value lines (not the real host). */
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

   public String getPropertyString(String key)
   {
      return properties.getProperty(key);
   }

   public void setPropertyString(String key, String value)
   {
      properties.setProperty(key, value);
   }
}

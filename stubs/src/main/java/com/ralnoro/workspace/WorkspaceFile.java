/* Stand-in for the host program's WorkspaceFile: a settings file of name=value pairs, read when it
   exists; save writes it (not the real host). */
package com.ralnoro.workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WorkspaceFile
{
   private String fileName;
   private final Properties properties = new Properties();

   public WorkspaceFile(String fileName)
   {
      this.fileName = fileName;
      File f = new File(fileName);
      if (f.isFile())
      {
         try
         {
            InputStream in = new FileInputStream(f);
            try
            {
               properties.load(in);
            }
            finally
            {
               in.close();
            }
         }
         catch (IOException e)
         {
            Workspace.getDefaultLogger().error("Cannot read " + fileName, e);
         }
      }
   }

   public String getFileName()
   {
      return fileName;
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

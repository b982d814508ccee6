/* Stand-in for the host program's WAdminResource: the strings bundle of a class X, read from
   X.properties beside X; a key not found reads as the key itself (not the real host). */
package com.ralnoro.workspace;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class WAdminResource
{
   private final Class<?> owner;
   private final Properties strings = new Properties();

   protected WAdminResource(Class<?> owner)
   {
      this.owner = owner;
      InputStream in = owner.getResourceAsStream(owner.getSimpleName() + ".properties");
      if (in != null)
      {
         try
         {
            strings.load(in);
            in.close();
         }
         catch (IOException e)
         {
            Workspace.getDefaultLogger().error("Cannot read the strings of " + owner.getName(), e);
         }
      }
   }

   public static WAdminResource getBundle(Class<?> owner)
   {
      return new WAdminResource(owner);
   }

   public String getString(String key)
   {
      return strings.getProperty(key, key);
   }

   public String formatString(String key, Object... args)
   {
      return MessageFormat.format(getString(key), args);
   }

   /** URL of the image the key names, looked up beside the owning class; null when absent. */
   public URL getIconURL(String key)
   {
      return owner.getResource(getString(key));
   }

   /** The image the key names, or a blank placeholder when the file is absent. */
   public Icon getIcon(String key)
   {
      URL url = getIconURL(key);
      return url != null ? new ImageIcon(url) : WsAbstractIconFactory.blankIcon();
   }
}

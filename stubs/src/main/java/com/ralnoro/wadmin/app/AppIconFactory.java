/* Stand-in for the host program's AppIconFactory: the application's icons for transformations and
   object types; blank placeholders of the size asked (not the real host). */
package com.ralnoro.wadmin.app;

import javax.swing.Icon;

import com.ralnoro.workspace.WsAbstractIconFactory;

public class AppIconFactory extends WsAbstractIconFactory
{
   private static final AppIconFactory instance = new AppIconFactory();

   public static AppIconFactory getAppInstance()
   {
      return instance;
   }

   public Icon getIconForTransformation(String transformTypeId, int size)
   {
      return blankIcon(size);
   }
}

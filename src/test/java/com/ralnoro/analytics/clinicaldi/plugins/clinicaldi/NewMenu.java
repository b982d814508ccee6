package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.fail;

import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/** Test helper: the host's New menu, as the registered New-menu plug-ins fill it. */
public final class NewMenu
{
   private NewMenu()
   {
   }

   /** An action that clicks the registered New-menu item with this label, as the user does in the host's New menu. */
   public static ActionListener item(Workspace ws, String label)
   {
      for (Object o : ws.getPluginLoader().getPlugins(NewMenuPluginInterface.class.getName()))
         for (final JMenuItem i : ((NewMenuPluginInterface) o).getNewMenuItems())
            if (i != null && label.equals(i.getText()))
               return new ActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     i.doClick();
                  }
               };
      fail("no New-menu item " + label);
      return null;
   }
}

/* Stand-in for the host program's WATabbedPanel: a panel of WAPanel tabs that exchanges data with
   each of them (not the real host). */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.rmi.RemoteException;

import javax.swing.JTabbedPane;

import com.ralnoro.metadata.remote.MdException;

public class WATabbedPanel extends WAPanel
{
   private JTabbedPane tabs;

   public WATabbedPanel()
   {
      super();
   }

   /** The tab pane, made on the first tab added (a plain panel stays a plain panel). */
   public JTabbedPane getTabbedPane()
   {
      if (tabs == null)
      {
         tabs = new JTabbedPane();
         setLayout(new BorderLayout());
         add(tabs, BorderLayout.CENTER);
      }
      return tabs;
   }

   public void setSelectedTab(Component tab)
   {
      getTabbedPane().setSelectedComponent(tab);
   }

   public void addTab(String title, Component tab)
   {
      getTabbedPane().addTab(title, tab);
   }

   private WAPanel[] panels()
   {
      if (tabs == null)
         return new WAPanel[0];
      java.util.List<WAPanel> l = new java.util.ArrayList<WAPanel>();
      for (Component c : tabs.getComponents())
         if (c instanceof WAPanel)
            l.add((WAPanel) c);
      return l.toArray(new WAPanel[l.size()]);
   }

   /** Fills every tab from its store; a tab's server error is shown and the others still fill. */
   public void moveDataToView()
   {
      for (WAPanel p : panels())
      {
         try
         {
            p.moveDataToView();
         }
         catch (MdException e)
         {
            MessageUtil.displayMessage(e.getMessage());
         }
         catch (RemoteException e)
         {
            MessageUtil.displayRemoteExceptionMessage(e);
         }
      }
   }

   /** Writes every tab to its store; a tab's server error is shown and the others still write. */
   public void moveDataToStore()
   {
      for (WAPanel p : panels())
      {
         try
         {
            p.moveDataToStore();
         }
         catch (MdException e)
         {
            MessageUtil.displayMessage(e.getMessage());
         }
         catch (RemoteException e)
         {
            MessageUtil.displayRemoteExceptionMessage(e);
         }
      }
   }

   public boolean doDataExchange(boolean bSaveToModel) throws MdException, RemoteException
   {
      boolean ok = true;
      for (WAPanel p : panels())
         ok &= p.doDataExchange(bSaveToModel);
      return ok;
   }

   public boolean validateData()
   {
      for (WAPanel p : panels())
         if (!p.validateData())
         {
            tabs.setSelectedComponent(p);
            return false;
         }
      return true;
   }
}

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

   /** Fills each tab; a tab's server failure comes out unchecked, as the tabbed panel declares none. */
   public void moveDataToView()
   {
      try
      {
         for (WAPanel p : panels())
            p.moveDataToView();
      }
      catch (MdException | RemoteException e)
      {
         throw new IllegalStateException(e.getMessage(), e);
      }
   }

   public void moveDataToStore()
   {
      try
      {
         for (WAPanel p : panels())
            p.moveDataToStore();
      }
      catch (MdException | RemoteException e)
      {
         throw new IllegalStateException(e.getMessage(), e);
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

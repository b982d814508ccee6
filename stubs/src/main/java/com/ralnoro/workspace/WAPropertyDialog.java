/* Stand-in for the host program's WAPropertyDialog: a properties dialog whose tabs are
   WAPropertyTabs; OK checks and saves every tab, then tells each (onParentOK); Cancel tells each
   (onParentCancel) (not the real host). */
package com.ralnoro.workspace;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class WAPropertyDialog extends WAStandardDialog
{
   /** The size a properties dialog opens at, unless it sets a preferred size of its own. */
   private static final Dimension SIZE = new Dimension(760, 720);

   private final WATabbedPanel tabbedPanel = new WATabbedPanel();
   private final List<WAPropertyTab> tabs = new ArrayList<WAPropertyTab>();

   public WAPropertyDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
      setMainPanel(tabbedPanel);
      setPreferredSize(SIZE);
   }

   public WAPropertyDialog(Dialog owner, String title, boolean modal)
   {
      super(owner, title, modal);
      setMainPanel(tabbedPanel);
      setPreferredSize(SIZE);
   }

   public void addTab(WAPropertyTab tab)
   {
      addTab(tab.getTitle(), tab);
   }

   public void addTab(String title, WAPropertyTab tab)
   {
      tabs.add(tab);
      tabbedPanel.addTab(title, tab);
   }

   public List<WAPropertyTab> getTabs()
   {
      return tabs;
   }

   protected boolean onOK()
   {
      for (WAPropertyTab tab : tabs)
         if (!tab.validateData())
         {
            tabbedPanel.setSelectedTab(tab);
            return false;
         }
      try
      {
         for (WAPropertyTab tab : tabs)
            tab.doDataExchange(true);
      }
      catch (Exception e)
      {
         MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         return false;
      }
      for (WAPropertyTab tab : tabs)
         tab.onParentOK();
      return true;
   }

   protected boolean onCancel()
   {
      for (WAPropertyTab tab : tabs)
         tab.onParentCancel();
      return true;
   }
}

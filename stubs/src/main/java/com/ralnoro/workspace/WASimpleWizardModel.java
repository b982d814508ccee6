/* Stand-in for the host program's WASimpleWizardModel: the wizard's pages in the order added,
   the current one, and the way back (not the real host). */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class WASimpleWizardModel
{
   protected Vector m_aoPanels = new Vector();
   private final List<WizardTabInfo> history = new ArrayList<WizardTabInfo>();
   private WizardTabInfo current;

   public void addPanel(WizardTabInfo info)
   {
      m_aoPanels.add(info);
      if (current == null)
         current = info;
   }

   public List getPages()
   {
      return m_aoPanels;
   }

   /** The pages passed on the way to the current one, first first. */
   public List getHistory()
   {
      return new ArrayList<WizardTabInfo>(history);
   }

   public WizardTabInfo getCurrent()
   {
      return current;
   }

   public WizardTabInfo getPanel(String tabName)
   {
      for (Object o : m_aoPanels)
         if (((WizardTabInfo) o).getTabName().equals(tabName))
            return (WizardTabInfo) o;
      return null;
   }

   /** The page Next leads to from the current one, or null. */
   protected WizardTabInfo getNextPanel()
   {
      int i = m_aoPanels.indexOf(current);
      return i >= 0 && i + 1 < m_aoPanels.size() ? (WizardTabInfo) m_aoPanels.get(i + 1) : null;
   }

   public boolean hasNext()
   {
      return getNextPanel() != null;
   }

   public boolean hasPrev()
   {
      return !history.isEmpty();
   }

   /** Finishing is allowed on a page marked so, and on the last page (one with no Next, as the model says). */
   public boolean canBeFinish()
   {
      return current != null && (current.canFinish() || !hasNext());
   }

   public WizardTabInfo next()
   {
      WizardTabInfo n = getNextPanel();
      if (n != null)
      {
         history.add(current);
         current = n;
      }
      return current;
   }

   public WizardTabInfo back()
   {
      if (!history.isEmpty())
         current = history.remove(history.size() - 1);
      return current;
   }
}

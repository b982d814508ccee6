/* Stand-in for the host program's WATransitionWizardModel: Next follows the transition
   {from page, condition, to page} that matches the current page's condition state (not the real host). */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.List;

public class WATransitionWizardModel extends WASimpleWizardModel
{
   private final List<String[]> transitions = new ArrayList<String[]>();

   public void addTransitions(String[][] aTransitions)
   {
      for (String[] t : aTransitions)
         transitions.add(t);
   }

   protected WizardTabInfo getNextPanel()
   {
      WizardTabInfo cur = getCurrent();
      if (cur == null)
         return null;
      String condition = cur.getTab() instanceof WsWizardTab ? ((WsWizardTab) cur.getTab()).getConditionState() : WsWizardTab.NEXT;
      for (String[] t : transitions)
         if (cur.getTabName().equals(t[0]) && t[1].equals(condition))
            return getPanel(t[2]);
      return null;
   }

   /**
    * Next is offered when any transition leaves the current page: which one is taken is known only
    * once the page is left (the page sets its condition state then).
    */
   public boolean hasNext()
   {
      WizardTabInfo cur = getCurrent();
      if (cur == null)
         return false;
      for (String[] t : transitions)
         if (cur.getTabName().equals(t[0]))
            return true;
      return false;
   }

   /** Finishing is allowed on a page marked so, and on a page no transition leaves. */
   public boolean canBeFinish()
   {
      WizardTabInfo cur = getCurrent();
      return cur != null && (cur.canFinish() || !hasNext());
   }
}

/* Stand-in for the host program's WsWizardTab: a wizard page; its condition state names the
   transition the wizard takes on Next (not the real host). */
package com.ralnoro.workspace;

public class WsWizardTab extends WAPanel
{
   public static final String NEXT = "NEXT";

   private String conditionState = NEXT;

   public WsWizardTab()
   {
      super();
   }

   protected void initialize()
   {
   }

   protected void layoutWidgets()
   {
   }

   public String getConditionState()
   {
      return conditionState;
   }

   public void setConditionState(String state)
   {
      conditionState = state;
   }

   /** Called when the wizard leaves this page forwards. */
   public void onNext()
   {
   }

   /** What this page adds to the wizard's summary, or null. */
   public String createFinishString()
   {
      return null;
   }

   /** Called when the wizard finishes. */
   public void onParentOK()
   {
   }
}

/* Stand-in for the host program's WAPropertyTab: one tab of a properties dialog; the dialog calls
   moveDataToView when it opens, validateData/moveDataToStore and onParentOK on OK, onParentCancel
   on Cancel (not the real host). */
package com.ralnoro.workspace;

public class WAPropertyTab extends WAPanel
{
   public WAPropertyTab()
   {
      super();
   }

   /** The tab's title: its component name unless a tab says otherwise. */
   public String getTitle()
   {
      return getName();
   }

   public void onParentOK()
   {
   }

   public void onParentCancel()
   {
   }

   /** Apply: the dialog stays open after the tab hands over its edits. */
   public void onParentApply()
   {
   }
}

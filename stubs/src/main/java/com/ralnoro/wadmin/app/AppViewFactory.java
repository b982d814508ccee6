/* Stand-in for the host program's AppViewFactory: opens the view of a repository object. Views
   are added by openers (the job editor adds one for jobs) (not the real host). */
package com.ralnoro.wadmin.app;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.models.SimpleObject;

public class AppViewFactory
{
   /** Opens the objects it knows; false for any other. */
   public interface Opener
   {
      boolean open(SimpleObject so);
   }

   private static final AppViewFactory instance = new AppViewFactory();
   private final List<Opener> openers = new ArrayList<Opener>();

   public static AppViewFactory getInstance()
   {
      return instance;
   }

   public void addOpener(Opener opener)
   {
      if (!openers.contains(opener))
         openers.add(opener);
   }

   public void showOpenView(SimpleObject so)
   {
      for (Opener o : openers)
         if (o.open(so))
            return;
      MessageUtil.displayMessage("There is no view to open " + so + " in.");
   }
}

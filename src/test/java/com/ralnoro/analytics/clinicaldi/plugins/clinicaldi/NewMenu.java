package com.ralnoro.analytics.clinicaldi.plugins.clinicaldi;

import static org.junit.Assert.fail;

import com.ralnoro.ptc.cdi.metadata.ClinicalCompBasicInfo;
import com.ralnoro.ptc.cdi.metadata.serverinterface.IMetaDataServerInterface;
import com.ralnoro.ptc.cdi.metadata.serverinterface.MetaDataServerInterfaceFactory;
import com.ralnoro.workspace.Swing;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.plugins.NewMenuPluginInterface;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Test helper: the host's New menu, as the registered New-menu plug-ins fill it; the wizards its
 * items open, driven page by page.
 */
public final class NewMenu
{
   private NewMenu()
   {
   }

   /** An action that clicks the registered New-menu item with this label, as the user does in the host's New menu. */
   public static ActionListener item(Workspace ws, String label)
   {
      // The item is looked up when item() is called, not at click time, so a missing label fails
      // then.
      final JMenuItem i = menuItem(ws, label);
      return new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            i.doClick();
         }
      };
   }

   /** The registered New-menu item with this label. */
   public static JMenuItem menuItem(Workspace ws, String label)
   {
      // The first match in plugin order wins. Null items are skipped.
      for (Object o : ws.getPluginLoader().getPlugins(NewMenuPluginInterface.class.getName()))
         for (JMenuItem i : ((NewMenuPluginInterface) o).getNewMenuItems())
            if (i != null && label.equals(i.getText()))
               return i;
      // fail throws, so the return below is never reached.
      fail("no New-menu item " + label);
      return null;
   }

   // ------------------------------------------------------------------ wizards

   /** What a test does on a page of the wizard before Next. */
   public interface Filler
   {
      void fill(WAWizardDialog wiz, Container page);
   }

   /** The page the wizard shows. */
   public static Container currentPage(WAWizardDialog wiz)
   {
      // The wizard's current tab must be a Container or this cast fails.
      return (Container) wiz.getWizardModel().getCurrent().getTab();
   }

   /**
    * Drives the wizards shown from now on to Finish: each page is filled (its class name added to
    * the pages, when given), then Next while it is enabled, until the page stays; then Finish.
    */
   public static void driveToFinish(final List<String> pages, final Filler filler)
   {
      // The driver applies to every standard dialog shown until another driver is set.
      WAStandardDialog.setDriver(new WAStandardDialog.Driver()
      {
         public void drive(WAStandardDialog dialog)
         {
            WAWizardDialog wiz = (WAWizardDialog) dialog;
            // Twenty passes at most, so a wizard whose Next keeps moving still ends.
            for (int i = 0; i < 20; i++)
            {
               Container page = currentPage(wiz);
               if (pages != null)
                  pages.add(page.getClass().getSimpleName());
               filler.fill(wiz, page);
               // Read after fill, so a filler that clicks Back inside fill does not count as a
               // stop. Only an unchanged page after Next ends the loop, by identity.
               Object before = wiz.getWizardModel().getCurrent();
               if (Swing.findButton(wiz.getRootPane(), "Next >").isEnabled())
                  wiz.clickNext();
               if (wiz.getWizardModel().getCurrent() == before)
                  break;
            }
            // Finish is clicked even when the loop stopped on a page that refused Next. The dialog
            // is then disposed.
            wiz.clickFinish();
            dialog.dispose();
         }
      });
   }

   /** Performs the item's action (the launcher) on the event thread, as a menu click runs it: the option panes it opens are answered there. */
   public static void perform(final Workspace ws, final ActionListener action)
   {
      try
      {
         // invokeAndWait blocks until the action returns. From the event thread it throws an
         // Error, which the catch below does not take.
         SwingUtilities.invokeAndWait(new Runnable()
         {
            public void run()
            {
               action.actionPerformed(new ActionEvent(ws, ActionEvent.ACTION_PERFORMED, "New"));
            }
         });
      }
      catch (Exception e)
      {
         // InterruptedException and InvocationTargetException are rethrown unchecked.
         throw new RuntimeException(e);
      }
   }

   // ------------------------------------------------------------------ the sample study

   /** The sample study takes the ADaM standard too, as an administrator adds it. */
   public static void useAnalysisStandard()
   {
      IMetaDataServerInterface mdsi = MetaDataServerInterfaceFactory.getServerInterface();
      // Only a study named CDISC01 gets ADaM. Without one nothing changes.
      for (ClinicalCompBasicInfo cc : mdsi.getAllClinicalStudies())
         if ("CDISC01".equals(cc.getName()))
            mdsi.addStandardsToClinicalComponent(cc, Arrays.asList(mdsi.getDataModelInfo("ADAM-2.1")));
   }
}

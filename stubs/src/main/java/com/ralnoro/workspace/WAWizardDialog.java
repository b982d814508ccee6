/* Stand-in for the host program's WAWizardDialog: runs its pages (WizardTabInfo) with Back / Next /
   Finish / Cancel through a wizard model, and keeps the wizard's data by key. Shown like any
   WAStandardDialog, so a test driver can run it with clickNext / clickFinish (not the real host). */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class WAWizardDialog extends WAStandardDialog
{
   protected JButton m_btnBack = new JButton("< Back");
   protected JButton m_btnNext = new JButton("Next >");
   protected JButton m_btnFinish = new JButton("Finish");
   protected WASimpleWizardModel m_WizardModel = new WASimpleWizardModel();
   protected Map m_wizardData = new HashMap();

   private final CardLayout cards = new CardLayout();
   private final JPanel pages = new JPanel(cards);
   private final JLabel header = new JLabel();

   public WAWizardDialog(Frame owner, String title)
   {
      this(owner, title, true);
   }

   public WAWizardDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
      init();
   }

   public WAWizardDialog(Dialog owner, String title, boolean modal)
   {
      super(owner, title, modal);
      init();
   }

   private void init()
   {
      m_btnBack.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { clickBack(); }
      });
      m_btnNext.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { clickNext(); }
      });
      m_btnFinish.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { clickFinish(); }
      });
   }

   public WASimpleWizardModel getWizardModel()
   {
      return m_WizardModel;
   }

   public void setWizardModel(WASimpleWizardModel model)
   {
      m_WizardModel = model;
   }

   public WizardTabInfo addTab(String label, String id, Component page)
   {
      return addTab(label, id, page, false);
   }

   public WizardTabInfo addTab(String label, String id, Component page, boolean canFinish)
   {
      WizardTabInfo info = new WizardTabInfo(label, id, page, canFinish);
      m_WizardModel.addPanel(info);
      pages.add(page, id);
      return info;
   }

   public Object getWizardData(String key)
   {
      return m_wizardData.get(key);
   }

   public void addWizardData(String key, Object value)
   {
      m_wizardData.put(key, value);
   }

   /** Puts the value under the key in place of the one there. */
   public void replaceWizardData(String key, Object value)
   {
      m_wizardData.put(key, value);
   }

   protected void initialize()
   {
      getContentPane().setLayout(new BorderLayout());
      header.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      getContentPane().add(header, BorderLayout.NORTH);
      getContentPane().add(pages, BorderLayout.CENTER);
      getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
      updateButtonsPanel();
      showCurrent(true);
   }

   protected void updateButtonsPanel()
   {
      m_pnlButtons.removeAll();
      m_pnlButtons.add(m_btnBack);
      m_pnlButtons.add(m_btnNext);
      m_pnlButtons.add(m_btnFinish);
      m_pnlButtons.add(m_btnCancel);
      m_pnlButtons.add(m_btnHelp);
      ((WARootPane) getRootPane()).setRealDefaultButton(m_btnNext);
      updateNavigation();
   }

   private void updateNavigation()
   {
      m_btnBack.setEnabled(m_WizardModel.hasPrev());
      m_btnNext.setEnabled(m_WizardModel.hasNext());
      m_btnFinish.setEnabled(m_WizardModel.canBeFinish());
   }

   /** Shows the current page; arriving forwards fills it from the wizard's data. */
   private void showCurrent(boolean fill)
   {
      WizardTabInfo cur = m_WizardModel.getCurrent();
      if (cur == null)
         return;
      cards.show(pages, cur.getTabName());
      Component tab = cur.getTab();
      header.setText(tab instanceof WsDescriptionWizardTab && ((WsDescriptionWizardTab) tab).getDescription() != null
                     ? ((WsDescriptionWizardTab) tab).getDescription() : cur.getLabel());
      if (fill && tab instanceof WAPanel)
         exchange((WAPanel) tab, false);
   }

   private boolean exchange(WAPanel tab, boolean save)
   {
      try
      {
         return tab.doDataExchange(save);
      }
      catch (Exception e)
      {
         MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         return false;
      }
   }

   /** Leaves the current page forwards: checks and saves it; false stays on it. */
   private boolean leaveCurrent()
   {
      Component tab = m_WizardModel.getCurrent().getTab();
      if (tab instanceof WAPanel && (!((WAPanel) tab).validateData() || !exchange((WAPanel) tab, true)))
         return false;
      if (tab instanceof WsWizardTab)
         ((WsWizardTab) tab).onNext();
      return true;
   }

   protected void onNext()
   {
      if (!m_WizardModel.hasNext() || !leaveCurrent())
         return;
      m_WizardModel.next();
      showCurrent(true);
      updateNavigation();
   }

   protected void onBack()
   {
      m_WizardModel.back();
      showCurrent(false);
      updateNavigation();
   }

   /** Finish: the current page is checked and saved, every page told, the wizard closed. */
   protected boolean onFinish()
   {
      if (!leaveCurrent())
         return false;
      for (Object o : m_WizardModel.getPages())
      {
         Component tab = ((WizardTabInfo) o).getTab();
         if (tab instanceof WsWizardTab)
            ((WsWizardTab) tab).onParentOK();
      }
      return true;
   }

   public void clickNext()
   {
      onNext();
   }

   public void clickBack()
   {
      onBack();
   }

   public void clickFinish()
   {
      if (m_btnFinish.isEnabled() && onFinish())
         close(JOptionPane.OK_OPTION);
   }
}

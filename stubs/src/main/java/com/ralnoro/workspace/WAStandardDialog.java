/* Stand-in for the host program's WAStandardDialog: a dialog with a main panel and OK / Cancel /
   Apply buttons. show() builds it (initialize) once and, while a test driver is set, hands the
   dialog to the driver instead of blocking (not the real host). */
package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class WAStandardDialog extends javax.swing.JDialog
{
   /** Drives a dialog that would be shown modally (tests). */
   public interface Driver
   {
      void drive(WAStandardDialog dialog);
   }

   private static Driver driver;

   protected JPanel m_pnlButtons = new JPanel(new WsButtonsLayout());
   protected JButton m_btnOk = new JButton("OK");
   protected JButton m_btnCancel = new JButton("Cancel");
   protected JButton m_btnApply = new JButton("Apply");
   protected JButton m_btnHelp = new JButton("Help");

   private WAPanel mainPanel;
   private boolean initialized;
   private boolean editable = true;
   private boolean okVisible = true;
   private boolean cancelVisible = true;
   private boolean applyVisible;
   private boolean closeVisible;
   private int returnValue = JOptionPane.CANCEL_OPTION;

   public static void setDriver(Driver d)
   {
      driver = d;
   }

   public WAStandardDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
      init();
   }

   public WAStandardDialog(Dialog owner, String title, boolean modal)
   {
      super(owner, title, modal);
      init();
   }

   public WAStandardDialog(Frame owner, boolean modal)
   {
      this(owner, "", modal);
   }

   public WAStandardDialog(Dialog owner, boolean modal)
   {
      this(owner, "", modal);
   }

   private void init()
   {
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      m_btnOk.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { clickOK(); }
      });
      m_btnCancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { clickCancel(); }
      });
      m_btnApply.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) { onApply(); }
      });
      addWindowListener(new java.awt.event.WindowAdapter()
      {
         public void windowClosing(java.awt.event.WindowEvent e) { clickCancel(); }
      });
   }

   protected JRootPane createRootPane()
   {
      return new WARootPane();
   }

   /** Lays the dialog out: main panel (or the content the dialog added itself, at CENTER), buttons; the main panel is filled from its store. */
   protected void initialize()
   {
      Container own = getContentPane();
      setContentPane(new JPanel(new BorderLayout()));
      if (own.getComponentCount() > 0)
         getContentPane().add(own, BorderLayout.CENTER);
      if (mainPanel != null)
      {
         getContentPane().add(mainPanel, BorderLayout.CENTER);
         try
         {
            mainPanel.moveDataToView();
         }
         catch (Exception e)
         {
            MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         }
      }
      getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
      updateButtonsPanel();
   }

   protected void updateButtonsPanel()
   {
      m_pnlButtons.removeAll();
      if (isOKButtonVisible() && isEditable())
         m_pnlButtons.add(m_btnOk);
      if (isCancelButtonVisible() || isCloseButtonVisible())
         m_pnlButtons.add(m_btnCancel);
      if (isCloseButtonVisible())
         m_btnCancel.setText("Close");
      if (isApplyButtonVisible())
         m_pnlButtons.add(m_btnApply);
      if (isHelpButtonVisible())
         m_pnlButtons.add(m_btnHelp);
      ((WARootPane) getRootPane()).setRealDefaultButton(isEditable() ? m_btnOk : m_btnCancel);
   }

   public void show()
   {
      if (!initialized)
      {
         initialized = true;
         initialize();
         pack();
         setLocationRelativeTo(getOwner());
      }
      if (driver != null)
         driver.drive(this);
      else
         super.show();
   }

   public void clickOK()
   {
      if (onOK())
         close(JOptionPane.OK_OPTION);
   }

   public void clickCancel()
   {
      if (onCancel())
         close(JOptionPane.CANCEL_OPTION);
   }

   protected void close(int value)
   {
      returnValue = value;
      dispose();
   }

   /** OK: the main panel is checked and saved; false keeps the dialog open. */
   protected boolean onOK()
   {
      return applyMainPanel();
   }

   private boolean applyMainPanel()
   {
      if (mainPanel == null)
         return true;
      if (!mainPanel.validateData())
         return false;
      try
      {
         return mainPanel.doDataExchange(true);
      }
      catch (Exception e)
      {
         MessageUtil.displayChainedExceptionMessage(e, e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
         return false;
      }
   }

   protected boolean onCancel()
   {
      return true;
   }

   /** Apply: the main panel is checked and saved as by OK (not a subclass's onOK); the dialog stays open. */
   protected boolean onApply()
   {
      return applyMainPanel();
   }

   public int getReturnValue()
   {
      return returnValue;
   }

   public void setMainPanel(WAPanel panel)
   {
      mainPanel = panel;
   }

   public WAPanel getMainPanel()
   {
      return mainPanel;
   }

   public boolean isEditable()
   {
      return editable;
   }

   public void setEditable(boolean b)
   {
      editable = b;
   }

   public boolean isOKButtonVisible()
   {
      return okVisible;
   }

   public void setOKButtonVisible(boolean b)
   {
      okVisible = b;
   }

   public boolean isCancelButtonVisible()
   {
      return cancelVisible;
   }

   public void setCancelButtonVisible(boolean b)
   {
      cancelVisible = b;
   }

   public boolean isApplyButtonVisible()
   {
      return applyVisible;
   }

   public void setApplyButtonVisible(boolean b)
   {
      applyVisible = b;
   }

   public boolean isCloseButtonVisible()
   {
      return closeVisible;
   }

   public void setCloseButtonVisible(boolean b)
   {
      closeVisible = b;
   }

   public boolean isHelpButtonVisible()
   {
      return false;
   }
}

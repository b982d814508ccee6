/* Stand-in for the host program's SASLogDialog: shows an application server log (not the real host). */
package com.ralnoro.workspace.visuals;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.JScrollPane;

import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WATextArea;

public class SASLogDialog extends WAStandardDialog
{
   private final WATextArea logText;

   public SASLogDialog(Frame owner, String title, boolean modal, String log)
   {
      super(owner, title, modal);
      logText = new WATextArea(log);
      logText.setEditable(false);
      logText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
      JScrollPane scroll = new JScrollPane(logText);
      scroll.setPreferredSize(new Dimension(640, 400));
      WAPanel panel = new WAPanel(new java.awt.BorderLayout());
      panel.add(scroll);
      setMainPanel(panel);
      setEditable(false);
      setCloseButtonVisible(true);
   }

   public String getLog()
   {
      return logText.getText();
   }
}

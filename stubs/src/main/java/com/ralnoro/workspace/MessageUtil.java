/* Stand-in for the host program's MessageUtil: shows messages in option panes. When no user can
   answer (headless, or recording switched on for tests) the message is recorded and the preset
   answer returned instead (not the real host). */
package com.ralnoro.workspace;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class MessageUtil
{
   private static final String TITLE = "Workspace";
   private static boolean recording = Boolean.getBoolean("workspace.recordMessages");
   private static int answer = JOptionPane.YES_OPTION;
   private static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

   /** Records messages instead of showing them, answering each with the given option. */
   public static void setRecording(boolean on, int presetAnswer)
   {
      recording = on;
      answer = presetAnswer;
      recorded.clear();
   }

   public static List<String> getRecordedMessages()
   {
      return new ArrayList<String>(recorded);
   }

   private static boolean noUser()
   {
      return recording || GraphicsEnvironment.isHeadless();
   }

   private static int show(Object body, String text, String title, int messageType, int optionType)
   {
      if (noUser())
      {
         recorded.add(text);
         Workspace.getDefaultLogger().info("Message: " + text);
         return answer;
      }
      if (optionType == JOptionPane.DEFAULT_OPTION)
      {
         JOptionPane.showMessageDialog(Workspace.getWorkspace(), body, title, messageType);
         return JOptionPane.OK_OPTION;
      }
      return JOptionPane.showConfirmDialog(Workspace.getWorkspace(), body, title, optionType, messageType);
   }

   public static int displayMessage(String message)
   {
      return displayMessage(message, JOptionPane.INFORMATION_MESSAGE);
   }

   public static int displayMessage(String message, int messageType)
   {
      return show(message, message, TITLE, messageType, JOptionPane.DEFAULT_OPTION);
   }

   public static int displayMessage(String message, String title)
   {
      return displayMessage(message, title, JOptionPane.INFORMATION_MESSAGE);
   }

   public static int displayMessage(String message, String title, int messageType)
   {
      return show(message, message, title, messageType, JOptionPane.DEFAULT_OPTION);
   }

   public static int displayMessage(String message, int messageType, int optionType)
   {
      return show(message, message, TITLE, messageType, optionType);
   }

   public static int displayMessage(String message, String title, int messageType, int optionType)
   {
      return show(message, message, title, messageType, optionType);
   }

   public static int displayDetailsMessage(String message, int messageType, JScrollPane details)
   {
      return displayDetailsMessage(message, messageType, JOptionPane.DEFAULT_OPTION, details);
   }

   public static int displayDetailsMessage(String message, int messageType, int optionType, JScrollPane details)
   {
      return show(new Object[] { message, details }, message, TITLE, messageType, optionType);
   }

   public static int displayDetailsMessage(String message, String title, int messageType, String details)
   {
      return show(new Object[] { message, new JScrollPane(new WATextArea(details)) }, message + "\n" + details,
                  title, messageType, JOptionPane.DEFAULT_OPTION);
   }

   public static int displayChainedExceptionMessage(Throwable e, String message, int messageType)
   {
      StringBuilder text = new StringBuilder(String.valueOf(message));
      for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause())
         text.append("\n").append(cause.getLocalizedMessage());
      Workspace.getDefaultLogger().error(message, e);
      return show(text.toString(), text.toString(), TITLE, messageType, JOptionPane.DEFAULT_OPTION);
   }

   private static int displayException(Exception e)
   {
      Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
      return displayMessage(String.valueOf(e.getLocalizedMessage()), JOptionPane.ERROR_MESSAGE);
   }

   public static int displayRemoteExceptionMessage(Exception e)
   {
      return displayException(e);
   }

   public static int displayServiceExceptionMessage(Exception e)
   {
      return displayException(e);
   }

   public static int displayMetadataExceptionMessage(Exception e)
   {
      return displayException(e);
   }

   /** The error while doing what is named (e.g. "Accessing"). */
   public static int displayMetadataExceptionMessage(Exception e, String doing)
   {
      Workspace.getDefaultLogger().error(doing, e);
      return displayMessage(doing + ": " + e.getLocalizedMessage(), JOptionPane.ERROR_MESSAGE);
   }
}

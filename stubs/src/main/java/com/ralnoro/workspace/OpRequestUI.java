/* Stand-in for the host program's OpRequestUI: runs a long request, showing its title and message
   in the workspace's status bar (with a wait cursor) meanwhile; execute returns when the request
   has run. Without a screen the request just runs (not the real host). */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

public class OpRequestUI
{
   private String title = "";
   private String message = "";

   public OpRequestUI()
   {
   }

   public OpRequestUI(Component owner)
   {
   }

   public OpRequestUI(Component owner, String message, String title)
   {
      this.title = title;
      this.message = message;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }

   public String getTitle()
   {
      return title;
   }

   public void setMessage(String message)
   {
      this.message = message;
      if (!GraphicsEnvironment.isHeadless())
         Workspace.getWorkspace().getStatusBar().setText(message);
   }

   public String getMessage()
   {
      return message;
   }

   public void setDelayBeforeProgressCancelDialog(int millis)
   {
      // the request runs in the caller's thread here: there is no progress dialog to delay
   }

   public void setMessagePreferredSize(Dimension size)
   {
      // no progress dialog to size
   }

   /** Runs the request now. */
   public void execute(Runnable request)
   {
      Workspace.getDefaultLogger().debug("Running request: " + title + " - " + message);
      if (GraphicsEnvironment.isHeadless())
      {
         request.run();
         return;
      }
      Workspace ws = Workspace.getWorkspace();
      Cursor old = ws.getCursor();
      ws.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      ws.getStatusBar().setText(title + ": " + message);
      try
      {
         request.run();
      }
      finally
      {
         ws.setCursor(old);
         ws.getStatusBar().setText("");
      }
   }
}

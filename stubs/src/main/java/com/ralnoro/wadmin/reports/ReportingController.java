/* Stand-in for the host program's ReportingController: runs reports; hands a report its server
   request (not the real host). */
package com.ralnoro.wadmin.reports;

import com.ralnoro.workspace.WsServerRequest;

public class ReportingController
{
   private static final ReportingController instance = new ReportingController();

   public static ReportingController getInstance()
   {
      return instance;
   }

   public WsServerRequest getServerRequest()
   {
      return new WsServerRequest();
   }
}

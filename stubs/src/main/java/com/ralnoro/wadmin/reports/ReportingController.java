/* Stand-in for the host program's ReportingController (not the real host). */
package com.ralnoro.wadmin.reports;

public class ReportingController
{
}

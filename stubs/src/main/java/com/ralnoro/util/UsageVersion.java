/* Stand-in for the host program's UsageVersion: a major.minor version number (not the real host). */
package com.ralnoro.util;

public class UsageVersion
{
   private final int major;
   private final int minor;

   public UsageVersion(int major, int minor)
   {
      this.major = major;
      this.minor = minor;
   }

   public String toString()
   {
      return major + "." + minor;
   }
}

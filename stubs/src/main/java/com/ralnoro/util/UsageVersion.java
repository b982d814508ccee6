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

   public int getMajor()
   {
      return major;
   }

   public int getMinor()
   {
      return minor;
   }

   public boolean equals(Object o)
   {
      return o instanceof UsageVersion && ((UsageVersion) o).major == major && ((UsageVersion) o).minor == minor;
   }

   public int hashCode()
   {
      return major * 1000 + minor;
   }

   public String toString()
   {
      return major + "." + minor;
   }
}

/* Stand-in for the host program's SASLibraryLocation: a library chosen by its location (the
   repository path of the library object) (not the real host). */
package com.ralnoro.models;

public class SASLibraryLocation
{
   private final String location;

   public SASLibraryLocation(String location)
   {
      this.location = location;
   }

   public String getSASLibraryLocation()
   {
      return location;
   }

   public String toString()
   {
      return location;
   }
}

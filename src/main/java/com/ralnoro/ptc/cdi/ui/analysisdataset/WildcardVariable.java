/*
 * Pairs a template variable with a generated name and description, and substitutes them into the
 * template's own name and label.
 */
package com.ralnoro.ptc.cdi.ui.analysisdataset;

import com.ralnoro.ptc.cdi.metadata.ADAMDomainColumn;

/**
 * Represents a variable or element with a name and description.
 *
 */
public class WildcardVariable
{
   private ADAMDomainColumn variable;
   private String name;
   private String description;

   public WildcardVariable(ADAMDomainColumn var, String name, String desc)
   {
      variable = var;
      this.name = name;
      this.description = desc;
   }

   public String getName()
   {
      return name;
   }

   public String getNewName()
   {
      // Replaces every underscore in the template name with this name.
      return variable.getName ().replace ("_", name);
   }

   public String getDescription()
   {
      return description;
   }

   public String getNewDescription()
   {
      // Replaces every "..." in the template label with this description.
      return variable.getLabel ().replace ("...", description);
   }

   public ADAMDomainColumn getVariable()
   {
      return variable;
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof WildcardVariable))
      {
         return false;
      }

      WildcardVariable tv = (WildcardVariable) obj;

      // The template is compared by identity and the name by value. hashCode combines the same two
      // parts, so equal objects hash alike.
      if (tv.variable == this.variable && this.name.equals(tv.name))
         return true;

      return false;
   }

   public int hashCode()
   {
      return variable.hashCode() + name.hashCode();
   }
}

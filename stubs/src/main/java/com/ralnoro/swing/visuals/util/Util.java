/* Stand-in for the host program's swing Util: labels with a mnemonic marked by '&' before its
   letter ("&Name" shows "Name" with N underlined) (not the real host). */
package com.ralnoro.swing.visuals.util;

public class Util
{
   public static int getDisplayedMnemonicIndex(String label)
   {
      int i = label == null ? -1 : label.indexOf('&');
      return i >= 0 && i + 1 < label.length() ? i : -1;
   }

   public static int getDisplayedMnemonic(String label)
   {
      int i = getDisplayedMnemonicIndex(label);
      return i < 0 ? 0 : Character.toUpperCase(label.charAt(i + 1));
   }

   public static String getLabelWithoutMnemonic(String label)
   {
      int i = getDisplayedMnemonicIndex(label);
      return i < 0 ? label : label.substring(0, i) + label.substring(i + 1);
   }
}

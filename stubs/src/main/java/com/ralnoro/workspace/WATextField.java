/* Stand-in for the host program's WATextField: a text field that can cap its length (not the real host). */
package com.ralnoro.workspace;

import javax.swing.JTextField;

public class WATextField extends JTextField
{
   public WATextField()
   {
      super();
   }

   public WATextField(String text)
   {
      super(text);
   }

   public void setMaxCharacters(int max)
   {
      WATextArea.limit(this, max);
   }
}

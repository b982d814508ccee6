/* Stand-in for the host program's WATextArea: a text area that can cap its length (not the real host). */
package com.ralnoro.workspace;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

public class WATextArea extends JTextArea
{
   public WATextArea()
   {
      super();
   }

   public WATextArea(String text)
   {
      super(text);
   }

   public void setMaxCharacters(int max)
   {
      limit(this, max);
   }

   /** Keeps the text of a component at most max characters long. */
   static void limit(JTextComponent text, final int max)
   {
      ((AbstractDocument) text.getDocument()).setDocumentFilter(new DocumentFilter()
      {
         public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
         {
            replace(fb, offset, 0, s, a);
         }

         public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
         {
            int room = max - (fb.getDocument().getLength() - length);
            if (s != null && s.length() > room)
               s = s.substring(0, Math.max(room, 0));
            super.replace(fb, offset, length, s, a);
         }
      });
   }
}

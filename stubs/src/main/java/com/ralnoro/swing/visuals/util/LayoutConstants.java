/* Stand-in for the host program's LayoutConstants: common spacing values (not the real host). */
package com.ralnoro.swing.visuals.util;

import java.awt.Insets;

public interface LayoutConstants
{
   Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);
}

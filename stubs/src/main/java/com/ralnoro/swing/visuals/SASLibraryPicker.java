/* Stand-in for the host program's SASLibraryPicker (not the real host). */
package com.ralnoro.swing.visuals;

public class SASLibraryPicker extends javax.swing.JPanel
{
}

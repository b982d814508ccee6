/* Stand-in for the host program's LibraryUtil (not the real host). */
package com.ralnoro.workspace;

public class LibraryUtil
{
}

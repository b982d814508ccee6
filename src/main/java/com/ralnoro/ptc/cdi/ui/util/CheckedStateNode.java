package com.ralnoro.ptc.cdi.ui.util;

/**
 * This class holds the checked state of a tree node.
 */
class CheckedStateNode 
{
	/**
	 * The state of the node
	 */
	int mState;

	/**
	 * Constructor
	 */
	CheckedStateNode(int state) 
	{
		// The state is stored as given and is not checked against the CheckBoxTreeConstants
		// values.
		mState = state;
	}
}

package com.ralnoro.ptc.cdi.ui.util;

/**
 * This class contains constants that are used to express the state of the
 * check box relative to a selection - and therefore assist in determining how
 * to paint the check box.
 */
public class CheckBoxTreeConstants
{
	/** 
	 * No selection.
	 */
	public final static int NOTHING_SELECTED = 0x01;
	
	/** 
	 * The listed node is selected.
	 */
	public final static int NODE_SELECTED = 0x02;
	
	/** 
	 * Some children of the listed node are selected.
	 */
	public final static int NODE_SOME_CHILDREN_SELECTED = 0x04;
	
	/**
	 * All children of the listed node are selected.
	 */
	public final static int NODE_ALL_CHILDREN_SELECTED = 0x08;
	
	/**
	 * No children of the listed node are checked.
	 */
	public final static int NODE_NO_CHILDREN_SELECTED = 0x10;
	
	/**
	 * Indicates some children of the listed node are selected; it does not indicate that the actual
	 * node is in a checked state.
	 */
	public final static int SOME_CHILDREN_SELECTED = 0x20;
	
	/**
	 * Indicates all children of the listed node are selected; it does not indicate that the actual
	 * node is in a checked state.
	 */
	public final static int ALL_CHILDREN_SELECTED = 0x40;

	/**
	 * Denotes a node without a check box.
	 */
	public final static int NO_CHECKBOX = 0x80;

}

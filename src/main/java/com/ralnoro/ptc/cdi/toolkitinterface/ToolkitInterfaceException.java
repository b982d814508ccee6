package com.ralnoro.ptc.cdi.toolkitinterface;

/**
 * This exception is thrown when there is an issue with a call to the ToolkitInterface.
 * 
 *
 */
public class ToolkitInterfaceException extends Exception {

	/**
	 * Default constructor.
	 */
	public ToolkitInterfaceException() {
		// Checked, so every createControlledTermSASRefRows caller must handle or declare it.
		super();
	}//end-ToolkitInterfaceException().

	/**
	 * Constructor for ToolkitInterfaceException
	 * @param arg0
	 */
	public ToolkitInterfaceException(String arg0) {
		super(arg0);		
	}//end-ToolkitInterfaceException(String).

	/**
	 * Constructor for ToolkitInterfaceException
	 * @param cause
	 */
	public ToolkitInterfaceException(Throwable cause) {
		// Wraps a lower-level failure; the message defaults to the cause's toString.
		super(cause);		
	}//end-ToolkitInterfaceException(Throwable).

	/**
	 * Constructor for ToolkitInterfaceException
	 * @param message
	 * @param cause
	 */
	public ToolkitInterfaceException(String message, Throwable cause) {
		super(message, cause);		
	}//end-ToolkitInterfaceException(String, Throwable).
	
}//end class ToolkitInterfaceException.

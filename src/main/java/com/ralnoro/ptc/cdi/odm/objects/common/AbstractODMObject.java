/*
 * Base for objects built from a DOM Element. The Element constructor passes the element to the
 * subclass's populateFromRootElement, which fills the fields. The memberToString helpers build a
 * line-per-member text dump under the class-name header from toString.
 */
package com.ralnoro.ptc.cdi.odm.objects.common;

import com.ralnoro.ptc.cdi.api.util.StringUtils;
import com.ralnoro.ptc.cdi.odm.utils.ODMTransactionException;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * This is the parent class for all of our object representations.
 */
public abstract class AbstractODMObject {
	
    protected AbstractODMObject() {
    	// default
	}
	
	protected AbstractODMObject(Element rootElement) throws ODMTransactionException {
		// Runs before the subclass constructor body and its field initializers, so
		// populateFromRootElement must not rely on them.
		this.populateFromRootElement(rootElement);
	}
	
	protected abstract void populateFromRootElement(Element rootElement) throws ODMTransactionException;

	/** The name of the ODM element this object is read from. */
	protected abstract String getNodeName();
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Produces "[" + class name + "]" and a newline, for example "[com.x.Foo]", which
		// subclasses can extend with memberToString lines.
		sb.append('[').append(this.getClass().getName()).append(']').append(StringUtils.NEWLINE);
		return sb.toString();
	}
	
	protected String memberToString(String memberName, String memberValue) {
		StringBuilder sb = new StringBuilder();
		// For example, memberToString("id", 5) yields "--id: 5" followed by NEWLINE.
		sb.append("--").append(memberName).append(": ").append(memberValue).append(StringUtils.NEWLINE);
		return sb.toString();
	}
	
	protected String memberToString(String memberName, boolean memberValue) {
		return this.memberToString(memberName, memberValue + "");
	}
	
	protected String memberToString(String memberName, int memberValue) {
		return this.memberToString(memberName, memberValue + "");
	}
	
	protected String memberToString(String memberName, Date memberValue) {
		// String concatenation turns a null Date into the text "null" rather than throwing.
		return this.memberToString(memberName, memberValue + "");
	}
	
	protected void setAttribute(Element theElement, String attrName, String attrValue) {
		// A null value writes nothing, so any attribute already on the element stays as it was.
		if ( attrValue != null){
			theElement.setAttribute(attrName, attrValue);
		}
	}
	

}

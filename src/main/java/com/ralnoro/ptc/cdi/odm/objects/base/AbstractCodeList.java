package com.ralnoro.ptc.cdi.odm.objects.base;

import com.ralnoro.ptc.cdi.api.objects.enums.ODMDataTypes130;

import java.util.ArrayList;
import java.util.List;

/**
 * A code list in a define file (ODM CodeList): coded values with decodes (CodeListItem),
 * coded values alone (EnumeratedItem), or a reference to an external dictionary. Filled by the
 * define reader.
 */
public abstract class AbstractCodeList {

	/** How the code list gives its values. */
	public enum CodeListType {
		CL_ITEM, CL_ENUMERATED, CL_EXTERNAL
	}

	/** One coded value and its decode (empty for enumerated items). */
	public static class CodeListEntry {
		private final String codedValue;
		private final String decode;

		public CodeListEntry(String codedValue, String decode) {
			this.codedValue = codedValue;
			this.decode = decode;
		}

		public String getCodedValue() {
			return codedValue;
		}

		public String getDecode() {
			return decode;
		}
	}

	protected String oid = "";
	protected String name = "";
	protected ODMDataTypes130 dataType = ODMDataTypes130.TEXT;
	protected CodeListType codeListType = CodeListType.CL_ITEM;
	protected String externalDictionary = "";
	/**
	 * The getters return these lists themselves, not copies, so callers that change them change
	 * the code list. Both start empty, never null.
	 */
	protected List<CodeListEntry> codeListItems = new ArrayList<CodeListEntry>();
	protected List<CodeListEntry> enumeratedItems = new ArrayList<CodeListEntry>();

	public String getOid() {
		return oid;
	}

	public String getName() {
		return name;
	}

	public ODMDataTypes130 getDataType() {
		return dataType;
	}

	public CodeListType getCodeListType() {
		return codeListType;
	}

	public String getExternalDictionary() {
		return externalDictionary;
	}

	public List<CodeListEntry> getCodeListItems() {
		return codeListItems;
	}

	public List<CodeListEntry> getEnumeratedItems() {
		return enumeratedItems;
	}

	/**
	 * The decode of a coded value, or the coded value itself when the list has no decode for it.
	 */
	public String decode(String codedValue) {
		// Only codeListItems are searched, so enumerated items never supply a decode. For example,
		// with an entry ("M", "Male"), decode("M") gives "Male" and decode("X") gives "X".
		for (CodeListEntry entry : codeListItems) {
			// Every entry needs a non-null coded value and decode, or this throws. An entry with
			// an empty decode is passed over, so a later duplicate with a decode still wins.
			if (entry.getCodedValue().equals(codedValue) && entry.getDecode().length() > 0) {
				return entry.getDecode();
			}
		}
		return codedValue;
	}

	public String toString() {
		return name;
	}
}

package com.ralnoro.ptc.cdi.rave.adapter.transform.data.common;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Java Beans wrapper that stores Rave-specific user selections for the Data Pull feature.
 * 
 */
public class RaveDataPullSelections implements Cloneable {
	private ClinicalStudyRaveWrapper selectedStudy;
	private List<TableRaveWrapper> selectedTables;
	
	public RaveDataPullSelections() {
		// A fresh mutable list, since setSelectedTables clears and adds to it in place.
		this(null, new ArrayList<TableRaveWrapper>());
	}

	public RaveDataPullSelections(
			ClinicalStudyRaveWrapper selectedStudy, 
			List<TableRaveWrapper> selectedModelTables) {
		this.selectedStudy = selectedStudy;
		// The list is kept by reference, not copied; it must be mutable for setSelectedTables.
		this.selectedTables = selectedModelTables;
	}

	/**
	 * @return the selectedStudy
	 */
	public ClinicalStudyRaveWrapper getSelectedStudy() {
		return selectedStudy;
	}

	/**
	 * @param selectedStudy the selectedStudy to set
	 */
	public void setSelectedStudy(ClinicalStudyRaveWrapper selectedStudy) {
		this.selectedStudy = selectedStudy;
	}

	/**
	 * @return the selectedTables
	 */
	public List<TableRaveWrapper> getSelectedTables() {
		return selectedTables;
	}
	
	/**
	 * Replaces the contents of the selected tables list.
	 * @param selectedTables the selectedTables to set
	 */
	public void setSelectedTables(List<TableRaveWrapper> selectedTables) {
		// Clearing first would also empty the argument if it were this same list, so copy it first.
		List<TableRaveWrapper> tables = new ArrayList<TableRaveWrapper>(selectedTables);
		this.selectedTables.clear();
		this.selectedTables.addAll(tables); 
	}
	
	/**
	 * Returns a copy of the object
	 * @return a cloned object
	 */
	@Override
	public Object clone() {
		RaveDataPullSelections o = null;
		try {
			o = (RaveDataPullSelections) super.clone();
			// The study is shared; the table list is copied
			o.selectedStudy = this.selectedStudy;
			// The table list is copied so later edits to this object do not change the clone; the
			// study and table wrappers stay shared.
			o.selectedTables = new ArrayList<TableRaveWrapper>(this.selectedTables);
		} catch (CloneNotSupportedException e) {	
		}
		return o;
	}
	
}

/*
 * Read-only property list for one table's Rave form. It shows either a comment-table flag or the
 * clinical view version, then the form name, OID, whether the form repeats and the character
 * length multiplier. Values are copied from the wrapper once, and the rows are built in the
 * constructor.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.TableRaveWrapper;
import com.ralnoro.ptc.rave.api.objects.odm.FormDef;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.WAdminResource;

import java.rmi.RemoteException;

/**
 * Class for displaying the Rave properties of a table
 */
public class RaveTablePropertiesTableModel extends PropertyPairsTableModel {

    private static WAdminResource BUNDLE = WAdminResource.getBundle(RaveTablePropertiesTableModel.class);

    private FormDef raveFormDef;
    private String clinicalViewVersion;
    private boolean isCommentTable;
    /**
     * Held as an int and listed as text through addProperty, so unlike the study model's
     * multiplier row it is not marked editable.
     */
    private int characterLengthMultiplier;

    public RaveTablePropertiesTableModel(TableRaveWrapper raveTableWrapper) throws ServiceException, RemoteException {
    	isCommentTable = raveTableWrapper.isRaveCommentTable();
        clinicalViewVersion = raveTableWrapper.getRaveClinicalViewVersion();
        raveFormDef = raveTableWrapper.getRaveFormDefShallow();
        characterLengthMultiplier = raveTableWrapper.getCharacterLengthMultiplier();
        populate();
    }

    @Override
    protected void populate() {
        buildPropertyList();
    }

    protected void buildPropertyList() {
        // Without a form definition the table is empty; otherwise it has five rows. For a comment
        // table, the comment flag replaces the version row, and in this branch it is always yes.
        if (raveFormDef != null) {
        	if (isCommentTable){
        		addPropertyYesNo(BUNDLE.getString("RaveTablePropertiesTableModel.propname.comment.txt"), isCommentTable);
        	} else {
        		addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.version.txt"), clinicalViewVersion);
        	}
            addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.name.txt"), raveFormDef.getName());
            addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.oid.txt"), raveFormDef.getOid());
            addPropertyYesNo(BUNDLE.getString("RaveTablePropertiesTableModel.propname.repeating.txt"), raveFormDef.isRepeating());
            addProperty(BUNDLE.getString("RaveTablePropertiesTableModel.propname.multi.txt"), characterLengthMultiplier);
        }
    }

}

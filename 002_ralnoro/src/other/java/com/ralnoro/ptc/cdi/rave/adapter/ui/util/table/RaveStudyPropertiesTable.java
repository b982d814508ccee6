/*
 * Swing table over RaveStudyPropertiesTableModel for one study. It is made read-only and disabled
 * unless the user is authorised to administer that study. A cell holding a
 * CharacterLengthMultiplier is edited with a drop-down of every multiplier constant, and the
 * chosen value is read back through the model.
 */
package com.ralnoro.ptc.cdi.rave.adapter.ui.util.table;

import com.ralnoro.ptc.cdi.metadata.smartobjects.ClinicalStudyInterface;
import com.ralnoro.ptc.cdi.rave.adapter.core.metadata.ClinicalStudyRaveWrapper;
import com.ralnoro.ptc.cdi.rave.adapter.core.util.CharacterLengthMultiplier;
import com.ralnoro.services.ServiceException;
import com.ralnoro.util.SasPasswordEncodingException;

import java.rmi.RemoteException;
import java.util.EnumSet;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class RaveStudyPropertiesTable extends CDIWATable {

    public RaveStudyPropertiesTable(ClinicalStudyRaveWrapper raveStudyWrapper) throws ServiceException, RemoteException,
            SasPasswordEncodingException {
        super(new RaveStudyPropertiesTableModel(raveStudyWrapper));

        ClinicalStudyInterface study = raveStudyWrapper.getClinicalStudy();
        // Without Administer rights, both editing and the whole component are switched off; row
        // and column selection are turned off for every user.
        if (!study.isAuthorized("Administer")) {
            setEditable(false);
            setEnabled(false);
        }

        setRowSelectionAllowed(false);
        setColumnSelectionAllowed(false);
    }

    public TableCellEditor getCellEditor(int row, int column) {
        Object obj = this.getModel().getValueAt(row, column);
        // The editor is chosen by the cell's value, not its position, so it applies wherever the
        // model places the multiplier row.
        if (obj != null && obj instanceof CharacterLengthMultiplier) {
            JComboBox multiplierCombo = new JComboBox();

            // A new combo is built on each call, filled with all constants in declaration order,
            // with the current value preselected.
            for (CharacterLengthMultiplier multiplier : EnumSet.allOf(CharacterLengthMultiplier.class)) {
                multiplierCombo.addItem(multiplier);
            }
            CharacterLengthMultiplier multi = (CharacterLengthMultiplier) obj;
            multiplierCombo.setSelectedItem(multi);
            return new DefaultCellEditor(multiplierCombo);
        }
        return super.getCellEditor(row, column);
    }

    public CharacterLengthMultiplier getCharacterLengthMultiplier() {
        // Assumes the model is still the one built in the constructor; any other model type would
        // fail this cast.
        return ((RaveStudyPropertiesTableModel) this.getModel()).getCharacterLengthMultiplier();
    }

}

package com.ralnoro.ptc.cdi.ui.util;

import com.ralnoro.ptc.cdi.metadata.DomainTemplateBasicInfo;
import com.ralnoro.ptc.cdi.ui.table.util.CDIWATable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * JTable which displays <code>{@link DomainTemplateBasicInfo}</code>s and 
 * allows multiple selection. 
 * 
 */
public class DomainTemplatesTable extends CDIWATable {

    /**
     * Creates a new <code>DomainTemplatesTable</code> with no information
     */
    public DomainTemplatesTable() {
        // An empty list gives a zero-row model that repopulate can later replace.
        this(new ArrayList());
        // Installs the basic table UI after construction, replacing whatever UI the superclass
        // set.
        setUI(new BasicTableUI());
    }

    /**
     * Creates a new <code>DomainTemplatesTable</code>. 
     * @param domainInfos The list of <code>DomainTemplateBasicInfo</code> objects
     * to display in this table. 
     */
    public DomainTemplatesTable(List<DomainTemplateBasicInfo> domainInfos) { 
        super(new DomainTemplatesTableModel(domainInfos));
        
        // Column reordering is off so the displayed column order keeps matching the model's fixed
        // column indexes.
        this.getTableHeader().setReorderingAllowed(false);
        
        // Rows, not cells, are the unit of selection; several disjoint row ranges may be selected
        // at once.
        this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        
        this.setColumnSelectionAllowed(false);
        this.setCellSelectionEnabled(false);
        this.setRowSelectionAllowed(true);
        // With auto-resize off, columns keep their preferred pixel widths and the table scrolls
        // horizontally instead.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
    }

    /**
     * Returns a list of the selected domain templates. 
     * @return The list of selected domain templates.
     */
    public List<DomainTemplateBasicInfo> getSelectedDomainTemplates() {
        // The selected row indexes are passed straight to the model, which assumes view rows equal
        // model rows (no sorting or filtering).
        int[] selectedRows = this.getSelectedRows();
        return ((DomainTemplatesTableModel)this.getModel()).getDomainTemplates(selectedRows);
    }

    /**
     * Repopulates the list with the <code>{@link DomainTemplateBasicInfo}</code>s
     * in the input list. 
     * @param allTemplates The list of all available templates. 
     */
    public void repopulate(List<DomainTemplateBasicInfo> allTemplates) { 
        DomainTemplatesTableModel model = (DomainTemplatesTableModel)getModel();
        model.repopulate(allTemplates);
    }
}

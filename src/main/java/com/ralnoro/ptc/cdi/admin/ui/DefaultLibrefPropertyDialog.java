/*
 * Property dialog for editing one default library definition, holding a single General tab. Any
 * edit to the name or libref field makes the base dialog refresh its button enablement through
 * isDataValid. On OK, the field values are first written into the library object and then
 * validated, and the base dialog's OK handling runs only when validation passes.
 */
package com.ralnoro.ptc.cdi.admin.ui;

import com.ralnoro.ptc.cdi.metadata.ClinicalComponentDefaultContent;
import com.ralnoro.ptc.cdi.metadata.DefaultContentLibref;
import com.ralnoro.ptc.cdi.ui.util.CDIPropertyDialog;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The default library property dialog is used to view and edit default library
 * definitions for the default library node
 */
public class  DefaultLibrefPropertyDialog extends CDIPropertyDialog
{
    private static final int WIDTH = 500;
    private static final int HEIGHT = 400;

    private DefaultLibrefGeneralPropertyTab generalPage;


    public DefaultLibrefPropertyDialog(Frame owner, DefaultContentLibref libref, ClinicalComponentDefaultContent defaultContent)
    {
        super(owner, "Default Library Properties");

        this.setPreferredSize(new Dimension(WIDTH, HEIGHT));

        this.generalPage = new DefaultLibrefGeneralPropertyTab(libref, defaultContent);
        this.addTab(generalPage);

        // Only the name and libref documents are watched, because the description has no effect on
        // isPageValid.
        this.generalPage.getPanel().getNameField().getDocument().addDocumentListener(getDocumentUpdateListener());
        this.generalPage.getPanel().getLibrefField().getDocument().addDocumentListener(getDocumentUpdateListener());
    }


    protected DocumentListener getDocumentUpdateListener()
    {
        return new DocumentListener() {
            public void changedUpdate(DocumentEvent e)
            {
                go();
            }

            public void insertUpdate(DocumentEvent e)
            {
                go();
            }

            public void removeUpdate(DocumentEvent e)
            {
                go();
            }

            // Every kind of document change, attribute changes included, leads to the same
            // enablement refresh.
            public void go()
            {
                updateButtonEnablement();
            }
        };
    }

    @Override
    protected boolean isDataValid()
    {
        // This only checks that the trimmed name and libref are non-empty. Slashes, libref syntax
        // and duplicates are checked later, in onOK.
        return generalPage.getPanel().isPageValid();
    }


    @Override
    protected boolean onOK()
    {
        // applyData must run before validateData, because validateData reads the name and libref
        // back from the library object rather than from the fields. In the other order, the
        // previous values would be validated. The library object keeps the new values even when
        // validation fails and false is returned.
        this.generalPage.getPanel().applyData();
        boolean isValid = this.generalPage.getPanel().validateData();
        if (!isValid)
        {
            return false;
        }
        return super.onOK();
    }
}

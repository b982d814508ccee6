package com.ralnoro.ptc.cdi.admin.defaults.ui;

import com.ralnoro.ptc.cdi.metadata.LibraryTemplate;
import com.ralnoro.ptc.cdi.metadata.LibraryTemplateList;
import com.ralnoro.ptc.cdi.ui.util.CDIWizard;
import com.ralnoro.ptc.cdi.ui.util.CDIWizardPage;

import javax.swing.BoxLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Page to enter in library template name / description / shortcut.
 *
 */
public class NewLibraryTemplateBasicsWizardPage extends CDIWizardPage {

  // Fields
  // ------

  private LibraryTemplateGeneralPanel panel;

  // Constructors
  // ------------

  /**
   * Creates a new NewLibraryTemplateBasicsWizardPage.
   *
   * @param ownerWizard
   *            The wizard that contains this page.
   */
  public NewLibraryTemplateBasicsWizardPage(CDIWizard ownerWizard,
      LibraryTemplateList defaultContent) {

    super(ownerWizard);

    // The list of existing library templates lets the panel flag a name or libref that is already
    // in use.
    panel = new LibraryTemplateGeneralPanel(defaultContent);
    setDescription("Specify general information for the new library template");

  }

  // Public Methods
  // --------------

  @Override
  public void addComponents() {

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // The name and libref fields exist only after the panel builds its components, so the
    // listeners must be attached after this call.
    panel.addComponents();

    // Hook things up to allow data validation
    panel.getNameField().getDocument()
        .addDocumentListener(getDocumentUpdateListener());
    // The libref also counts toward page validity, so its edits must refresh the navigation
    // buttons just as name edits do.
    panel.getLibrefField().getDocument()
        .addDocumentListener(getDocumentUpdateListener());

    add(panel);

  }

  @Override
  protected DocumentListener getDocumentUpdateListener() {

    // Every document change, including clearing a field, asks the wizard to recompute which
    // navigation buttons are enabled.
    return new DocumentListener() {
      @Override
      public void changedUpdate(DocumentEvent e) {
        go();
      }

      @Override
      public void insertUpdate(DocumentEvent e) {
        go();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        go();
      }

      public void go() {
        getOwnerWizard().updateNavigationButtons();
      }
    };
  }

  /**
   * Saves the form's state back into the model (e.g. if the name field has
   * changed, then the model folder gets its name changed).
   */
  public void applyData() {
    panel.applyData();
  }

  @Override
  public boolean isPageValid() {
    return panel.isPageValid();
  }

  @Override
  public void pageShown() {
    // Only the name field gets focus on show, while the libref field is focused through
    // highlightLibrefField when it is needed.
    highlightNameField();
  }

  /**
   * When the page is shown, highlight the name field so that you can
   * immediately begin typing (without having to mouse over to the name field).
   */
  public void highlightNameField() {
    panel.getNameField().requestFocusInWindow();
    panel.getNameField().selectAll();
  }

  /**
   * Highlights the libref field so that you can immediately begin typing
   * (without having to mouse over to the libref field).
   */
  public void highlightLibrefField() {
    // The focus request comes before selection so that typing replaces the whole libref.
    panel.getLibrefField().requestFocusInWindow();
    panel.getLibrefField().selectAll();
  }

  public LibraryTemplate getDefaultLibrary() {
    return panel.getDefaultLibrary();
  }

  public LibraryTemplateGeneralPanel getPanel() {
    return panel;
  }

}

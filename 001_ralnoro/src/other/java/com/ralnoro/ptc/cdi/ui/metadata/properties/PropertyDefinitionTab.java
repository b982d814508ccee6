/*
 * Swing property tab for editing a set of property specifications, one at a time, picked from a
 * sorted list. The constructor copies the property map and builds and places the widgets.
 * moveDataToView fills the name list and selects its first entry, and PropertySelectionListener
 * then loads that property into the widgets. Each later selection first writes the widgets back
 * into the property left behind (updateProperty) and then loads the new one. Every edited
 * property's key collects in propertyUpdateSet, so moveDataToStore can call update on each of them
 * and onParentCancel can call refresh on each of them.
 */
package com.ralnoro.ptc.cdi.ui.metadata.properties;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.ptc.cdi.metadata.smartobjects.PropertySpecificationInterface;
import com.ralnoro.ptc.cdi.metadata.smartobjects.impl.LinkedPropertyContents;
import com.ralnoro.ptc.cdi.util.StringUtils;
import com.ralnoro.services.ServiceException;
import com.ralnoro.workspace.ILogger;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.Workspace;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Keeps one LinkedPropertyContents wrapper (activeProperty) bound to the widgets and records every
 * touched key in propertyUpdateSet. The tab commits through doDataExchange/moveDataToStore and
 * discards through onParentCancel.
 */
public class PropertyDefinitionTab extends WAPropertyTab
{

    /**
     * Upper bound for both the minimum and maximum length of a Character property, used by
     * getInvalidField and in the messages of validateCharFieldMinMaxLengths.
     */
    private static final int MAX_CHAR_LENGTH = 1024;

    private static final int PREFERRED_WIDTH = 500;
    private static final int PREFERRED_HEIGHT = 400;

    private static final int PREFERRED_DEFAULT_FIELD_WIDTH = 240;
    private static final int PREFERRED_DEFAULT_FIELD_HEIGHT = 20;

    private JScrollPane propertyScrollPane = null;
    private JLabel labelLabel = null;
    private JList m_propertyListBox = null;
    /**
     * Name of the last list entry that passed min/max validation; PropertySelectionListener puts
     * the list back to it when a new selection is rejected.
     */
    private String lastValidPropertySelection;
    private JTextField labelTextField = null;
    private JLabel typeLabel = null;
    private JComboBox typeComboBox = null;
    private JLabel minLabel = null;
    private JLabel maxLabel = null;
    private JTextField minTextField = null;
    private JTextField maxTextField = null;
    private JCheckBox activeCheckBox = null;
    private JCheckBox requiredCheckBox = null;
    private JTextField defaultTextField = null;
    private JLabel defaultLabel = null;
    private JComboBox defaultLookupComboBox = null;
    private JComboBox defaultBooleanComboBox = null;
    private JScrollPane lookupScrollPane = null;
    private JList lookupListBox = null;
    private JLabel lookupLabel = null;
    private JCheckBox customizableCheckBox = null;

    private JCheckBox useLookups = null;

    private JLabel propertiesLabel = null;

    private JButton addButton = null;
    private JButton renameButton = null;
    private JButton deleteButton = null;
    private JLabel lookupValueLabel = null;

    /**
     * Property names sorted case-insensitively, built once in moveDataToView. The JList's data is
     * this list's array, so a selection index from the list is used directly as an index into it.
     */
    private List<String> propertySelectionList = null;
    /**
     * Map of property name to PropertySpecificationInterface, read with a cast wherever a name is
     * looked up.
     */
    private Map<String, Object> propertyMap = null;

    /**
     * When false, the type combo is disabled and never registered for change listening, so an
     * existing property's type can't be edited here.
     */
    private boolean isNewProperty = false;

    private ILogger logger = null;

    // use a set to prevent duplicates being added
    private Set<String> propertyUpdateSet = null;
    /**
     * Wrapper whose values the widgets currently show; the lookup Add/Rename/Delete buttons change
     * it directly, and updateProperty copies the other widget values into it when the selection
     * moves away.
     */
    private LinkedPropertyContents activeProperty;

    /**
     * isNewProperty must be assigned before initialize runs, because initialize reads it to decide
     * whether the type combo is editable.
     */
    public PropertyDefinitionTab(Map propertyMap, boolean isNewProperty)
    {
        // A new HashMap, so the tab's key set is separate from the caller's map; the property
        // objects inside are the same instances.
        this.propertyMap = new HashMap<>(propertyMap);
        this.isNewProperty = isNewProperty;
        logger = Workspace.getWorkspace().getDefaultLogger();

        this.propertyUpdateSet = new LinkedHashSet<>();

        // initialize creates every widget and layoutWidgets places them, so layoutWidgets must
        // come second or it would add null components.
        initialize();
        layoutWidgets();
    }

    protected void initialize()
    {
        labelLabel = new JLabel();
        labelLabel.setText("Label:");
        typeLabel = new JLabel();
        typeLabel.setText("Type:");
        minLabel = new JLabel();
        minLabel.setText("Min Length/Value:");
        maxLabel = new JLabel();
        maxLabel.setText("Max Length/Value:");
        defaultLabel = new JLabel();
        defaultLabel.setText("Default Value:");
        lookupLabel = new JLabel();
        lookupLabel.setText("Lookup Values");
        propertiesLabel = new JLabel();
        propertiesLabel.setText("Properties");

        m_propertyListBox = new JList<String>();
        m_propertyListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only one property can be selected, and each selection change is validated and then
        // loaded by PropertySelectionListener.
        m_propertyListBox.getSelectionModel().addListSelectionListener(new PropertySelectionListener());
        propertyScrollPane = new JScrollPane();
        propertyScrollPane.setViewportView(m_propertyListBox);
        propertyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        propertyScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        labelTextField = new JTextField();
        listenForDataChangesTo(labelTextField);

        // The item order here is the contract for both index switches: 0 Character, 1 Boolean, 2
        // Date, 3 Numeric, mapped to SQL types in updateProperty and back in doPropertyUpdate.
        // validateCharFieldMinMaxLengths also matches the "Numeric" and "Character" texts, so
        // renaming or reordering items means changing all three places.
        typeComboBox = new JComboBox<String>();
        typeComboBox.addItem("Character");
        typeComboBox.addItem("Boolean");
        typeComboBox.addItem("Date");
        typeComboBox.addItem("Numeric");
        if (isNewProperty)
        {
            listenForDataChangesTo(typeComboBox);
        }
        else
        {
            typeComboBox.setEnabled(false);
        }
        // IntegerTextField filters keystrokes so min/max mostly hold digits and one leading minus
        // sign; pasted text is not filtered, so parsing still guards against bad input.
        minTextField = new IntegerTextField();
        listenForDataChangesTo(minTextField);
        maxTextField = new IntegerTextField();
        listenForDataChangesTo(maxTextField);

        activeCheckBox = new JCheckBox();
        activeCheckBox.setText("Active");
        listenForDataChangesTo(activeCheckBox);

        requiredCheckBox = new JCheckBox();
        requiredCheckBox.setText("Required");
        listenForDataChangesTo(requiredCheckBox);

        defaultTextField = new JTextField();
        listenForDataChangesTo(defaultTextField);
        defaultLookupComboBox = new JComboBox<String>();
        listenForDataChangesTo(defaultLookupComboBox);
        defaultBooleanComboBox = new JComboBox<String>();
        // The empty first item lets a Boolean property have no default; doPropertyUpdate selects
        // the stored default value by equality.
        defaultBooleanComboBox.addItem("");
        defaultBooleanComboBox.addItem("true");
        defaultBooleanComboBox.addItem("false");
        listenForDataChangesTo(defaultBooleanComboBox);

        addButton = new JButton("  Add  ");

        addButton.addActionListener(new AddButtonActionListener());

        renameButton = new JButton("Rename");

        renameButton.addActionListener(new RenameButtonActionListener());
        // Rename and Delete act on the selected lookup value, so they start disabled and only
        // LookupListListener enables them once something is selected.
        renameButton.setEnabled(false);

        deleteButton = new JButton("Delete");

        deleteButton.addActionListener(new DeleteButtonActionListener());
        deleteButton.setEnabled(false);

        lookupValueLabel = new JLabel();
        lookupValueLabel.setText("Lookup Value:");

        lookupValueLabel.setLabelFor(lookupScrollPane);

        lookupListBox = new JList<String>();

        lookupScrollPane = new JScrollPane();
        lookupScrollPane.setViewportView(lookupListBox);
        lookupScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        lookupScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        lookupScrollPane.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        final DefaultListModel<String> model = new DefaultListModel<String>();
        lookupListBox.setModel(model);
        lookupListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lookupListBox.getSelectionModel().addListSelectionListener(new LookupListListener());
        listenForDataChangesTo(lookupListBox);

        customizableCheckBox = new JCheckBox();
        customizableCheckBox.setText("Lookups are Customizable");

        customizableCheckBox.addActionListener(new CustomCheckedListener());
        listenForDataChangesTo(customizableCheckBox);

        useLookups = new JCheckBox();
        useLookups.setText("Use Lookups");
        useLookups.addActionListener(new LookupCheckedListener());
        listenForDataChangesTo(useLookups);
    }

    protected void layoutWidgets()
    {
        // Column 0 holds the property list, column 1 the captions and column 2 the editors; a
        // gridwidth of 0 is GridBagConstraints.REMAINDER, so each editor ends its row.
        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        add(propertiesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        // The property list spans rows 1 to 9 and has all the weight, so it takes any spare space
        // while the editor rows stay at their preferred height.
        add(propertyScrollPane, new GridBagConstraints(0, 1, 1, 9, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(labelLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
        add(labelTextField, new GridBagConstraints(2, 1, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        labelTextField.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        labelTextField.setMinimumSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        add(typeLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
        add(typeComboBox, new GridBagConstraints(2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(minLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
        add(minTextField, new GridBagConstraints(2, 3, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        minTextField.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        add(maxLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
        add(maxTextField, new GridBagConstraints(2, 4, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        maxTextField.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        add(defaultLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 3), 0, 0));
        add(defaultTextField, new GridBagConstraints(2, 5, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        defaultTextField.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        // The three default-value editors share row 5, and the boolean combo uses the same cell as
        // the text field; the visibility set in doPropertyUpdate and LookupCheckedListener decides
        // which one the user sees.
        add(defaultLookupComboBox, new GridBagConstraints(3, 5, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        defaultLookupComboBox.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        add(defaultBooleanComboBox, new GridBagConstraints(2, 5, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        defaultBooleanComboBox.setPreferredSize(new Dimension(PREFERRED_DEFAULT_FIELD_WIDTH, PREFERRED_DEFAULT_FIELD_HEIGHT));
        add(activeCheckBox, new GridBagConstraints(2, 6, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(requiredCheckBox, new GridBagConstraints(2, 7, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(useLookups, new GridBagConstraints(2, 8, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(customizableCheckBox, new GridBagConstraints(2, 9, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(lookupValueLabel, new GridBagConstraints(0, 10, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 3, 0), 0, 0));
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        bottomPanel.add(lookupScrollPane, new GridBagConstraints(0, 0, 1, GridBagConstraints.REMAINDER, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Each button has a weighty of .33, so the three buttons split the lookup list's height
        // evenly.
        bottomPanel.add(addButton, new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0, .33, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        bottomPanel.add(renameButton,
                new GridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 0, .33, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        bottomPanel.add(deleteButton,
                new GridBagConstraints(1, 2, GridBagConstraints.REMAINDER, 1, 0, .33, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        add(bottomPanel, new GridBagConstraints(0, 11, 0, GridBagConstraints.REMAINDER, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Cancel path: each property key in propertyUpdateSet gets refresh called on its wrapped
     * property. The superclass cancel is called only inside the non-empty branch, so with no edits
     * this method does nothing.
     */
    @Override
    public void onParentCancel()
    {
        if (propertyUpdateSet.size() > 0)
        {
            try
            {
                for (String propertyname : propertyUpdateSet)
                {
                    PropertySpecificationInterface prop = (PropertySpecificationInterface) propertyMap.get(propertyname);
                    // A ServiceException or RemoteException stops the loop at that property, logs
                    // it and shows it, and the remaining properties are not refreshed.
                    prop.getWrappedProperty().refresh();
                }
            }
            catch (ServiceException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayServiceExceptionMessage(e);
            }
            catch (RemoteException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
            }
            super.onParentCancel();
        }
    }

    /**
     * Dispatches on direction, with true meaning widgets to model and false meaning model to
     * widgets; it returns true in both cases, and errors reach the caller only as RemoteException.
     */
    public boolean doDataExchange(boolean saveToModel) throws RemoteException
    {
        logger.debug("doDataExchange(" + saveToModel + ")");
        if (saveToModel)
        {
            moveDataToStore();
        }
        else
        {
            moveDataToView();
        }
        return true;
    }

    @Override
    public void populateStore() throws MdException, RemoteException
    {
        logger.debug("populateStore()");
        super.populateStore();
    }

    /**
     * Commits the visible widget state and then pushes every touched property through update.
     */
    @Override
    public void moveDataToStore() throws RemoteException
    {
        logger.debug("moveDataToStore()");

        try
        {
            // When nothing has changed, neither the widgets are copied nor any property updated,
            // even if earlier add/rename/delete calls filled propertyUpdateSet.
            if (hasDataChanged())
            {
                String propertyName = (String) m_propertyListBox.getSelectedValue();
                // Builds a new wrapper for the selected name rather than using activeProperty, so
                // the widget values are written into a fresh LinkedPropertyContents around the
                // same wrapped property.
                LinkedPropertyContents activeProperty = new LinkedPropertyContents(((PropertySpecificationInterface) propertyMap.get(propertyName)).getWrappedProperty());
                updateProperty(activeProperty);
                // Runs after updateProperty because updateProperty adds the selected key to
                // propertyUpdateSet, which makes sure that property is among those updated.
                updateChangedProperties();
            }
        }
        catch (ServiceException e)
        {
            MessageUtil.displayServiceExceptionMessage(e);
        }
    }

    /**
     * Fills the property list and selects the first entry; the selection listener does the actual
     * loading of that property into the widgets.
     */
    @Override
    public void moveDataToView()
    {
        logger.debug("moveDataToView()");
        // Change listening is off while the list is refilled and is switched back on at the end,
        // after the first property has been loaded.
        setListeningForChanges(false);

        if (propertySelectionList == null)
        {
            // Built only on the first call, so later calls reuse the same order and the list
            // indexes stay aligned with propertySelectionList.
            propertySelectionList = new ArrayList<>(propertyMap.keySet());
            Collections.sort(propertySelectionList, new Comparator<String>()
            {
                public int compare(String o1, String o2)
                {
                    return o1.compareToIgnoreCase(o2);
                }
            });
        }
        m_propertyListBox.setListData(propertySelectionList.toArray());

        // Selecting index 0 fires PropertySelectionListener, which loads the first property; with
        // an empty map JList ignores the index and lastValidPropertySelection stays null.
        m_propertyListBox.setSelectedIndex(0);
        lastValidPropertySelection = (String) m_propertyListBox.getSelectedValue();

        setListeningForChanges(true);
    }

    /**
     * Calls update on the wrapped property of each key in propertyUpdateSet, in the order the keys
     * were first added.
     */
    private void updateChangedProperties()
    {
        if (propertyUpdateSet.size() > 0)
        {
            try
            {
                for (String propertyname : propertyUpdateSet)
                {
                    PropertySpecificationInterface prop = (PropertySpecificationInterface) propertyMap.get(propertyname);
                    // A failing update ends the loop, so properties later in the set are not
                    // updated; the exception is logged and shown, not rethrown.
                    prop.getWrappedProperty().update();
                }
            }
            catch (ServiceException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayServiceExceptionMessage(e);
            }
            catch (RemoteException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayRemoteExceptionMessage(e);
            }
        }
    }

    /**
     * Text field that drops keystrokes unsuited to an integer: letters typed without Alt, every
     * character in BADCHARS, and a minus sign once the field already has text.
     */
    public static class IntegerTextField extends JTextField
    {
        /**
         * The minus sign is not in this list; processKeyEvent checks it separately so it is
         * allowed only as the first character.
         */
        static final String BADCHARS = "`~!@#$%^&*()_+=\\|\"':;?/>.<, ";
        @Override
        public void processKeyEvent(KeyEvent ev)
        {
            char c = ev.getKeyChar();
            // Digits and control keys pass, while letters are blocked unless Alt is held; for
            // example, typing "a" is consumed, but Alt+a still reaches the field.
            if ((Character.isLetter(c) && !ev.isAltDown()) || BADCHARS.indexOf(c) > -1)
            {
                ev.consume();
                return;
            }
            // A minus sign is accepted only into an empty document: typing '-' into "" gives "-",
            // but typing '-' into "12" is dropped wherever the caret is.
            if (c == '-' && getDocument().getLength() > 0)
                ev.consume();
            else
                super.processKeyEvent(ev);
        }
    }

    /**
     * Copies every widget into the given wrapper when the tab reports changed data. The type combo
     * only steers which min/max setters and which default editor are used; the SQL type itself is
     * not written here.
     */
    private void updateProperty(LinkedPropertyContents property) throws RemoteException
    {
        if (hasDataChanged())
        {
            try
            {
                String propertyName = property.getBaseProperty().getKey();
                // Recording the key first means this property is updated on commit or refreshed on
                // cancel, even if a later setter throws.
                propertyUpdateSet.add(propertyName);
                property.getBaseProperty().setName(labelTextField.getText());
                // Translates the combo index back to a java.sql.Types code, using the item order
                // set in initialize; an out-of-range index falls back to VARCHAR.
                int type = 0;
                switch (typeComboBox.getSelectedIndex())
                {
                    case 0:
                        type = Types.VARCHAR; // character
                        break;
                    case 1:
                        type = Types.BOOLEAN; // boolean
                        break;
                    case 2:
                        type = Types.DATE;
                        break; // date
                    case 3:
                        type = Types.INTEGER;
                        break; // Int
                    default:
                        type = Types.VARCHAR; // character
                        break;
                }
                // Character properties store min/max as lengths and Numeric properties as values,
                // and Boolean and Date properties skip both. An empty field leaves the stored
                // value as it is, so clearing min does not reset it.
                if (type == Types.VARCHAR || type == -1)
                {
                    if (minTextField.getText().length() > 0)
                        property.setMinimumLengthValue(Integer.parseInt(minTextField.getText()));
                    if (maxTextField.getText().length() > 0)
                        property.setMaximumLengthValue(Integer.parseInt(maxTextField.getText()));
                }
                else if (type == Types.INTEGER)
                {
                    if (minTextField.getText().length() > 0)
                        property.setMinimumValue(Integer.parseInt(minTextField.getText()));
                    if (maxTextField.getText().length() > 0)
                        property.setMaximumValue(Integer.parseInt(maxTextField.getText()));
                }
                // The Active checkbox is stored as the property's visibility flag.
                property.setIsVisible(activeCheckBox.isSelected());
                property.setIsRequired(requiredCheckBox.isSelected());
                property.setIsLinked(useLookups.isSelected());
                property.setIsCustomizable(customizableCheckBox.isSelected());
                // Picks the default source by priority: the lookup combo whenever Use Lookups is
                // checked, then the true/false combo for Boolean, otherwise the free text field.
                // For example, a Numeric property with lookups on takes its default from the
                // lookup combo.
                if (useLookups.isSelected())
                {
                    property.setDefaultValue((String) defaultLookupComboBox.getSelectedItem());
                }
                else if (type == Types.BOOLEAN)
                {
                    property.setDefaultValue((String) defaultBooleanComboBox.getSelectedItem());
                }
                else
                {
                    property.setDefaultValue(defaultTextField.getText());
                }

                // Lookup values are copied in list order only when at least one exists, so an
                // empty list leaves the property's stored lookup values unchanged by this call.
                ListModel lookupModel = lookupListBox.getModel();
                if (lookupModel.getSize() > 0)
                {
                    List lookupList = new ArrayList();
                    for (int index = 0; index < lookupModel.getSize(); index++)
                    {
                        lookupList.add(lookupModel.getElementAt(index));
                    }
                    property.setLinkedPropertyValues(lookupList);
                }
            }
            catch (ServiceException e)
            {
                Workspace.getDefaultLogger().error(e);
                MessageUtil.displayServiceExceptionMessage(e);
            }
        }

    }

    /**
     * Enables Rename and Delete once a lookup value is selected; it never disables them, which
     * add, rename, delete and setLookupUIState do themselves.
     */
    private class LookupListListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            int index = lsm.getMinSelectionIndex();
            // A cleared selection gives a min index of -1, so clearing does nothing here.
            if (index >= 0)
            {
                renameButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }
        }
    }

    /**
     * Reacts to Use Lookups for Character and Numeric only; for the other types only the
     * Customizable checkbox's enabled state follows the toggle.
     */
    private class LookupCheckedListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
            boolean selected = abstractButton.getModel().isSelected();
            customizableCheckBox.setEnabled(selected);
            switch (typeComboBox.getSelectedIndex())
            {
                case 0: // character
                case 3: // numeric
                    // Min/max stay editable unless lookups are on without customization: lookups
                    // on with customizable off disables them, and any other combination enables
                    // them.
                    boolean minMaxState = !selected || (selected && customizableCheckBox.isSelected());
                    setMinMaxUIState(true, minMaxState);
                    setLookupUIState(selected);
                    defaultLookupComboBox.setVisible(selected);
                    defaultTextField.setVisible(!selected);
                    break;
            }
        }

    }

    /**
     * Toggling Customizable enables min/max when it is checked and disables them when it is not,
     * while keeping them visible.
     */
    private class CustomCheckedListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent)
        {
            AbstractButton abstractButton = (AbstractButton) actionEvent.getSource();
            setMinMaxUIState(true, abstractButton.getModel().isSelected());
        }
    }

    /**
     * Always disables Rename and Delete and clears the lookup selection, because after this call
     * no lookup value is selected, whatever the new state is.
     */
    private void setLookupUIState(boolean state)
    {
        addButton.setEnabled(state);
        renameButton.setEnabled(false);
        deleteButton.setEnabled(false);
        lookupLabel.setEnabled(state);
        lookupValueLabel.setEnabled(state);
        lookupListBox.setEnabled(state);

        lookupListBox.getSelectionModel().clearSelection();
        lookupScrollPane.setEnabled(state);
    }

    /**
     * Visibility and enabled state are set separately, so min/max can be shown but greyed out, as
     * when lookups are used without customization.
     */
    private void setMinMaxUIState(boolean visible, boolean enabled)
    {
        minLabel.setVisible(visible);
        minTextField.setVisible(visible);
        maxLabel.setVisible(visible);
        maxTextField.setVisible(visible);
        minLabel.setEnabled(enabled);
        minTextField.setEnabled(enabled);
        maxLabel.setEnabled(enabled);
        maxTextField.setEnabled(enabled);
    }

    /**
     * Guards each property switch: the min/max fields still hold the previous property's values,
     * so they are checked before anything is written back or reloaded.
     */
    private class PropertySelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            try
            {
                // An empty result means valid; a non-empty one is the full set of messages shown
                // in the warning dialog.
                String validationResult = validateCharFieldMinMaxLengths();
                boolean valid = (validationResult.length() == 0);
                if (!valid)
                {
                    JOptionPane.showMessageDialog(PropertyDefinitionTab.this, validationResult, "Invalid Length", JOptionPane.WARNING_MESSAGE);

                    // Moves the list back to the last valid entry without scrolling, then focuses
                    // and selects the first offending field so the user can fix it.
                    m_propertyListBox.setSelectedValue(lastValidPropertySelection, false);
                    JTextField badField = getInvalidField();
                    if (badField != null)
                    {
                        badField.requestFocusInWindow();
                        badField.selectAll();
                    }
                }
                // Only a valid switch updates lastValidPropertySelection and runs the write-back
                // and reload.
                if (valid)
                {
                    lastValidPropertySelection = (String) m_propertyListBox.getSelectedValue();

                    doPropertyUpdate(e);
                }
            }
            catch (RemoteException re)
            {
                MessageUtil.displayRemoteExceptionMessage(re);
            }
            catch (ServiceException se)
            {
                MessageUtil.displayServiceExceptionMessage(se);
            }
        }

        /**
         * Writes the widgets back into the property being left, then loads the newly selected one
         * into the widgets with change listening off. Every exit, including the early return,
         * switches listening back on.
         */
        protected void doPropertyUpdate(ListSelectionEvent e) throws RemoteException, ServiceException
        {
            // Must come before activeProperty is replaced, since it saves the widget edits into
            // the property the user is leaving.
            updateProperty(activeProperty);
            setListeningForChanges(false);
            lookupListBox.clearSelection();
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
            // The index comes from the event's selection model, and with SINGLE_SELECTION the min
            // index is the single selected row.
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();

            int index = lsm.getMinSelectionIndex();
            // A cleared selection leaves the widgets showing the previous property, and only
            // listening is restored.
            if (index < 0)
            {
                setListeningForChanges(true);
                return;
            }
            // Relies on the list data being propertySelectionList in the same order, as set in
            // moveDataToView.
            String propertyName = propertySelectionList.get(index);
            activeProperty = new LinkedPropertyContents(((PropertySpecificationInterface) propertyMap.get(propertyName)).getWrappedProperty());
            labelTextField.setText(activeProperty.getBaseProperty().getName());
            index = 0;
            // Reverse of the mapping in updateProperty: VARCHAR and -1 show as Character (0),
            // INTEGER as Numeric (3), BOOLEAN as Boolean (1), DATE as Date (2), and anything else
            // as Character.
            switch (activeProperty.getSQLType())
            {
                case Types.VARCHAR:
                case -1:
                    index = 0;
                    break;
                case Types.INTEGER:
                    index = 3;
                    break;
                case Types.BOOLEAN:
                    index = 1;
                    break;
                case Types.DATE:
                    index = 2;
                    break;
                default:
                    index = 0;
                    break;
            }

            typeComboBox.setSelectedIndex(index);
            activeCheckBox.setSelected(activeProperty.isVisible());
            requiredCheckBox.setSelected(activeProperty.isRequired());
            useLookups.setSelected(activeProperty.isLinked());
            customizableCheckBox.setSelected(activeProperty.isCustomizable());
            // Cleared first so Boolean and Date properties, which never fill min/max, do not keep
            // the previous property's numbers.
            minTextField.setText(null);
            maxTextField.setText(null);

            // Character branch: loads lookups, shows the lookup controls, picks the default editor
            // from Use Lookups, and fills min/max with lengths and length captions.
            if (activeProperty.getSQLType() == Types.VARCHAR || activeProperty.getSQLType() == -1)
            {
                setLookups(activeProperty.getLinkedPropertyValues());
                useLookups.setVisible(true);
                useLookups.setEnabled(true);
                customizableCheckBox.setVisible(true);

                customizableCheckBox.setEnabled(useLookups.isSelected());
                defaultBooleanComboBox.setVisible(false);
                defaultLookupComboBox.setVisible(useLookups.isSelected());
                defaultTextField.setVisible(!useLookups.isSelected());
                defaultTextField.setText(activeProperty.getDefaultValue());
                defaultLookupComboBox.setSelectedItem(activeProperty.getDefaultValue());
                minTextField.setText(Integer.toString(activeProperty.getMinimumLengthValue()));
                maxTextField.setText(Integer.toString(activeProperty.getMaximumLengthValue()));
                minLabel.setText("Min Length:");
                maxLabel.setText("Max Length:");
                // Same rule as LookupCheckedListener: min/max are disabled only when lookups are
                // on and Customizable is off.
                boolean minMaxState = !useLookups.isSelected() || (useLookups.isSelected() && customizableCheckBox.isSelected());
                setMinMaxUIState(true, minMaxState);
                setLookupUIState(useLookups.isSelected());
            }
            else if (activeProperty.getSQLType() == Types.INTEGER)
            {
                // Numeric branch, identical to the Character one except that min/max hold values
                // rather than lengths and the captions change to match.
                setLookups(activeProperty.getLinkedPropertyValues());
                useLookups.setVisible(true);
                useLookups.setEnabled(true);
                customizableCheckBox.setVisible(true);

                customizableCheckBox.setEnabled(useLookups.isSelected());
                defaultBooleanComboBox.setVisible(false);
                defaultLookupComboBox.setVisible(useLookups.isSelected());
                defaultTextField.setVisible(!useLookups.isSelected());
                defaultTextField.setText(activeProperty.getDefaultValue());
                defaultLookupComboBox.setSelectedItem(activeProperty.getDefaultValue());
                minTextField.setText(Integer.toString(activeProperty.getMinimumValue()));
                maxTextField.setText(Integer.toString(activeProperty.getMaximumValue()));
                minLabel.setText("Min Value:");
                maxLabel.setText("Max Value:");
                boolean minMaxState = !useLookups.isSelected() || (useLookups.isSelected() && customizableCheckBox.isSelected());
                setMinMaxUIState(true, minMaxState);
                setLookupUIState(useLookups.isSelected());
            }
            else if (activeProperty.getSQLType() == Types.BOOLEAN)
            {
                // Boolean branch: only the true/false default combo is shown; the lookups are
                // emptied, and the lookup and min/max controls are hidden.
                defaultBooleanComboBox.setVisible(true);
                defaultBooleanComboBox.setEnabled(true);
                defaultBooleanComboBox.getModel().setSelectedItem(activeProperty.getDefaultValue());
                defaultLookupComboBox.setVisible(false);
                defaultTextField.setVisible(false);
                setLookups(null);
                useLookups.setVisible(false);
                useLookups.setEnabled(false);
                customizableCheckBox.setVisible(false);
                customizableCheckBox.setEnabled(false);
                setLookupUIState(false);
                setMinMaxUIState(false, false);

            }
            else
            {
                // Remaining types, such as Date, keep a free-text default; lookups are emptied and
                // the lookup and min/max controls are hidden.
                defaultTextField.setText(activeProperty.getDefaultValue());
                setLookups(null);
                useLookups.setVisible(false);
                useLookups.setEnabled(false);
                customizableCheckBox.setVisible(false);
                customizableCheckBox.setEnabled(false);
                setLookupUIState(false);
                setMinMaxUIState(false, false);
            }
            setListeningForChanges(true);
        }

    }

    /**
     * Rebuilds both the lookup list and the default lookup combo from the given values, so the two
     * always hold the same items in the same order.
     */
    private void setLookups(List<String> lookupList)
    {
        // Null and empty both mean no lookups, leaving only the combo's blank entry.
        if (lookupList == null || lookupList.size() == 0)
            lookupList = new ArrayList<String>();
        DefaultListModel listModel = (DefaultListModel) lookupListBox.getModel();
        listModel.clear();
        defaultLookupComboBox.removeAllItems();
        // The blank first entry lets a lookup-backed property have no default value.
        defaultLookupComboBox.addItem("");
        for (String item : lookupList)
        {
            listModel.addElement(item);
            defaultLookupComboBox.addItem(item);
        }
    }

    /**
     * Document that refuses any insert which would push its length past limit. The whole insert is
     * rejected, not cut: with limit 10 and 8 characters present, pasting "abc" adds nothing.
     */
    private static class JTextFieldLimit extends PlainDocument
    {
        private int limit;

        JTextFieldLimit(int limit)
        {
            this.limit = limit;
        }

        @Override
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
        {
            if (str == null)
            {
                return;
            }
            // A limit of 0 or less accepts no text at all.
            if ((getLength() + str.length()) <= limit)
            {
                super.insertString(offset, str, attr);
            }
        }
    }

    /**
     * Focuses its component when the component is added to a visible hierarchy, which here puts
     * the caret in the input field as the option dialog opens; the no-argument form removes itself
     * after the first time.
     */
    public class RequestFocusListener implements AncestorListener
    {
        private boolean removeListener;

        public RequestFocusListener()
        {
            this(true);
        }

        /*
         * Convenience constructor so focus can be requested any time the
         * component is added to the hierarchy
         */

        public RequestFocusListener(boolean removeListener)
        {
            this.removeListener = removeListener;
        }

        public void ancestorAdded(AncestorEvent e)
        {
            JComponent component = e.getComponent();
            // Focus is requested on each ancestorAdded call unless removeListener is set, in which
            // case the listener is detached after this first call.
            component.requestFocusInWindow();
            if (removeListener) component.removeAncestorListener(this);
        }

        public void ancestorMoved(AncestorEvent e)
        {
        }

        public void ancestorRemoved(AncestorEvent e)
        {
        }
    }

    /**
     * Asks for a new lookup value whose length is capped by the current max field, then adds it to
     * the list, the default combo and activeProperty, and marks the property as changed.
     */
    private class AddButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // The max field's text is parsed as the character cap; for example, with max "20"
                // the input field accepts at most 20 characters.
                int maxCharacters = Integer.parseInt(maxTextField.getText());
                JTextField tf = new JTextField();
                // Each new field gets its own JTextFieldLimit, so the cap is the max value at the
                // moment the dialog opens.
                tf.setDocument(new JTextFieldLimit(maxCharacters));
                tf.addAncestorListener(new RequestFocusListener());

                Object[] msg = {"Enter lookup value: (" + maxCharacters + " characters max)", tf};
                JOptionPane optionPane = new JOptionPane(msg,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION);
                JDialog dialog = optionPane.createDialog(null, "Add lookup value");
                dialog.setVisible(true);
                // the value is null when the dialog is closed without a button
                Object result = optionPane.getValue();
                // Only an OK press goes on; Cancel returns CANCEL_OPTION and a closed dialog
                // returns null, and both leave everything unchanged.
                if (!(result instanceof Integer) || (Integer) result != JOptionPane.OK_OPTION) return;
                String input = tf.getText();
                DefaultListModel x = (DefaultListModel) lookupListBox.getModel();
                // Duplicates are found with exact, case-sensitive string equality against the list
                // model, so "Red" and "red" can both exist.
                if (!x.contains(input))
                {
                    x.addElement(input);
                    lookupListBox.clearSelection();
                    // The value goes straight into activeProperty as well as into the widgets, so
                    // updateProperty later sees the same set.
                    activeProperty.addLinkedPropertyValue(input);
                    defaultLookupComboBox.addItem(input);
                    deleteButton.setEnabled(false);
                    renameButton.setEnabled(false);
                    // Registers the key so the change is committed on save or refreshed on cancel,
                    // and setDataChanged makes hasDataChanged report it.
                    propertyUpdateSet.add(activeProperty.getBaseProperty().getKey());
                    setDataChanged(true);
                }
                else
                {
                    MessageUtil.displayMessage("Lookup value already exists", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (RemoteException e1)
            {
                MessageUtil.displayRemoteExceptionMessage(e1);
            }
            catch (ServiceException e2)
            {
                MessageUtil.displayServiceExceptionMessage(e2);
            }
        }
    }

    /**
     * Replaces the selected lookup value in place in the list and activeProperty. In the default
     * combo it moves to the end and becomes the selected default.
     */
    private class RenameButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                int maxCharacters = Integer.parseInt(maxTextField.getText());
                JTextField tf = new JTextField();
                tf.setDocument(new JTextFieldLimit(maxCharacters));
                tf.addAncestorListener(new RequestFocusListener());

                Object[] msg = {"Enter new lookup value: (" + maxCharacters + " characters max)", tf};
                JOptionPane optionPane = new JOptionPane(msg,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.OK_CANCEL_OPTION);
                JDialog dialog = optionPane.createDialog(null, "Rename lookup value");
                dialog.setVisible(true);
                // the value is null when the dialog is closed without a button
                Object result = optionPane.getValue();
                if (!(result instanceof Integer) || (Integer) result != JOptionPane.OK_OPTION) return;
                String input = tf.getText();
                // Focus returns to the lookup list after the modal dialog closes.
                lookupListBox.requestFocus();
                DefaultListModel x = (DefaultListModel) lookupListBox.getModel();
                if (!x.contains(input))
                {
                    // The row and old text are read before the list is cleared, since
                    // clearSelection would make both empty.
                    int index = lookupListBox.getSelectedIndex();
                    String oldValue = (String) lookupListBox.getSelectedValue();
                    x.set(index, input);
                    lookupListBox.clearSelection();
                    activeProperty.replaceLinkedPropertyValue(oldValue, input);
                    // The old value is removed and the new one appended, so a renamed value
                    // changes position in the combo but not in the list.
                    defaultLookupComboBox.removeItem(oldValue);
                    defaultLookupComboBox.addItem(input);
                    defaultLookupComboBox.setSelectedItem(input);
                    deleteButton.setEnabled(false);
                    renameButton.setEnabled(false);
                    propertyUpdateSet.add(activeProperty.getBaseProperty().getKey());
                    setDataChanged(true);
                }
                else
                {
                    MessageUtil.displayMessage("Lookup value already exists", JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (RemoteException e2)
            {
                MessageUtil.displayRemoteExceptionMessage(e2);
            }
            catch (ServiceException e2)
            {
                MessageUtil.displayServiceExceptionMessage(e2);
            }
        }
    }

    /**
     * Removes the selected lookup value from the list, the default combo and activeProperty, and
     * marks the property as changed.
     */
    private class DeleteButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            try
            {
                lookupListBox.requestFocus();
                DefaultListModel x = (DefaultListModel) lookupListBox.getModel();
                // The row is found again by its text; list values are unique because Add and
                // Rename reject duplicates, so the text names a single row.
                String text = (String) lookupListBox.getSelectedValue();
                x.remove(x.indexOf(text));
                activeProperty.removeLinkedPropertyValue(text);
                defaultLookupComboBox.removeItem(text);
                renameButton.setEnabled(false);
                deleteButton.setEnabled(false);
                lookupListBox.clearSelection();
                propertyUpdateSet.add(activeProperty.getBaseProperty().getKey());
                setDataChanged(true);
            }
            catch (RemoteException e2)
            {
                Workspace.getDefaultLogger().error(e2);
                MessageUtil.displayRemoteExceptionMessage(e2);
            }
            catch (ServiceException e2)
            {
                MessageUtil.displayServiceExceptionMessage(e2);
            }
        }
    }

    /**
     * Save-time checks run in order, and the first failure stops: the superclass rules, then the
     * min/max rules with focus on the offending field, then a non-empty lookup list when Use
     * Lookups is checked.
     */
    @Override
    public boolean validateData()
    {
        if (!super.validateData())
        {
            return false;
        }

        String validationResult = validateCharFieldMinMaxLengths();
        if (validationResult.length() != 0)
        {
            JOptionPane.showMessageDialog(this, validationResult, "Invalid Length", JOptionPane.WARNING_MESSAGE);
            JTextField badField = getInvalidField();
            if (badField != null)
            {
                badField.requestFocusInWindow();
                badField.selectAll();
            }
            return false;
        }
        
        // Checks the list model, not activeProperty, so a property with lookups on must show at
        // least one value.
        if (useLookups.isSelected())
        {
            if (lookupListBox.getModel().getSize() < 1)
            {
                JOptionPane.showMessageDialog(this, "Lookup values must be provided if Use Lookups is checked.", "Invalid Lookups", JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
            
        return true;
    }

    /**
     * Returns the field to focus after a failed check, or null. Checks run in a fixed order and
     * the first hit wins: with min 2000 and max 10 the min field is returned for exceeding 1024
     * before the min-greater-than-max rule is reached.
     */
    protected JTextField getInvalidField()
    {
        int minValue = 0;
        int maxValue = 0;

        if (minTextField.getText().length() > 0)
        {
            try
            {
                minValue = Integer.parseInt(minTextField.getText());
            }
            catch (NumberFormatException e)
            {
                return minTextField;
            }
        }
        if (maxTextField.getText().length() > 0)
        {
            try
            {
                maxValue = Integer.parseInt(maxTextField.getText());
            }
            catch (NumberFormatException e)
            {
                return maxTextField;
            }
        }
        // Unlike validateCharFieldMinMaxLengths, these range checks do not look at the type; an
        // empty or unparsed field counts as 0 here.
        if (minValue < 0)
        {
            return minTextField;
        }
        if (minValue > MAX_CHAR_LENGTH)
        {
            return minTextField;
        }
        if (maxValue < 0)
        {
            return maxTextField;
        }
        if (maxValue > MAX_CHAR_LENGTH)
        {
            return maxTextField;
        }
        // When both values are in range but reversed, the min field is the one blamed; for
        // example, min 8 and max 3 returns minTextField.
        if (minValue > maxValue)
        {
            return minTextField;
        }

        return null;
    }

    /**
     * Returns every length problem as a line of text, or "" when there is none or the type is
     * neither Character nor Numeric; Numeric values are only checked to be integers. An empty
     * field counts as 0, so min 5 with an empty max reports that the minimum is greater than the
     * maximum.
     */
    protected String validateCharFieldMinMaxLengths()
    {
        // The type is read from the combo's item text, not its index.
        boolean numeric = "Numeric".equals(typeComboBox.getSelectedItem());
        if (!numeric && !"Character".equals(typeComboBox.getSelectedItem()))
        {
            return "";
        }
        // Only changes the wording of the two parse-error messages between Numeric and Character.
        String what = numeric ? "value" : "length";

        int minValue = 0;
        int maxValue = 0;

        StringBuilder sb = new StringBuilder();

        if (minTextField.getText().length() > 0)
        {
            try
            {
                minValue = Integer.parseInt(minTextField.getText());
            }
            catch (NumberFormatException e)
            {
                // A field that fails to parse keeps the value 0 for the range checks below, so
                // "abc" in min gives only the integer message for min.
                sb.append("The minimum " + what + " must be expressed as an integer value.");
                sb.append(StringUtils.NEWLINE);
            }
        }
        if (maxTextField.getText().length() > 0)
        {
            try
            {
                maxValue = Integer.parseInt(maxTextField.getText());
            }
            catch (NumberFormatException e)
            {
                sb.append("The maximum " + what + " must be expressed as an integer value.");
                sb.append(StringUtils.NEWLINE);
            }
        }
        // Numeric stops after the parse checks, so negative values, values over MAX_CHAR_LENGTH
        // and min above max are all accepted for Numeric.
        if (numeric)
        {
            return sb.toString();
        }
        // The min and max checks are independent, so several lines can appear: min -1 with max
        // 2000 reports a negative minimum and a maximum over 1024.
        if (minValue < 0)
        {
            sb.append("The minimum length cannot be less than zero.");
            sb.append(StringUtils.NEWLINE);
        }
        else if (minValue > MAX_CHAR_LENGTH)
        {
            sb.append("The minimum length cannot be greater than " + MAX_CHAR_LENGTH + ".");
            sb.append(StringUtils.NEWLINE);
        }

        if (maxValue < 0)
        {
            sb.append("The maximum length cannot be less than zero.");
            sb.append(StringUtils.NEWLINE);
        }
        else if (maxValue > MAX_CHAR_LENGTH)
        {
            sb.append("The maximum length cannot be greater than " + MAX_CHAR_LENGTH + ".");
            sb.append(StringUtils.NEWLINE);
        }

        // Runs even after a range error, but min 1030 and max 1030 are equal, so that case gives
        // only the two over-limit lines.
        if (minValue > maxValue)
        {
            sb.append("The minimum length cannot be greater than the maximum length.");
            sb.append(StringUtils.NEWLINE);
        }

        return sb.toString();
    }

}

package com.ralnoro.ptc.cdi.plugin.transformations;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * A ReportProperty undoable object that uses Reflection to implement itself
 * for boolean type properties.
 */
public class ReportBooleanPropertyUndoable extends AbstractUndoableEdit
{
    /**
     * Serialization ID.
     */
    static final long serialVersionUID = 7785290254961065068L;
    
    /**
     * The object holding the properties to be modified.
     */
    private ReportProperties properties;

    /**
     * The Method to perform the operation that can be undone, i.e. setter method.
     */
    private Method method;

    /**
     * The old value of the property, before modification.
     */
    private boolean oldValue;

    /**
     * The new value of the property, after modification.
     */
    private boolean newValue;

    /**
     * The method must be a one-argument boolean setter on ReportProperties; it is invoked
     * reflectively on undo and redo.
     */
    public ReportBooleanPropertyUndoable (
        ReportProperties properties,
        Method method, boolean oldValue, boolean newValue)
    {
        super();
        this.properties = properties;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.method = method;
    }

    /**
     * Undo the edit by setting the property back to its old value.
     *
     */
    public void undo ( )
    {
        // Called first so AbstractUndoableEdit rejects an undo in an invalid state with
        // CannotUndoException before the property changes.
        super.undo();
        Object [] booleanParam = new Object [1];
        booleanParam [0] = oldValue? Boolean.TRUE : Boolean.FALSE;
        try
        {
            // Invoking the setter also runs its undo-recording branch, so undoing may register a
            // new edit when undo support is on.
            method.invoke (properties, booleanParam);
        }
        catch (InvocationTargetException e)
        {
            // Failures are only logged; the edit still counts as undone.
            ServerConnection.getInstance().getLogger().error(e);
        }
        catch (IllegalAccessException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
        }
    }

    /**
     * Redo the edit by setting the property to its new value.
     *
     */
    public void redo ( )
    {
        // Called first so an illegal redo throws CannotRedoException before the property is
        // touched.
        super.redo();
        Object [] booleanParam = new Object [1];
        booleanParam [0] = newValue? Boolean.TRUE : Boolean.FALSE;
        try
        {
            method.invoke (properties, booleanParam);
        }
        catch (InvocationTargetException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
        }
        catch (IllegalAccessException e)
        {
            ServerConnection.getInstance().getLogger().error(e);
        }
    }
}

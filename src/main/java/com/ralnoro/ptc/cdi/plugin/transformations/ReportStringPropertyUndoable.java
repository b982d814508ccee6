/*
 * An undoable edit for one string property of a ReportProperties. It holds a setter plus the
 * values before and after the change, and calls the setter reflectively with the old value on undo
 * and the new value on redo.
 */
package com.ralnoro.ptc.cdi.plugin.transformations;

import com.ralnoro.ptc.cdi.metadata.serverinterface.ServerConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.undo.AbstractUndoableEdit;

public class ReportStringPropertyUndoable extends AbstractUndoableEdit
{
    private static final long serialVersionUID = -2732238234528889989L;

    private ReportProperties properties;

    /**
     * Must be a ReportProperties setter taking a single String, since undo and redo pass a
     * one-element argument array.
     */
    private Method method;

    private String oldValue;
    
    private String newValue;
    
    public ReportStringPropertyUndoable( ReportProperties properties, Method method, String oldValue, String newValue )
    {
        this.properties = properties;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.method = method;
    }
    
    @Override
    public void undo()
    {
        // super.undo throws CannotUndoException unless the edit can be undone, so the setter is
        // never called out of turn. It also switches the edit's state before the setter runs.
        super.undo();
        
        Object[] stringParam = new Object[1];
        stringParam[0] = oldValue;
        
        // Reflection failures are logged, not rethrown, so the edit counts as undone even if the
        // setter failed.
        try
        {
            method.invoke( properties, stringParam );
        }
        catch (InvocationTargetException e)
        {
            ServerConnection.getInstance().getLogger().error( e );
        }
        catch (IllegalAccessException e)
        {
            ServerConnection.getInstance().getLogger().error( e );
        }
    }
    
    @Override
    public void redo()
    {
        // Same steps as undo, but the setter receives the new value.
        super.redo();
        
        Object[] stringParam = new Object[1];
        stringParam[0] = newValue;
        
        try
        {
            method.invoke( properties, stringParam );
        }
        catch (InvocationTargetException e)
        {
            ServerConnection.getInstance().getLogger().error( e );
        }
        catch (IllegalAccessException e)
        {
            ServerConnection.getInstance().getLogger().error( e );
        }
    }
}

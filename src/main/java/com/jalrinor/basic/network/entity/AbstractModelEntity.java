/*
 * Keeps a name-to-value property map and per-property change listeners on top of SQLEntity,
 * following the same logic as ModelObject. Dotted paths in getProperty and setProperty walk into
 * nested ModelObject values. A plain set stores the value and calls firePropertyChange, which
 * notifies listeners registered for that name and those registered under the empty name. The
 * changeListeners map is shared by the add, remove and getListeners methods.
 */
package com.jalrinor.basic.network.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entity providing a property store functionality on top of an internal hashmap.
 */

public class AbstractModelEntity extends SQLEntity
{

    private final HashMap<String, Object> properties = new HashMap<String, Object>(); 

    @Override
    public Object getProperty(String path)
    {
        // The split happens at the first dot only. "address.city" looks up "address" here and
        // hands "city" to the child, while "a.b.c" passes "b.c" down to be resolved the same way.
        // A prefix that is missing or not a ModelObject yields null.
        int index = path.indexOf('.');

        if (index >= 0)
        {
            final String prefix = path.substring(0, index);
            final String suffix = path.substring(index + 1);

            final Object property = getProperty(prefix);

            if (property instanceof ModelObject)
            {
                final ModelObject childModel = (ModelObject) property;
                return childModel.getProperty(suffix);
            }

            return null;
        }

        return this.properties.get(path);
    }

    @Override
    public void setProperty(String path, Object value)
    {
        final int index = path.indexOf('.');

        if (index >= 0)
        {
            final String prefix = path.substring(0, index);
            final String suffix = path.substring(index + 1);

            // A dotted set whose prefix is not a ModelObject is dropped without error. When it is
            // one, the child stores the value and notifies its own listeners, not this object's.
            final Object property = getProperty(prefix);

            if (property instanceof ModelObject)
            {
                final ModelObject childModel = (ModelObject) property;
                childModel.setProperty(suffix, value);
            }

            return;
        }

        // There is no equality check here, unlike ModelObject.setProperty, so storing the same
        // value again still notifies listeners.
        this.properties.put(path, value);
        firePropertyChange(path);
    }

    @Override
    protected void firePropertyChange(String... properties)
    {
        for (String property : properties)
        {
            // First copy all listeners for this property into a separate list.
            final List<IObjectChangeListener> changeListeners = new ArrayList<IObjectChangeListener>();

            final List<IObjectChangeListener> propertyListeners = this.changeListeners.get(property);

            if (propertyListeners != null)
            {
                changeListeners.addAll(propertyListeners);
            }

            // Listeners stored under the empty name hear every property. A listener registered
            // both there and under the specific name is called twice for one change.
            final List<IObjectChangeListener> allPropertyListeners = this.changeListeners
                            .get("");

            if (allPropertyListeners != null)
            {
                changeListeners.addAll(allPropertyListeners);
            }

            int count = 0;

            // Then notify all listeners in the copyied list that will filter out listeners added in the iteration.
            final ObjectChangeEvent ev = new ObjectChangeEvent();
            ev.setObject(this);
            ev.getInfo().put(OBJECT_PROPERTY_KEY, property);

            // Iterating a copy means listeners added or removed inside onChange do not change who
            // is notified in this round.
            for (IObjectChangeListener listener : new ArrayList<IObjectChangeListener>(changeListeners))
            {
                listener.onChange(ev);
                count++;
            }

            if (count > 0)
            {
                Log.v("TAG", "Notified " + count + " listeners over property '" + property
                                + "' change of object " + System.identityHashCode(this) + ".");
            }
        }
    }

    public static final String OBJECT_PROPERTY_KEY = "property";

    // --------------------------------------------------------------------------------------------------------------
    // -- Listener support
    // --------------------------------------------------------------------------------------------------------------

    private final Map<String, List<IObjectChangeListener>> changeListeners = new HashMap<String, List<IObjectChangeListener>>();

    @Override
    public void addOnChangeListener(String property, IObjectChangeListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("Change listener may not be null.");
        }

        // A list is created on first use and stays in the map even after it is emptied. Adding the
        // same listener twice makes it fire twice per change.
        List<IObjectChangeListener> propertyListeners = this.changeListeners.get(property);

        if (propertyListeners == null)
        {
            propertyListeners = new ArrayList<IObjectChangeListener>();
            this.changeListeners.put(property, propertyListeners);
        }

        propertyListeners.add(listener);
    }

    @Override
    public void removeOnChangeListener(IObjectChangeListener listener)
    {
        for (Map.Entry<String, List<IObjectChangeListener>> entry : this.changeListeners.entrySet())
        {
            // List.remove drops only the first occurrence in each list, so a listener added twice
            // to one property stays registered once.
            entry.getValue().remove(listener);
        }
    }

    @Override
    public void removeOnChangeListener(String property, IObjectChangeListener listener)
    {
        final List<IObjectChangeListener> propertyListeners = this.changeListeners.get(property);

        if (propertyListeners != null)
        {
            propertyListeners.remove(listener);
        }
    }

    /**
     * @return the listeners
     */
    @Override
    public List<IObjectChangeListener> getListeners()
    {
        final List<IObjectChangeListener> collector = new ArrayList<IObjectChangeListener>();

        // The returned list is a snapshot that later registrations do not affect. A listener
        // registered for several properties appears once per registration.
        for (Map.Entry<String, List<IObjectChangeListener>> entry : this.changeListeners.entrySet())
        {
            collector.addAll(entry.getValue());
        }
        return Collections.unmodifiableList(collector);
    }
}

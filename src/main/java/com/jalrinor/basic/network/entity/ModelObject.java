/*
 * A property bag whose values may themselves be ModelObjects, so dotted paths such as "a.b" reach
 * nested objects. setProperty writes only when the new value differs by
 * ObjectUtils.EqualsNullSafe. Unless told not to, it then calls firePropertyChange, which builds
 * an ObjectChangeEvent carrying the property name and passes it to the matching listeners in
 * changeListeners. The typed getters read through getProperty and fall back to fixed defaults.
 * Equality and hashing depend on the property map alone.
 */
package com.jalrinor.basic.network.entity;

import android.util.Log;

import com.jalrinor.basic.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model object providing a property store functionality on top of an internal hashmap.
 */
public class ModelObject
{
    private static final String TAG = Logger.makeLogTag(ModelObject.class);

    private final HashMap<String, Object> properties = new HashMap<String, Object>();

    public ModelObject()
    {
        // do nothing
    }

    /**
     * Nested ModelObject values are copied recursively, while other values are shared by
     * reference. The copy starts with no listeners, because changeListeners is not copied.
     */
    public ModelObject(final ModelObject original)
    {
        super();

        for (final Map.Entry<String, Object> originalProperty : original.properties.entrySet())
        {
            final Object originalValue = originalProperty.getValue();
            final Object value;

            if (originalValue instanceof ModelObject)
            {
                value = new ModelObject((ModelObject) originalValue);
            }
            else
            {
                value = originalValue;
            }
            this.properties.put(originalProperty.getKey(), value);
        }
    }

    public Object getProperty(String path)
    {
        // The split happens at the first dot only: "a.b.c" reads "a" here and asks that child for
        // "b.c". A prefix that is absent or not a ModelObject gives null.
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

    public Boolean getBooleanProperty(final String key)
    {
        // False is returned both for a missing key and for a non-Boolean value, so callers cannot
        // tell the two cases apart.
        Boolean result = false;
        final Object value = getProperty(key);

        if (value instanceof Boolean)
        {
            result = (Boolean) value;
        }

        return result;
    }

    public Long getLongProperty(final String key)
    {
        // -1 is returned for a missing key and for any non-Long value; for example, an Integer 5
        // stored under the key yields -1.
        Long result = -1L;
        final Object value = getProperty(key);

        if (value instanceof Long)
        {
            result = (Long) value;
        }

        return result;
    }

    public Date getDateProperty(final String key)
    {
        // A missing key and a value of another type both give null.
        Date result = null;
        final Object value = getProperty(key);

        if (value instanceof Date)
        {
            result = (Date) value;
        }

        return result;
    }

    public void setProperty(String path, Object value)
    {
        // This two-argument form always notifies listeners when the value actually changes.
        setProperty(path, value, true);
    }

    public void setProperty(String path, Object value, boolean fireEvent)
    {
        final int index = path.indexOf('.');

        if (index >= 0)
        {
            final String prefix = path.substring(0, index);
            final String suffix = path.substring(index + 1);

            // When the prefix is not a ModelObject, the value is dropped without error. A nested
            // set fires events on the child only, never on this object.
            final Object property = getProperty(prefix);

            if (property instanceof ModelObject)
            {
                final ModelObject childModel = (ModelObject) property;
                childModel.setProperty(suffix, value, fireEvent);
            }

            return;
        }

        boolean isChanged;

        final Object oldValue = properties.get(path);

        // BigDecimal 1.0 and 1.00 count as equal, so setting 1.00 over 1.0 neither stores the new
        // scale nor fires. Setting null on a missing key changes nothing, while null over an
        // existing value stores null and keeps the key listed by getProperties.
        isChanged = !ObjectUtils.EqualsNullSafe(oldValue, value);

        if (isChanged)
        {
            this.properties.put(path, value);

            if (fireEvent)
            {
                firePropertyChange(path);
            }
        }
    }

    /**
     * Add a change listener to the given property.
     * 
     * @param listener the IObjectChangeListener to add (not null).
     * @param properties The name of the property for which to add the listener.
     */
    public void addOnChangeListener(IObjectChangeListener listener, String... properties)
    {
        // With no property names, nothing is registered. An empty string registers the listener
        // for every property.
        for (String property : properties)
        {
            addOnChangeListener(property, listener);
        }
    }

    /**
     * Add a change listener to the given property.
     * 
     * @param property The name of the property for which to add the listener.
     * @param listener the IObjectChangeListener to add (not null).
     */
    public void addOnChangeListener(String property, IObjectChangeListener listener)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException("Change listener may not be null.");
        }

        // A list is created on first use and never removed. Duplicates are allowed, so a listener
        // added twice is called twice.
        List<IObjectChangeListener> propertyListeners = this.changeListeners.get(property);

        if (propertyListeners == null)
        {
            propertyListeners = new ArrayList<IObjectChangeListener>();
            this.changeListeners.put(property, propertyListeners);
        }

        propertyListeners.add(listener);
    }

    /**
     * Removes the given listener from all listeners attached to this object.
     * 
     * @param listener The listener to remove.
     */
    public void removeOnChangeListener(final IObjectChangeListener listener)
    {
        for (Map.Entry<String, List<IObjectChangeListener>> entry : this.changeListeners.entrySet())
        {
            // Only the first occurrence in each list is removed, and emptied lists stay in the
            // map.
            entry.getValue().remove(listener);
        }
    }

    /**
     * Removes the given listener for the given property.
     * 
     * @param property The name of the property for which to remove the listener.
     * @param listener The listener to remove.
     */
    public void removeOnChangeListener(final String property, final IObjectChangeListener listener)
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
    public List<IObjectChangeListener> getListeners()
    {
        // Returns an unmodifiable snapshot in which a listener appears once per registration.
        final List<IObjectChangeListener> collector = new ArrayList<IObjectChangeListener>();

        for (final Map.Entry<String, List<IObjectChangeListener>> entry : this.changeListeners.entrySet())
        {
            collector.addAll(entry.getValue());
        }
        return Collections.unmodifiableList(collector);
    }

    public List<String> getProperties()
    {
        // Returns a fresh copy of the keys, in HashMap's unspecified order, including keys whose
        // value is null.
        return new ArrayList<String>(this.properties.keySet());
    }

    protected void firePropertyChange(String... properties)
    {
        for (final String property : properties)
        {
            // First copy all listeners for this property into a separate list.
            final List<IObjectChangeListener> changeListeners = new ArrayList<IObjectChangeListener>();

            final List<IObjectChangeListener> propertyListeners = this.changeListeners.get(property);

            if (propertyListeners != null)
            {
                changeListeners.addAll(propertyListeners);
            }

            // Listeners under the empty name are added for every property, so one registered both
            // there and under this name is notified twice.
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

            // Iterating a copy keeps listeners that add or remove listeners inside onChange from
            // affecting this round.
            for (IObjectChangeListener listener : new ArrayList<IObjectChangeListener>(changeListeners))
            {
                listener.onChange(ev);
                count++;
            }

            if (count > 0)
            {
                Log.v(TAG, "Notified " + count + " listeners over property '" + property + "' change of object "
                                + System.identityHashCode(this) + ".");
            }
        }
    }

    /**
     * The key in the event's info map under which firePropertyChange puts the changed property's
     * name.
     */
    public static final String OBJECT_PROPERTY_KEY = "property";

    // --------------------------------------------------------------------------------------------------------------
    // -- Listener support
    // --------------------------------------------------------------------------------------------------------------

    private final Map<String, List<IObjectChangeListener>> changeListeners = new HashMap<String, List<IObjectChangeListener>>();

    @Override
    public String toString()
    {
        return this.properties.toString();
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The result is 31 plus the map's hash, so it changes whenever any property changes. An
        // instance should not be modified while it is held in a hash-based collection.
        result = prime * result + ((this.properties == null) ? 0 : this.properties.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Because classes must match exactly, a subclass instance never equals a plain
        // ModelObject, even with the same properties.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ModelObject other = (ModelObject) obj;
        // Map equality compares nested ModelObjects through this method and BigDecimal values by
        // equals, so here 1.0 and 1.00 differ, unlike in setProperty. Listeners are not compared.
        if (this.properties == null)
        {
            if (other.properties != null)
            {
                return false;
            }
        }
        else if (!this.properties.equals(other.properties))
        {
            return false;
        }
        return true;
    }

}

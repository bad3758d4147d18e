package com.jalrinor.basic.network.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The changed object and details of the change, such as the property name under "property".
 */
public class ObjectChangeEvent
{
    private final Map<String, Object> info = new HashMap<String, Object>();
    private Object object;

    public void setObject(final Object object)
    {
        this.object = object;
    }

    public Object getObject()
    {
        return this.object;
    }

    public Map<String, Object> getInfo()
    {
        return this.info;
    }
}

/*
 * No-op IObjectChangeListener whose onChange ignores every event it receives.
 */
package com.jalrinor.basic.network.entity;

public class ObjectChangeListener implements IObjectChangeListener
{

    @Override
    public void onChange(ObjectChangeEvent e)
    {
    }
}

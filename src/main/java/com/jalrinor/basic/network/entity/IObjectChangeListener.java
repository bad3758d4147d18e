package com.jalrinor.basic.network.entity;

/**
 * Told when a property of a ModelObject or a settings Property changes.
 */
public interface IObjectChangeListener
{
    void onChange(ObjectChangeEvent e);
}

package com.jalrinor.basic.network.entity;

/**
 * Base of entities that keep their columns in fields.
 */
public abstract class AbstractEntity extends SQLEntity
{
}

package com.jalrinor.basic.registry;

/**
 * Hands out instances of the class registered for a base class.
 */
public interface IInjectionRegistry {

    <E> E getInstance(Class<E> _classname);

    <E> E getInstance(Class<E> _classname, Class<?>[] _paramTypes, Object[] _params);

    <E, R extends E> void registerClass(Class<E> _baseClass, Class<R> _implClass);
}

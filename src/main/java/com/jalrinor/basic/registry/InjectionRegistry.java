/*
 * Resolves an interface or base class to a concrete class and builds an instance of it by
 * reflection. registerClass fills two maps: base name to implementation, and implementation name
 * back to base. getInstance first resolves the class through getRegisteredClass, then picks a
 * constructor, makes it accessible and invokes it. When nothing is registered, resolution falls
 * back to a string resource if a Context has been set, and otherwise to the requested class
 * itself. The static get overloads share one lazily created registry, so registrations made on it
 * are seen by every later static call.
 */
package com.jalrinor.basic.registry;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.jalrinor.basic.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InjectionRegistry implements IInjectionRegistry {

    private static final String TAG = Logger.makeLogTag(InjectionRegistry.class);
    private static InjectionRegistry classRegistryInstance;
    /**
     * Keyed by base class name; holds the class to instantiate in its place.
     */
    private final Map<String, Class<?>> classnameToInstanceMap = new HashMap<String, Class<?>>();
    /**
     * Reverse of the map above: implementation class name to the base class name it was registered
     * under, read by getOriginClassName.
     */
    private final Map<String, String> instanceNameToBaseClassnameMap = new HashMap<String, String>();
    /**
     * Optional; while null, getRegisteredClass skips the string-resource fallback.
     */
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared registry on first use and returns the same object afterwards, so
     * setContext and registerClass on it affect every static get.
     */
    public static InjectionRegistry get() {
        if (classRegistryInstance == null) {
            InjectionRegistry.classRegistryInstance = new InjectionRegistry();
        }
        return InjectionRegistry.classRegistryInstance;
    }

    public static <E> E get(final Class<E> _classname) {
        return get().getInstance(_classname);
    }

    public static <E> E get(final Class<E> _classname, final Object... _params) {
        return get().getInstance(_classname, _params);
    }

    public static <E> E get(final Class<E> _classname, final Class<?>[] _paramTypes, final Object[] _params) {
        return get().getInstance(_classname, _paramTypes, _params);
    }

    @Override
    public <E> E getInstance(final Class<E> _classname) {
        // An empty, non-null type array skips the arity search and asks directly for the
        // no-argument constructor.
        return getInstance(_classname, new Class[0], new Object[0]);
    }

    public <E> E getInstance(final Class<E> _classname, final Object... _params) {
        // Null types make the three-argument overload infer the constructor from the argument
        // values.
        return getInstance(_classname, null, _params);
    }

    @Override
    public <E> E getInstance(final Class<E> _classname, final Class<?>[] _paramTypes, final Object[] _params) {
        // Resolve before any reflection so that a registered implementation, not the requested
        // type, is constructed.
        final Class<?> clazz = getRegisteredClass(_classname);
        try {
            Constructor<E> constructor = null;
            if (_paramTypes == null) {
                constructor = findConstructor((Class<E>) clazz, _params);
            }
            // The search returns null when no constructor fits or more than one does; the exact
            // lookup by types then runs, and with null types it targets the no-argument
            // constructor.
            if (constructor == null) {
                constructor = (Constructor<E>) clazz.getDeclaredConstructor(_paramTypes);
            }
            // Lets private and package-private constructors be invoked.
            constructor.setAccessible(true);
            return constructor.newInstance(_params);
        } catch (final Throwable t) {
            Logger.d(TAG, t.toString());
            throw new IllegalArgumentException(t);
        }
    }

    public String getOriginClassName(final String _className) {
        final String originClassNameTemp = instanceNameToBaseClassnameMap.get(_className);
        // Unregistered names pass through unchanged.
        return originClassNameTemp != null ? originClassNameTemp : _className;
    }

    public <S> Class<S> getRegisteredClass(final Class<S> _classname) {
        Class<?> registeredClass = getRegisteredClass(_classname.getName());
        // Only consulted when nothing was registered in code; the resource result is not stored in
        // the map, so the lookup repeats on every call.
        if (registeredClass == null && this.context != null) {
            final Resources resources = this.context.getResources();
            // Looks for a string resource named after the class's full name in the app's own
            // package; getIdentifier returns 0 when there is none.
            final int identifier = resources.getIdentifier(_classname.getName(), "string", this.context.getPackageName());
            if (identifier > 0) {
                final String classNameFromResource = resources.getString(identifier);
                try {
                    // The resource value must be a fully qualified class name; if it cannot be
                    // loaded, the error is logged and the requested class is used.
                    registeredClass = Class.forName(classNameFromResource);
                } catch (ClassNotFoundException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
        // Falls back to the requested class itself, so the result is never null.
        return (Class<S>) (registeredClass != null ? registeredClass : _classname);
    }

    public Class<?> getRegisteredClass(final String _className) {
        return classnameToInstanceMap.get(_className);
    }

    /**
     * Returns a copy, so callers can change it without touching the registry.
     */
    public Map<String, Class<?>> getClassRegister() {
        final Map<String, Class<?>> newMap = new HashMap<String, Class<?>>();
        newMap.putAll(classnameToInstanceMap);
        return newMap;
    }

    /**
     * Returns a constructor only when exactly one remains after filtering, else null.
     */
    private <E> Constructor<E> findConstructor(final Class<E> _class, final Object[] _params) {
        final Constructor<?>[] declaredConstructors = _class.getDeclaredConstructors();
        final int numberOfParams = _params == null ? 0 : _params.length;
        final List<Constructor<?>> matchedConstructors = new ArrayList<Constructor<?>>();
        // First pass keeps constructors whose parameter count equals the argument count; a null
        // argument array counts as zero arguments.
        for (final Constructor<?> constructor : declaredConstructors) {
            if (constructor.getParameterTypes().length == numberOfParams) {
                matchedConstructors.add(constructor);
            }
        }

        // Type filtering runs only on ties, so a single constructor of the right arity is returned
        // without checking types. Iterating from the end keeps removals from shifting entries not
        // yet visited. Example: with constructors (String) and (int) and arguments {5}, the boxed
        // Integer fails String and passes int, leaving (int).
        if (matchedConstructors.size() > 1) {
            for (int i = matchedConstructors.size() - 1; i >= 0; --i) {
                if (!typeMatches(_params, matchedConstructors.get(i))) {
                    matchedConstructors.remove(i);
                }
            }
        }

        if (matchedConstructors.size() == 1) {
            return (Constructor<E>) matchedConstructors.get(0);
        }
        return null;
    }

    /**
     * Accepts a constructor only when every non-null argument is assignable to its parameter, a
     * primitive parameter taking its boxed type. A null argument rejects a primitive parameter.
     */
    private boolean typeMatches(final Object[] _params, final Constructor<?> _constructor) {
        if (_constructor == null) {
            return false;
        }
        final Class<?>[] parameterTypes = _constructor.getParameterTypes();
        final int numberOfParams = _params == null ? 0 : _params.length;
        if (numberOfParams != parameterTypes.length) {
            return false;
        }
        for (int i = 0; i < numberOfParams; i++) {
            final Object param = _params[i];
            final Class<?> constructorParamType = parameterTypes[i];
            if (param == null) {
                if (!Object.class.isAssignableFrom(constructorParamType)) {
                    return false;
                }
            } else if (!wrap(constructorParamType).isAssignableFrom(param.getClass())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Maps each primitive to its wrapper; non-primitives and void come back unchanged.
     */
    private static Class<?> wrap(final Class<?> _type) {
        if (!_type.isPrimitive()) {
            return _type;
        }
        if (_type == int.class) {
            return Integer.class;
        } else if (_type == long.class) {
            return Long.class;
        } else if (_type == boolean.class) {
            return Boolean.class;
        } else if (_type == double.class) {
            return Double.class;
        } else if (_type == float.class) {
            return Float.class;
        } else if (_type == short.class) {
            return Short.class;
        } else if (_type == byte.class) {
            return Byte.class;
        } else if (_type == char.class) {
            return Character.class;
        }
        return _type;
    }

    @Override
    public <E, R extends E> void registerClass(final Class<E> _baseClass, final Class<R> _implClass) {
        final String className = _baseClass.getName();
        final String implClassName = _implClass.getName();
        // A later registration of the same base class replaces its implementation in this map.
        classnameToInstanceMap.put(className, _implClass);
        instanceNameToBaseClassnameMap.put(implClassName, className);
    }
}

package com.syrivel.atouch.infrastructure.runtime;

import com.syrivel.atouch.domain.reactive.lambda.SelectFunction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The implementations registered for one plugin interface, in registration order.
 */
public class ImplementationCollection<T> implements Iterable<T> {

    private final Class<T> type;
    private final List<T> implementations;

    ImplementationCollection(Class<T> type, List<T> implementations) {
        this.type = type;
        this.implementations = Collections.unmodifiableList(new ArrayList<T>(implementations));
    }

    @Override
    public Iterator<T> iterator() {
        return implementations.iterator();
    }

    /**
     * Returns an object of the interface type whose every call is forwarded to each
     * implementation in order. With no implementation the calls do nothing. A method with a result
     * returns the last implementation's result (null, false or 0 when there is none). An exception
     * thrown by one implementation stops the calls that follow.
     */
    public T each() {
        final List<T> targets = implementations;
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return invokeObjectMethod(proxy, method, args);
                }

                Object result = defaultValue(method.getReturnType());
                for (T target : targets) {
                    try {
                        result = method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                return result;
            }
        });
        return type.cast(proxy);
    }

    /**
     * @throws NoSuchElementException when no implementation is registered
     */
    public T first() {
        if (implementations.isEmpty()) {
            throw new NoSuchElementException("No implementation registered for " + type.getName());
        }
        return implementations.get(0);
    }

    public T first(T defaultImplementation) {
        return implementations.isEmpty() ? defaultImplementation : implementations.get(0);
    }

    /**
     * Keeps, in order, the implementations the function accepts.
     */
    public ImplementationCollection<T> select(SelectFunction<T> selectFunction) {
        List<T> selected = new ArrayList<T>();
        for (T implementation : implementations) {
            if (selectFunction.select(implementation)) {
                selected.add(implementation);
            }
        }
        return new ImplementationCollection<T>(type, selected);
    }

    /**
     * Wraps every implementation with all the registered implementations of the decorator type.
     */
    public ImplementationCollection<T> decorateWith(Class<? extends ObjectDecorator<T>> decoratorType) {
        List<T> decorated = new ArrayList<T>();
        for (T implementation : implementations) {
            decorated.add(Decorator.decorate(implementation).withImplementationsOf(decoratorType));
        }
        return new ImplementationCollection<T>(type, decorated);
    }

    private Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("equals".equals(name)) {
            return proxy == args[0];
        }
        if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        }
        return "each(" + type.getName() + ")" + implementations;
    }

    private static Object defaultValue(Class<?> returnType) {
        if (!returnType.isPrimitive() || returnType == void.class) {
            return null;
        }
        if (returnType == boolean.class) {
            return false;
        }
        if (returnType == char.class) {
            return '\0';
        }
        if (returnType == long.class) {
            return 0L;
        }
        if (returnType == float.class) {
            return 0f;
        }
        if (returnType == double.class) {
            return 0d;
        }
        if (returnType == byte.class) {
            return (byte) 0;
        }
        if (returnType == short.class) {
            return (short) 0;
        }
        return 0;
    }
}

package com.syrivel.domain.proxy;

import com.syrivel.domain.command.Command;
import com.syrivel.domain.commandresolver.MethodCommandResolver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Dynamic proxy that forwards every call to the wrapped instance, then, for annotated methods,
 * runs the command the resolver derives from the call. Annotations are looked up on the
 * interface method first, then on the implementation's method.
 */
public class AnnotationInvocationHandler<T> implements InvocationHandler {

    private final T instance;
    private final MethodCommandResolver resolver;

    private AnnotationInvocationHandler(T instance, MethodCommandResolver resolver) {
        this.instance = instance;
        this.resolver = resolver;
    }

    /**
     * Wraps instance in a proxy implementing interfaceClass.
     */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(T instance, Class<T> interfaceClass, MethodCommandResolver resolver) {
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                new Class<?>[] { interfaceClass },
                new AnnotationInvocationHandler<T>(instance, resolver));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result;
        try {
            result = method.invoke(instance, args);
        } catch (InvocationTargetException e) {
            // The proxy rethrows what the real method threw, not the reflection wrapper.
            throw e.getCause();
        }

        // Object methods (equals, hashCode, toString) are never annotated, so they run plain.
        Method annotatedMethod = findAnnotatedMethod(method);
        if (annotatedMethod != null) {
            Command command = resolver.resolve(annotatedMethod, args);
            if (command != null) {
                command.execute();
            }
        }
        return result;
    }

    private Method findAnnotatedMethod(Method method) {
        if (method.getAnnotations().length > 0) {
            return method;
        }
        try {
            Method implementation = instance.getClass().getMethod(method.getName(), method.getParameterTypes());
            return implementation.getAnnotations().length > 0 ? implementation : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}

package com.syrivel.domain.commandresolver;

import com.syrivel.domain.command.Command;

import java.lang.reflect.Method;

/**
 * Turns a method call into the command that must run once the call has been made.
 */
public interface MethodCommandResolver {

    /**
     * @param method the called method, carrying the annotations that describe the command
     * @param args the call arguments, null when the method takes none
     * @return the command to run after the call, or null when the call needs none
     */
    Command resolve(Method method, Object[] args);
}

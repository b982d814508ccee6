/*
 * Single-method contract that checks an object of type T and returns true when it passes.
 */
package com.ralnoro.ptc.cdi.util;

public interface IValidator<T> {

    boolean validate(T object);

}

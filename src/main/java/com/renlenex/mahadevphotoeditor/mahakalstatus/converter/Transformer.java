package com.renlenex.mahadevphotoeditor.mahakalstatus.converter;

/**
 * The type parameters name the input and output types. It declares no methods.
 */
public interface Transformer<I, O> {

}

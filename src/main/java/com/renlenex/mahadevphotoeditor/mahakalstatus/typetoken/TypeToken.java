package com.renlenex.mahadevphotoeditor.mahakalstatus.typetoken;

/**
 * Declares no members, and the type parameter D is not used in the body.
 */
public class TypeToken<D> {

}

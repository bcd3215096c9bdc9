/*
 * Maps an input String to a hash given back as a String.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.hashing;

public interface Hasher {

    String hash(String value);
}

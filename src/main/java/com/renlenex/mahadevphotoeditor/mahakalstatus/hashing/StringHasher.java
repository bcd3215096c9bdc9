/*
 * Returns String.hashCode as a decimal string, so "a" gives "97"; distinct inputs can share a
 * result and null throws.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.hashing;

public class StringHasher implements Hasher {
    @Override
    public String hash(String value) {
        return String.valueOf(value.hashCode());
    }
}

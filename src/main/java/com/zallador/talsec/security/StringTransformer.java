/*
 * One-method contract that maps a package name to another string; TalsecRunner's implementation
 * returns null.
 */
package com.zallador.talsec.security;

public interface StringTransformer {
    String transform(String packageName);
}

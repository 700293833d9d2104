/*
 * This project's replacement of the com.rendion.ajl framework, written from its callers:
 * a plain object stack.
 */
package com.rendion.ajl;

public class Stack extends java.util.Stack<Object> {
}

/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.syvovik.function;

public class ESCPSample2 {}

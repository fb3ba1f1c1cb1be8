/*
 * Declares an empty final class with no fields or methods.
 */
package com.galvizo.res;

public final class Reserved {

}

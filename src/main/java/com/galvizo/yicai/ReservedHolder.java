/*
 * Declares an empty package-private final class with no members.
 */
package com.galvizo.yicai;

final class ReservedHolder{
}

/*
 * Volume indicator with no changes, using VolIndicator's kind, legends and writeTo as they are.
 */
package com.galvizo.yicai.data;

public final class DefaultVolIndicator
	extends VolIndicator
{
}

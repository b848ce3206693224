/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.types.client;

public enum Gender {
	MALE, FEMALE
}

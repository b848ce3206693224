/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.types.client;

import java.io.Serializable;

/**
 * A time of day.
 */
public class Time implements Serializable {
}

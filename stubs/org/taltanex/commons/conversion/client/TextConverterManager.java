/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.conversion.client;

/**
 * Converts text to values of a wanted type.
 */
public class TextConverterManager {
	private static final TextConverterManager GLOBAL = new TextConverterManager();

	public static TextConverterManager getGlobalConverter() {
		return GLOBAL;
	}

	/**
	 * Null text gives null; text that does not parse throws (NumberFormatException for numbers),
	 * and so does a type with no conversion.
	 */
	public Object toValue(Class<?> type, String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		if (type == String.class) {
			return text;
		} else if (type == Integer.class) {
			return Integer.valueOf(trimmed);
		} else if (type == Long.class) {
			return Long.valueOf(trimmed);
		} else if (type == Double.class) {
			return Double.valueOf(trimmed);
		} else if (type == Boolean.class) {
			return Boolean.valueOf(trimmed);
		}
		throw new IllegalArgumentException("No converter for " + type.getName());
	}
}

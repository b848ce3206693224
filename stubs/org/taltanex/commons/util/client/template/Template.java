/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.util.client.template;

/**
 * A text with ${parameter} places, filled from a Model.
 */
public class Template {
	private final String text;

	public Template(String text) {
		this.text = text;
	}

	/**
	 * Replaces each ${name} with the model's value for name; an unclosed ${ is kept as it is.
	 */
	public String apply(Model model) {
		StringBuilder result = new StringBuilder();
		int from = 0;
		int start;
		while ((start = text.indexOf("${", from)) >= 0) {
			int end = text.indexOf('}', start + 2);
			if (end < 0) {
				break;
			}
			result.append(text.substring(from, start)).append(model.resolve(text.substring(start + 2, end)));
			from = end + 1;
		}
		return result.append(text.substring(from)).toString();
	}

	public interface Model {
		String resolve(String parameter);
	}
}

/*
 * Checks that a String matches a regular expression. Null passes, and the message is fixed at
 * construction.
 */
package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;
import org.taltanex.widget.client.form.validation.ValidationResult;
import org.taltanex.widget.client.form.validation.Validator;

public class RegexpValidator implements Validator<String> {

	private final String regexp;
	private String errorMessage;

	public RegexpValidator(String regexp) {
		this(regexp, ValidationMessages.Instance.get().regexp());
	}

	public RegexpValidator(String regexp, String errorMessage) {
		this.regexp = regexp;
		this.errorMessage = errorMessage;
	}

	@Override
	public ValidationResult validate(String value) {
		// String.matches needs the whole value to match, so the pattern "[0-9]+" accepts "123" but
		// rejects "a123". An empty string passes only if the pattern matches it.
		return value == null || value.matches(regexp) ? new ValidationResult() : new ValidationResult(errorMessage);
	}
}

/*
 * Rejects only the exact empty string. Null passes, and so does whitespace such as " ", so a null
 * check is left to NotNullValidator.
 */
package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;
import org.taltanex.widget.client.form.validation.ValidationResult;
import org.taltanex.widget.client.form.validation.Validator;

public class NotEmptyValidator implements Validator<String> {

	private String errorMessage;

	public NotEmptyValidator() {
		this(ValidationMessages.Instance.get().notEmpty());
	}

	public NotEmptyValidator(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public ValidationResult validate(String value) {
		// The comparison is written as "".equals(value), and null is tested first, so this line
		// does not throw on null.
		return value == null || !"".equals(value) ? new ValidationResult() : new ValidationResult(errorMessage);
	}
}

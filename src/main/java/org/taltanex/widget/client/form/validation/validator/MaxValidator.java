/*
 * Checks that an Integer is at most a bound. Null passes, leaving required-value checks to
 * NotNullValidator.
 */
package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;
import org.taltanex.widget.client.form.validation.ValidationResult;
import org.taltanex.widget.client.form.validation.Validator;

public class MaxValidator implements Validator<Integer> {

	private int max;
	private String errorMessage;

	public MaxValidator(int max) {
		this(max, ValidationMessages.Instance.get().max(max));
	}

	public MaxValidator(int max, String errorMessage) {
		this.max = max;
		this.errorMessage = errorMessage;
	}

	@Override
	public ValidationResult validate(Integer value) {
		// With max 10, the value 10 passes and 11 fails with the message set at construction.
		if (value == null || value <= max) {
			return new ValidationResult();
		}
		return new ValidationResult(errorMessage);
	}
}

/*
 * Checks that an Integer is at least a bound. Null passes, leaving required-value checks to
 * NotNullValidator.
 */
package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;
import org.taltanex.widget.client.form.validation.ValidationResult;
import org.taltanex.widget.client.form.validation.Validator;

public class MinValidator implements Validator<Integer> {

	private int min;
	private String errorMessage;

	public MinValidator(int min) {
		this(min, ValidationMessages.Instance.get().min(min));
	}

	public MinValidator(int min, String errorMessage) {
		this.min = min;
		this.errorMessage = errorMessage;
	}

	@Override
	public ValidationResult validate(Integer value) {
		// With min 5, the value 5 passes and 4 fails with the message set at construction.
		if (value == null || value >= min) {
			return new ValidationResult();
		}
		return new ValidationResult(errorMessage);
	}
}

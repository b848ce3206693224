/*
 * Checks that an Integer lies within an inclusive range. Null passes, and the message is fixed at
 * construction.
 */
package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;
import org.taltanex.widget.client.form.validation.ValidationResult;
import org.taltanex.widget.client.form.validation.Validator;

public class RangeValidator implements Validator<Integer> {

	private int min;
	private int max;
	private String errorMessage;

	public RangeValidator(int min, int max) {
		this(min, max, ValidationMessages.Instance.get().range(min, max));
	}

	public RangeValidator(int min, int max, String errorMessage) {
		this.min = min;
		this.max = max;
		this.errorMessage = errorMessage;
	}

	@Override
	public ValidationResult validate(Integer value) {
		// With the range 1 to 10, the values 1 and 10 pass while 0 and 11 fail. If min exceeds
		// max, every non-null value fails.
		return value == null || (value >= min && value <= max) ? new ValidationResult() : new ValidationResult(errorMessage);
	}
}

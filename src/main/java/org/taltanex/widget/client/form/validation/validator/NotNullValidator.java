/*
 * Fails only on null, for any value type, since the interface is used raw. The message is fetched
 * on each failure rather than stored.
 */
package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;
import org.taltanex.widget.client.form.validation.ValidationResult;
import org.taltanex.widget.client.form.validation.Validator;

public class NotNullValidator implements Validator {

	@Override
	public ValidationResult validate(Object value) {
		return value != null ? new ValidationResult() : new ValidationResult(ValidationMessages.Instance.get().notNull());
	}
}

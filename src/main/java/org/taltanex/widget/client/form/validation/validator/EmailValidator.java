package org.taltanex.widget.client.form.validation.validator;

import org.taltanex.widget.client.form.validation.ValidationMessages;

/**
 * A RegexpValidator with an e-mail pattern (name@domain.tld) and the email message. Null passes.
 */
public class EmailValidator extends RegexpValidator {

	private static final String EMAIL = "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";

	public EmailValidator() {
		super(EMAIL, ValidationMessages.Instance.get().email());
	}
}

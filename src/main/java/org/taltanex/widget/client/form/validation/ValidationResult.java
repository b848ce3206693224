package org.taltanex.widget.client.form.validation;

/**
 * The outcome of a validation: valid, or invalid with an error message.
 */
public class ValidationResult {

	private final boolean valid;
	private final String errorMessage;

	/**
	 * A valid result.
	 */
	public ValidationResult() {
		this.valid = true;
		this.errorMessage = null;
	}

	/**
	 * An invalid result with the given message.
	 */
	public ValidationResult(String errorMessage) {
		this.valid = false;
		this.errorMessage = errorMessage;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Null for a valid result.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}

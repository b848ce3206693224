package org.taltanex.widget.client.form.validation;

/**
 * @param <T> Type of input value to validate.
 */
public interface Validator<T> {
	/**
	 * Validators in this package pass null, except NotNullValidator.
	 */
	ValidationResult validate(T t);
}

/*
 * Hands out shared validator instances, creating each on first request and storing it in one
 * static map under a string key built from its kind and arguments. Later calls with the same
 * arguments return the same object, so the error message fixed when it was built is reused. The
 * validators themselves let null pass, except notNull.
 */
package org.taltanex.widget.client.form.validation;

import java.util.HashMap;
import java.util.Map;

import org.taltanex.widget.client.form.validation.validator.EmailValidator;
import org.taltanex.widget.client.form.validation.validator.MaxValidator;
import org.taltanex.widget.client.form.validation.validator.MinValidator;
import org.taltanex.widget.client.form.validation.validator.NotEmptyValidator;
import org.taltanex.widget.client.form.validation.validator.NotNullValidator;
import org.taltanex.widget.client.form.validation.validator.RangeValidator;
import org.taltanex.widget.client.form.validation.validator.RegexpValidator;

/**
 * Cached factory to obtain Validator instance for given validator id
 * <code>
 * Validator validator = Validators.notNull();
 * </code>
 */
public class Validators {

	/**
	 * Each factory method uses its own key prefix, so the cast on lookup gets back the type that
	 * method stored.
	 */
	private static final Map<String, Validator> VALIDATORS = new HashMap<String, Validator>();

	public static NotNullValidator notNull() {
		String key = "#notNull";
		NotNullValidator validator = (NotNullValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new NotNullValidator();
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}

	public static NotEmptyValidator notEmpty() {
		String key = "#notEmpty";
		NotEmptyValidator validator = (NotEmptyValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new NotEmptyValidator();
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}

	public static EmailValidator email() {
		String key = "#email";
		EmailValidator validator = (EmailValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new EmailValidator();
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}

	public static RegexpValidator regexp(String regexp) {
		// The pattern text is part of the key, so each distinct pattern gets its own validator.
		String key = "#regexp_" + regexp;
		RegexpValidator validator = (RegexpValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new RegexpValidator(regexp);
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}

	public static RangeValidator range(int min, int max) {
		// range(1, 10) uses the key "#range_1_10". The underscore keeps (1, 10) apart from (11,
		// 0), which would otherwise both read "110".
		String key = "#range_" + String.valueOf(min) + "_" + String.valueOf(max);
		RangeValidator validator = (RangeValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new RangeValidator(min, max);
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}
	
	public static MinValidator min(int min) {
		// min(5) and max(5) use the keys "#min_5" and "#max_5", so they never share an entry.
		String key = "#min_" + String.valueOf(min);
		MinValidator validator = (MinValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new MinValidator(min);
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}
	
	public static MaxValidator max(int max) {
		String key = "#max_" + String.valueOf(max);
		MaxValidator validator = (MaxValidator) Validators.VALIDATORS.get(key);
		if (validator == null) {
			validator = new MaxValidator(max);
			Validators.VALIDATORS.put(key, validator);
		}
		return validator;
	}

}

/*
 * Localised validator error texts, looked up by key with English defaults. The placeholders {0}
 * and {1} take the int arguments, so by default range(1, 10) gives "Out of range (1, 10)".
 */
package org.taltanex.widget.client.form.validation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

public interface ValidationMessages extends Messages {

	@Key("validation.notNull")
	@DefaultMessage("Required")
	String notNull();

	@Key("validation.notEmpty")
	@DefaultMessage("Required")
	String notEmpty();

	@Key("validation.regexp")
	@DefaultMessage("Invalid format")
	String regexp();

	@Key("validation.email")
	@DefaultMessage("Invalid email")
	String email();

	@Key("validation.range")
	@DefaultMessage("Out of range ({0}, {1})")
	String range(int min, int max);
	
	@Key("validation.min")
	@DefaultMessage("The minimum value is {0}")
	String min(int min);
	
	@Key("validation.max")
	@DefaultMessage("The maximum value is {0}")
	String max(int max);

	class Instance {
		/**
		 * Creates the GWT implementation on the first call and reuses it afterwards. The field is
		 * public, so other code can also assign it directly.
		 */
		public static ValidationMessages get() {
			if (instance == null) {
				instance = GWT.create(ValidationMessages.class);
			}
			return instance;
		}

		public static ValidationMessages instance;
	}
}

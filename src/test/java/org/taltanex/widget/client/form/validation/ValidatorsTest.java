/*
 * Tests the Validators factories: each rule is checked on values at and just past its bounds,
 * together with the error message it reports, and each factory is expected to hand back one shared
 * instance per rule and bound.
 */
package org.taltanex.widget.client.form.validation;

import org.taltanex.widget.client.WidgetTestCase;

public class ValidatorsTest extends WidgetTestCase {

	public void testEachRuleWithItsMessage() {
		assertInvalid("Required", Validators.notNull().validate(null));
		// notNull accepts the empty string; only null fails it.
		assertTrue(Validators.notNull().validate("").isValid());

		assertInvalid("Required", Validators.notEmpty().validate(""));
		// A single space counts as not empty, so notEmpty does not trim.
		assertTrue(Validators.notEmpty().validate(" ").isValid());

		assertTrue(Validators.email().validate("john.doe@mail.example.com").isValid());
		// An address whose domain has no dot is rejected, as is one containing a space.
		assertInvalid("Invalid email", Validators.email().validate("john@localhost"));
		assertInvalid("Invalid email", Validators.email().validate("john doe@example.com"));

		assertTrue(Validators.regexp("[a-z]+").validate("abc").isValid());
		assertInvalid("Invalid format", Validators.regexp("[a-z]+").validate("abc1"));

		assertTrue(Validators.range(1, 10).validate(1).isValid());
		assertTrue(Validators.range(1, 10).validate(10).isValid());
		// range is inclusive at both ends, and its message names the two bounds.
		assertInvalid("Out of range (1, 10)", Validators.range(1, 10).validate(0));
		assertInvalid("Out of range (1, 10)", Validators.range(1, 10).validate(11));

		assertTrue(Validators.min(5).validate(5).isValid());
		assertInvalid("The minimum value is 5", Validators.min(5).validate(4));

		assertTrue(Validators.max(10).validate(10).isValid());
		assertInvalid("The maximum value is 10", Validators.max(10).validate(11));

		// every rule but notNull lets a missing value pass
		assertTrue(Validators.notEmpty().validate(null).isValid());
		assertTrue(Validators.email().validate(null).isValid());
		assertTrue(Validators.regexp("[a-z]+").validate(null).isValid());
		assertTrue(Validators.range(1, 10).validate(null).isValid());
		assertTrue(Validators.min(5).validate(null).isValid());
		assertTrue(Validators.max(10).validate(null).isValid());
	}

	public void testValidatorsAreCachedPerRuleAndBounds() {
		assertSame(Validators.notNull(), Validators.notNull());
		assertSame(Validators.email(), Validators.email());
		assertSame(Validators.regexp("[0-9]+"), Validators.regexp("[0-9]+"));
		assertNotSame(Validators.regexp("[0-9]+"), Validators.regexp("[0-9]*"));
		assertSame(Validators.range(1, 10), Validators.range(1, 10));
		// Bounds are not reordered: range(11, 0) is a distinct instance and rejects 5, which lies
		// between them.
		assertNotSame(Validators.range(1, 10), Validators.range(11, 0));
		assertFalse(Validators.range(11, 0).validate(5).isValid());
		assertTrue(Validators.min(3).validate(4).isValid());
		assertFalse(Validators.max(3).validate(4).isValid());
		assertInvalid("The minimum value is 7", Validators.min(7).validate(6));
		assertSame(Validators.min(7), Validators.min(7));
	}

	private static void assertInvalid(String message, ValidationResult result) {
		assertFalse(result.isValid());
		assertEquals(message, result.getErrorMessage());
	}
}

/*
 * Stand-in for the org.taltanex.commons library (a separate library of the same maker, served by no
 * registry): only the members this widget library calls, written from its callers.
 */
package org.taltanex.commons.types.client;

import java.io.Serializable;

/**
 * An amount of a currency, kept in cents.
 */
public class Money implements Serializable {
	private long cents;
	private Currency currency;

	protected Money() {
	}

	public Money(long unitPart, int centPart, Currency currency) {
		this.cents = unitPart * 100 + centPart;
		this.currency = currency;
	}

	public Currency getCurrency() {
		return currency;
	}

	public long getUnitPart() {
		return cents / 100;
	}

	public int getCentPart() {
		return (int) (cents % 100);
	}

	public static class Currency implements Serializable {
		private String htmlSymbol;

		protected Currency() {
		}

		public Currency(String htmlSymbol) {
			this.htmlSymbol = htmlSymbol;
		}

		public String getHtmlSymbol() {
			return htmlSymbol;
		}
	}
}

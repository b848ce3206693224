package org.taltanex.widget.client.event;

import com.google.gwt.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple implementation of Handler Registration that allows the dynamic registration of additional registrations.
 *
 */
public class CompoundHandlerRegistration implements HandlerRegistration {
	/**
	 * Created lazily by the first addRegistration, so null means nothing was added.
	 */
	private List<HandlerRegistration> registrations;

	/**
	 * The list is kept after removal, so a second call calls removeHandler again on every
	 * registration.
	 */
	public void removeHandler() {
		if (registrations != null) {
			for(HandlerRegistration registration : registrations) {
				registration.removeHandler();
			}
		}
	}

	public void addRegistration(HandlerRegistration registration) {
		if (registrations == null) {
			registrations = new ArrayList<HandlerRegistration>();
		}
		registrations.add(registration);
	}
}

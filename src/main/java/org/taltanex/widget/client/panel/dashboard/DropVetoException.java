/*
 * Signals that a drag ended where no column accepts the drop.
 */
package org.taltanex.widget.client.panel.dashboard;

public class DropVetoException extends Exception {
}

/*
 * Marks a Comparator that orders whole Record objects.
 */
package org.taltanex.widget.client.data;

import java.util.Comparator;

public interface RecordComparator extends Comparator<Record> {
}

/*
 * Tests the client data layer with plain JUnit assertions. MapRecord values go in through chained
 * typed setters and come back through typed getters that convert between number types, while an
 * events list captures the order in which field and record listeners fire. RecordFieldComparator
 * is checked on absent, null and non-comparable values, SortSpec and CriteriaSpec on how they
 * append and copy entries, and the data source base classes on which calls they reject with
 * UnsupportedOperationException. The last test renders a record through a Template and checks the
 * Java classes that DataTypes constants report.
 */
package org.taltanex.widget.client.data;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.taltanex.commons.collections.client.Page;
import org.taltanex.commons.util.client.template.Template;
import org.taltanex.widget.client.data.source.PaginatedDataSource;
import org.taltanex.widget.client.data.source.ReadOnlyDataSource;

public class RecordsAndDataTest extends TestCase {

    /**
     * Field listeners log "field:<name>" and the record listener logs "record", so the events list
     * shows both the kind and the order of notifications.
     */
    public void testMapRecordValuesTypedGettersAndListeners() {
        MapRecord record = new MapRecord();
        final List<String> events = new ArrayList<String>();
        Record.ChangeListener changeListener = new Record.ChangeListener() {
            public void recordChanged(Record r) {
                events.add("record");
            }
        };
        record.addChangeListener(changeListener);
        record.addFieldChangeListener(new Record.FieldChangeListener() {
            public void fieldChanged(String fieldName, Record r) {
                events.add("field:" + fieldName);
            }
        });

        Date born = new Date(0);
        // Each setter returns the record, which lets the calls chain; every single-value setter
        // fires its field listener before the record listener, so six setters yield six pairs.
        record.setValue("name", "Ann").setIntValue("age", 30).setBooleanValue("active", true);
        record.setFloatValue("score", 2.5f).setLongValue("id", 7L).setValue("born", born);
        assertEquals(Arrays.asList("field:name", "record", "field:age", "record", "field:active", "record",
                "field:score", "record", "field:id", "record", "field:born", "record"), events);

        assertEquals("Ann", record.getStringValue("name"));
        assertEquals(Integer.valueOf(30), record.getIntValue("age"));
        // Typed getters convert numbers: age was stored through setIntValue(30) yet getLongValue
        // gives 30L, and the 2.5f stored through setFloatValue reads back as the double 2.5.
        assertEquals(Long.valueOf(30), record.getLongValue("age"));
        assertEquals(Double.valueOf(2.5), record.getDoubleValue("score"));
        assertEquals(Float.valueOf(2.5f), record.getFloatValue("score"));
        // Conversion also narrows: the long 7L read through getIntValue gives 7.
        assertEquals(Integer.valueOf(7), record.getIntValue("id"));
        assertEquals(Boolean.TRUE, record.getBooleanValue("active"));
        // assertSame shows getDateValue hands back the very Date instance that was stored.
        assertSame(born, record.getDateValue("born"));
        // An unset field gives null from getIntValue and getStringValue instead of a default.
        assertNull(record.getIntValue("missing"));
        assertNull(record.getStringValue("missing"));
        assertEquals(6, record.getFields().size());

        // bulk updates and copies tell the record's listeners once
        events.clear();
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("name", "Bob");
        values.put("age", 41);
        record.setValues(values);
        // Only the "record" entries are counted, so any field events setValues fires for its two
        // keys do not affect the check.
        assertEquals(1, Collections.frequency(events, "record"));
        assertEquals("Bob", record.getStringValue("name"));

        MapRecord copy = new MapRecord(record);
        assertEquals(Integer.valueOf(41), copy.getIntValue("age"));
        // Changing the copy leaves record at 41, so the copy constructor gave the copy values of
        // its own.
        copy.setValue("age", 42);
        assertEquals(Integer.valueOf(41), record.getIntValue("age"));

        events.clear();
        // removeChangeListener needs the instance that was added, which is why it was kept in
        // changeListener; the anonymous field listener can only go through
        // clearFieldChangeListeners.
        record.removeChangeListener(changeListener);
        record.clearFieldChangeListeners();
        record.setValue("name", "Cid");
        assertTrue(events.isEmpty());
    }

    public void testRecordFieldComparatorOrdersNullsFirst() {
        MapRecord none = new MapRecord();
        Record nullAge = new MapRecord().setValue("age", null).setValue("name", "b");
        Record young = new MapRecord().setValue("age", 20).setValue("name", "C");
        Record old = new MapRecord().setValue("age", 60).setValue("name", "a");
        List<Record> records = new ArrayList<Record>(Arrays.<Record>asList(old, none, young, nullAge));

        RecordFieldComparator byAge = new RecordFieldComparator("age");
        // none never set age while nullAge set it to null; the comparator treats both alike and
        // returns 0.
        assertEquals(0, byAge.compare(none, nullAge));
        assertTrue(byAge.compare(nullAge, young) < 0);
        assertTrue(byAge.compare(young, nullAge) > 0);
        Collections.sort(records, byAge);
        // Sorting [old, none, young, nullAge] by age puts the two records without an age in slots
        // 0 and 1, then young (20) and old (60).
        assertSame(young, records.get(2));
        assertSame(old, records.get(3));

        records.remove(none);
        // Case-insensitive order sorts "a", "b", "C" as old, nullAge, young; plain String order
        // would put the upper-case "C" first.
        Collections.sort(records, new RecordFieldComparator("name", String.CASE_INSENSITIVE_ORDER));
        assertEquals(Arrays.asList(old, nullAge, young), records);

        try {
            // Two plain Object values cannot be ordered, and the test accepts any RuntimeException
            // the comparator throws for them.
            new RecordFieldComparator("x").compare(new MapRecord().setValue("x", new Object()),
                    new MapRecord().setValue("x", new Object()));
            fail("values that are not Comparable cannot be ordered");
        } catch (RuntimeException expected) {
        }
    }

    public void testSortAndCriteriaSpecs() {
        SortSpec spec = new SortSpec().asc("name").desc("age");
        // The copy constructor gives copy a list of its own, so adding "id" to it leaves spec with
        // its two sorts.
        SortSpec copy = new SortSpec(spec).addSort("id", true);
        assertEquals(2, spec.getSorts().size());
        assertEquals(3, copy.getSorts().size());
        assertEquals("age", copy.getSorts().get(1).getFieldName());
        assertFalse(copy.getSorts().get(1).isAsc());
        assertTrue(copy.getSorts().get(2).isAsc());
        assertFalse(new SortSpec().hasSorts());
        // addSpec appends another spec's sorts, so an empty spec gains them and hasSorts turns
        // true.
        assertTrue(new SortSpec().addSpec(spec).hasSorts());

        // addCriteria takes either a field name with an expression or a ready FieldCriteria and
        // keeps entries in the order added.
        CriteriaSpec criteria = new CriteriaSpec().addCriteria("age", ">18").addCriteria(new FieldCriteria("name", "A*"));
        assertEquals(2, criteria.getCriterias().size());
        assertEquals("age", criteria.getCriterias().get(0).getFieldName());
        assertEquals("A*", criteria.getCriterias().get(1).getExpression());
    }

    public void testDataSourceAdapters() {
        MapRecord first = new MapRecord();
        first.setValue("id", 1);
        final List<MapRecord> all = Arrays.asList(first);
        // DataSourceAdapter lets a subclass override only what it needs; here only
        // getAll(callback) is given, and the other overloads tried below are expected to throw
        // UnsupportedOperationException.
        final DataSource<MapRecord> adapter = new DataSourceAdapter<MapRecord>() {
            @Override
            public void getAll(AsyncCallback<List<MapRecord>> callback) {
                // The callback runs synchronously inside getAll, so results is filled before the
                // assertions that follow.
                callback.onSuccess(all);
            }
        };
        final List<List<MapRecord>> results = new ArrayList<List<MapRecord>>();
        adapter.getAll(new AsyncCallback<List<MapRecord>>() {
            public void onFailure(Throwable caught) {
                fail();
            }

            public void onSuccess(List<MapRecord> result) {
                results.add(result);
            }
        });
        assertEquals(1, results.size());
        assertSame(all, results.get(0));
        assertThrowsUnsupported(new Runnable() {
            public void run() {
                // A null callback suffices because the call is expected to throw before it could
                // be used.
                adapter.getAll(new SortSpec(), null);
            }
        });
        assertThrowsUnsupported(new Runnable() {
            public void run() {
                adapter.getPage(0, 10, null);
            }
        });

        // PaginatedSource gives bodies for every getPage overload but not getAll, so the getAll it
        // inherits from PaginatedDataSource is expected to throw.
        final PaginatedSource paginated = new PaginatedSource();
        assertThrowsUnsupported(new Runnable() {
            public void run() {
                paginated.getAll(null);
            }
        });
        // ReadOnlySource leaves save and update to ReadOnlyDataSource, which is expected to reject
        // both.
        final ReadOnlySource readOnly = new ReadOnlySource();
        assertThrowsUnsupported(new Runnable() {
            public void run() {
                readOnly.save(new MapRecord(), null);
            }
        });
        assertThrowsUnsupported(new Runnable() {
            public void run() {
                readOnly.update(new MapRecord(), null);
            }
        });
    }

    public void testRecordTemplateModelAndDataTypes() {
        Record record = new MapRecord().setValue("name", "Ann").setValue("age", 30);
        // RecordTemplateModel exposes the record's fields to ${...} placeholders by name, and the
        // integer 30 is written as its text.
        assertEquals("Ann is 30", new Template("${name} is ${age}").apply(new RecordTemplateModel(record)));

        // INT reports the primitive int.class, while URL is carried as a String and DATE_TIME as a
        // Date.
        assertEquals(int.class, DataTypes.INT.getClassType());
        assertEquals(String.class, DataTypes.URL.getClassType());
        assertEquals(Date.class, DataTypes.DATE_TIME.getClassType());
    }

    /**
     * Passes only if the call throws UnsupportedOperationException; the AssertionFailedError from
     * fail and any other exception propagate and fail the test.
     */
    private static void assertThrowsUnsupported(Runnable call) {
        try {
            call.run();
            fail("UnsupportedOperationException expected");
        } catch (UnsupportedOperationException expected) {
        }
    }

    /**
     * Empty bodies for the methods other than getAll; the test only calls the inherited getAll.
     */
    private static class PaginatedSource extends PaginatedDataSource<MapRecord> {
        public void getById(Object id, AsyncCallback<MapRecord> callback) { }
        public void save(MapRecord record, AsyncCallback<MapRecord> callback) { }
        public void update(MapRecord record, AsyncCallback<MapRecord> callback) { }
        public void delete(MapRecord record, AsyncCallback<Void> callback) { }
        public void deleteById(Object id, AsyncCallback<Boolean> callback) { }
        public void getPage(int index, int size, AsyncCallback<Page<MapRecord>> callback) { }
        public void getPage(int index, int size, SortSpec sort, AsyncCallback<Page<MapRecord>> callback) { }
        public void getPage(int index, int size, CriteriaSpec criteria, AsyncCallback<Page<MapRecord>> callback) { }
        public void getPage(int index, int size, SortSpec sort, CriteriaSpec criteria, AsyncCallback<Page<MapRecord>> callback) { }
    }

    /**
     * Empty bodies for the read and delete methods; the test only calls the inherited save and
     * update.
     */
    private static class ReadOnlySource extends ReadOnlyDataSource<MapRecord> {
        public void getById(Object id, AsyncCallback<MapRecord> callback) { }
        public void delete(MapRecord record, AsyncCallback<Void> callback) { }
        public void deleteById(Object id, AsyncCallback<Boolean> callback) { }
        public void getAll(AsyncCallback<List<MapRecord>> callback) { }
        public void getAll(SortSpec sort, AsyncCallback<List<MapRecord>> callback) { }
        public void getAll(CriteriaSpec criteria, AsyncCallback<List<MapRecord>> callback) { }
        public void getAll(SortSpec sort, CriteriaSpec criteria, AsyncCallback<List<MapRecord>> callback) { }
        public void getPage(int index, int size, AsyncCallback<Page<MapRecord>> callback) { }
        public void getPage(int index, int size, SortSpec sort, AsyncCallback<Page<MapRecord>> callback) { }
        public void getPage(int index, int size, CriteriaSpec criteria, AsyncCallback<Page<MapRecord>> callback) { }
        public void getPage(int index, int size, SortSpec sort, CriteriaSpec criteria, AsyncCallback<Page<MapRecord>> callback) { }
    }
}

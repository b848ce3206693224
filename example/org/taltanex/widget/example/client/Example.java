/*
 * Starts the module: builds a three-column grid over an in-memory people source, puts it under a
 * refetch button in a 400px titled panel on the page, then fetches once. The source answers each
 * getAll at once with three new records, sorted only when the sort spec holds a sort.
 */
package org.taltanex.widget.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.taltanex.widget.client.button.SimpleButton;
import org.taltanex.widget.client.data.DataSourceAdapter;
import org.taltanex.widget.client.data.FieldSort;
import org.taltanex.widget.client.data.MapRecord;
import org.taltanex.widget.client.data.Record;
import org.taltanex.widget.client.data.RecordFieldComparator;
import org.taltanex.widget.client.data.SortSpec;
import org.taltanex.widget.client.panel.contentpanel.ContentPanel;
import org.taltanex.widget.client.table.datagrid.OldDataGrid;
import org.taltanex.widget.client.table.datagrid.column.ColumnSpec;
import org.taltanex.widget.client.table.datagrid.column.FieldColumn;
import org.taltanex.widget.client.table.datagrid.column.renderer.TextCellRenderer;
import org.taltanex.widget.client.table.datagrid.column.renderer.ToStringCellRenderer;

/**
 * An OldDataGrid over a small in-memory data source, inside a ContentPanel, with a button that
 * fetches again.
 */
public class Example implements EntryPoint {

    @Override
    public void onModuleLoad() {
        // Each column key matches a key that person() writes, so the columns read name, city and
        // age; the int age gets a to-string renderer instead of the text one.
        final OldDataGrid grid = new OldDataGrid(new ColumnSpec(
                new FieldColumn("Name", "name", new TextCellRenderer()),
                new FieldColumn("City", "city", new TextCellRenderer()),
                new FieldColumn("Age", "age", new ToStringCellRenderer())), new PeopleDataSource());

        VerticalPanel content = new VerticalPanel();
        // The handler can call fetch on grid only because grid is final.
        content.add(new SimpleButton("Fetch again", new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                grid.fetch();
            }
        }));
        content.add(grid);

        ContentPanel panel = new ContentPanel("People");
        panel.setContent(content);
        panel.setWidth("400px");
        RootPanel.get().add(panel);
        // The first fetch runs once the panel is on the page; later ones come from the button.
        grid.fetch();
    }

    /**
     * Stands for the program's backend.
     */
    private static class PeopleDataSource extends DataSourceAdapter<Record> {
        @Override
        public void getAll(SortSpec sortSpec, AsyncCallback<List<Record>> callback) {
            // A new list on each call, so sorting or reversing it never affects a later call.
            List<Record> people = new ArrayList<Record>();
            people.add(person("Ana", "Lisbon", 34));
            people.add(person("Bo", "Oslo", 27));
            people.add(person("Chen", "Taipei", 45));
            if (sortSpec != null && sortSpec.hasSorts()) {
                // Only the first sort is used. A null spec, or one with no sorts, keeps the order
                // Ana, Bo, Chen.
                FieldSort sort = sortSpec.getSorts().get(0);
                Collections.sort(people, new RecordFieldComparator(sort.getFieldName()));
                // Descending order is the comparator's ascending order reversed.
                if (!sort.isAsc()) {
                    Collections.reverse(people);
                }
            }
            // onSuccess runs before getAll returns, and this source never calls onFailure.
            callback.onSuccess(people);
        }

        private static Record person(String name, String city, int age) {
            return new MapRecord().setValue("name", name).setValue("city", city).setIntValue("age", age);
        }
    }
}

/*
 * Robolectric tests of the two adapters. ItemAdapter builds grid cells from two parallel lists,
 * one of drawable ids and one of names. ItemListAdapter builds list rows from Items. Each test
 * calls getView directly with a bare parent view and then finds the child views by id. The picture
 * helper tells which drawable resource an ImageView was given, using the Robolectric shadow.
 */
package com.talritix.kenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Robolectric supplies the application; the adapters and both parent views share it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void gridCellsShowTheirPositionsPictureAndNameAndReuseARecycledCell() {
        // The two lists are paired by index: 0 gives beans with "Beans", 1 gives yam with "Yam".
        ItemAdapter adapter = new ItemAdapter(context,
                Arrays.asList(R.drawable.beans, R.drawable.yam), Arrays.asList("Beans", "Yam"));
        GridView grid = new GridView(context);

        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);

        assertEquals("Beans", ((TextView) first.findViewById(R.id.itemGridFragName)).getText().toString());
        assertEquals(R.drawable.beans, picture(first, R.id.itemGridFragImage));
        assertEquals("Yam", ((TextView) second.findViewById(R.id.itemGridFragName)).getText().toString());
        assertEquals(R.drawable.yam, picture(second, R.id.itemGridFragImage));

        // Passing first as convertView for position 1 must return that same view, rebound, so its
        // name text changes from Beans to Yam.
        assertSame(first, adapter.getView(1, first, grid));
        assertEquals("Yam", ((TextView) first.findViewById(R.id.itemGridFragName)).getText().toString());
    }

    @Test
    public void listRowsShowTheirItem() {
        ItemListAdapter adapter = new ItemListAdapter(context, R.layout.itemlist_fragment, Arrays.asList(
                new Items("Beans", "dry", 2.5, R.drawable.beans),
                new Items("Goat", "live", 1.0, R.drawable.goat)));
        ListView list = new ListView(context);

        // Each row is checked against the Items that getItem returns for the same position.
        for (int i = 0; i < 2; i++) {
            Items item = adapter.getItem(i);
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.itemListFragName);
            assertEquals(item.getItemName(), name.getText().toString());
            // The name view also carries the item name as its tag.
            assertEquals(item.getItemName(), name.getTag());
            assertEquals(item.getExtrainfo(), ((TextView) row.findViewById(R.id.itemListfragExtraInf)).getText().toString());
            // Amount is shown as Double.toString, so 2.5 reads "2.5" and 1.0 reads "1.0".
            assertEquals(item.getAmount().toString(), ((TextView) row.findViewById(R.id.itemListfragAmount)).getText().toString());
            assertEquals(item.getItemImage(), picture(row, R.id.itemlistfragImage));
        }
    }

    /**
     * Robolectric's shadow records the resource id the drawable was created from.
     */
    private static int picture(View cell, int id) {
        return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}

package com.talritix.kenten;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts the prices screen for the shop coordinates given, types the search
 * text if one is given, and prints the rows that the list shows.
 * Usage: ShowPrices SHOP_CORDS [SEARCH_TEXT]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowPrices {

    public static void main(String[] args) {
        System.setProperty("shopCords", args[0]);
        System.setProperty("search", args.length > 1 ? args[1] : "");
        Result result = JUnitCore.runClasses(ShowPrices.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // ItemPrices leaves a non-daemon Timer running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        ItemPrices screen = open(System.getProperty("shopCords"));
        if (!System.getProperty("search").isEmpty()) {
            search(screen, System.getProperty("search"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
        for (String row : rows(screen)) {
            System.out.println(row);
        }
    }

    /** The rows the list shows, each as name | quantity | price | picture's resource name. */
    static List<String> rows(ItemPrices screen) {
        ListView list = list(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Prices row = (Prices) list.getItemAtPosition(i);
            rows.add(row.getName() + " | " + row.getQuantity() + " | " + row.getPrice()
                    + " | " + screen.getResources().getResourceEntryName(row.getImages()));
        }
        return rows;
    }

    static ListView list(ItemPrices screen) {
        return screen.findViewById(R.id.pricesListView);
    }

    /** Starts ItemPrices as the app does and waits until the server's reply is shown. */
    static ItemPrices open(String shopCords) throws Exception {
        ItemPrices screen = start(shopCords).get();
        waitForReply();
        return screen;
    }

    /** Starts ItemPrices as the app does, with the shop's coordinates as the Intent extra. */
    static ActivityController<ItemPrices> start(String shopCords) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemPrices.class)
                .putExtra("shopCords", shopCords);
        return Robolectric.buildActivity(ItemPrices.class, intent).setup();
    }

    /** Waits until the server's reply to the last screen started is shown. */
    static void waitForReply() throws Exception {
        // The POST runs on AsyncTask's serial executor: a task queued behind it runs once it is done.
        FutureTask<Void> posted = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(posted);
        posted.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the search box and waits for the filter, which runs on its own thread. */
    static void search(ItemPrices screen, String text) {
        ((SearchView) screen.findViewById(R.id.searchItemTextView)).setQuery(text, false);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

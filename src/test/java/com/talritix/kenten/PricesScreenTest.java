/*
 * Runs the prices screen against a real HTTP price server and checks the rows, search filtering,
 * timer shutdown and the back fling. The server runs in a separate JVM, started once per class.
 * startServer blocks until the server prints its ready line, so every test can post at once.
 * stopServer ends that process. Screens are opened through ShowPrices, which waits for the reply
 * before the assertions run.
 */
package com.talritix.kenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The prices screen against the price server stand-in from stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PricesScreenTest {

    /**
     * One process for the whole class, set in startServer and ended in stopServer.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the single-file source with the tests' own JDK. The relative path requires the
        // project root as working directory. Stderr is merged so that the loop below sees all
        // output.
        server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "stubs/PriceServer.java").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Echoes server output until the ready line. If the process dies first, readLine returns
        // null and the loop ends, so the tests then fail on the connection.
        while ((line = out.readLine()) != null && !line.startsWith("price server on")) {
            System.out.println(line);
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        // Waits for the exit so port 8765 is free before another test class binds it.
        server.waitFor();
    }

    @Test
    public void showsTheShopsRowsInTheOrderOfTheSortedLines() throws Exception {
        ItemPrices screen = ShowPrices.open("5.6037,-0.1870");

        // Each row is name | quantity | price | drawable entry name, as ShowPrices.rows builds it.
        // The rows follow the sorted order, so Kontomire falls between Goat and Tomatoe.
        assertEquals(Arrays.asList(
                "Beans | 1 olonka | 4.0 | beans",
                "Goat | 1 goat | 450.0 | goat",
                "Kontomire-fresh( leaves ) | 1 bunch | 2.0 | anyother",
                "Tomatoe | 1 box | 3.5 | tomatoes",
                "Yam-puna | 3 tubers | 12.0 | yam"), ShowPrices.rows(screen));
    }

    @Test
    public void aLineWithNoVariantOrNoFourthFieldIsShownByItsWholeName() throws Exception {
        // These coordinates select a second shop whose two lines show the whole-name cases.
        assertEquals(Arrays.asList(
                "Okra | 1 bowl | 2.0 | okra",
                "Rice-parboiled | 1 bag | 18.0 | anyother"), ShowPrices.rows(ShowPrices.open("5.5560,-0.1969")));
    }

    @Test
    public void anUnknownShopGivesAnEmptyList() throws Exception {
        // No shop matches these coordinates, so the server replies "[]" and the list has zero
        // rows.
        assertEquals(0, ShowPrices.list(ShowPrices.open("0.0,0.0")).getCount());
    }

    @Test
    public void searchNarrowsTheRowsByNameIgnoringCaseAndEmptyTextBringsThemBack() throws Exception {
        ItemPrices screen = ShowPrices.open("5.6037,-0.1870");

        // "yA" matches only Yam-puna, which shows that matching ignores case.
        ShowPrices.search(screen, "yA");
        assertEquals(Arrays.asList("Yam-puna | 3 tubers | 12.0 | yam"), ShowPrices.rows(screen));

        // An empty query brings back all five rows.
        ShowPrices.search(screen, "");
        assertEquals(5, ShowPrices.rows(screen).size());
    }

    @Test
    public void textTypedBeforeTheReplyLeavesTheScreenToShowIt() throws Exception {
        // Holds AsyncTask's serial executor, so the POST waits until the text is typed.
        Semaphore typed = new Semaphore(0);
        // Occupies the serial executor before the screen starts, so the POST queued during setup
        // cannot run until the release below.
        AsyncTask.SERIAL_EXECUTOR.execute(typed::acquireUninterruptibly);
        ItemPrices screen = ShowPrices.start("5.6037,-0.1870").get();
        try {
            // Typed while the POST is still queued. The reply arrives later and replaces the
            // filtered rows, so all five show.
            ShowPrices.search(screen, "yA");
        } finally {
            // Released in finally, so a failing search cannot leave the serial executor blocked
            // for the tests that follow.
            typed.release();
        }
        ShowPrices.waitForReply();
        assertEquals(5, ShowPrices.rows(screen).size());
    }

    @Test
    public void closingTheScreenStopsItsTimer() throws Exception {
        ActivityController<ItemPrices> controller = ShowPrices.start("5.6037,-0.1870");
        // Lets the reply finish so that no POST is pending during teardown.
        ShowPrices.waitForReply();
        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled. That
        // proves the pause, stop and destroy steps cancelled it.
        assertThrows(IllegalStateException.class, () -> controller.get().timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void aRightwardFlingGoesBackAndALeftwardOneDoesNot() throws Exception {
        ItemPrices overList = ShowPrices.open("5.6037,-0.1870");
        // Going from 300 to 100 is a leftward move, so the screen must stay open.
        fling(ShowPrices.list(overList)::dispatchTouchEvent, 300, 100);
        assertFalse(overList.isFinishing());
        // Going from 100 to 300 through the list view is rightward, so it must finish the screen.
        fling(ShowPrices.list(overList)::dispatchTouchEvent, 100, 300);
        assertTrue(overList.isFinishing());

        ItemPrices anywhere = ShowPrices.open("5.6037,-0.1870");
        // The same rightward fling, sent to the activity's own onTouchEvent rather than through
        // the list.
        fling(anywhere::onTouchEvent, 100, 300);
        assertTrue(anywhere.isFinishing());
    }

    // A quick horizontal move from x = fromX to x = toX, through the view or the screen's own touch handling.
    private static void fling(Consumer<MotionEvent> target, float fromX, float toX) {
        // All three events share the down time. The 20 ms steps make a 200 px move in 40 ms, and y
        // drifts only 4 px, so the gesture is a quick horizontal one.
        long down = SystemClock.uptimeMillis();
        MotionEvent[] events = {
                MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0),
                MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 202, 0),
                MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 204, 0)};
        for (MotionEvent event : events) {
            target.accept(event);
        }
    }
}

package com.talritix.kenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The prices screen with no price server listening. */
@RunWith(RobolectricTestRunner.class)
public class NoServerTest {

    @Test
    public void aFailedConnectionShowsTheToastAndAnEmptyList() throws Exception {
        ItemPrices screen = ShowPrices.open("5.6037,-0.1870");

        assertEquals("Something Went Wrong. Check your Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, ShowPrices.list(screen).getCount());
    }
}

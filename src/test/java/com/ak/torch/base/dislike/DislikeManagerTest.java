/*
 * Records one dislike with one manager, then checks through a new manager that the same ad and
 * space match and that changing either the ad id or the space name misses. AppContext is set first
 * because the record is kept in a file.
 */
package com.ak.torch.base.dislike;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ak.torch.base.appcontext.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A dislike is kept in the namespace's file, so a new manager still honours it.
 */
@RunWith(RobolectricTestRunner.class)
public class DislikeManagerTest {

    @Test
    public void dislikeRecordedByOneManagerIsReadFromDiskByAnother() {
        AppContext.set(RuntimeEnvironment.getApplication());
        new DislikeManager().recordSwitch(1, "ad9", 2, "space");

        DislikeManager fresh = new DislikeManager();
        assertTrue(fresh.isDisliked("ad9", 2, "space", 0));
        assertFalse(fresh.isDisliked("ad8", 2, "space", 0));
        assertFalse(fresh.isDisliked("ad9", 2, "other", 0));
    }
}

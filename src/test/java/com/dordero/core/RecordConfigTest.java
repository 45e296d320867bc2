/*
 * Checks that RecordConfig keeps its settings across a save and a later read. The first getConfig
 * call must return qualities from the accepted list. The test then overwrites seven fields and
 * calls saveConfig, and a second getConfig call must return each value as it was written.
 */
package com.dordero.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Robolectric runs with a plain Application in place of the manifest's application class, so only
 * RecordConfig's own reads and writes are exercised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecordConfigTest {

    /** The qualities the quality screens offer; they fail on any other saved value. */
    private static final List<String> QUALITIES = Arrays.asList("fd", "sd", "hd", "uhd");

    @Test
    public void settingsSavedByTheScreensAreReadBackAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Before anything is saved, both qualities must already be among the four accepted codes.
        RecordConfig config = RecordConfig.getConfig(app);
        assertTrue(QUALITIES.contains(config.videoQuality));
        assertTrue(QUALITIES.contains(config.liveQuality));

        config.videoQuality = "uhd";
        config.liveQuality = "fd";
        config.colorInverse = true;
        config.recMethod = "mem";
        config.bitRate = 3000000;
        config.rotate = 270;
        config.audioEnable = false;
        config.saveConfig(app);

        // This second getConfig call plays the part of the next start: every field asserted below
        // must match what saveConfig stored above.
        RecordConfig read = RecordConfig.getConfig(app);
        assertEquals("uhd", read.videoQuality);
        assertEquals("fd", read.liveQuality);
        assertTrue(read.colorInverse);
        assertEquals("mem", read.recMethod);
        assertEquals(3000000, read.bitRate);
        assertEquals(270, read.rotate);
        assertFalse(read.audioEnable);
    }
}

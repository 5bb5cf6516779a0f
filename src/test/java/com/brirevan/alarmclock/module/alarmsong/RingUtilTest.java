/*
 * Robolectric tests of RingUtil's static lookups between localized ring names, ring file names and
 * numeric types, of its default ring tone, and of path lookup and deletion for a media URI the
 * test resolver has no row for.
 */
package com.brirevan.alarmclock.module.alarmsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.brirevan.alarmclock.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingUtilTest {

    private final Context context = AppTestSupport.context();

    @Test
    public void ringNamesInEachLocaleResolveToTheirFiles() {
        // Names in different languages map to the same system_ring_N file; an unknown name gives
        // an empty string, and getRingName maps back to the English name.
        assertEquals("system_ring_1", RingUtil.getRingFliesName(context, "Vitality"));
        assertEquals("system_ring_2", RingUtil.getRingFliesName(context, "清晨微光"));
        assertEquals("system_ring_3", RingUtil.getRingFliesName(context, "歡快明朗"));
        assertEquals("system_ring_4", RingUtil.getRingFliesName(context, "คลาสสิก"));
        assertEquals("", RingUtil.getRingFliesName(context, "Song"));
        assertEquals("Classic", RingUtil.getRingName(context, "system_ring_4"));
    }

    @Test
    public void ringTypesAndSourcesInEachLocale() {
        // A system ring's type is the N of its file; a source's type is 1 or 2; anything unknown
        // gives 0.
        assertEquals(1, RingUtil.getSystemRingNameType(context, "ตื่นอย่างสดชื่น"));
        assertEquals(4, RingUtil.getSystemRingNameType(context, "經典永恆"));
        assertEquals(0, RingUtil.getSystemRingNameType(context, "Song"));
        assertEquals(1, RingUtil.getRingFromType(context, "系统铃声"));
        assertEquals(2, RingUtil.getRingFromType(context, "เสียง Kugou"));
        assertEquals(0, RingUtil.getRingFromType(context, "Other"));
    }

    @Test
    public void defaultRingToneLoopsUntilItsCallerStopsIt() {
        // The player comes back already playing and looping; releasing it is the caller's job.
        AppTestSupport.hostMediaPlayer();
        MediaPlayer player = RingUtil.playRingTone(context, RingtoneManager.TYPE_ALARM);
        assertTrue(player.isPlaying() && player.isLooping());
        player.release();
    }

    @Test
    public void ringWhosePathLookupFailsKeepsItsMediaRow() {
        Uri ring = Uri.parse("content://media/external/audio/media/12");
        // The lookup yields an empty path; deleteEmptyFile still returns true yet deletes no
        // content URI.
        String path = RingUtil.getPathFromUri(context, ring);
        assertEquals("", path);
        assertTrue(RingUtil.deleteEmptyFile(context, path, "", ring));
        assertTrue(shadowOf(context.getContentResolver()).getDeletedUris().isEmpty());
    }
}

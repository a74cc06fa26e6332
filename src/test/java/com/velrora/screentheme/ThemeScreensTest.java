/*
 * Drives the theme chooser and the preview screen under Robolectric. It covers the grid of bundled
 * themes, which theme is marked from the saved key, and picking a device video through the pick
 * intent and DeviceProvider. It also covers the preview's playback, apply and button handling.
 * Bundled themes are android.resource URIs made of THEMES plus a raw resource id. The chooser
 * passes the chosen path to the preview through the static CCChooseActivity.selectedVideoPath.
 */
package com.velrora.screentheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.velrora.screentheme.constants.ScreenKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

    /**
     * This is the prefix of each bundled theme's URI. For example, THEMES + R.raw.them3 is the
     * value expected after tapping position 2.
     */
    private static final String THEMES = "android.resource://com.velrora.screentheme/";

    @Before
    public void runBackgroundWorkInline() {
        // Runs each AsyncTask on the calling thread, so background loading finishes during setup
        // or the looper idle that follows it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private CCChooseActivity chooser() {
        CCChooseActivity activity = Robolectric.buildActivity(CCChooseActivity.class).setup().get();
        // Idling lets results posted back to the main thread reach the grid's adapter before any
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean marked(GridView grid, int position) {
        // Builds a fresh item view for the position and checks its selection mark, so the result
        // does not depend on which item views the grid has laid out.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.sel_image).getVisibility() == View.VISIBLE;
    }

    @Test
    public void gridShowsEightThemesWithSavedOneMarkedAndTapOpensPreview() {
        CCChooseActivity activity = chooser();
        GridView grid = activity.findViewById(R.id.callScreenGrid);

        assertEquals(8, grid.getAdapter().getCount());
        // Nothing is saved in this test, and the first theme is expected to be marked.
        assertTrue(marked(grid, 0));
        assertFalse(marked(grid, 1));

        // Position 2 is the third theme, them3.
        grid.performItemClick(null, 2, 2);
        assertEquals(CCActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tap leaves the chosen URI in selectedVideoPath, which the preview screen reads.
        assertEquals(THEMES + R.raw.them3, CCChooseActivity.selectedVideoPath);
    }

    @Test
    public void savedThemeIsTheOneMarked() {
        TestSupport.prefs().putString(ScreenKeys.selectedVideoKey, THEMES + R.raw.them5);
        GridView grid = chooser().findViewById(R.id.callScreenGrid);
        assertFalse(marked(grid, 0));
        // them5 is at position 4, so the mark follows the saved URI rather than defaulting to
        // position 0.
        assertTrue(marked(grid, 4));
    }

    @Test
    public void backCloses() {
        CCChooseActivity activity = chooser();
        activity.findViewById(R.id.backIcon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownVideoWithPathOpensPreviewAndOneWithoutIsRefused() {
        TestSupport.installVideos();
        CCChooseActivity activity = chooser();
        activity.findViewById(R.id.Choose).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
        assertEquals(13, pick.requestCode);

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.videos/own.mp4")));
        assertEquals("/sdcard/Movies/own.mp4", CCChooseActivity.selectedVideoPath);
        assertEquals(CCActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Clears the recorded preview start so each refused case can assert that nothing new was
        // started.
        shadowOf(activity).clearNextStartedActivities();

        // These are the three ways the lookup gets no path: a null _data value, no _data column,
        // and no row.
        String[] refused = {"none", "nocolumn", "gone"};
        for (int i = 0; i < refused.length; i++) {
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://test.videos/" + refused[i])));
            // Each refusal adds one toast, so after case i the count is i + 1.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Video Not Supported !", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void previewPlaysThemeLoopingMutedWithButtonImagesAndApplySaves() throws Exception {
        // This is set before the activity is built, and the preview is expected to show this URI
        // once created.
        CCChooseActivity.selectedVideoPath = THEMES + R.raw.them2;
        CCActivity activity = Robolectric.buildActivity(CCActivity.class).setup().get();

        VideoView video = activity.findViewById(R.id.callVideo);
        assertEquals(THEMES + R.raw.them2, shadowOf(video).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // Calls the VideoView's prepared listener directly with a fresh MediaPlayer, so the test
        // can inspect how the screen sets up playback.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // A volume of 0 on both channels is the muted check.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
        ImageView answer = activity.findViewById(R.id.answerButton);
        ImageView reject = activity.findViewById(R.id.rejectButton);
        // The button images are set from other threads, so the test idles and polls until both are
        // present.
        TestSupport.waitFor(() -> answer.getDrawable() != null && reject.getDrawable() != null);

        activity.findViewById(R.id.applybtn).performClick();
        assertEquals(THEMES + R.raw.them2, TestSupport.prefs().getString(ScreenKeys.selectedVideoKey, null));
        assertEquals("Applied...", ShadowToast.getTextOfLatestToast());

        // Answer and reject each finish the preview. Reject is tried on a second instance because
        // the first is already finishing.
        answer.performClick();
        assertTrue(activity.isFinishing());
        CCActivity declined = Robolectric.buildActivity(CCActivity.class).setup().get();
        declined.findViewById(R.id.rejectButton).performClick();
        assertTrue(declined.isFinishing());
    }
}

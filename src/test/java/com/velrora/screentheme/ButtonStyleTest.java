/*
 * Opens the button style screen with background work run inline and checks its grid of answer and
 * reject image pairs: two entries with the mark on the first, and a tap on the second saving both
 * of its asset paths and moving the mark.
 */
package com.velrora.screentheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.velrora.screentheme.constants.ScreenKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ButtonStyleTest {

    /**
     * Builds a new row for the position through the adapter, so the visibility it reads reflects
     * the adapter's current selection.
     */
    private static int mark(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.sel_lay).getVisibility();
    }

    @Test
    public void pairsFromAssetsShownAndTapSavesPairAndMovesMark() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CCButtonStyleActivity activity = Robolectric.buildActivity(CCButtonStyleActivity.class).setup().get();
        // Drains the main looper so results posted back from loading reach the grid before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.callScreenGrid);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, mark(grid, 0));
        assertEquals(View.GONE, mark(grid, 1));

        grid.performItemClick(null, 1, 0);
        assertEquals("file:///android_asset/answer_image/3_answer.png", TestSupport.prefs().getString(ScreenKeys.answerKey, null));
        assertEquals("file:///android_asset/reject_image/4_reject.png", TestSupport.prefs().getString(ScreenKeys.rejectKey, null));
        assertEquals(View.GONE, mark(grid, 0));
        assertEquals(View.VISIBLE, mark(grid, 1));
    }
}

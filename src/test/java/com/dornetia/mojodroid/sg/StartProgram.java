/*
 * Prints a text picture of the Launcher's screen after each step: start, the intro video, a tap on
 * the content view and a login through gap(launcher.serverPick), each later step waiting until the
 * view it brings up is visible. show writes the step name, walks the decor view with print and
 * adds the newest alert dialog while it shows; print goes depth first in drawing order, leaving
 * out hidden views and any child that covered finds behind a later sibling.
 */
package com.dornetia.mojodroid.sg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (see README): a first start of the Launcher under Robolectric with the
 * stand-ins up, printing what the screen shows at each step. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
public class StartProgram extends AppTest {

    @Test
    public void firstStart() {
        start();
        show("start");
        waitUntil(() -> launcher.mVideoView.getVisibility() == View.VISIBLE);
        show("intro");
        finishIntro();
        launcher.mContentView.performClick();
        show("tap");
        gap(launcher.serverPick).login(true);
        waitUntil(() -> launcher.mWebView.getVisibility() == View.VISIBLE);
        show("login");
    }

    private void show(String step) {
        System.out.println("== " + step);
        print(launcher.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Each view prints at most one line, for the first kind that matches; a TextView with
        // empty text prints nothing, and the content view counts as the logo when its last,
        // topmost child is an ImageView (an empty group gives null from getChildAt(-1), so no
        // line).
        if (view instanceof WebView)
            System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        else if (view instanceof VideoView)
            System.out.println("video: " + shadowOf((VideoView) view).getVideoURIString());
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("text: " + ((TextView) view).getText());
        else if (view.getId() == R.id.launcher_contentview && ((ViewGroup) view).getChildAt(((ViewGroup) view).getChildCount() - 1) instanceof android.widget.ImageView)
            System.out.println("image: logo");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!covered((ViewGroup) view, i))
                    print(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Whether a later visible sibling, drawn on top, fills the parent or spans the whole of the
     * child (Robolectric lays out no web view, so a filling one is known by its parameters).
     */
    private static boolean covered(ViewGroup parent, int index) {
        View child = parent.getChildAt(index);
        // The child's bounds are in the parent's coordinates, the same frame as each sibling's, so
        // they compare directly.
        Rect bounds = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        for (int i = index + 1; i < parent.getChildCount(); i++) {
            View above = parent.getChildAt(i);
            boolean fills = above.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT
                    && above.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
            // Example: a child at (0,0,100,50) under a visible sibling laid out at (0,0,200,100)
            // is covered; a sibling of width 0, not laid out, covers only when it fills.
            if (above.getVisibility() == View.VISIBLE && (fills || above.getWidth() > 0
                    && new Rect(above.getLeft(), above.getTop(), above.getRight(), above.getBottom()).contains(bounds)))
                return true;
        }
        return false;
    }
}

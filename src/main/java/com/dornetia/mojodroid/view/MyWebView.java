/*
 * Every touch goes to WebView at once, while a copy is handled in a task posted to the UI thread.
 * A touch in the lower half of the screen hides the keyboard, then after 500 ms shows it again and
 * scrolls the launcher's content view up by the touch's distance below mid-screen. The work reads
 * the shared Launcher.instance and its mContentView, so it needs that activity to exist.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.dornetia.mojodroid.sg.Launcher;

/**
 * Web view whose touches keep a touch below mid-screen visible above the soft keyboard.
 */
public class MyWebView extends WebView
{
  public boolean isOpen = false;

  public MyWebView(Context context)
  {
    super(context);
  }

  public MyWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public boolean onTouchEvent(MotionEvent touch)
  {
    // A copy is taken because the framework may reuse the original event object once this method
    // returns, while the posted task runs later.
    final MotionEvent event = MotionEvent.obtain(touch);
    // Posting defers the keyboard work until the current touch dispatch has finished.
    post(new Runnable()
    {
      public void run()
      {
        final MyWebView webView = MyWebView.this;
        final InputMethodManager inputManager = (InputMethodManager)webView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Heights come from the default display: on a 1280-pixel screen a touch at y 900 gives
        // offset 900 - 1280 + 640 = 260, so the content later scrolls up 260 pixels.
        Display display = Launcher.instance.getWindowManager().getDefaultDisplay();
        display.getMetrics(new DisplayMetrics());
        // How far the touch lies below the middle of the screen
        final int offset = (int)event.getY() - display.getHeight() + display.getHeight() / 2;
        // A touch at or above the middle needs no push-up.
        if (offset <= 0)
        {
          if (event.getDownTime() > 500L)
            return;
          Launcher.instance.mContentView.scrollTo(0, 0);
          return;
        }
        // Continues only when the hide call returns true; otherwise nothing is scrolled or re-shown.
        if (inputManager.hideSoftInputFromWindow(webView.getApplicationWindowToken(), 0))
        {
          // The offset is captured now and applied after the delay, once the keyboard is shown again.
          webView.postDelayed(new Runnable()
          {
            public void run()
            {
              inputManager.showSoftInput(webView, InputMethodManager.SHOW_FORCED);
              // Scrolls only if the content is not already scrolled, so repeated taps do not stack offsets;
              // negative offsets become 0.
              if (Launcher.instance.mContentView.getScrollY()==0)
              	Launcher.instance.mContentView.scrollTo(0, offset > 0 ? offset : 0);
            }
          }, 500L);
          // isOpen is true only for the duration of this scrollTo call.
          webView.isOpen = true;
          Launcher.instance.mContentView.scrollTo(0, 0);
          webView.isOpen = false;
        }
      }
    });
    // Returns WebView's own handling of the original event straight away, before the posted work
    // runs.
    return super.onTouchEvent(touch);
  }
}

package com.dornetia.mojodroid.view;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.dornetia.mojodroid.sg.Launcher;

/**
 * Touch handler for a web view. It keeps a touch below mid-screen visible above the soft keyboard.
 */
class MyWebView$1
  implements Runnable
{
  final MyWebView webView;
  final MotionEvent event;

  MyWebView$1(MyWebView webView, MotionEvent event)
  {
    this.webView = webView;
    this.event = event;
  }

  public void run()
  {
    InputMethodManager inputManager = (InputMethodManager)this.webView.getContext().getSystemService("input_method");
    Display display = Launcher.instance.getWindowManager().getDefaultDisplay();
    display.getMetrics(new DisplayMetrics());
    // How far the touch lies below the middle of the screen
    int offset = (int)this.event.getY() - display.getHeight() + display.getHeight() / 2;
    // A touch at or above the middle needs no push-up.
    if (offset <= 0)
    {
      if (this.event.getDownTime() > 500L)
        return;
      Launcher.instance.mContentView.scrollTo(0, 0);
      return;
    }
    // Continues only when the hide call returns true; otherwise nothing is scrolled or re-shown.
    if (inputManager.hideSoftInputFromWindow(this.webView.getApplicationWindowToken(), 0))
    {
      // The offset is captured now and applied after the delay, once the keyboard is shown again.
      this.webView.postDelayed(new MyWebView$1$1(this, inputManager, offset), 500L);
      // isOpen is true only for the duration of this scrollTo call.
      this.webView.isOpen = true;
      Launcher.instance.mContentView.scrollTo(0, 0);
      this.webView.isOpen = false;
    }
  }
}

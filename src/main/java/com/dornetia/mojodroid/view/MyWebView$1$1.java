package com.dornetia.mojodroid.view;

import android.view.inputmethod.InputMethodManager;

import com.dornetia.mojodroid.sg.Launcher;

/**
 * Runs 500 ms after the keyboard was hidden. It shows the keyboard again and pushes the content up
 * by the touch offset.
 */
class MyWebView$1$1
  implements Runnable
{
  final MyWebView$1 outer;
  final InputMethodManager inputManager;
  final int pushValue;

  MyWebView$1$1(MyWebView$1 outer, InputMethodManager inputManager, int pushValue)
  {
    this.outer = outer;
    this.inputManager = inputManager;
    this.pushValue = pushValue;
  }

  public void run()
  {
    // Flag 2 is InputMethodManager.SHOW_FORCED.
    this.inputManager.showSoftInput(this.outer.webView, 2);
    // Scrolls only if the content is not already scrolled, so repeated taps do not stack offsets;
    // negative offsets become 0.
    if (Launcher.instance.mContentView.getScrollY()==0)
    	Launcher.instance.mContentView.scrollTo(0, this.pushValue > 0 ? this.pushValue : 0);
  }
}

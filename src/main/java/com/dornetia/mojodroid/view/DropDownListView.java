/*
 * A ListView whose onLayout has an empty body, so layout passes never run ListView's own child
 * layout; the constructors only forward to the superclass.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DropDownListView extends ListView
{
  public DropDownListView(Context context)
  {
    super(context);
  }

  public DropDownListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public DropDownListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
  }
}

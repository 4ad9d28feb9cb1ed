/*
 * Adds no behaviour to LinearLayout; its only constructor takes a Context and AttributeSet, the
 * pair that layout inflation uses.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A see-through panel laid over the menu; while visible and clickable it takes the touches meant
 * for what lies below.
 */
public class TransparentPanel extends LinearLayout {
	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

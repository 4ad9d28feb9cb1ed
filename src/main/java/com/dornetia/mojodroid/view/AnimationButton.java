/*
 * A Button whose startAnimation calls can be switched off. setAnimatible(false) clears any current
 * animation and makes later startAnimation calls do nothing until the flag is set back to true.
 * setAnimation still attaches animations whatever the flag is.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.Button;

public class AnimationButton extends Button
{
  /**
   * Starts true, so animations run until setAnimatible(false) is called.
   */
  private boolean mIsAnimatable = true;

  public AnimationButton(Context context)
  {
    super(context);
  }

  public AnimationButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public AnimationButton(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public void setAnimatible(boolean animatable)
  {
    if (!animatable)
      clearAnimation();
    this.mIsAnimatable = animatable;
  }

  public void setAnimation(Animation animation)
  {
    super.setAnimation(animation);
  }

  public void startAnimation(Animation animation)
  {
    if (this.mIsAnimatable)
      super.startAnimation(animation);
  }
}

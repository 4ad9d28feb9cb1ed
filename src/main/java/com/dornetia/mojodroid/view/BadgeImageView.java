/*
 * An ImageView that, after its own drawing, overlays a badge on its top-right quarter: a bitmap
 * from a drawable resource with the badge text centered over it. The overlay is drawn only after
 * show() has been called and while the text is not empty. hide() only clears the flag, so the
 * badge goes away on the next redraw. The scaled bitmap is held through a weak reference and
 * rebuilt whenever that reference is empty.
 */
package com.dornetia.mojodroid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dornetia.mojodroid.sg.pure.R;

import java.lang.ref.WeakReference;

public class BadgeImageView extends ImageView
{
  private int badgeImageResource = R.drawable.badge_ifaux_bak;
  private String badgeValue = "";
  private int frontColor = Color.WHITE;
  private boolean isShow = false;
  /**
   * Empty at first and reset to empty by setBadgeResource, so the next draw decodes the current
   * resource.
   */
  private WeakReference resource = new WeakReference(null);

  public BadgeImageView(Context context)
  {
    super(context);
  }

  public BadgeImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @SuppressLint({"NewApi"})
  public BadgeImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  private void drawBackgroundImage(Canvas canvas)
  {
    Bitmap bitmap = (Bitmap)this.resource.get();
    if (bitmap == null)
    {
      // Badge image is scaled to the top-right quarter and cached weakly
      Bitmap decoded = BitmapFactory.decodeResource(getResources(), this.badgeImageResource);
      // The size is fixed when the bitmap is decoded: an 80x60 view gives a 40x30 bitmap, drawn at
      // x 40, y 0.
      int width = getWidth() / 2;
      int height = getHeight() / 2;
      bitmap = Bitmap.createScaledBitmap(decoded, width, height, false);
      this.resource = new WeakReference(bitmap);
    }
    canvas.drawBitmap(bitmap, getWidth() / 2, 0.0F, null);
  }

  private void drawBadge(Canvas canvas)
  {
    Paint paint = new Paint();
    paint.setColor(this.frontColor);
    Rect textBounds = new Rect();
    paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.badge_text_size));
    paint.getTextBounds("A", 0, 1, textBounds);
    // For an 80x60 view the text centers on (60, 15). A value 14 pixels wide starts at x 53, and
    // the baseline moves down by half the height of "A" so the glyphs sit centered vertically.
    int centerX = getWidth() * 3 / 4;
    float textWidth = paint.measureText(this.badgeValue);
    float x = centerX - textWidth / 2.0F;
    int centerY = getHeight() / 4;
    int halfTextHeight = (textBounds.bottom - textBounds.top) / 2;
    canvas.drawText(this.badgeValue, x, centerY + halfTextHeight, paint);
  }

  protected void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
    if ((this.isShow) && (!"".equals(this.badgeValue)))
    {
      drawBackgroundImage(canvas);
      drawBadge(canvas);
    }
  }

  public void hide()
  {
    this.isShow = false;
  }

  public void setBadgeResource(int resourceId)
  {
    this.badgeImageResource = resourceId;
    this.resource = new WeakReference(null);
  }

  public void setBadgeValue(String value)
  {
    this.badgeValue = value;
  }

  public void show()
  {
    this.isShow = true;
    // postInvalidate lets show() be called from outside the UI thread.
    postInvalidate();
  }
}

/*
 * Gives MaskedImage a mask bitmap the size of the view, holding an opaque black rounded rectangle.
 */
package com.weldafen.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundImage extends MaskedImage {

  public RoundImage(Context context) {
    super(context);
  }

  public RoundImage(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RoundImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public Bitmap createMask() {
	  // Bitmap.createBitmap rejects a zero width or height, so this needs the view to have been
	  // laid out.
	  Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	  Canvas canvas = new Canvas(mask); 
	  Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	  paint.setColor(0xff000000);
	  float mWidth = getWidth();
	  float mHeight = getHeight();
	  // Corners use a 10-pixel radius on both axes, and anti-aliasing smooths their edges.
	  canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), 10, 10, paint);
    return mask;
  }
}

/*
 * Plain ImageView that hands zoom, pan and tap handling to a PhotoViewAttacher created in its
 * constructor. The attacher is told to refit the picture whenever the image or the view size
 * changes.
 */
package com.prinodor.mmbang.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed and panned by the finger (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher sets this view's touch listener and MATRIX scale type, so it must be
		// created after the superclass has finished its setup.
		attacher = new PhotoViewAttacher(this);
	}

	public void setMaxScale(float maxScale) {
		attacher.setMaxScale(maxScale);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's own constructor can call setImageDrawable, for example when a source
		// drawable is set in XML, before the attacher field is assigned; the null check covers
		// that call.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size needs a new fit. Any zoom the user had made is dropped here, because update()
		// resets it.
		attacher.update();
	}
}

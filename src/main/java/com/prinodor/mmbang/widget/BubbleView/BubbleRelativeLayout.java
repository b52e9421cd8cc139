/*
 * Paints a filled rounded rectangle plus a triangle as the background of a RelativeLayout, and
 * leaves room for the triangle through padding. setArrowDirection and setArrowHeight call
 * requestUpdateBubble, which adds the arrow height to the padding on the arrow side. onDraw then
 * shrinks the body by the same height, builds one Path from body and arrow, and fills it before
 * the children draw. The other setters only store values that the next draw picks up.
 */
package com.prinodor.mmbang.widget.BubbleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout drawn as a rounded bubble with a triangular arrow on one edge. The arrow sits at
 * the centre of this view, or, with ArrowPosPolicy.TargetCenter and a target set, across from the
 * target's centre; arrowPosDelta shifts it along the edge.
 */
public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private ArrowDirection arrowDirection = ArrowDirection.None;
	private ArrowPosPolicy arrowPosPolicy = ArrowPosPolicy.SelfCenter;
	private View arrowTo;
	private float arrowWidth = 20f;
	private float arrowHeight = 14f;
	private float arrowPosDelta = 0f;
	private float cornerRadius = 10f;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;

	public BubbleRelativeLayout(Context context) {
		this(context, null);
	}

	public BubbleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; without this line the bubble would never be
		// painted.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xCC000000);
		// The padding from XML is kept as a base that requestUpdateBubble adds arrow room to, so
		// repeated updates do not pile up.
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}

	public void setArrowDirection(ArrowDirection direction) {
		// Null is stored as None, which draws no arrow and adds no padding.
		arrowDirection = direction == null ? ArrowDirection.None : direction;
		requestUpdateBubble();
	}

	/**
	 * Stores the policy only. Like setArrowTo, setArrowWidth, setArrowPosDelta and
	 * setCornerRadius, it does not redraw, so the change shows at the next draw.
	 */
	public void setArrowPosPolicy(ArrowPosPolicy policy) {
		arrowPosPolicy = policy;
	}

	public void setArrowTo(View view) {
		arrowTo = view;
	}

	public void setArrowWidth(float width) {
		arrowWidth = width;
	}

	public void setArrowHeight(float height) {
		arrowHeight = height;
		requestUpdateBubble();
	}

	public void setArrowPosDelta(float delta) {
		arrowPosDelta = delta;
	}

	public void setFillColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setCornerRadius(float radius) {
		cornerRadius = radius;
	}

	/** Leaves room for the arrow on its edge and redraws. */
	public void requestUpdateBubble() {
		// The cast truncates, so a height of 14.6 adds 14 pixels. With Up and a base top padding
		// of 10, the top padding becomes 24.
		int arrow = (int) arrowHeight;
		super.setPadding(paddingLeft + (arrowDirection == ArrowDirection.Left ? arrow : 0),
				paddingTop + (arrowDirection == ArrowDirection.Up ? arrow : 0),
				paddingRight + (arrowDirection == ArrowDirection.Right ? arrow : 0),
				paddingBottom + (arrowDirection == ArrowDirection.Down ? arrow : 0));
		invalidate();
	}

	private float arrowCenter(boolean horizontalEdge) {
		// The default centre is the middle of this view along the arrow's edge. horizontalEdge
		// true means the arrow sits on the top or bottom edge and moves along x.
		float center = horizontalEdge ? getWidth() / 2f : getHeight() / 2f;
		if (arrowPosPolicy == ArrowPosPolicy.TargetCenter && arrowTo != null) {
			int[] self = new int[2];
			int[] target = new int[2];
			getLocationInWindow(self);
			arrowTo.getLocationInWindow(target);
			// Target centre in this view's own coordinates: with this view at x 100 and a 40-wide
			// target at x 150, the centre is 150 + 20 - 100 = 70.
			center = horizontalEdge ? target[0] + arrowTo.getWidth() / 2f - self[0]
					: target[1] + arrowTo.getHeight() / 2f - self[1];
		}
		return center + arrowPosDelta;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		RectF body = new RectF(0, 0, w, h);
		switch (arrowDirection) {
		// The body gives up arrowHeight on the arrow side, the same amount that
		// requestUpdateBubble added to the padding.
		case Left: body.left += arrowHeight; break;
		case Up: body.top += arrowHeight; break;
		case Right: body.right -= arrowHeight; break;
		case Down: body.bottom -= arrowHeight; break;
		default: break;
		}
		path.reset();
		path.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
		float half = arrowWidth / 2f;
		if (arrowDirection == ArrowDirection.Up || arrowDirection == ArrowDirection.Down) {
			// Clamped so the arrow's base stays within the body's edge. For a 200-wide body and a
			// 20-wide arrow, the centre stays between 10 and 190.
			float c = Math.max(body.left + half, Math.min(body.right - half, arrowCenter(true)));
			float edge = arrowDirection == ArrowDirection.Up ? body.top : body.bottom;
			// The tip touches the outer edge of the view, and the base lies on the body's edge.
			float tip = arrowDirection == ArrowDirection.Up ? 0 : h;
			path.moveTo(c - half, edge);
			path.lineTo(c, tip);
			path.lineTo(c + half, edge);
			path.close();
		} else if (arrowDirection == ArrowDirection.Left || arrowDirection == ArrowDirection.Right) {
			float c = Math.max(body.top + half, Math.min(body.bottom - half, arrowCenter(false)));
			float edge = arrowDirection == ArrowDirection.Left ? body.left : body.right;
			float tip = arrowDirection == ArrowDirection.Left ? 0 : w;
			path.moveTo(edge, c - half);
			path.lineTo(tip, c);
			path.lineTo(edge, c + half);
			path.close();
		}
		// Painted in onDraw, so the children, which draw afterwards, appear on top of the bubble.
		canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
}

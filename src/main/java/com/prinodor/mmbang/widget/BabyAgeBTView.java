/*
 * Draws one line of text that describes a baby's stage from a BabyItemVO, with labels in white and
 * numbers in a configurable color. Type 3 shows a label followed by years, months and days, type 2
 * a label followed by weeks and days, and type 1 only a label. setBabyItem stores the item and
 * requests a redraw. onMeasure fixes the height that onDraw uses to center the baseline. A zero
 * part is skipped, and a null item or any other type draws nothing.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.prinodor.mmbang.vo.BabyItemVO;

import unnamed.AppUtil;

/**
 * ベイビー年齢表示ボタン
 */
public class BabyAgeBTView extends View{

	private BabyItemVO mBabyItem;

	/**
	 * Both sizes are in pixels, converted in init from 16sp for labels and 20sp for numbers.
	 */
	private int textSize = 0;//in px
	private int textSizeNum;//in px

	/**
	 * Applies only to the numbers, because every label is drawn in white; a new value is used from
	 * the next onDraw.
	 */
	private int numColor = Color.BLACK;

	private Paint mPaint;

    /**
     * Size of the content area without padding, set in onMeasure and read by onDraw to place the
     * baseline.
     */
    private int width, height;
    private Context mContext;
    
	public BabyAgeBTView(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public BabyAgeBTView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		init();
	}

	public BabyAgeBTView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		init();
	}

	private void init() {
        textSize = AppUtil.spToPx(mContext, 16);
        textSizeNum = AppUtil.spToPx(mContext, 20);

		mPaint = new Paint();
	}

	public void setBabyItem(BabyItemVO bio) {
		mBabyItem = bio;

		// postInvalidate can be called from any thread; the next onDraw reads the new item.
		postInvalidate();
	}

	public void setBabyAgeColor(int color) {
		numColor = color;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In every mode, width is the full spec size minus the left and right padding.
        width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();//measure width

        height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

    	// One text line is 24dp tall, and the wanted height is this plus the top padding.
    	int line_height = AppUtil.dipToPx(mContext, 24);//draw height

    	int ypos = getPaddingTop();

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        // UNSPECIFIED takes the wanted height. AT_MOST takes the smaller of the wanted and the
        // available height: 10px padding plus a 72px line gives 82, which beats 200 available.
        // EXACTLY keeps the given size minus padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
        	height = ypos + line_height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + line_height < height) {
            	height = ypos + line_height;
            }
        }

    	setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
	}

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // reset clears the larger size and the typeface left over from the number segments of the
        // previous draw.
        mPaint.reset();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();

        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the font box in the height. For height 72 with font top -15 and bottom 4,
        // fontHeight is 19 and the baseline is 72 - 26.5 - 4 = 41.5.
        float textBaseY = height - (height - fontHeight) / 2 - fontMetrics.bottom;

        // Drawing starts at x 0, and xPos advances by the measured width of each drawn segment.
        float xPos = 0;
        float yPos = textBaseY;
        
        // A 6dp gap goes before and after each number.
        float margin = AppUtil.dipToPx(mContext, 6);
        
		if (mBabyItem != null) {
			// Draws a label, then year, month and day numbers, each followed by its unit. A zero
			// part is left out entirely, so 0 years, 5 months and 3 days draws only the month and
			// day pairs.
			if (mBabyItem.type == 3) {
				String s = "宝宝已经";
				canvas.drawText(s, xPos, yPos, mPaint);
				mPaint.setColor(Color.WHITE);
				xPos += mPaint.measureText(s);
				
				if (mBabyItem.ageYear != 0) {
					xPos += margin;
					// Each number switches to numColor, the larger size and bold italic. The unit
					// after it switches back to white, label size and normal, so the next segment
					// starts in label style.
					mPaint.setColor(numColor);
					mPaint.setTextSize(textSizeNum);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
			        
					s = "" + mBabyItem.ageYear;
					canvas.drawText(s, xPos, yPos, mPaint);
					// The width is measured while the number style is still set, so the spacing
					// fits the larger number glyphs.
					xPos += mPaint.measureText(s) + margin;
					
					s = "岁";
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(textSize);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s);
				}
				
				if (mBabyItem.ageMouth != 0) {
					xPos += margin;
					mPaint.setColor(numColor);
					mPaint.setTextSize(textSizeNum);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
			        
					s = "" + mBabyItem.ageMouth;
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s) + margin;
					
					s = "个月";
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(textSize);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s);
				}
				
				if (mBabyItem.ageDay != 0) {
					xPos += margin;
					mPaint.setColor(numColor);
					mPaint.setTextSize(textSizeNum);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
			        
					s = "" + mBabyItem.ageDay;
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s) + margin;
					
					s = "天";
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(textSize);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s);
				}
			} else if (mBabyItem.type == 2) {
				String s = "怀孕中";
				canvas.drawText(s, xPos, yPos, mPaint);
				mPaint.setColor(Color.WHITE);
				xPos += mPaint.measureText(s);
				
				if (mBabyItem.ageWeek != 0) {
					xPos += margin;
					mPaint.setColor(numColor);
					mPaint.setTextSize(textSizeNum);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
			        
					s = "" + mBabyItem.ageWeek;
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s) + margin;
					
					s = "周";
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(textSize);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s);
				}
				
				if (mBabyItem.ageDay != 0) {
					xPos += margin;
					mPaint.setColor(numColor);
					mPaint.setTextSize(textSizeNum);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));
			        
					s = "" + mBabyItem.ageDay;
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s) + margin;
					
					s = "天";
					mPaint.setColor(Color.WHITE);
					mPaint.setTextSize(textSize);
			        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
					canvas.drawText(s, xPos, yPos, mPaint);
					xPos += mPaint.measureText(s);
				}
			} else if (mBabyItem.type == 1) {
				String s = "备孕";
				canvas.drawText(s, xPos, yPos, mPaint);
				mPaint.setColor(Color.WHITE);
				xPos += mPaint.measureText(s);
			}
		}
    }
}

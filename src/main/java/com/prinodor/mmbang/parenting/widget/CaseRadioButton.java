/*
 * Draws a pill-shaped option: a filled circle on the left holding a short title, over a rounded
 * outline that runs to the right edge, with content text centred right of the circle's centre.
 * Colours, outline style and sizes come from styled attributes; setIsClick rereads the selected or
 * unselected set from the kept attribute array, and onDraw picks a set by isClick. Clicks only go
 * to the listener given to setOnCaseRadioClick.
 */
package com.prinodor.mmbang.parenting.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prinodor.mmbang.R;

import unnamed.AppUtil;

/**
 * 病例单选按钮
 */
@SuppressLint("DrawAllocation")
public class CaseRadioButton extends View {

	private Paint paint ;
	/**上下文*/
	private Context mContext;
/*
 * 属性
 */
	private TypedArray mTypedArray;
	
	private float titleTextSize;
	private float contentTextSize;
	private int textColor;
	private int contentColor;
	private int roundColor;
	private int roundRectColor;
	private int roundXY;
	private int roundColorClick;
	private int textColorClick;
	private int contentColorClick;
	private int roundRectColorClick;
	/**
	 * Read as an integer, not a dimension, and used as a pixel stroke width; the outline's right
	 * edge is pulled in by the same amount.
	 */
	private int cseStrokeWidth;
	
	/**
	 * DASH or FULL; onDraw draws any value other than DASH as a solid line.
	 */
	private int style;
	private int styleClick;
	public static final int DASH = 0;
	public static final int FULL = 1;
	
	private String caseText = "A";
	private String caseContent = "A";
	
	
	private int roundWidth;
	private int top;
	
	private boolean isClick = false;
	
	public CaseRadioButton(Context context) {
		this(context,null);
	}
	
	public CaseRadioButton(Context context, AttributeSet set) {
		this(context, set, 0);
	}
	
	public CaseRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		
		mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CaseRadioButton);
		
		titleTextSize = mTypedArray.getDimension(0, 0);
		roundXY = (int) mTypedArray.getDimension(
				3, AppUtil.dp2px(mContext, 20));
		cseStrokeWidth = mTypedArray.getInt(2, 3);
		contentTextSize = mTypedArray.getDimension(1, 0);
		roundColor = mTypedArray.getColor(4, 
				mContext.getResources().getColor(R.color.case_blue));
		
		roundRectColor = mTypedArray.getColor(5, 
				mContext.getResources().getColor(R.color.case_blue));
		
		textColor = mTypedArray.getColor(6, Color.WHITE);
		contentColor = mTypedArray.getColor(7, 
				mContext.getResources().getColor(R.color.case_gray));
		
		style = mTypedArray.getInt(12, DASH);
		
		this.setClickable(true);
		
		// The selected state is not changed here, so the listener must call setIsClick itself;
		// with no listener set a click does nothing.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(iCaseRadio != null){
					iCaseRadio.onCaseClick();
				}
			}
		});
	}
	
	public boolean getIsClick(){
		return this.isClick;
	}
	
	/**
	 * The unselected branch also undoes any colour set through setCaseContentColor, since it
	 * rereads contentColor from the attributes.
	 */
	public void setIsClick(boolean isClick){
		this.isClick = isClick;
		if(!isClick){
			roundColor = mTypedArray.getColor(4, 
					mContext.getResources().getColor(R.color.case_blue));
			
			roundRectColor = mTypedArray.getColor(5, 
					mContext.getResources().getColor(R.color.case_blue));
			
			textColor = mTypedArray.getColor(6, Color.WHITE);
			contentColor = mTypedArray.getColor(7, 
					mContext.getResources().getColor(R.color.case_gray));
			
			style = mTypedArray.getInt(12, DASH);
		}else{
			roundColorClick = mTypedArray.getColor(8, 
					mContext.getResources().getColor(R.color.case_red));
			
			roundRectColorClick = mTypedArray.getColor(9, 
					mContext.getResources().getColor(R.color.case_red));
			
			textColorClick = mTypedArray.getColor(10, Color.WHITE);
			contentColorClick = mTypedArray.getColor(11, 
					mContext.getResources().getColor(R.color.case_red));
			
			styleClick = mTypedArray.getInt(13, FULL);
			
		}
		// 属性数组每次切换都要重新读取，所以这里不回收
		postInvalidate();
	}
	
	// 自定义点击事件接口
		public interface OnCaseRadioClickListener
		{
			// 点击是调用的方法
			void onCaseClick();
		}

		// 变量，点击事件接口变量
		private OnCaseRadioClickListener iCaseRadio;

		// 写出方法，用于设置点击事件接口变量的值
		public void setOnCaseRadioClick(OnCaseRadioClickListener iCaseRadio)
		{
			this.iCaseRadio = iCaseRadio;
		}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = this.getWidth();
		int height = this.getHeight();
		// Nothing is drawn until layout has given the view a non-zero size.
		if (width != 0 && this.getHeight() != 0) {
			// All geometry follows the height: height 90 gives radius 45 and inset 10, so the
			// outline spans y 10 to 80 from x 45, the circle's centre.
			roundWidth = getHeight() / 2;
			top = height / 9;
			//--长方体
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(cseStrokeWidth);
			paint.setColor(isClick ? roundRectColorClick : roundRectColor);
			//style
			int currentStyle = isClick? styleClick : style;
			if (currentStyle == DASH) {
				PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10}, 1);
				paint.setPathEffect(effects);
			}else{
				paint.setPathEffect(null);
			}
			RectF oval = new RectF(roundWidth, top, width - cseStrokeWidth, roundWidth*2 - top);// 设置个新的长方形
			canvas.drawRoundRect(oval, roundXY, roundXY, paint);
			//--圆形
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(isClick ? roundColorClick : roundColor);
			paint.setPathEffect(null);
			canvas.drawCircle(roundWidth, roundWidth, roundWidth, paint);
			//--圆形内文字
			if(titleTextSize == 0){
				//--动态布局
				titleTextSize =  getHeight() - top*4;
			}
			// A title size of 0 is replaced once by height minus 4*top (50 for height 90) and
			// cached, so later height changes keep that size.
			paint.setTextSize(titleTextSize);
			paint.setColor(isClick ? textColorClick : textColor);
			paint.setPathEffect(null);
			// 在中间
			Paint.FontMetricsInt fontMetricsTitle = paint.getFontMetricsInt();
			// Centres the text vertically within the circle: roundWidth 45 with metrics top -46,
			// bottom 12 gives (90 - 12 - 46)/2 + 46 = 62.
			int baselineTitle = (roundWidth*2 - fontMetricsTitle.bottom + fontMetricsTitle.top) / 2 - fontMetricsTitle.top;
			canvas.drawText(caseText, 
					roundWidth - paint.measureText(caseText)/ 2, 
					baselineTitle, paint);
			//--右边文字
			if(contentTextSize == 0){
				//--动态布局
				contentTextSize =  getHeight() - top*6;
			}
			// A content size of 0 becomes height minus 6*top, 30 for height 90.
			paint.setTextSize(contentTextSize);
			paint.setColor(isClick ? contentColorClick : contentColor);
			paint.setPathEffect(null);
			// 在中间
			Paint.FontMetricsInt fontMetricsContent = paint.getFontMetricsInt();
			int baselineContent = top + (roundWidth*2 - top*2 - fontMetricsContent.bottom + fontMetricsContent.top) / 2 - fontMetricsContent.top;
			// Centres the text between the circle's centre and the right edge: width 300 with
			// roundWidth 45 gives x 45 + 127 = 172.
			canvas.drawText(caseContent, 
					roundWidth + (width - roundWidth)/2 - paint.measureText(caseContent)/ 2, baselineContent, paint);
		}

	}
	
	public void setCaseTitle(String text){
		this.caseText = text;
	}
	
	public void setCaseContent(String content){
		this.caseContent = content;
	}
	
	public void setCaseContentColor(int color){
		this.contentColor = color;
	}
	
	/**
	 * Setters only store the value; a size of 0 makes onDraw derive it from the height again.
	 */
	public void setCaseContentTextSize(float size){
		this.contentTextSize= size;
	}
	
}

/*
 * Draws a weekly schedule grid of eight columns and four rows. The top row holds the seven day
 * names, the first column holds the three day sections, and a star bitmap marks each slot from the
 * list passed to setDataParas. onMeasure asks for four 30dp rows when the parent allows it, and
 * onDraw derives the column width from the measured width. setDataParas does not redraw, so the
 * stars appear on the next onDraw.
 */
package com.prinodor.mmbang.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.prinodor.mmbang.R;
import com.prinodor.mmbang.vo.DoctorWorkTimeVO;

import java.util.ArrayList;

import unnamed.DensityUtil2;

public class WorkTimeTableView extends View{
	
	/** ui context */
	private Context mContext = null;
	
	/**
	 * Content size without padding, set in onMeasure and used by onDraw as the grid extent.
	 */
	private int width, height;
	private Paint mPaint;

	/** day names */
	private String[] days = { "一", "二", "三", "四", "五", "六", "日" };
	
	/** time of day sections */
	private String[] section = { "上午", "下午", "夜间" };

	/** 五角星标志图片*/
	private Bitmap starBmp = null;
	
	/** star data paras */
	private ArrayList<DoctorWorkTimeVO> mDataList = null;
	
	/** text size */
	private int textSize = 0;
	
	public WorkTimeTableView(Context context)
	{
		super(context);
		
		mContext = context;
		init();
	}
	
	public WorkTimeTableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;
		init();
	}
	
	public WorkTimeTableView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		mContext = context;
		init();
	}
	
	/**
	 * If decoding the star runs out of memory, starBmp stays null and onDraw draws the grid
	 * without stars.
	 */
	private void init()
	{
	    textSize = DensityUtil2.sp2px(mContext, 12);
		mPaint = new Paint();
		try {
		    starBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_work_star_flag);
		}
		catch (OutOfMemoryError e) {
		}
	}
	
	public void setDataParas(ArrayList<DoctorWorkTimeVO> list)
	{
		mDataList = list;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
		height = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
		
		int ypos = this.getPaddingTop();
		
		int line_height = 0;
		
		if( MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
		{
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		else if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
		{
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		else
		{
			MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		int i;
		
		// header row plus one row per time section
		for( i=0; i<4; i++) {
			// Four 30dp rows: the header plus the three sections. line_height stays 0, so ypos,
			// which includes the top padding, alone sets the wanted height.
			ypos += DensityUtil2.dip2px(mContext, 30);
		}
		
		
		// UNSPECIFIED takes the wanted height, AT_MOST takes the smaller of it and the available
		// height, and EXACTLY keeps the given size.
		if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			height = ypos + line_height;
		}
		else if( MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
		{
			if( ypos+line_height < height )
			{
				height = ypos + line_height;
			}
		}
			
		this.setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Eight equal columns: one for the section labels and seven for the days. With width 800,
		// dx is 100 and Monday's label is centred at x = 50 + 100 = 150.
		int dx = width / 8;
		int dy = DensityUtil2.dip2px(mContext, 30);
		
		mPaint.reset();
		canvas.drawColor(0xfff7f7f7);
		
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(0, dy, width, height, mPaint);
		
		mPaint.setColor(0xfff0f0f0);
		mPaint.setStrokeWidth(DensityUtil2.dip2px(mContext, 1));
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, width, height, mPaint);
		for( int i=0; i<3; i++)
		{
			canvas.drawLine(0, (i+1)*dy, width, (i+1)*dy, mPaint);
		}
		
		for( int j=0; j<7; j++)
		{
			canvas.drawLine((j+1)*dx, 0, (j+1)*dx, height, mPaint);
		}
		
		final int len = days.length;
		mPaint.setColor(0xff474747);
		mPaint.setTypeface(Typeface.DEFAULT);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(textSize);
		
		float xPos = 0;
		float yPos = 0;
		for (int i = 0; i < len; i++)
		{
			xPos = dx/2 + (i+1)*dx - mPaint.measureText(days[i])/2;
			// Subtracting half of descent plus ascent centres the glyphs vertically: with ascent
			// -11 and descent 3, the baseline lands 4 px below the middle of the cell.
			yPos = dy/2 - (mPaint.descent() + mPaint.ascent()) / 2;
			
			canvas.drawText(days[i], xPos, yPos, mPaint);
		}
		
		final int len2 = this.section.length;
		for (int i = 0; i < len2; i++)
		{
			xPos = dx/2 - mPaint.measureText(section[i]) / 2;
			yPos = (i+1)*dy + (dy/2 - (mPaint.descent() + mPaint.ascent()) / 2);
			canvas.drawText(section[i], xPos, yPos, mPaint);
		}
		
		//画数据
		if( this.mDataList != null )
		{
			final int size = mDataList.size();
			int x = 0, y = 0;
			DoctorWorkTimeVO dwt = null;
			for(int i=0; i<size; i++)
			{
				dwt = mDataList.get(i);
				// day must be a decimal string, or parseInt throws NumberFormatException and
				// drawing stops. Values 1 to 7 map to the day columns, because column 0 holds the
				// section labels.
				x = Integer.parseInt(dwt.day);
				// If time_section matches none of the section labels, y stays 0 and the star is
				// drawn in the header row.
				y = 0;
				
				final int len1 = section.length;
				for(int j=0; j<len1; j++)
				{
					if( section[j].equals(dwt.time_section))
					{
						y = j + 1;
						break;
					}
				}
				
				if( this.starBmp != null )
				{
					// Centres the star in cell (x, y). With dx 100, day "1" puts the star's centre
					// at x = 150, under the first day label.
					xPos = dx * x + dx/2 - starBmp.getWidth() / 2;
					yPos = dy * y + dy/2 - starBmp.getHeight() / 2;
					canvas.drawBitmap(starBmp, xPos, yPos, mPaint);
				}
				
			}
		}
	}
}

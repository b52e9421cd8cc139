/*
 * Draws a selectable option tile: a filled rounded square on the left holding a short title, and a
 * rounded outline (dashed or solid) running to the right holding the content text. Colours and
 * border style come from the CaseRadioButton styleable attributes, with a second set for the
 * clicked state. setIsClick switches state, reloads that state's values from the kept TypedArray
 * and requests a redraw. All geometry is derived from the view's size inside onDraw. Clicks are
 * only forwarded to the optional listener; the view never changes its own state when tapped.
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
 * Suppressed because onDraw builds new RectF and DashPathEffect objects on every frame.
 */
@SuppressLint("DrawAllocation")
public class CaseMultipleButton extends View {
    /**
     * One Paint serves every drawing step, so each step sets its own style, colour and path effect
     * before drawing.
     */
    private Paint paint;
    private Context mContext;
    private String caseText = "A";
    private String caseContent = "A";
    private float titleTextSize;
    private float contentTextSize;
    private int roundColor;
    private int roundRectColor;
    private int textColor;
    private int contentColor;
    private int roundColorClick;
    private int roundRectColorClick;
    private int textColorClick;
    private int contentColorClick;
    private int roundWidth;
    private int top;
    private int roundRectXY;
    private int cseStrokeWidth;
    private int roundRectXY2;
    /**
     * Chooses which of the two colour and style sets onDraw uses.
     */
    private boolean isClick = false;
    private int style;
    private int styleClick;
    private TypedArray mTypedArray;
    private OnCaseRadioClickListener iCaseRadio;

    /**
     * These match the integers read from the roundRectStyle attributes; onDraw draws any value
     * other than DASH as a solid line.
     */
    public static final int DASH = 0;
    public static final int FULL = 1;

    public boolean getIsClick() {
        return isClick;
    }

    /**
     * 设置点击状态
     *
     * @param isClick
     */
    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
        // Only the set for the new state is reloaded, and the clicked set is loaded only here, so
        // it stays unread until the first call with true. Returning to false also replaces any
        // colour given to setCaseContentColor.
        if (!isClick) {
            this.roundColor = mTypedArray.getColor(R.styleable.CaseRadioButton_roundColor,
                    mContext.getResources().getColor(R.color.case_blue));
            this.roundRectColor = mTypedArray.getColor(R.styleable.CaseRadioButton_roundRectColor,
                    mContext.getResources().getColor(R.color.case_blue));
            this.textColor = mTypedArray.getColor(R.styleable.CaseRadioButton_textColor, Color.WHITE);
            this.contentColor = mTypedArray.getColor(R.styleable.CaseRadioButton_contentTextColor, mContext
                    .getResources().getColor(R.color.case_gray));
            this.style = mTypedArray.getInt(R.styleable.CaseRadioButton_roundRectStyle, DASH);
        } else {
            this.roundColorClick = mTypedArray.getColor(R.styleable.CaseRadioButton_roundColorClick,
                    mContext.getResources().getColor(R.color.case_red));
            this.roundRectColorClick = mTypedArray.getColor(R.styleable.CaseRadioButton_roundRectColorClick,
                    mContext.getResources().getColor(R.color.case_red));
            this.textColorClick = mTypedArray.getColor(R.styleable.CaseRadioButton_textColorClick, Color.WHITE);
            this.contentColorClick = mTypedArray.getColor(R.styleable.CaseRadioButton_contentTextColorClick, mContext
                    .getResources().getColor(R.color.case_red));
            this.styleClick = mTypedArray.getInt(R.styleable.CaseRadioButton_roundRectStyleClick, FULL);
        }
        // mTypedArray is read again on every state change, so it is kept for the view's lifetime
        postInvalidate();
    }

    public CaseMultipleButton(Context context) {
        this(context, null);
    }

    public CaseMultipleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaseMultipleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        // The one-argument constructor passes null attrs, so each value then falls back to the
        // default given below.
        mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CaseRadioButton);
        titleTextSize = mTypedArray.getDimension(R.styleable.CaseRadioButton_textSize, 0);
        roundRectXY = (int) mTypedArray.getDimension(R.styleable.CaseRadioButton_roundRectXY, AppUtil.dpToPx(mContext, 20));
        // Read as a plain int, so the stroke width is in raw pixels and defaults to 3.
        cseStrokeWidth = mTypedArray.getInt(R.styleable.CaseRadioButton_csestrokeWidth, 3);
        contentTextSize = mTypedArray.getDimension(R.styleable.CaseRadioButton_contentTextSize, 0);
        roundColor = mTypedArray.getColor(R.styleable.CaseRadioButton_roundColor,
                mContext.getResources().getColor(R.color.case_blue));
        roundRectColor = mTypedArray.getColor(R.styleable.CaseRadioButton_roundRectColor,
                mContext.getResources().getColor(R.color.case_blue));
        textColor = mTypedArray.getColor(R.styleable.CaseRadioButton_textColor, Color.WHITE);
        contentColor = mTypedArray.getColor(R.styleable.CaseRadioButton_contentTextColor,
                mContext.getResources().getColor(R.color.case_gray));
        style = mTypedArray.getInt(R.styleable.CaseRadioButton_roundRectStyle, DASH);
        // The corner radius of the left square is fixed at 25dp and cannot be set through
        // attributes.
        roundRectXY2 = AppUtil.dpToPx(mContext, 25);

        setClickable(true);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iCaseRadio != null) {
                    iCaseRadio.onCaseClick();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn until the view has a non-zero size.
        if (width != 0 && getHeight() != 0) {
            // The left square is height by height. For height 90, roundWidth is 45 and top is 10.
            roundWidth = getHeight() / 2;
            top = height / 9;

            // 边框
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cseStrokeWidth);
            paint.setColor(isClick ? roundRectColorClick : roundRectColor);
            int currentStyle = isClick ? styleClick : style;
            if (currentStyle == DASH) {
                // Dashes are 10px on and 10px off with a phase of 1.
                PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                paint.setPathEffect(effects);
            } else {
                paint.setPathEffect(null);
            }

            // The outline starts at the square's centre line, so its left end is hidden under the
            // square drawn next. Vertically it spans top to height minus top, which is 10 to 80
            // for height 90.
            RectF oval = new RectF(roundWidth, top, width - cseStrokeWidth, roundWidth * 2 - top);// 设置个新的长方形
            canvas.drawRoundRect(oval, roundRectXY, roundRectXY, paint);// 第二个参数是x半径，第三个参数是y半径

            // 圆
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(isClick ? roundColorClick : roundColor);
            paint.setPathEffect(null);
            // Drawn after the outline so the filled square covers it.
            RectF oval1 = new RectF(0, 0, roundWidth * 2, roundWidth * 2);
            canvas.drawRoundRect(oval1, roundRectXY2, roundRectXY2, paint);

            // 标题
            if (titleTextSize == 0) {
                titleTextSize = getHeight() - top * 4;
            }
            paint.setTextSize(titleTextSize);
            paint.setColor(isClick ? textColorClick : textColor);
            paint.setPathEffect(null);
            Paint.FontMetricsInt fontMetricsTitle = paint.getFontMetricsInt();
            // Centres the text box vertically in the square. With font top -40 and bottom 10 at
            // height 90, the baseline is (90 - 10 - 40) / 2 + 40 = 60, so the glyphs span 20 to
            // 70.
            int baselineTitle = (roundWidth * 2 - fontMetricsTitle.bottom + fontMetricsTitle.top) / 2
                    - fontMetricsTitle.top;
            canvas.drawText(caseText, roundWidth - paint.measureText(caseText) / 2, baselineTitle, paint);

            // 内容
            if (contentTextSize == 0) {
                // For height 90 this gives 90 - 60 = 30.
                contentTextSize = getHeight() - top * 6;
            }
            paint.setTextSize(contentTextSize);
            paint.setColor(isClick ? contentColorClick : contentColor);
            paint.setPathEffect(null);
            Paint.FontMetricsInt fontMetricsContent = paint.getFontMetricsInt();
            // Same centring as the title, but inside the outline's band from top to height minus
            // top.
            int baselineAgree = top
                    + (roundWidth * 2 - top * 2 - fontMetricsContent.bottom + fontMetricsContent.top) / 2
                    - fontMetricsContent.top;
            // Horizontally centred in the part of the view to the right of the square's centre
            // line.
            canvas.drawText(caseContent, roundWidth + (width - roundWidth) / 2 - paint.measureText(caseContent) / 2,
                    baselineAgree, paint);

        }
    }

    /**
     * Replaces any earlier listener; null stops click forwarding.
     */
    public void setOnCaseRadioClick(OnCaseRadioClickListener iCaseRadio) {
        this.iCaseRadio = iCaseRadio;
    }

    public interface OnCaseRadioClickListener {
        void onCaseClick();
    }

    /**
     * None of these setters invalidates, so the change appears at the next redraw.
     */
    public void setCaseTitle(String title) {
        this.caseText = title;
    }

    public void setCaseContent(String content) {
        this.caseContent = content;
    }

    public void setCaseContentColor(int color) {
        this.contentColor = color;
    }

    public void setCaseContentTextSize(float textSize) {
        // Passing 0 returns to the automatic size on the next draw.
        this.contentTextSize = textSize;
    }
}

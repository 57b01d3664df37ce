/*
 * Draws a circular progress bar as two arcs in mRectF: a background arc covering sweepAngle, with
 * a progress arc of progressSweepAngle drawn over it from the same startAngle. init reads the
 * styled attributes and builds the paints. onMeasure makes the view square and sets mRectF, and
 * onDraw draws both arcs. setData turns number/total into an angle and either animates to it from
 * zero through setProgressNum or sets it at once. Both paths also store mValue and then request a
 * redraw.
 */
package com.daltedex.matrixbase.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import com.daltedex.dialer.base.baseutil.R;

/**
 * 圆形进度条
 */
public class CycleProgressBar extends View {

    private static final String TAG = "CycleProgressBar";

    /**
     * Arc bounds, set in onMeasure to the square view inset on each side by half the background
     * stroke width.
     */
    private RectF mRectF;

    /**
     * 画笔
     */
    private Paint progressPaint;
    private Paint bgPaint;
    private Paint valuePaint;
    /**
     * 背景弧颜色
     */
    private int bgColor;
    /**
     * 进度弧颜色
     */
    private int progressColor;
    /**
     * bar 中间值 - 从progress中算出的进度（0～1）
     */
    private float mValue;
    /**
     * 中间值文字偏移量
     */
    private float valueOffset;
    /**
     * 进度条末端角度
     */
    private float lastAngle;
    /**
     * 进度条的开始角度
     */
    private float startAngle;

    /**
     * 已完成进度滑过角度（progress表明的滑过角度）（与动画有关）
     */
    private float progressSweepAngle;
    /**
     * 进度条描绘的最大角度
     */
    private float sweepAngle;
    /**
     * 前台进度条的宽度
     */
    private float barWidth;
    /**
     * 背景进度条宽度
     */
    private float barBgWidth;
    /**
     * 文字大小
     */
    private float valueSize;
    /**
     * 画布大小
     */
    private int size;

    /**
     * Length of the progress animation in milliseconds; it defaults to 350 when the attribute is
     * absent.
     */
    private long animationDuration;

    public CycleProgressBar(Context context) {
        this(context, null);
    }

    public CycleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressSweepAngle = 0.0f;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Any missing attribute falls back to a default: a start angle of 135 and a sweep of 270
        // leave a 90-degree gap at the bottom, since canvas angles run clockwise from 3 o'clock.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CycleProgressBar);
        progressColor = ta.getColor(R.styleable.CycleProgressBar_progress_color, Color.GREEN);
        bgColor = ta.getColor(R.styleable.CycleProgressBar_bg_color, Color.GRAY);
        startAngle = ta.getFloat(R.styleable.CycleProgressBar_start_angle, 135.0f);
        sweepAngle = ta.getFloat(R.styleable.CycleProgressBar_sweep_angle, 270.0f);
        valueSize = ta.getDimension(R.styleable.CycleProgressBar_value_size, dip2px(context, 36));
        barWidth = ta.getDimension(R.styleable.CycleProgressBar_bar_width, dip2px(context, 10));
        barBgWidth = ta.getDimension(R.styleable.CycleProgressBar_bar_bg_width, dip2px(context, 10));
        size = (int) ta.getDimension(R.styleable.CycleProgressBar_size, dip2px(context, 110));
        animationDuration = ta.getInteger(R.styleable.CycleProgressBar_cpAnimationDuration, 350);
        ta.recycle();

        mRectF = new RectF();

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(barWidth);
        // Round caps extend past each arc end by half the stroke width, so even a zero-length
        // progress arc shows as a dot.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(barBgWidth);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueSize);
        valuePaint.setColor(progressColor);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        // 进度条末端初始为开始角度
        lastAngle = startAngle;
    }

    // 设置控件宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量自己
        int mheight = measureSize(size, heightMeasureSpec);
        int mwidth = measureSize(size, widthMeasureSpec);
        // Both dimensions take the smaller side, so the arc is always drawn inside a square.
        int min = Math.min(mwidth, mheight);
        setMeasuredDimension(min, min);
        // 修改默认属性
        if (min >= barBgWidth * 2) {
            mRectF.set(barBgWidth / 2, barBgWidth / 2, min - barBgWidth / 2, min - barBgWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background arc always spans the full sweepAngle, whatever the current progress is.
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint); //绘制背景弧形
        canvas.drawArc(mRectF, startAngle, progressSweepAngle, false, progressPaint); //绘制进度
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Places the text baseline so glyphs centre vertically in mRectF; this needs mRectF
        // already set, which holds because measuring comes before the size change in layout.
        valueOffset = (mRectF.bottom + mRectF.top) / 2 + getBaselineOffsetFromY(valuePaint);
    }

    /**
     * 测量自定义View的宽度和高度
     *
     * @param defaultValue 默认尺寸，前一步设定的统一宽高
     * @param measureSpec  MeasureSpec测量规则
     * @return 测量后自定义控件的宽度或高度
     */
    private int measureSize(int defaultValue, int measureSpec) {
        // 初始化返回变量，初始值为控件的初始宽高
        int result = defaultValue;

        // 获取具体测量规则
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // 模式决定更新宽高
        if (specMode == MeasureSpec.EXACTLY) {
            // 如果是明确模式，使用系统测量的大小
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // 如果是最大值模式，自己设定一下最大值
            result = Math.min(defaultValue, specSize);
        }
        // For example, a default of 330 under AT_MOST 200 returns 200, and under UNSPECIFIED it
        // returns 330.
        return result;
    }

    /**
     * 外部设置进度使用的方法
     *
     * @param progressNumber 需要设定进度数值
     */
    protected void setProgressNum(final int progressNumber, @Nullable final Animator.AnimatorListener listener) {
        // The value is an angle in degrees, not a percentage, and each call animates from zero
        // rather than from the current progress.
        final ValueAnimator animator = ValueAnimator.ofInt(0, progressNumber);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(animation -> {
            // Each frame stores the angle and its fraction of the full sweep, then posts a redraw,
            // which postInvalidate allows from any thread.
            progressSweepAngle = (int) animation.getAnimatedValue(); // 转角度
            mValue = progressSweepAngle / sweepAngle;
            //刷新重绘视图
            postInvalidate();
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void setData(@Nullable Data data, @Nullable final Animator.AnimatorListener listener) {
        // A null Data or a zero total animates to an empty bar instead of dividing by zero.
        if (data == null || data.total == 0) {
            setProgressNum(0, listener);
            return;
        }
        // Scales the ratio to degrees and truncates it: 3 of 4 with a 270 sweep gives 202.5, and
        // the cast makes it 202.
        int num = (int) (sweepAngle * data.number / data.total);
        setProgressNum(num, listener);
    }

    /**
     * 无动画设置数据进度
     */
    public void setData(Long total, Long pointsInteger) {
        // Sets the angle at once with no animation; the Long values unbox into float arithmetic,
        // so 1 of 3 on a 270 sweep gives 90.
        progressSweepAngle = sweepAngle * pointsInteger / total;
        mValue = progressSweepAngle / sweepAngle;
        //刷新重绘视图
        postInvalidate();
    }

    /**
     * 设置颜色
     *
     * @param color 不透明色值
     */
    public void setProgressColor(int color) {
        // Only the progress arc and the text paint change colour; the background arc keeps
        // bgColor.
        progressPaint.setColor(color);
        valuePaint.setColor(color);
        invalidate();
    }

    /**
     * Dp to px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 对字体的垂直范围进行折半
     * 1. 拿到对应画笔的 FontMetrics 对象，即字体信息。
     * 2. 计算垂直范围。ascent 其将会距离顶端 top 多一些，descent 其将会距离底端 bottom 多一些。
     */
    private float getBaselineOffsetFromY(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so its absolute value is the height above the baseline; half of that
        // minus descent shifts the baseline down so glyphs centre on the given y.
        float distance = Math.abs(fontMetrics.ascent) - fontMetrics.descent;
        return distance / 2f;
    }

    /**
     * 进度数据
     */
    public static class Data {

        int total;
        int number;

        public static Data build(int total, int number) {
            // Keeps the raw count and total; setData converts them into an angle.
            Data data = new Data();
            data.total = total;
            data.number = number;
            return data;
        }

        public static Data build(float percent) {
            Data data = new Data();
            data.total = 100;
            // The percent is a fraction from 0 to 1, scaled to a total of 100 and truncated, so
            // 0.456 becomes 45 of 100.
            data.number = (int) (percent * 100);
            return data;
        }
    }
}

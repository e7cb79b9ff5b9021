/*
 * Draws a circular countdown: a background ring, a progress arc that grows as time runs out, a dot
 * at the leading end of the arc, and the remaining time as mm:ss in the center. Style comes from
 * XML attributes in init, and onMeasure forces a square and fits the arc rectangle inside it.
 * startAnimWithDuration runs a linear ValueAnimator from the given seconds down to zero, and each
 * update sets the text and sweep and then redraws. The listener receives each text change plus the
 * animator's lifecycle callbacks.
 */
package com.gensee.glivesdk.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class CircleBarView extends View {
  private int progressColor;
  private int bgColor;

  private float startAngle;
  private float sweepAngle;
  private float barWidth;//圆环的宽度
  private float textSize;
  private int textHeight;
  private int textColor;
  private boolean isShowText;

  private Paint progressPaint;
  private Paint textPaint;
  private Paint bgPaint;
  private Paint circlePaint;
  private Paint circleStrokePaint;

  private float progressSweepAngle;//对应进度的角度
  private RectF mRectF;

  private float mRemainTime;//剩余多少秒
  private float progressNum;
  private float maxNum;
  private int defaultSize;//默认的大小
  private int maxTime;
  private int outMargin;//边距


  private String mRemainTimeText ="";
  private String mTimeStr = "";//显示的文案
  private int circleRadius;
  private int ciclrStrokeRadius;

  private ValueAnimator anim;

  public CircleBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs){
    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.gl_GS_CircleBarView);
    progressColor = attributes.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_progress_color,
            Color.parseColor("#2F9AFF"));
    bgColor = attributes.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_bg_color,
            Color.parseColor("#4F5466"));
    // Angles follow Canvas.drawArc, where 0 is three o'clock and angles grow clockwise, so the
    // default 270 starts at twelve o'clock and 360 makes a full ring.
    startAngle = attributes.getFloat(R.styleable.gl_GS_CircleBarView_gl_cbv_start_angle,270);
    sweepAngle = attributes.getFloat(R.styleable.gl_GS_CircleBarView_gl_cbv_sweep_angle,360);
    barWidth = attributes.getDimension(R.styleable.gl_GS_CircleBarView_gl_cbv_bar_width, GenseeUtils.dp2px(context,10));
    // Read as plain integers rather than dimensions, so these are raw pixels with no density
    // scaling: the radius of the end dot and the stroke width of its outline.
    circleRadius = attributes.getInteger(R.styleable.gl_GS_CircleBarView_gl_cbv_radius, 18);
    ciclrStrokeRadius = attributes.getInteger(R.styleable.gl_GS_CircleBarView_gl_cbv_stroke_radius, 15);
    isShowText = attributes.getBoolean(R.styleable.gl_GS_CircleBarView_gl_cbv_isShowText, true);
    textColor = attributes.getColor(R.styleable.gl_GS_CircleBarView_gl_cbv_textColor,
            Color.BLUE);
    textSize = attributes.getDimension(R.styleable.gl_GS_CircleBarView_gl_cbv_textSize, GenseeUtils.dp2px(context,18));
    attributes.recycle();

    progressNum = 0;
    maxNum = 100;
    defaultSize = GenseeUtils.dp2px(context, 100);
    mRectF = new RectF();
    outMargin = GenseeUtils.dp2px(getContext(),4);//增加一个margin距离

    progressPaint = new Paint();
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setColor(progressColor);
    progressPaint.setAntiAlias(true);
    progressPaint.setStrokeWidth(barWidth);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);

    bgPaint = new Paint();
    bgPaint.setStyle(Paint.Style.STROKE);
    bgPaint.setColor(bgColor);
    bgPaint.setAntiAlias(true);
    bgPaint.setStrokeWidth(barWidth);
    bgPaint.setStrokeCap(Paint.Cap.SQUARE);

    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(textColor);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);

    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setStyle(Paint.Style.FILL);
    circlePaint.setColor(bgColor);

    circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circleStrokePaint.setStyle(Paint.Style.STROKE);
    circleStrokePaint.setStrokeWidth(ciclrStrokeRadius);

    circlePaint.setStrokeWidth(ciclrStrokeRadius);
    circleStrokePaint.setColor(progressColor);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int height = measureSize(defaultSize, heightMeasureSpec);
    int width = measureSize(defaultSize, widthMeasureSpec);
    int min = Math.min(width, height);// 获取View最小边长
    setMeasuredDimension(min, min);// 设置view宽高为最小值，保证了measure的值是一个正方形
    if (min >= barWidth * 2) {// 边长不足两倍圆环宽度时不更新外切矩形
      // Inset by half the bar width because strokes are centered on the path, plus outMargin. With
      // min 200 px, bar 20 px and margin 8 px, the rect spans 18 to 182.
      mRectF.set(barWidth / 2 + outMargin, barWidth / 2 + outMargin, min - barWidth / 2 - outMargin,
              min - barWidth / 2 - outMargin);// 确定外切矩形范围
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawArc(mRectF, startAngle, sweepAngle, false, bgPaint);
    canvas.drawArc(mRectF, startAngle, progressSweepAngle, false, progressPaint);

    int textBaseX = (int) (canvas.getWidth() / 2-textPaint.measureText(mRemainTimeText)/2);
    // Subtracting half of descent plus ascent (ascent is negative) shifts the baseline so the
    // vertical middle of the glyphs sits on the view's center.
    int textBaseY = (int) (canvas.getHeight() / 2 -(textPaint.descent()+textPaint.ascent())/2);
    if (isShowText) {
      canvas.drawText(mRemainTimeText, textBaseX, textBaseY, textPaint);
    }

    float centerX = getWidth() / 2;
    float centerY = getHeight() / 2;
    // On the square view this equals the arc's radius, min / 2 - barWidth / 2 - outMargin, so the
    // dot rides on the ring.
    float dotRaiuds = centerX - barWidth/2 -outMargin;// 确定画圆所在的半径
    float fixAngel = startAngle + progressSweepAngle;//起点开始算起
    // Degrees become radians, and because y grows downward, cos and sin move clockwise like
    // drawArc. For example, start 270 plus a 90 degree sweep gives 360, the three o'clock point.
    float ceiclteX = (float) (centerX + dotRaiuds * Math.cos(fixAngel * Math.PI / 180));
    float circleY = (float) (centerY + dotRaiuds * Math.sin(fixAngel * Math.PI / 180));
    canvas.drawCircle(ceiclteX, circleY, circleRadius, circlePaint);
    canvas.drawCircle(ceiclteX, circleY, circleRadius, circleStrokePaint);
  }

  public void startAnimWithDuration(int time,final AnimatorSimpleListener listener){
    stopAnim();
    maxTime = time;
    // Animates from time seconds down to 0 over time * 1000 ms, so the animated value is the
    // number of seconds remaining.
    anim = ValueAnimator.ofFloat(time, 0);
    anim.setDuration(time * 1000);
    anim.setInterpolator(new LinearInterpolator());
    anim.setRepeatCount(0);
    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float newTime = (float) animation.getAnimatedValue();
        // getTimerStr runs before mRemainTime is updated, so it compares the new value with the
        // previous one.
        mRemainTimeText = getTimerStr(newTime);
        if (null != listener){
          listener.onTimeTextUpdate(mRemainTimeText);
        }
        mRemainTime = newTime;
        // The elapsed share of the total times the full sweep: with 60 s total and 45 s left, (60
        // - 45) / 60 * 360 = 90 degrees.
        progressSweepAngle = (maxTime - mRemainTime)/maxTime * sweepAngle;
        invalidate();
      }
    });
    // A null listener is skipped here, as the update callback also tolerates null.
    if (null != listener) {
      anim.addListener(listener);
    }
    anim.start();
  }

  private String getTimerStr(float newTime){
    // m and s come from the previous remaining time. When the new value falls in the same whole
    // second, the cached string is returned without rebuilding it.
    int m = (int) (mRemainTime / 60);
    int s = (int)(mRemainTime%60);
    int newM = (int) (newTime / 60);
    int newS = (int)(newTime%60);
    if (m == newM && s ==newS && !TextUtils.isEmpty(mTimeStr)){
      return mTimeStr;
    }
    StringBuilder stringBuilder = new StringBuilder();
    // Both parts are zero-padded to two digits, so 75.4 s gives 1 and 15, printed as 01:15; 100
    // minutes or more print three digits.
    if (newM<10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(newM).append(":");

    if (newS<10){
      stringBuilder.append("0");
    }
    stringBuilder.append(newS);
    mTimeStr = stringBuilder.toString();
    return mTimeStr;
  }

  private int measureSize(int defaultSize, int measureSpec) {
    int result = defaultSize;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    // EXACTLY takes the parent's size, AT_MOST caps the default at that size, and UNSPECIFIED
    // keeps the default.
    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else if (specMode == MeasureSpec.AT_MOST) {
      result = Math.min(result, specSize);
    }
    return result;
  }

  public void setMaxNum(float maxNum) {
    this.maxNum = maxNum;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stopAnim();
  }

  public void stopAnim(){
    if (null != anim){
      // cancel fires the listener's onAnimationCancel and onAnimationEnd before listeners are
      // removed. Because startAnimWithDuration calls this first, a running countdown's listener
      // gets those callbacks when a new one starts.
      anim.cancel();
      anim.removeAllUpdateListeners();
      anim.removeAllListeners();
      anim = null;
    }
  }

  /**
   * Subclasses must supply onTimeTextUpdate and onAnimationEnd from Animator.AnimatorListener,
   * while start, cancel and repeat default to doing nothing.
   */
  public static abstract class AnimatorSimpleListener implements Animator.AnimatorListener {

    public void onAnimationStart(Animator animation) {
    }

    public abstract void onTimeTextUpdate(String text);

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationRepeat(Animator animation) {
    }
  }
}

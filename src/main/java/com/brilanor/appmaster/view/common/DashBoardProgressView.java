/*
 * Draws a dial gauge: a ring of 51 outward ticks with optional text labels, a grey background arc,
 * a foreground progress arc with an icon at its tip, a centered percentage and a caption below.
 * Attributes are read once in the constructor. Every size depends on the laid-out size: radii,
 * tick lengths and the arc rectangle are computed by initValues on the first global layout, or on
 * the first draw if that has not run. onDraw moves the canvas origin to the dial center, so each
 * draw helper works in center-relative coordinates. setAnimator picks normal or alert colors and
 * icon, then animates mPercent from 0 to the target and redraws on each frame.
 */
package com.brilanor.appmaster.view.common;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;

import com.brilanor.appmaster.R;
import com.brilanor.appmaster.util.DensityUtils;
import com.brilanor.appmaster.util.TextMeasure;
import com.brilanor.library.util.ViewUtil;

import java.text.DecimalFormat;

/**
 * 仪表盘自定义View
 */
public class DashBoardProgressView extends View {
    /**
     * 仪表盘所有小刻度（同时画出每组的起始点刻度）总数
     */
    private final static int TOTAL_TIKE_NUM = 50;
    /**
     * 仪表盘每组大刻度
     */
    private final static int TICK_NUM_PER_GROUP = 5;

    // 正常时的进度条前景色
    private static int COMMON_FG_COLOR = 0xffffffff;
    // 进度达到警告限制时的进度条前景色
    private static int ALERT_FG_COLOR = 0xffec6941;
    // 当进度达到90%时提示危险
    private static float ALERT_PROGRESS_LIMIT = 0.9f;

    // 百分号文字大小相对进度文字大小的比例
    private static final float PERCENT_LABEL_RATIO = 0.3f;
    // 仪表盘外边框的半径
    private float mBoardOutRadio;
    // 仪表盘内进度圆弧边框的半径
    private float mBoardInnerRadio;
    // 仪表盘刻度长度
    private float mLongTickHight;
    /**
     * Half of the long tick length, set together with it in initValues.
     */
    private float mShortTickHight;
    // 百分号与进度文字之间的水平间距
    private static final int BROAD_TO_BORDER_OFFSET = 10;
    // 仪表盘内进度圆弧的起始角度
    private static final int START_ARC = 140;
    // 仪表盘内进度圆弧的跨越角度
    private static final int INNER_DURING_ARC = 260;
    // 仪表盘内进度圆弧的刻度圆弧的跨越角度
    private static final int OUT_DURING_ARC = 270;

    // 内圈半径相对外圈半径的比例
    private static final float INNER_REDIUS_TO_OUTTER_RATIO = 0.78f;
    // 长刻度相对于半径的比例
    private static final float LONG_TICK_HEIGHT_TO_RADIUS_RATIO = 1 / 16f;
    // 刻度文本及刻度之间的间隙比例
    private static final float TICK_TO_TICKLABEL_PADDING_RATIO = 0.10f;
    // 进度文本基线相对文字高度的偏移比例
    private static final float PROGRESS_TEXT_TO_FONT_HEIGHT_RATIO = 0.2f;

    /**
     * Length in milliseconds of each animation started by setAnimator.
     */
    private static final int ANIMATOR_DURATION = 800;

    private int mWidth;
    private int mHight;
    private int mProgressFgColor;
    private int mProgressBgColor;
    // 仪表盘标签文字色彩
    private int mBoardLabelTextColor;
    // 进度文字色彩
    private int mProgressTextColor;
    // 刻度线的color
    private int mTickColor;
    // 刻度文字色彩
    private int mTickTextColor;
    // 进度圆弧的宽度
    private float mProgressStrokeWidth;
    // 进度文字大小
    private float mProgressTextSize;
    // 刻度文字大小
    private float mTickTextSize;
    // 仪表板标签文字大小
    private float mBoardLabelTextSize;
    // 显示的百分数
    private String mProgressText = "";
    // 仪表盘标签文字
    private String mBoardLabelText = "";
    // 刻度文字，0和最后一个至少要存在
    private CharSequence[] mTickLabelsText = null;

    // 由显示的刻度文字数目决定的每两个显示的刻度文字之间隔多少个普通刻度，
    // 例如显示了2个刻度文字则为50（0,50）；3个为25（0,25,50）；5个为12
    private int mShowLabelDistance;
    /**
     * Pads to at least two digits and rounds to a whole number: 5.0 becomes "05", 45.6 becomes
     * "46", 100 stays "100".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("00");

    private TextPaint mTextPaint;
    private Paint mProgressPaint;
    private Paint mTickPaint;

    /**
     * Icon centered on the tip of the foreground arc. It is decoded in initAttr and replaced by
     * setAnimator with the normal or alert icon.
     */
    private Bitmap mProgressHeadIcon;
    private PointF mCenterPoint;
    /**
     * Fraction currently shown. The animator writes it on each frame and onDraw reads it; values
     * above 1 are clamped for the arc but not for the text.
     */
    private float mPercent;
    /**
     * Square with sides of twice the inner radius around the origin, which onDraw has already
     * moved to the dial center.
     */
    private RectF mProgressRect;
    private Context mContext;

    /**
     * Scratch objects reused by every drawProgress call to find the end point of the foreground
     * arc and place the icon there.
     */
    private Matrix mProgressArcMatrix = new Matrix();
    private float[] mProgressArcPos = new float[2];
    private float[] mProgressArcTan = new float[2];
    private Path mProgresssArcPath = new Path();
    private PathMeasure mProgressArcPathMeasure = new PathMeasure();

    /**
     * Filled in initValues. The progress and tick sizes measure the string "88", so any two-digit
     * value is centered the same way.
     */
    private TextMeasure.FontSize mProgressTextFontSize;
    private TextMeasure.FontSize mBoardLabelTextFontSize;
    private TextMeasure.FontSize mTickTextFontSize;

    /**
     * Kept so that a new setAnimator call, or detaching the view, can cancel the animation still
     * running.
     */
    private ValueAnimator valueAnimator;

    TimeInterpolator interpolator = new LinearInterpolator();

    public DashBoardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DashBoardProgressView(Context context) {
        this(context, null);
        init(context, null);
    }

    /**
     * Attributes must be read before the paints are built, because initPaint copies the stroke
     * width and tick color from them.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        initAttr(attrs);
        initPaint();
    }

    private void initPaint() {
        // 画进度的圆弧
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setDither(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setDither(true);
        mTextPaint.setFakeBoldText(false);

        mTickPaint = new Paint();
        mTickPaint.setAntiAlias(true);
        mTickPaint.setStrokeWidth(2);
        mTickPaint.setStyle(Paint.Style.FILL);
        mTickPaint.setDither(true);
        mTickPaint.setColor(mTickColor);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Sizes need the final width and height, which are known only after layout. They are
        // computed on the first global layout, and the listener then removes itself so later
        // layouts do not recompute them.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        initValues();
                        ViewUtil.removeOnGlobalLayoutListener(
                                DashBoardProgressView.this, this);
                    }
                });
    }


    private void initValues() {
        mTextPaint.setTextSize(this.mProgressTextSize);
        mProgressTextFontSize = TextMeasure.measureTextSize(mTextPaint, "88");

        mTextPaint.setTextSize(this.mBoardLabelTextSize);
        mBoardLabelTextFontSize = TextMeasure.measureTextSize(mTextPaint, mBoardLabelText);

        mTextPaint.setTextSize(this.mTickTextSize);
        mTickTextFontSize = TextMeasure.measureTextSize(mTextPaint, "88");

        mWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        mHight = (int) (getHeight() - getPaddingBottom() - getPaddingTop() - mTickTextFontSize.height);

        // The dial reaches fg above the center and fg·cos45 below it, so fg = side / (1 + cos45).
        // For a 340 px side, fg ≈ 199.2.
        float fg = Math.min(mWidth, mHight) / (float) (Math.cos(45 * Math.PI / 180) + 1);

        // The outer radius keeps 15/16 of fg, so the long ticks, which grow outward by radius/16,
        // still end within fg: 199.2 gives a radius of ≈ 186.7 and ticks of ≈ 11.7.
        final float radioOffset = 1 - LONG_TICK_HEIGHT_TO_RADIUS_RATIO;
        // 外圈半径
        if (mBoardOutRadio != 0) {
            // 已有值时取较小者
            mBoardOutRadio = Math.min(
                    fg * radioOffset,
                    mBoardOutRadio);
        } else {
            mBoardOutRadio = fg * radioOffset;
        }

        // The center sits fg below the top padding and in the middle of the content width.
        mCenterPoint = new PointF(mWidth / 2 + getPaddingLeft(), fg + getPaddingTop());

        // Example with 20 px tick text and a 14 px stroke: min(0.78·186.7 ≈ 145.6, 186.7 − 20 − 4
        // − 14 = 148.7) gives 145.6, which keeps room for the tick labels and half the stroke.
        float suggestedBoardInnerRadio = Math
                .min(mBoardOutRadio
                        * INNER_REDIUS_TO_OUTTER_RATIO,
                        mBoardOutRadio - mTickTextFontSize.height
                                - mTickTextFontSize.height * 2
                                * TICK_TO_TICKLABEL_PADDING_RATIO
                                - mProgressStrokeWidth);

        // 内圈半径
        if (mBoardInnerRadio != 0) {
            // After the first call both radii are non-zero, so a later call, for example from
            // onDraw, can only shrink them and never grow them.
            mBoardInnerRadio = Math.min(suggestedBoardInnerRadio,
                    mBoardInnerRadio);
        } else {
            mBoardInnerRadio = suggestedBoardInnerRadio;
        }

        mLongTickHight = mBoardOutRadio
                * LONG_TICK_HEIGHT_TO_RADIUS_RATIO;
        mShortTickHight = mLongTickHight / 2;

        // 绘制仪表盘进度圆弧的 位置和区域包括大小
        mProgressRect = new RectF(-mBoardInnerRadio, -mBoardInnerRadio,
                mBoardInnerRadio, mBoardInnerRadio);
    }

    /**
     * The defaults passed to getDimension are raw pixels, not dp. The caption text falls back to
     * "" so that measuring and drawing it never meet null.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs,
                R.styleable.DashBoardProgressView);
        mBoardLabelTextColor = ta.getColor(
                R.styleable.DashBoardProgressView_boardLabelTextColor, getResources().getColor(R.color.text_black));
        mTickTextColor = ta.getColor(
                R.styleable.DashBoardProgressView_tickTextColor, getResources().getColor(R.color.text_black));
        mProgressBgColor = ta.getColor(
                R.styleable.DashBoardProgressView_progressBgColor, 0xff888888);
        mTickColor = ta.getColor(
                R.styleable.DashBoardProgressView_tickColor, getResources().getColor(R.color.white));
        mProgressTextSize = ta.getDimension(
                R.styleable.DashBoardProgressView_progressTextSize, 14f);
        mBoardLabelTextSize = ta.getDimension(
                R.styleable.DashBoardProgressView_boardLabelTextSize, 14f);
        mTickTextSize = ta.getDimension(
                R.styleable.DashBoardProgressView_tickTextSize, 14);
        mProgressStrokeWidth = ta.getDimension(
                R.styleable.DashBoardProgressView_progressStrokeWidth, 14f);
        mBoardLabelText = ta.getString(R.styleable.DashBoardProgressView_boardLabelText);
        if (mBoardLabelText == null) {
            mBoardLabelText = "";
        }
        mTickLabelsText = ta.getTextArray(R.styleable.DashBoardProgressView_tickLabelsText);

        ta.recycle();

        this.mProgressTextColor = COMMON_FG_COLOR;
        this.mProgressFgColor = COMMON_FG_COLOR;

        if (mTickLabelsText != null && mTickLabelsText.length != 0) {
            // Label k belongs on tick 50·k/(n−1): 3 labels give 25 and 5 labels give 12. With no
            // labels the array becomes empty and the distance stays 0, which tells drawPanel to
            // skip the inner labels.
            mShowLabelDistance = TOTAL_TIKE_NUM / (mTickLabelsText.length - 1);
        } else {
            mTickLabelsText = new String[]{};
        }

        mProgressHeadIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_common_spark);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = startMeasure(widthMeasureSpec);
        int heightSize = startMeasure(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Each axis is measured on its own, so a wrap_content side becomes 200dp while an exact side
     * keeps its spec size. initValues then fits the dial into the smaller side.
     */
    private int startMeasure(int msrcSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(msrcSpec);
        int specSize = MeasureSpec.getSize(msrcSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // 非EXACTLY时使用默认的200dp
            result = DensityUtils.dipToPx(200f);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A view created in code gets no onFinishInflate call, so its sizes are computed here on
        // the first draw.
        if (mCenterPoint == null) {
            initValues();
        }
        // All later drawing uses coordinates relative to the dial center, with y growing downward.
        canvas.translate(mCenterPoint.x, mCenterPoint.y);
        drawPanel(canvas);
        drawPanelLabel(canvas);
        drawProgress(canvas, mPercent);
        drawProgressText(canvas, mPercent);
    }

    /**
     * The baseline lies inner·cos50 below the center, for example 145.6·0.643 ≈ 93.6 px, and the
     * text is centered with the width measured in initValues.
     */
    private void drawPanelLabel(Canvas canvas) {
        // 画布中心水平居中，垂直在仪表盘内圈底部边缘
        double mDashbordInnerBottom = mBoardInnerRadio
                * Math.cos(50 * Math.PI / 180);

        float boardLabelHightPos = (float) mDashbordInnerBottom;

        mTextPaint.setTextSize(this.mBoardLabelTextSize);
        mTextPaint.setColor(mBoardLabelTextColor);
        canvas.drawText(this.mBoardLabelText, -mBoardLabelTextFontSize.width / 2, boardLabelHightPos, mTextPaint);
    }

    /**
     * Writes percent·100 through mDecimalFormat, so 0.456 draws "46". The number's left edge sits
     * half the width of "88" left of center, with its baseline 0.2 font heights below center. The
     * "%" follows at 0.3 of the text size, 10 px past the right edge of that width.
     */
    private void drawProgressText(Canvas canvas, float percent) {
        mProgressText = mDecimalFormat.format(100.0f * percent);
        mTextPaint.setTextSize(this.mProgressTextSize);
        mTextPaint.setColor(mProgressTextColor);
        float progressHightPos = mProgressTextFontSize.height
                * PROGRESS_TEXT_TO_FONT_HEIGHT_RATIO;
        canvas.drawText(mProgressText, -mProgressTextFontSize.width / 2, progressHightPos, mTextPaint);
        mTextPaint.setTextSize(this.mProgressTextSize * PERCENT_LABEL_RATIO);
        mTextPaint.setColor(mProgressTextColor);
        canvas.drawText("%", mProgressTextFontSize.width / 2 + BROAD_TO_BORDER_OFFSET, progressHightPos, mTextPaint);
    }

    /**
     * 画仪表盘
     *
     * @param canvas
     */
    private void drawPanel(Canvas canvas) {
        // 从左下方开始，每次旋转一个刻度的角度
        float tikeSweep = 5.1923075f;
        // Each tick is drawn by rotating the canvas around the center and drawing straight up.
        // save and restore undo all 51 rotations before the upright end labels are drawn.
        canvas.save();
        // Starts 135° counter-clockwise from straight up, at the lower left. Each pass rotates
        // once more before drawing, so even tick 0 lies one step past this start.
        canvas.rotate(-135, 0, 0);
        for (int i = 0; i <= TOTAL_TIKE_NUM; i++) {
            canvas.rotate(tikeSweep, 0, 0);
            float currentTickHeight = mShortTickHight;
            // 每5划一次大刻度
            if (i == 0 || i % TICK_NUM_PER_GROUP == 0) {
                // long tick
                currentTickHeight = mLongTickHight;
                // 首尾刻度文字另外水平绘制
                if (mShowLabelDistance != 0 && i != 0 && i != TOTAL_TIKE_NUM
                        && i * (mTickLabelsText.length - 1) % TOTAL_TIKE_NUM == 0) {
                    // Label k sits at tick 50k/(n-1), so a label is drawn where that is this tick,
                    // e.g. with 3 or 5 labels, tick 25 uses the middle label.
                    String tickText = mTickLabelsText[i * (mTickLabelsText.length - 1) / TOTAL_TIKE_NUM]
                            .toString();
                    mTextPaint.setTextSize(this.mTickTextSize);
                    mTextPaint.setColor(mTickTextColor);
                    // The baseline sits 1.1 text heights inside the outer radius, toward the
                    // center, so the label lies under the tick base and turns with this tick's
                    // rotation.
                    float tickLabelHightPos = -mBoardOutRadio
                            + mTickTextFontSize.height
                            * (1 + TICK_TO_TICKLABEL_PADDING_RATIO);
                    canvas.drawText(tickText,
                            -mTickTextFontSize.width / 2,
                            tickLabelHightPos, mTextPaint);
                }
            }
            // Each tick runs outward from the outer radius, so its length reaches beyond
            // mBoardOutRadio.
            canvas.drawLine(0, -mBoardOutRadio - currentTickHeight, 0,
                    -mBoardOutRadio, mTickPaint);
        }
        canvas.restore();
        // With no labels configured the array is empty, so the index throws and the catch skips
        // both end labels. A single label is drawn at both ends.
        try {
            drawHorizontalTickLabel(canvas, 0, mTickLabelsText[0].toString());
            drawHorizontalTickLabel(canvas, TOTAL_TIKE_NUM, mTickLabelsText[mTickLabelsText.length - 1].toString());
        } catch (Throwable ignored) {

        }
    }

    /**
     * Draws the first label upright starting at (−r·cos45, r·sin45), the lower left of the outer
     * circle; r = 186.7 gives x ≈ −132.0. The last label ends at the mirrored x, using its
     * measured width. Any other position throws.
     */
    private void drawHorizontalTickLabel(Canvas canvas, int pos, String tickText) throws Throwable {
        if (pos != 0 && pos != TOTAL_TIKE_NUM) {
            throw new Throwable("drawHorizontalTickLabel: the tickIndex must equal 0 or TOTAL_TIKE_NUM");
        }
        float x = -(float) (mBoardOutRadio * Math.cos(45 * Math.PI / 180));
        float y = (float) (mBoardOutRadio * Math.sin(45 * Math.PI / 180));
        mTextPaint.setTextSize(mTickTextSize);
        mTextPaint.setColor(mTickTextColor);
        if (pos == 0) {
            canvas.drawText(tickText, x, y, mTextPaint);
        } else {
            // 文本右边缘对齐到对称位置
            canvas.drawText(tickText,
                    -x - TextMeasure.measureTextWidth(mTextPaint, tickText), y, mTextPaint);
        }
    }

    /**
     * 画进度圆弧
     *
     * @param percent
     */
    private void drawProgress(Canvas canvas, float percent) {
        // The background arc always spans the full 260°, even at zero progress. Angles run
        // clockwise from 3 o'clock, so 140° to 400° is symmetric about the top at 270°.
        mProgressPaint.setColor(mProgressBgColor);
        canvas.drawArc(mProgressRect, START_ARC, INNER_DURING_ARC, false,
                mProgressPaint);

        // 将绘制的进度值限制为不超过1.0
        percent = percent > 1f ? 1f : percent;
        // Values over 1 fill the arc without overrunning it, and zero or negative values draw only
        // the background.
        if (percent <= 0)
            return;

        mProgressPaint.setColor(mProgressFgColor);

        // 注意start角度和进度条一致
        mProgresssArcPath.reset();
        // The sweep is proportional: 0.5 gives 130°, which ends exactly at the top.
        mProgresssArcPath.addArc(mProgressRect, START_ARC, INNER_DURING_ARC
                * percent);
        mProgressArcPathMeasure.setPath(mProgresssArcPath, false);

        // The position at the full path length is the arc's end point; the translation below
        // centers the icon on it.
        mProgressArcPathMeasure.getPosTan(
                mProgressArcPathMeasure.getLength() * 1.0f, mProgressArcPos,
                mProgressArcTan);
        mProgressArcMatrix.reset();
        mProgressArcMatrix.postTranslate(mProgressArcPos[0]
                        - mProgressHeadIcon.getWidth() / 2,
                mProgressArcPos[1] - mProgressHeadIcon.getHeight() / 2);
        canvas.drawPath(mProgresssArcPath, mProgressPaint);
        canvas.drawBitmap(mProgressHeadIcon, mProgressArcMatrix, mProgressPaint);
    }

    /**
     * Cancels any running animation, then chooses colors and tip icon from the target: from 0.9
     * upward the arc and the text use the alert color. The new animation always starts from 0, not
     * from the value shown, and invalidates on every frame.
     */
    public void setAnimator(float percent) {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        mProgressFgColor = COMMON_FG_COLOR;
        mProgressTextColor = COMMON_FG_COLOR;

        int headRid = R.drawable.ic_common_spark;
        if (percent >= ALERT_PROGRESS_LIMIT) {
            mProgressFgColor = ALERT_FG_COLOR;
            mProgressTextColor = ALERT_FG_COLOR;
            headRid = R.drawable.ic_alert_spark;
        }

        mProgressHeadIcon = BitmapFactory.decodeResource(getResources(),
                headRid);

        // 动画变化范围
        valueAnimator = ValueAnimator.ofFloat(0, percent)
                .setDuration(ANIMATOR_DURATION);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the per-frame updates and invalidate calls for a view that is
        // no longer attached.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        super.onDetachedFromWindow();
    }

    /**
     * The interpolator is read only when setAnimator builds an animator, so a change applies from
     * the next call and a running animation keeps its old one.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

}

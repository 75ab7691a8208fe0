/*
 * Draws a circular gauge with two concentric rings: a main arc filled clockwise over mSweepAngle
 * degrees from mStartAngle, and a thinner second arc filled counter-clockwise over the remaining
 * 360 - mSweepAngle degrees, plus tick marks, a centred value with its unit, a percentage label
 * and an inner circle. Attributes are read once by initConfig and turned into Paint objects by
 * initPaint. The geometry (radius, bounding rectangles, text baselines) is recomputed in
 * onSizeChanged. setValue and setSecondValue clamp the input, convert it to a 0..1 fraction and
 * animate mPercent or mSecondPercent toward it, and every animation frame invalidates the view so
 * that onDraw repaints all layers from those fractions.
 */
package com.miderex.app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.miderex.app.R
import com.miderex.hwlibrary.animation.animSet
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.dipToPx
import com.miderex.hwlibrary.ext.measureSize
import com.miderex.hwlibrary.ext.measureTextHeight
import com.miderex.hwlibrary.ext.precisionFormat
import com.miderex.hwlibrary.ext.sp2px

import kotlin.math.abs
import kotlin.math.min

/**
 * 双环圆弧形仪表盘
 */
class DoubleMeter @JvmOverloads constructor(
    private val ctx: Context,
    attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(ctx, attributeSet, defStyleAttr) {

    /**
     * Angles here use Canvas conventions: 0 degrees points to the right and positive angles turn
     * clockwise, so the default start angle of 90 places the zero point at the bottom of the
     * circle.
     */
    companion object {
        private val TAG: String = DoubleMeter::class.java.simpleName

        //================默认大小===============
        const val DEFAULT_SIZE = 280        //默认仪表盘大小
        const val DEFAULT_START_ANGLE = 90f    // 仪表盘起始角度
        /**
         * With the default sweep of 360 the main ring takes the whole circle, so the second ring's
         * share (360 - mSweepAngle) is 0 and its arc draws nothing.
         */
        const val DEFAULT_SWEEP_ANGLE = 360f    // 仪表盘进度范围
        const val DEFAULT_MAX_VALUE = 100f        //默认最大值
        const val DEFAULT_VALUE = 0F            //默认当前值
        const val DEFAULT_ANIM_TIME = 300        //默认动画执行时间
        /**
         * Passed to getDimension as a fallback, so it is used directly as pixels and is not scaled
         * for screen density.
         */
        const val DEFAULT_ARC_WIDTH = 60        //默认圆的宽度
    }

    //=================仪表盘样式===================
    private var antiAlias = false            //抗锯齿
    private var maxValue = 0F                //最大值
    private var mUnit: CharSequence? = null            //单位
    private var mValue = 0F                //当前值
    private var maxSecondValue = 0F                // 最大第二个值
    private var mSecondValue = 0F                // 当前第二个值
    private var mRadius = 0F                //半径
    private var mDialIntervalDegree = 0     //刻度间的间隔
    private var mPrecisionFormat: String? = null    //当前值精度格式化字符串
    private var mValueSize = 0F                //当前值文字大小
    private var mUnitSize = 0F                //单位文字大小
    private var mSecondValueSize = 0F                //第二个值文字大小
    private var mValueOffset = 0F                //当前值的偏移量
    private var mUnitOffset = 0F                //单位的偏移量
    private var mSecondValueOffsetX = 0F                //第二个值的偏移量
    private var mSecondValueOffsetY = 0F                //第二个值的偏移量
    private var mValueColor = 0                    //当前值文字颜色
    private var mUnitColor = 0                    //单位文字颜色
    private var mInnerColor = 0                    //内圆颜色
    private var mSecondValueColor = 0                    //第二个值文字颜色
    private var mArcWidth = 0F                //圆弧宽度
    private var mArcColor = 0                    //圆弧颜色
    private var mSecondArcWidth = 0F                //第二个圆弧宽度
    private var mSecondArcColor = 0                    //第二个圆弧颜色
    private var mSecondBgArcColor = 0                    //第二个圆弧背景色
    private var mInnerWidth = 0F                //内圆宽度
    private var mDialWidth = 0F                //刻度宽度
    private var mSecondDialWidth = 0F                //第二个刻度宽度
    private var mDialColor = 0                    //刻度颜色
    private var mSecondDialColor = 0                    //第二个刻度颜色
    private var mStartAngle = 0F                //起始位置
    private var mSweepAngle = 0F                //扫过的角度
    private var mBgArcColor = 0                    //圆弧背景颜色
    private var mIsGradient = false            //是否开启渐变
    private var mTextOffsetPercentInRadius = 0F         //当前值和单位文字的偏移量(相对于半径的偏移百分比)
    /**
     * The value 1 is only a placeholder, because initConfig always overwrites it from the
     * attribute or from DEFAULT_ANIM_TIME.
     */
    private var mAnimTime = 1L                //动画执行所用时间

    //======================渐变================
    private var mGradientColors = intArrayOf(Color.GREEN, Color.YELLOW, Color.RED, 0)      //颜色列表
    private val mPositions = floatArrayOf(0.25f, 0.5f, 0.75f, 1.0f)                 //颜色方位列表

    //=====================画笔================
    private lateinit var mValuePaint: Paint        //当前值画笔
    private lateinit var mUnitPaint: Paint        //单位画笔
    private lateinit var mArcPaint: Paint        //圆弧画笔
    private lateinit var mBgArcPaint: Paint        //圆弧背景画笔
    private lateinit var mDialPaint: Paint        //刻度画笔
    private lateinit var mSecondValuePaint: Paint        //第二个值画笔
    private lateinit var mSecondArcPaint: Paint        //第二个圆弧画笔
    private lateinit var mSecondBgArcPaint: Paint        //第二个背景圆弧画笔
    private lateinit var mSecondDialPaint: Paint        //第二个刻度画笔
    private lateinit var mInnerPaint: Paint        //内圆画笔
    private lateinit var mOuterSvgPaint: Paint
    private lateinit var mInnerSvgPaint: Paint

    //=====================组件状态相关=================
    private var mDefaultSize = 0            //默认的仪表盘尺寸大小
    /**
     * Sized in onSizeChanged to radius + mArcWidth / 2 around the centre, so a stroke of width
     * mArcWidth centred on it covers the band from mRadius to mRadius + mArcWidth.
     */
    private lateinit var mRectF: RectF            //全局的圆弧边界矩形
    /**
     * Extends mArcWidth * 0.75 beyond mRadius; with a stroke half as wide as the main arc, the
     * second ring covers the outer half of the main band. For example, radius 210 and arc width 60
     * give a stroke centred at 255 that spans 240 to 270.
     */
    private lateinit var mSecondRectF: RectF            //第二个全局的圆弧边界矩形
    private lateinit var mSvgRectF: RectF
    private lateinit var mCenterPoint: Point            //圆心坐标
    /**
     * Written only by the main animator's callback. drawArc multiplies it by mSweepAngle, and
     * mValue is derived from it for the text.
     */
    private var mPercent = 0F                    //绘制的圆圈的百分比(0-1)
    private var mSecondPercent = 0F                    //绘制的第二个圆圈的百分比(0-1)
    /**
     * Each new animation takes the next number, and a frame callback applies its value only while
     * its number is still the latest. An older animation that is still running therefore cannot
     * overwrite the progress of a newer one.
     */
    private var mAnimToken = 0                    //最新主进度动画序号
    private var mSecondAnimToken = 0                    //最新第二进度动画序号

    /**
     * Kotlin runs this block after the property initializers declared above it, so
     * mGradientColors, mPositions and the token counters already hold their defaults when init
     * reads or changes them.
     */
    init {
        init(attributeSet)
    }

    /**
     * The layers are painted in call order, so later ones lie on top. The second arc and its ticks
     * cover the outer half of the main ring's band and its ticks, and the inner circle is painted
     * last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawArc(canvas)

        drawDial(canvas)

        drawText(canvas)

        drawArcSecond(canvas)

        drawDialSecond(canvas)

        drawInner(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Both dimensions receive mDefaultSize as the fallback size passed to measureSize.
        setMeasuredDimension(
            measureSize(widthMeasureSpec, mDefaultSize),
            measureSize(heightMeasureSpec, mDefaultSize)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Seven arc widths of room are reserved across the smaller side. For example, an 840×840
        // view with no padding and an arc width of 60 gives (840 - 420) / 2 = 210. The main band
        // then spans 210 to 270 from the centre, inside half the view.
        mRadius = min(
            measuredWidth - paddingLeft - paddingRight - mArcWidth.toInt() * 7f,
            measuredHeight - paddingTop - paddingBottom - mArcWidth.toInt() * 7f
        ) / 2f
        mCenterPoint.x = measuredWidth / 2             //初始化圆心X坐标
        mCenterPoint.y = measuredHeight / 2            //初始化圆心Y坐标
        mRectF.left = mCenterPoint.x - mRadius - mArcWidth / 2f
        mRectF.top = mCenterPoint.y - mRadius - mArcWidth / 2f
        mRectF.right = mCenterPoint.x + mRadius + mArcWidth / 2f
        mRectF.bottom = mCenterPoint.y + mRadius + mArcWidth / 2f
        mSecondRectF.left = mCenterPoint.x - mRadius - mArcWidth * 0.75f
        mSecondRectF.top = mCenterPoint.y - mRadius - mArcWidth * 0.75f
        mSecondRectF.right = mCenterPoint.x + mRadius + mArcWidth * 0.75f
        mSecondRectF.bottom = mCenterPoint.y + mRadius + mArcWidth * 0.75f

        // The value text's baseline sits mTextOffsetPercentInRadius of the radius above the centre
        // and is then pushed down by half the text height. With radius 210 and 0.2, it sits 42 px
        // above the centre plus that half-height.
        mValueOffset = mCenterPoint.y - mRadius * mTextOffsetPercentInRadius + getBaselineOffsetFromY(mValuePaint)
        // The unit sits below the centre at 1.5 times the value's offset, so 63 px for the same
        // numbers, again pushed down by half its own text height.
        mUnitOffset = mCenterPoint.y + mRadius * mTextOffsetPercentInRadius * 1.5f + getBaselineOffsetFromY(mUnitPaint)

        // The percentage label is centred near the right edge of the ring, moved inward by the
        // width of the text "100%" divided by 2.5.
        mSecondValueOffsetX = mCenterPoint.x + mRadius - mSecondValuePaint.measureText("100%") / 2.5f
        // This uses the unit paint's text height rather than the second-value paint's, so the
        // label's vertical position follows mUnitSize.
        mSecondValueOffsetY = mCenterPoint.y + getBaselineOffsetFromY(mUnitPaint) * 2

        //如果开启了渐变，则要重新更新画笔的颜色
        if (mIsGradient) {
            updateArcPaint()
            // A negative second value is drawn in plain red without a shader (see setSecondValue),
            // so the gradient is restored only for non-negative values.
            if (mSecondValue >= 0) {
                mSecondArcPaint.shader = SweepGradient(
                    mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(),
                    intArrayOf(0, Color.RED, Color.YELLOW, Color.GREEN), floatArrayOf(0f, 0.75f, 0.85f, 1f)
                )
            }
        }
    }

    //设置当前值
    fun setValue(newValue: Float) {
        // Only the upper bound is clamped. For example, with maxValue 100, an input of 150 becomes
        // 100 and animates to 1.0, while a negative input passes through unchanged.
        val value: Float = if (newValue > maxValue) maxValue else newValue
        // The animation starts from the fraction currently shown, so a value change that
        // interrupts a running animation continues from the present position without a jump.
        startAnimator(mPercent, value / maxValue, mAnimTime)
    }

    //设置第二个值
    fun setSecondValue(newValue: Float) {
        // The sign selects the arc's look: negative values paint the second arc in the red colour
        // resource without a shader, and other values use mSecondArcColor, or the gradient when
        // mIsGradient is set.
        if (newValue < 0) {
            mSecondArcPaint.color = ContextCompat.getColor(ctx, R.color.red)
            if (mIsGradient) {
                mSecondArcPaint.shader = null
            }
        } else {
            mSecondArcPaint.color = mSecondArcColor
            if (mIsGradient) {
                mSecondArcPaint.shader = SweepGradient(
                    mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(),
                    intArrayOf(0, Color.RED, Color.YELLOW, Color.GREEN), floatArrayOf(0f, 0.75f, 0.85f, 1f)
                )
            }
        }
        // The signed value is stored so the label can show it (for example "-30%"), but the arc
        // length uses its magnitude: -30 with a maximum of 100 animates to 0.3. Only the upper
        // bound is clamped.
        val value: Float = if (newValue > maxSecondValue) maxSecondValue else newValue
        mSecondValue = value
        startAnimatorSecond(mSecondPercent, abs(value) / maxSecondValue, mAnimTime)
    }

    //设置单位
    fun setUnit(unit: String) {
        mUnit = unit
        invalidate()
    }

    //设置最大值
    fun setMaxValue(max: Float) {
        // Changing the maximum only triggers a redraw. mPercent keeps its old fraction until the
        // next setValue call recomputes it.
        maxValue = max
        invalidate()
    }

    //设置最大第二个值
    fun setMaxSecondValue(max: Float) {
        maxSecondValue = max
        invalidate()
    }

    /**
     * 仪表盘的初始化
     */
    private fun init(attributeSet: AttributeSet?) {
        // mDefaultSize must be set before the first measure pass, because onMeasure passes it to
        // measureSize.
        mDefaultSize = ctx.dipToPx(DEFAULT_SIZE)
        mRectF = RectF()
        mSecondRectF = RectF()
        mSvgRectF = RectF()

        mCenterPoint = Point()

        // The order matters: initPaint reads the sizes and colours that initConfig loads, and
        // setSecondValue then changes mSecondArcPaint, which must already exist.
        initConfig(attributeSet)
        initPaint()

        // These calls animate from 0 to the values from the attributes, and they also give the
        // second arc its starting colour or shader.
        setValue(mValue)
        setSecondValue(mSecondValue)
    }

    /**
     * 从属性文件中读取相关配置
     */
    private fun initConfig(attributeSet: AttributeSet?) {
        val typedArray = ctx.obtainStyledAttributes(attributeSet, R.styleable.DoubleMeter)
        mIsGradient = typedArray.getBoolean(R.styleable.DoubleMeter_dm_is_gradient, false)
        antiAlias = typedArray.getBoolean(R.styleable.DoubleMeter_dm_antiAlias, true)
        maxValue = typedArray.getFloat(R.styleable.DoubleMeter_dm_max_value, DEFAULT_MAX_VALUE)
        mValue = typedArray.getFloat(R.styleable.DoubleMeter_dm_value, DEFAULT_VALUE)
        mValueSize = typedArray.getDimension(R.styleable.DoubleMeter_dm_value_size, ctx.sp2px(50f))
        mValueColor = typedArray.getColor(R.styleable.DoubleMeter_dm_value_color, Color.WHITE)
        mDialIntervalDegree = typedArray.getInt(R.styleable.DoubleMeter_dm_dialIntervalDegree, 10)
        mPrecisionFormat = precisionFormat(typedArray.getInt(R.styleable.DoubleMeter_dm_precision, 1))
        mUnit = typedArray.getString(R.styleable.DoubleMeter_dm_unit)
        mUnitColor = typedArray.getColor(R.styleable.DoubleMeter_dm_unit_color, Color.WHITE)
        mUnitSize = typedArray.getDimension(R.styleable.DoubleMeter_dm_unit_size, ctx.sp2px(18f))
        mArcWidth = typedArray.getDimension(R.styleable.DoubleMeter_dm_arc_width, DEFAULT_ARC_WIDTH.toFloat())
        mArcColor = typedArray.getColor(R.styleable.DoubleMeter_dm_firstArcColor, Color.parseColor("#FF00C7EF"))
        mStartAngle = typedArray.getFloat(R.styleable.DoubleMeter_dm_start_angle, DEFAULT_START_ANGLE)
        mSweepAngle = typedArray.getFloat(R.styleable.DoubleMeter_dm_sweep_angle, DEFAULT_SWEEP_ANGLE)
        mAnimTime = typedArray.getInt(R.styleable.DoubleMeter_dm_anim_time, DEFAULT_ANIM_TIME).toLong()
        mBgArcColor = typedArray.getColor(R.styleable.DoubleMeter_dm_bgArcColor, Color.parseColor("#FF23435A"))
        mDialWidth = typedArray.getDimension(R.styleable.DoubleMeter_dm_dialWidth, 2f)
        mDialColor = typedArray.getColor(R.styleable.DoubleMeter_dm_dialColor, Color.parseColor("#FF1C232B"))
        mTextOffsetPercentInRadius =
            typedArray.getFloat(R.styleable.DoubleMeter_dm_textOffsetPercentInRadius, 0.2f)

        // 处理gradient_colors
        val resourceId = typedArray.getResourceId(R.styleable.DoubleMeter_dm_gradient_colors, 0)
        // A resource id of 0 means the attribute is absent, so the default gradient is kept.
        if (resourceId != 0) {
            try {
                // 获取数据
                val typedArray2 = resources.getIntArray(resourceId)
                // SweepGradient needs at least two colours, so an empty array is replaced by the
                // resource read as one colour and a single entry is doubled. For example, an array
                // holding only red becomes [red, red], which is a flat colour.
                mGradientColors = when {
                    typedArray2.isEmpty() -> {
                        val color = color(resourceId)
                        intArrayOf(color, color)
                    }
                    typedArray2.size == 1 -> {
                        intArrayOf(typedArray2[0], typedArray2[0])
                    }
                    else -> {
                        typedArray2
                    }
                }
            } catch (e: Resources.NotFoundException) {
                val color = color(resourceId)
                mGradientColors = intArrayOf(color, color)
            }
        }

        maxSecondValue = typedArray.getFloat(R.styleable.DoubleMeter_dm_max_second_value, DEFAULT_MAX_VALUE)
        mSecondValue = typedArray.getFloat(R.styleable.DoubleMeter_dm_second_value, DEFAULT_VALUE)
        mSecondValueSize = typedArray.getDimension(R.styleable.DoubleMeter_dm_second_value_size, ctx.sp2px(9.0f))
        mSecondValueColor = typedArray.getColor(R.styleable.DoubleMeter_dm_second_value_color, Color.WHITE)

        // The second ring is always half as thick as the main arc. No attribute controls its
        // width.
        mSecondArcWidth = mArcWidth / 2.0f
        mSecondArcColor = typedArray.getColor(R.styleable.DoubleMeter_dm_secondArcColor, Color.parseColor("#FF9FFB10"))
        mSecondBgArcColor = typedArray.getColor(R.styleable.DoubleMeter_dm_bgSecondArcColor, Color.parseColor("#FF549D66"))
        mSecondDialWidth = typedArray.getDimension(R.styleable.DoubleMeter_dm_dialWidth, 2f)
        mSecondDialColor = typedArray.getColor(R.styleable.DoubleMeter_dm_dialColor2, Color.parseColor("#FF1C232B"))

        mInnerColor = typedArray.getColor(R.styleable.DoubleMeter_dm_innerColor, Color.parseColor("#FF215058"))
        mInnerWidth = typedArray.getDimension(R.styleable.DoubleMeter_dm_inner_width, 4f)

        typedArray.recycle()
    }

    /**
     * 初始化各个部位画笔
     */
    @SuppressLint("RestrictedApi")
    private fun initPaint() {
        //当前值画笔
        mValuePaint = Paint().apply {
            isAntiAlias = antiAlias
            textSize = mValueSize
            color = mValueColor
            textAlign = Paint.Align.CENTER
        }

        //单位画笔
        mUnitPaint = Paint().apply {
            isAntiAlias = antiAlias
            textSize = mUnitSize
            color = mUnitColor
            textAlign = Paint.Align.CENTER
        }

        //圆弧画笔
        mArcPaint = Paint().apply {
            isAntiAlias = antiAlias
            style = Paint.Style.STROKE
            strokeWidth = mArcWidth
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
            //如果没有开启渐变，则设置圆弧的画笔颜色
            if (!mIsGradient) {
                color = mArcColor
            }
        }

        //圆弧背景画笔
        mBgArcPaint = Paint().apply {
            isAntiAlias = antiAlias
            style = Paint.Style.STROKE
            strokeWidth = mArcWidth
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
            color = mBgArcColor
        }

        //刻度画笔
        mDialPaint = Paint().apply {
            isAntiAlias = antiAlias
            color = mDialColor
            strokeWidth = mDialWidth
        }

        //第二个圆弧画笔
        mSecondArcPaint = Paint().apply {
            isAntiAlias = antiAlias
            style = Paint.Style.STROKE
            strokeWidth = mSecondArcWidth
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
        }

        mSecondBgArcPaint = Paint().apply {
            isAntiAlias = antiAlias
            style = Paint.Style.STROKE
            strokeWidth = mSecondArcWidth
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
            color = mSecondBgArcColor
        }

        //刻度画笔
        mSecondDialPaint = Paint().apply {
            isAntiAlias = antiAlias
            color = mSecondDialColor
            strokeWidth = mSecondDialWidth
        }

        //内圆画笔
        mInnerPaint = Paint().apply {
            isAntiAlias = antiAlias //抗锯齿
            style = Paint.Style.STROKE
            strokeWidth = mInnerWidth
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
            color = mInnerColor
        }

        mOuterSvgPaint = Paint().apply {
            isAntiAlias = antiAlias
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
            color = Color.parseColor("#FF204a53")
        }

        mInnerSvgPaint = Paint().apply {
            isAntiAlias = antiAlias
            style = Paint.Style.FILL_AND_STROKE
            strokeWidth = 1f
            //设置线条端点为方形
            strokeCap = Paint.Cap.BUTT
            color = Color.parseColor("#FF2ae7f0")
        }

        //第二个值画笔
        mSecondValuePaint = Paint().apply {
            isAntiAlias = antiAlias
            textSize = mSecondValueSize
            color = mSecondValueColor
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * 属性动画
     * @param start 开始动画比例
     * @param end   结束动画比例
     * @param animTime 动画时间
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        // The token is captured before the animation starts. The closure compares it with
        // mAnimToken on every frame, so once a later call has increased the counter, this
        // animation's frames do nothing.
        val token = ++mAnimToken
        animSet {
            anim {
                setValues(start, end)
                setInterpolator(LinearInterpolator())
                setDuration(animTime)
                setAction {
                    if (token == mAnimToken) {
                        mPercent = it as Float
                        //当百分比发生变化的时候更新当前mValue的值
                        mValue = mPercent * maxValue
                        invalidate()
                    }
                }
            }
            start()
        }
    }

    /**
     * 属性动画
     * @param start 开始动画比例
     * @param end   结束动画比例
     * @param animTime 动画时间
     */
    private fun startAnimatorSecond(start: Float, end: Float, animTime: Long) {
        // This uses the same token scheme as startAnimator but with its own counter, so the main
        // and second animations never cancel each other.
        val token = ++mSecondAnimToken
        animSet {
            anim {
                setValues(start, end)
                setInterpolator(LinearInterpolator())
                setDuration(animTime)
                setAction {
                    if (token == mSecondAnimToken) {
                        // Only the fraction is animated. mSecondValue was set directly in
                        // setSecondValue, so the percentage label jumps to the new number while
                        // the arc grows toward it.
                        mSecondPercent = it as Float
                        invalidate()
                    }
                }
            }
            start()
        }
    }

    /**
     * 更新画笔颜色
     */
    private fun updateArcPaint() {
        // mPositions is used only when mGradientColors has as many entries; otherwise colours are spread evenly.
        val sweepGradient = SweepGradient(
            mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(), mGradientColors,
            if (mGradientColors.size == mPositions.size) mPositions else null
        )
        // Only the main arc takes this shader. The second arc's gradient is built separately in
        // onSizeChanged and setSecondValue.
        mArcPaint.shader = sweepGradient
    }

    /**
     * 获得文字高度的一半
     */
    private fun getBaselineOffsetFromY(paint: Paint): Float {
        // Adding this half-height to a y coordinate moves a text baseline down so that the text is
        // centred vertically on that coordinate.
        return (paint.measureTextHeight() / 2f)
    }

    /**
     * 绘制文字
     */
    private fun drawText(canvas: Canvas) {
        // If the precision format is missing, the value text is skipped; otherwise mValue is
        // formatted with it.
        mPrecisionFormat?.let {
            val value = String.format(it, mValue)
            canvas.drawText(value, mCenterPoint.x.toFloat(), mValueOffset, mValuePaint)
        }

        mUnit?.let {
            canvas.drawText(it.toString(), mCenterPoint.x.toFloat(), mUnitOffset, mUnitPaint)
        }

        canvas.drawText(String.format("%d%%", mSecondValue.toInt()), mSecondValueOffsetX, mSecondValueOffsetY, mSecondValuePaint)
    }

    /**
     * 画中间的圆弧
     */
    private fun drawArc(canvas: Canvas) {
        // The fill and the background share the band without overlapping. For example, a sweep of
        // 270 at 40% gives 108 degrees: the fill covers 0 to 108 and the background covers 108 to
        // 270, both measured from mStartAngle after the rotation.
        val currentAngle = mSweepAngle * mPercent
        canvas.save()
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        canvas.drawArc(mRectF, currentAngle, mSweepAngle - currentAngle, false, mBgArcPaint)
        canvas.drawArc(mRectF, 0f, currentAngle, false, mArcPaint)
        canvas.restore()
    }

    /**
     * 画中间的圆弧2
     */
    private fun drawArcSecond(canvas: Canvas) {
        // The second ring uses the angular gap that the main sweep leaves. For example, a
        // 270-degree main sweep leaves 90 degrees, and at 50% the fill covers 45 of them.
        val currentSweepAngle = 360 - mSweepAngle
        val currentAngle = currentSweepAngle * mSecondPercent
        canvas.save()
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        var path: Path = Path()
        // A negative sweep runs counter-clockwise from the main arc's start, so the second ring
        // grows in the opposite direction inside the gap. forceMoveTo = true starts each arc as a
        // new contour instead of joining it to the origin.
        path.arcTo(mSecondRectF, 0f, -currentSweepAngle, true)
        canvas.drawPath(path, mSecondBgArcPaint)
        path = Path()
        path.arcTo(mSecondRectF, 0f, -currentAngle, true)
        canvas.drawPath(path, mSecondArcPaint)
        canvas.restore()
    }

    /**
     * 画刻度
     */
    private fun drawDial(canvas: Canvas) {
        // The range 0..num is inclusive, so a tick is drawn at both ends. For example, 270 / 10
        // gives 27 and 28 ticks at 0, 10, …, 270 degrees. With 360 degrees the first and last
        // ticks fall on the same spot.
        val num = (mSweepAngle / mDialIntervalDegree).toInt()
        canvas.save()
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        for (i in 0..num) {
            // Each tick is a horizontal segment across the main band, from mRadius to mRadius +
            // mArcWidth. The canvas rotation afterwards moves it around the centre, so the next
            // tick is drawn at the next interval.
            canvas.drawLine(
                mCenterPoint.x + mRadius, mCenterPoint.y.toFloat(),
                mCenterPoint.x + mRadius + mArcWidth, mCenterPoint.y.toFloat(), mDialPaint
            )
            canvas.rotate(mDialIntervalDegree.toFloat(), mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }
        canvas.restore()
    }

    /**
     * 画刻度
     */
    private fun drawDialSecond(canvas: Canvas) {
        // With the default 360-degree main sweep this is 0, but the inclusive loop still draws one
        // tick at the start angle.
        val num = ((360 - mSweepAngle) / mDialIntervalDegree).toInt()
        canvas.save()
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        for (i in 0..num) {
            // The ticks cover only the second ring's band, from mRadius + mSecondArcWidth to
            // mRadius + 2 × mSecondArcWidth. For example, with a 30 px width they span 240 to 270
            // for radius 210.
            canvas.drawLine(
                    mCenterPoint.x + mRadius + mSecondArcWidth, mCenterPoint.y.toFloat(),
                    mCenterPoint.x + mRadius + mSecondArcWidth * 2, mCenterPoint.y.toFloat(), mSecondDialPaint
            )
            // A negative step walks counter-clockwise, matching the direction in which
            // drawArcSecond fills.
            canvas.rotate(-mDialIntervalDegree.toFloat(), mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }
        canvas.restore()
    }

    private fun drawInner(canvas: Canvas) {
        canvas.save()
        // The inner ring has three quarters of the radius, for example 157.5 px for radius 210,
        // and sits well inside the main band.
        canvas.drawCircle(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(), mRadius * 0.75f, mInnerPaint)
        canvas.restore()
    }
}

/*
 * Draws a circular gauge with two rings: the main ring fills clockwise over the configured sweep
 * angle, and a narrower second ring fills counter-clockwise over the angle the sweep leaves, with
 * ticks on both, a centred value and unit, and a percentage label on the right. Styled attributes
 * are read once in the constructor into fields and paints. onSizeChanged then derives the radius,
 * arc bounds, text baselines and gradient shaders from the measured size, and onDraw only reads
 * those fields. setValue and setSecondValue clamp the input and animate a fraction from its
 * current value, and each frame stores the fraction and invalidates the view.
 */
package com.miderex.hwlink2.widget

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
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat

import com.miderex.hwlibrary.animation.animSet
import com.miderex.hwlibrary.ext.color
import com.miderex.hwlibrary.ext.dipToPx
import com.miderex.hwlibrary.ext.measureSize
import com.miderex.hwlibrary.ext.measureTextHeight
import com.miderex.hwlibrary.ext.precisionFormat
import com.miderex.hwlibrary.ext.sp2px
import com.miderex.hwlink2.R

import kotlin.math.abs

class DoubleMeter @JvmOverloads constructor(
        private val ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(ctx, attrs, defStyleAttr) {
    
    companion object {
        private const val TAG = "DoubleMeter"
        
        /**
         * Defaults for the layout attributes; DEFAULT_SIZE is in dp and converted in init, while
         * DEFAULT_ARC_WIDTH is passed to getDimension as a raw pixel fallback.
         */
        const val DEFAULT_MAX_VALUE = 100.0f
        const val DEFAULT_VALUE = 0.0f
        const val DEFAULT_SIZE = 280
        const val DEFAULT_ARC_WIDTH = 60
        const val DEFAULT_START_ANGLE = 90.0f
        const val DEFAULT_SWEEP_ANGLE = 360.0f
        const val DEFAULT_ANIM_TIME = 300
    }
    
    // 抗锯齿
    private var antiAlias = false
    
    // 最大值
    private var maxValue = 0.0f
    
    // 当前值
    private var mValue = DEFAULT_VALUE
    // 当前值占最大值的比例
    private var mPercent = 0.0f
    
    // 值大小
    private var mValueSize = 0.0f
    
    // 值颜色
    private var mValueColor = 0
    
    // 半径
    private var mRadius = 0.0f
    // 控件默认尺寸
    private var mDefaultSize = 0
    
    // 值画笔
    private lateinit var mValuePaint: Paint
    
    // 精度
    private var mPrecisionFormat: String? = null
    
    // 单位
    private var mUnit: CharSequence? = null
    // 单位画笔
    private lateinit var mUnitPaint: Paint
    // 单位颜色
    private var mUnitColor = 0
    // 单位大小
    private var mUnitSize = 0.0f
    
    // 圆弧宽度
    private var mArcWidth = 0.0f
    // 圆弧扫过的角度
    private var mSweepAngle = 0.0f
    // 起始角度位置
    private var mStartAngle = 0.0f
    
    // 圆弧画笔
    private lateinit var mArcPaint: Paint
    // 圆弧颜色
    private var mArcColor = 0
    
    // 刻度尺画笔
    private lateinit var mDialPaint: Paint
    // 刻度尺颜色
    private var mDialColor = 0
    
    // 背景圆弧画笔
    private lateinit var mBgArcPaint: Paint
    // 背景圆弧颜色
    private var mBgArcColor = 0
    
    // 刻度尺间隔
    private var mDialIntervalDegree = 0
    // 刻度尺与值, 单位间隙的偏离百分比
    private var mTextOffsetPercentInRadius = 0.0f
    
    // 动画时间
    private var mAnimTime = 1L
    
    // 单位文字的 baseline
    private var mUnitOffset = 0f
    // 值文字的 baseline
    private var mValueOffset = 0f
    // value画板
    private lateinit var mRectF: RectF
    // 中心点坐标
    private lateinit var mCenterPoint: Point
    // 是否使用渐变色
    private var mIsGradient = false
    //辐条尺寸
    private var mDialWidth = 0f
    // 渐变渲染
    private var mGradientColors = intArrayOf(
            Color.GREEN, Color.YELLOW, Color.RED, Color.TRANSPARENT
    )
    /**
     * Gradient stops matching the four default colours; updateArcPaint uses them only when the
     * colour count is also four.
     */
    private val mPositions = floatArrayOf(0.25f, 0.5f, 0.75f, 1f)
    
    
    // 主进度动画序号
    private var mAnimToken = 0
    private var mSecondAnimToken = 0
    
    // 第二进度值
    private var mSecondValue = DEFAULT_VALUE
    private var mSecondPercent = 0.0f
    
    // 第二进度值大小
    private var mSecondValueSize = 0.0f
    
    // 第二进度值颜色
    private var mSecondValueColor = 0
    
    // 第二进度值画笔
    private lateinit var mSecondValuePaint: Paint
    
    
    // 第二进度圆弧画笔
    private lateinit var mSecondArcPaint: Paint
    // 第二进度圆弧颜色
    private var mSecondArcColor = 0
    
    // 第二进度背景圆弧画笔
    private lateinit var mSecondBgArcPaint: Paint
    // 第二进度背景圆弧颜色
    private var mSecondBgArcColor = 0
    
    //第二进度辐条尺寸
    private var mSecondDialWidth = 0f
    // 第二进度辐条颜色
    private var mSecondDialColor = 0
    // 第二进度辐条画笔
    private lateinit var mSecondDialPaint: Paint
    
    
    // 第二进度圆弧宽度
    private var mSecondArcWidth = 0.0f
    
    // 第二进度画板
    private lateinit var mSecondRectF: RectF
    
    // 第二进度值文字的 X baseline
    private var mSecondValueOffsetX = 0f
    // 第二进度值文字的 Y baseline
    private var mSecondValueOffsetY = 0f
    // 第二进度最大值
    private var maxSecondValue = 0.0f
    
    
    //内圈尺寸
    private var mInnerWidth = 0f
    // 内圈颜色
    private var mInnerColor = 0
    // 内圈画笔
    private lateinit var mInnerPaint: Paint
    
    //外SVG画笔
    private lateinit var mOuterSvgPaint: Paint
    //内SVG画笔
    private lateinit var mInnerSvgPaint: Paint
    
    
    private lateinit var mSvgRectF: RectF
    
    
    /**
     * reads the layout attributes and prepares the paints.
     */
    init {
        // 初始化
        init(attrs)
    }
    
    /**
     * init
     */
    private fun init(attrs: AttributeSet?) {
        // The rects and point are only allocated here; onSizeChanged fills them in place, so they
        // stay empty until the first layout.
        mDefaultSize = ctx.dipToPx(DEFAULT_SIZE)
        mRectF = RectF()
        mSecondRectF = RectF()
        mSvgRectF = RectF()
        mCenterPoint = Point()
        // Config must be read before initPaint, which copies sizes and colours into the paints.
        // Both must run before setSecondValue, which writes to the lateinit mSecondArcPaint and
        // would throw if the paints did not exist yet.
        initConfig(attrs)
        initPaint()
        // Animates from mPercent 0 up to the configured value, so a layout value of 40 of 100
        // sweeps in over mAnimTime rather than appearing at once. Each frame overwrites mValue
        // with mPercent * maxValue.
        setValue(mValue)
        // In gradient mode this builds the second shader around a centre of (0,0), because no size
        // is known yet; onSizeChanged rebuilds it once the centre is set.
        setSecondValue(mSecondValue)
        
    }
    
    /**
     * obtain config from layout's attr
     */
    private fun initConfig(attrs: AttributeSet?) {
        // The TypedArray is recycled at the end of initConfig, so every attribute must be read
        // before that call.
        val array = ctx.obtainStyledAttributes(attrs, R.styleable.DoubleMeter)
        mIsGradient = array.getBoolean(R.styleable.DoubleMeter_dmIsGradient, false)
        antiAlias = array.getBoolean(R.styleable.DoubleMeter_dmAntiAlias, true)
        maxValue = array.getFloat(R.styleable.DoubleMeter_dmMaxValue, DEFAULT_MAX_VALUE)
        mValue = array.getFloat(R.styleable.DoubleMeter_dmValue, DEFAULT_VALUE)
        mValueSize = array.getDimension(R.styleable.DoubleMeter_dmValueSize, ctx.sp2px(50f))
        mValueColor = array.getColor(R.styleable.DoubleMeter_dmValueColor, Color.WHITE)
        mDialIntervalDegree = array.getInt(R.styleable.DoubleMeter_dmDialIntervalDegree, 10)
        // The int precision, default 1, is turned by precisionFormat into the format string that
        // drawText passes to String.format with the current value.
        mPrecisionFormat = array.getInt(R.styleable.DoubleMeter_dmPrecision, 1).precisionFormat()
        mUnit = array.getString(R.styleable.DoubleMeter_dmUnit)
        mUnitColor = array.getColor(R.styleable.DoubleMeter_dmUnitColor, Color.WHITE)
        mUnitSize = array.getDimension(R.styleable.DoubleMeter_dmUnitSize, ctx.sp2px(18f))
        mArcWidth = array.getDimension(R.styleable.DoubleMeter_dmArcWidth, DEFAULT_ARC_WIDTH.toFloat())
        // #FF00C7EF
        mArcColor = array.getColor(R.styleable.DoubleMeter_dmArcColor, Color.parseColor("#FF00C7EF"))
        // 90
        mStartAngle = array.getFloat(R.styleable.DoubleMeter_dmStartAngle, DEFAULT_START_ANGLE)
        mSweepAngle = array.getFloat(R.styleable.DoubleMeter_dmSweepAngle, DEFAULT_SWEEP_ANGLE)
        mAnimTime = array.getInt(R.styleable.DoubleMeter_dmAnimTime, DEFAULT_ANIM_TIME).toLong()
        mBgArcColor = array.getColor(R.styleable.DoubleMeter_dmBgArcColor, Color.parseColor("#FF23435A"))
        mDialWidth = array.getDimension(R.styleable.DoubleMeter_dmDialWidth, 2.0f)
        mDialColor = array.getColor(R.styleable.DoubleMeter_dmDialColor, Color.parseColor("#FF1C232B"))
        mTextOffsetPercentInRadius = array.getFloat(R.styleable.DoubleMeter_dmTextOffsetPercentInRadius, 0.2f)
        // dmArcColors may reference an int array or a single colour. An empty array, or a lookup
        // that throws NotFoundException, treats the id as one colour. A single entry is doubled
        // because SweepGradient needs at least two colours.
        val resourceId = array.getResourceId(R.styleable.DoubleMeter_dmArcColors, 0)
        if (resourceId != 0) {
            try {
                val intArray = resources.getIntArray(resourceId)
                if (intArray.isEmpty()) {
                    val color = ctx.color(resourceId)
                    mGradientColors = intArrayOf(color, color)
                } else if (intArray.size == 1) {
                    mGradientColors = intArrayOf(intArray[0], intArray[0])
                } else {
                    mGradientColors = intArray
                }
            } catch (e: Resources.NotFoundException) {
                val color = ctx.color(resourceId)
                mGradientColors = intArrayOf(color, color)
            }
            
        }
        
        // The second ring keeps its own maximum, so setSecondValue clamps and scales independently
        // of maxValue.
        maxSecondValue = array.getFloat(R.styleable.DoubleMeter_dmMaxSecondValue, DEFAULT_MAX_VALUE)
        mSecondValue = array.getFloat(R.styleable.DoubleMeter_dmSecondValue, DEFAULT_VALUE)
        mSecondValueSize = array.getDimension(R.styleable.DoubleMeter_dmSecondValueSize, ctx.sp2px(9f))
        mSecondValueColor = array.getColor(R.styleable.DoubleMeter_dmSecondValueColor, Color.WHITE)
        // The second ring is always half the main arc width and has no attribute of its own. With
        // a 60px arc it is 30px wide.
        mSecondArcWidth = mArcWidth / 2
        mSecondArcColor = array.getColor(R.styleable.DoubleMeter_dmArcSecondColor, Color.parseColor("#FF9FFB10"))
        mSecondBgArcColor = array.getColor(R.styleable.DoubleMeter_dmBgArcSecondColor, Color.parseColor("#FF549D66"))
        // Reads the same dmDialWidth attribute as the main dial, so both tick sets share one
        // stroke width.
        mSecondDialWidth = array.getDimension(R.styleable.DoubleMeter_dmDialWidth, 2.0f)
        mSecondDialColor = array.getColor(R.styleable.DoubleMeter_dmDialSecondColor, Color.parseColor("#FF1C232B"))
        
        mInnerColor = array.getColor(R.styleable.DoubleMeter_dmInnerColor, Color.parseColor("#FF215058"))
        mInnerWidth = array.getDimension(R.styleable.DoubleMeter_dmInnerWidth, 4f)
        
        // Required by TypedArray; no attribute can be read after this line.
        array.recycle()
    }
    
    /**
     * init paints
     */
    private fun initPaint() {
        // 值画笔
        mValuePaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        // Centre alignment makes the x passed to drawText the middle of the text, so value and
        // unit are centred on mCenterPoint.x.
        mValuePaint.textSize = mValueSize
        mValuePaint.color = mValueColor
        mValuePaint.textAlign = Paint.Align.CENTER
        
        // 单位画笔
        mUnitPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mUnitPaint.textSize = mUnitSize
        mUnitPaint.color = mUnitColor
        mUnitPaint.textAlign = Paint.Align.CENTER
        
        // 圆弧画笔
        mArcPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mArcPaint.style = Paint.Style.STROKE
        mArcPaint.strokeWidth = mArcWidth
        // BUTT caps end each stroke exactly at its angle, so where the background arc meets the
        // value arc there is no overlap.
        mArcPaint.strokeCap = Paint.Cap.BUTT
        // In gradient mode the colour is left unset because updateArcPaint installs a
        // SweepGradient shader, which takes over the stroke colour.
        if (!mIsGradient) {
            mArcPaint.color = mArcColor
        }
        
        // 背景圆弧画笔
        mBgArcPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mBgArcPaint.style = Paint.Style.STROKE
        mBgArcPaint.strokeWidth = mArcWidth
        mBgArcPaint.strokeCap = Paint.Cap.BUTT
        mBgArcPaint.color = mBgArcColor
        
        // 刻度尺画笔
        mDialPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mDialPaint.color = mDialColor
        mDialPaint.strokeWidth = mDialWidth
        
        
        // 底圈圆弧画笔
        mSecondArcPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        // No colour is set here; setSecondValue, called at the end of init, assigns either
        // mSecondArcColor or the red resource and decides on the shader.
        mSecondArcPaint.style = Paint.Style.STROKE
        mSecondArcPaint.strokeWidth = mSecondArcWidth
        mSecondArcPaint.strokeCap = Paint.Cap.BUTT
        // 底圈背景圆弧画笔
        mSecondBgArcPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mSecondBgArcPaint.style = Paint.Style.STROKE
        mSecondBgArcPaint.strokeWidth = mSecondArcWidth
        mSecondBgArcPaint.strokeCap = Paint.Cap.BUTT
        mSecondBgArcPaint.color = mSecondBgArcColor
        
        // 底圈刻度尺画笔
        mSecondDialPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mSecondDialPaint.color = mSecondDialColor
        mSecondDialPaint.strokeWidth = mSecondDialWidth
        
        
        // 内圈圆弧画笔
        mInnerPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mInnerPaint.style = Paint.Style.STROKE
        mInnerPaint.strokeWidth = mInnerWidth
        mInnerPaint.strokeCap = Paint.Cap.BUTT
        mInnerPaint.color = mInnerColor
        //外SVG画笔
        mOuterSvgPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mOuterSvgPaint.style = Paint.Style.FILL_AND_STROKE
        mOuterSvgPaint.strokeWidth = 1f
        mOuterSvgPaint.strokeCap = Paint.Cap.BUTT
        mOuterSvgPaint.color = Color.parseColor("#FF204a53")
        //内SVG画笔
        mInnerSvgPaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mInnerSvgPaint.style = Paint.Style.FILL_AND_STROKE
        mInnerSvgPaint.strokeWidth = 1f
        mInnerSvgPaint.strokeCap = Paint.Cap.BUTT
        mInnerSvgPaint.color = Color.parseColor("#FF2ae7f0")
        
        
        // 底圈值画笔
        mSecondValuePaint = Paint().apply {
            isAntiAlias = antiAlias
        }
        mSecondValuePaint.textSize = mSecondValueSize
        mSecondValuePaint.color = mSecondValueColor
        mSecondValuePaint.textAlign = Paint.Align.CENTER
        
    }
    
    private fun updateArcPaint() {
        // The gradient is centred on mCenterPoint, so it is only correct once onSizeChanged has
        // set the centre. Positions go in only when there are as many colours as stops; otherwise
        // null spreads the colours evenly around the circle.
        val gradient = SweepGradient(
                mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(), mGradientColors,
                if (mGradientColors.size == mPositions.size) mPositions else null
        )
        mArcPaint.shader = gradient
    }
    
    // This shader uses the center as it is at call time, so onSizeChanged rebuilds it.
    private fun updateSecondArcPaint() {
        val secondGradientColors =
                intArrayOf(Color.TRANSPARENT, Color.RED, Color.YELLOW, Color.GREEN)
        // Stops place transparent at 0 and ramp to full colour only in the last quarter of the
        // circle.
        val secondPositions = floatArrayOf(0f, 0.75f, 0.85f, 1f)
        mSecondArcPaint.shader = SweepGradient(
                mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(), secondGradientColors, secondPositions
        )
    }
    
    /**
     * onMeasure
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For each axis, mDefaultSize is passed to measureSize together with the spec, and that
        // extension decides the final size.
        setMeasuredDimension(
                widthMeasureSpec.measureSize(mDefaultSize),
                heightMeasureSpec.measureSize(mDefaultSize)
        )
    }
    
    /**
     * onSizeChanged
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Log.d(TAG, "onSizeChanged: w = $w; h = $h; old w = $oldw; old h = $oldh")
        // 半径
        mRadius = (measuredWidth - paddingLeft - paddingRight - mArcWidth.toInt() * 7.toFloat()).coerceAtMost(
                (measuredHeight - paddingTop - paddingBottom - mArcWidth.toInt() * 7.toFloat())
        ) / 2
        // 圆心坐标
        mCenterPoint.x = measuredWidth / 2
        mCenterPoint.y = measuredHeight / 2
        // 圆的外接正方形
        mRectF.left = mCenterPoint.x - mRadius - mArcWidth / 2
        mRectF.top = mCenterPoint.y - mRadius - mArcWidth / 2
        mRectF.right = mCenterPoint.x + mRadius + mArcWidth / 2
        mRectF.bottom = mCenterPoint.y + mRadius + mArcWidth / 2
        // 第二进度画板
        mSecondRectF.left = mCenterPoint.x - mRadius - mArcWidth * 0.75f
        mSecondRectF.top = mCenterPoint.y - mRadius - mArcWidth * 0.75f
        mSecondRectF.right = mCenterPoint.x + mRadius + mArcWidth * 0.75f
        mSecondRectF.bottom = mCenterPoint.y + mRadius + mArcWidth * 0.75f
        // 数值文字的偏移
        mValueOffset = mCenterPoint.y - mRadius * mTextOffsetPercentInRadius + getBaselineOffsetFromY(mValuePaint)
        // 单位文字的偏移
        mUnitOffset = mCenterPoint.y + mRadius * mTextOffsetPercentInRadius * 1.5f + getBaselineOffsetFromY(mUnitPaint)
        // 第二进度值文字的偏移
        mSecondValueOffsetX = mCenterPoint.x + mRadius - mSecondValuePaint.measureText("100%") / 2.5f
        // Two half-heights of the unit paint put the label one unit-text height below the centre.
        mSecondValueOffsetY = mCenterPoint.y + 2f * getBaselineOffsetFromY(mUnitPaint)
        // 渐变色设置
        if (mIsGradient) {
            updateArcPaint()
            // A null shader means setSecondValue last saw a negative value and switched to plain
            // red. Rebuilding only when a shader exists keeps that red state across a resize.
            if (mSecondArcPaint.shader != null) {
                updateSecondArcPaint()
            }
        }
        
        Log.d(
                TAG, "onMeasure: 控件大小 = ($measuredWidth + $measuredHeight); 圆心坐标 = $mCenterPoint; 圆半径 = $mRadius; 圆的外接矩形 = $mRectF"
        )
    }
    
    private fun getBaselineOffsetFromY(paint: Paint): Float {
        return paint.measureTextHeight() / 2
    }
    
    /**
     * onDraw
     */
    override fun onDraw(canvas: Canvas) {
        // Later calls paint on top: the second ring and its ticks cover the main ring's text area
        // edges, and the inner circle is drawn last.
        super.onDraw(canvas)
        drawArc(canvas)
        drawDial(canvas)
        drawText(canvas)
        //绘制底圈
        drawArcSecond(canvas)
        drawDialSecond(canvas)
        //绘制内圈
        drawInner(canvas)
    }
    
    
    //绘制内圈
    private fun drawInner(canvas: Canvas) {
        canvas.save()
        // The inner ring has a fixed radius of 0.75 of the main radius, 67.5px when the radius is
        // 90.
        canvas.drawCircle(mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat(), mRadius * 0.75f, mInnerPaint)
        canvas.restore()
        
    }
    
    
    /**
     * draw arc.
     * draw order (canvas rotated by start angle):
     * 1.draw the bg arc over the part beyond the value
     * 2.draw the value arc from 0 to the value angle
     */
    private fun drawArc(canvas: Canvas) {
        // Worked case: with a sweep of 270 and mPercent 0.4, drawAngle is 108. The background
        // covers 108 to 270 and the value arc covers 0 to 108. Both are relative to the rotated
        // canvas, where Android angles run clockwise.
        val drawAngle = mSweepAngle * mPercent
        canvas.save()
        // 旋转角度就形成了起始角度位置，也就是后期就不要再基于起始角度做运算了
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        // The background is drawn only over the part not yet filled, so the two arcs never overlap
        // even with translucent colours.
        canvas.drawArc(mRectF, drawAngle, mSweepAngle - drawAngle, false, mBgArcPaint)
        canvas.drawArc(mRectF, 0f, drawAngle, false, mArcPaint)
        canvas.restore()
    }
    
    /**
     * draw the dial.
     * draw the number of dial according to sweep angle and dial interval.
     */
    private fun drawDial(canvas: Canvas) {
        // Ticks go at both ends of the sweep: 270 / 10 gives 27, and the inclusive loop draws 28
        // lines. With the default 360 sweep, the 37th tick lands on the first.
        val number = (mSweepAngle / mDialIntervalDegree).toInt()
        canvas.save()
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        val number1 = number
        for (i in 0..number1) {
            // Every tick is the same horizontal segment from radius to radius + arcWidth. The
            // cumulative rotation below moves it around the centre, so the tick covers the full
            // width of the main band.
            canvas.drawLine(
                    mCenterPoint.x + mRadius, mCenterPoint.y.toFloat(), mCenterPoint.x + mRadius + mArcWidth, mCenterPoint.y.toFloat(), mDialPaint
            )
            canvas.rotate(mDialIntervalDegree.toFloat(), mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }
        canvas.restore()
    }
    
    
    /**
     * draw arc second.
     * draw order (canvas rotated by start angle, drawn counter-clockwise
     * over the angle left by the sweep angle):
     * 1.draw the bg arc
     * 2.draw the value arc
     */
    private fun drawArcSecond(canvas: Canvas) {
        // The second ring spans only the angle the main sweep leaves. With a sweep of 270 the span
        // is 90, and a fraction of 0.5 fills 45 degrees. With the default 360 sweep it has zero
        // length.
        val drawAngle = (360 - mSweepAngle) * mSecondPercent
        canvas.save()
        // 旋转角度就形成了起始角度位置，也就是后期就不要再基于起始角度做运算了
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        
        val arcSecondPath = Path()
        // The negative sweep draws counter-clockwise from the start angle, away from the main
        // ring, which grows clockwise. forceMoveTo starts a new contour so no line joins from the
        // path origin.
        arcSecondPath.arcTo(mSecondRectF, 0f, -(360 - mSweepAngle), true)
        canvas.drawPath(arcSecondPath, mSecondBgArcPaint)
        
        val valueArcSecondPath = Path()
        valueArcSecondPath.arcTo(mSecondRectF, 0f, -drawAngle, true)
        canvas.drawPath(valueArcSecondPath, mSecondArcPaint)
        
        canvas.restore()
        
    }
    
    /**
     * draw the second dial.
     * draw the number of dial according to the remaining angle and dial interval.
     */
    private fun drawDialSecond(canvas: Canvas) {
        // Same inclusive counting as drawDial over the leftover angle: (360 - 270) / 10 gives 9,
        // so 10 ticks.
        val number = ((360 - mSweepAngle) / mDialIntervalDegree).toInt()
        canvas.save()
        canvas.rotate(mStartAngle, mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        val number1 = number
        for (i in 0..number1) {
            // The segment runs from radius + secondArcWidth to radius + 2 * secondArcWidth, 120 to
            // 150 for a 90px radius and 60px arc, which matches the second ring's stroke band.
            canvas.drawLine(
                    mCenterPoint.x + mRadius + mSecondArcWidth,
                    mCenterPoint.y.toFloat(),
                    mCenterPoint.x + mRadius + 2 * mSecondArcWidth,
                    mCenterPoint.y.toFloat(),
                    mSecondDialPaint
            )
            // Rotating by a negative interval steps the ticks counter-clockwise, the same
            // direction as the second arc.
            canvas.rotate(-mDialIntervalDegree.toFloat(), mCenterPoint.x.toFloat(), mCenterPoint.y.toFloat())
        }
        canvas.restore()
    }
    
    
    /**
     * draw the text.
     * draw the value, the unit and the second value
     */
    private fun drawText(canvas: Canvas) {
        mPrecisionFormat?.let {
            // mValue here is the animated value, recomputed every frame as mPercent * maxValue, so
            // the number counts along with the arc.
            canvas.drawText(
                    String.format(it, mValue), mCenterPoint.x.toFloat(), mValueOffset, mValuePaint
            )
        }
        mUnit?.let {
            canvas.drawText(it.toString(), mCenterPoint.x.toFloat(), mUnitOffset, mUnitPaint)
        }
        //滑动值
        canvas.drawText(
                String.format("%d%%", mSecondValue.toInt()), mSecondValueOffsetX, mSecondValueOffsetY, mSecondValuePaint
        )
        
    }
    
    /**
     * @param unit set the DoubleMeter's unit.
     *
     */
    fun setUnit(unit: String) {
        // Only the text changes; baselines were computed in onSizeChanged from paint metrics, so a
        // redraw is enough.
        mUnit = unit
        invalidate()
    }
    
    /**
     * @param newValue set the DoubleMeter's value.
     */
    fun setValue(newValue: Float) {
        // 新值大于最大值，则使用最大值
        val newV = if (newValue > maxValue) maxValue else newValue
        // Values above maxValue are clamped to it; lower values pass through. The animation starts
        // from the current mPercent, so a new call mid-animation continues from where the arc is
        // drawn.
        startAnimator(mPercent, newV / maxValue, mAnimTime)
    }
    
    /**
     * @param max set the DoubleMeter's max value
     */
    fun setMaxValue(max: Float) {
        // Nothing is rescaled here: the arc keeps its current mPercent, and the new max is used by
        // later setValue calls and by the mValue computed in each animation frame.
        maxValue = max
        invalidate()
    }
    
    /**
     * @param newValue set the second DoubleMeter's value.
     */
    fun setSecondValue(newValue: Float) {
        // A negative value switches the second arc to the red colour resource. In gradient mode
        // the shader is removed, because a shader would hide the plain colour.
        if (newValue < 0) {
            mSecondArcPaint.color = ContextCompat.getColor(ctx, R.color.red)
            if (mIsGradient) {
                mSecondArcPaint.shader = null
            }
            
        } else {
            mSecondArcPaint.color = mSecondArcColor
            if (mIsGradient) {
                // Restores the gradient, since a previous negative value may have cleared it.
                updateSecondArcPaint()
            }
            
            
        }
        
        // 新值大于最大值，则使用最大值
        val newV = if (newValue > maxSecondValue) maxSecondValue else newValue
        mSecondValue = newV
        // The arc length uses the magnitude, so -30 with a max of 100 draws the same 30% arc as
        // +30, only in red.
        startAnimatorSecond(mSecondPercent, abs(newV) / maxSecondValue, mAnimTime)
    }
    
    /**
     * @param max set the second max value
     */
    fun setMaxSecondValue(max: Float) {
        maxSecondValue = max
        invalidate()
    }
    
    /**
     * start anim
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        // Each call takes a new token. Frames from earlier animators compare their captured token
        // with mAnimToken, and once another call has replaced it they stop writing mPercent, so
        // only the newest animation moves the arc.
        val token = ++mAnimToken
        animSet {
            anim {
                setValues(start, end)
                interpolator = LinearInterpolator()
                duration = animTime
                action = {
                    if (token == mAnimToken) {
                        // The frame value arrives untyped and is cast to Float, matching the Float
                        // start and end passed to setValues.
                        mPercent = it as Float
                        mValue = mPercent * maxValue
                        invalidate()
                    }
                }
            }
            start()
        }
    }
    
    /**
     * start second anim
     */
    private fun startAnimatorSecond(start: Float, end: Float, animTime: Long) {
        // Same token scheme as startAnimator, with its own counter, so animations of the two rings
        // never cancel each other.
        val token = ++mSecondAnimToken
        animSet {
            anim {
                setValues(start, end)
                interpolator = LinearInterpolator()
                duration = animTime
                action = {
                    if (token == mSecondAnimToken) {
                        // Only the fraction is animated here; the label text comes from
                        // mSecondValue, which setSecondValue has already set to the final value.
                        mSecondPercent = it as Float
                        invalidate()
                    }
                }
            }
            start()
        }
    }
    
}

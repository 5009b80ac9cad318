/*
 * A horizontal RecyclerView that lets the user pick a range over its scrolling items with two drag
 * handles and a play-position marker, all drawn over the children. The handles and marker are kept
 * in view pixels in startClipX, endClipX and curPlayerIndexX. Adding visibleScrollX minus
 * cursorWidth turns them into content pixels before they go to onClipZoneChangeListener or
 * onIndexChangeListener. A touch-down near a handle or the marker is claimed in
 * onInterceptTouchEvent; onTouchEvent then moves that target, clamps it, redraws and reports,
 * while other touches scroll the list and the scroll listener keeps visibleScrollX current.
 * setAdapter must receive a ZoneAdapter, whose item sizes fix countWidth and the right limit
 * visableWidth.
 */
package com.raldebex.pl.ui.controller.views

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util2.DensityUtils
import app.audioplayer.UiExtKt.isNotNull
import app.log.PLog
import com.raldebex.app.R
import colors.ColorUtils
import kotlin.math.abs

open class ZoneClipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Identifies which target a touch is dragging; stored in curCursor and tested in onTouchEvent
     * and callback.
     */
    companion object {
        private const val CURSOR_LEFT = 0
        private const val CURSOR_RIGHT = 1
        private const val PLAYER_INDEX = 2
    }

    /**
     * One paint is shared by every draw helper, so each helper sets the color (and alpha or style
     * where it needs them) before drawing.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * item 数量
     */
    private var itemCount = 0

    /**
     * item宽度
     */
    private var itemWidth = 0

    /**
     * 内容宽度
     */
    var countWidth = 0
        /**
         * Total item width minus two handle widths, set only by computeCountWidth; e.g. 20 items
         * of 100 px with cursorWidth 39 give 2000 - 78 = 1922.
         */
        private set

    private var mDrawableA: Drawable? = null
    private var mDrawableB: Drawable? = null

    /**
     * Eight radii as x/y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * so the left handle is rounded only on its outer side and the right handle likewise.
     */
    private val leftRadiusArray =
        floatArrayOf(10f, 10f, 0f, 0f, 0f, 0f, 10f, 10f)
    private val allRadiusArray =
        floatArrayOf(10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f)
    private val rightRadiusArray =
        floatArrayOf(0f, 0f, 10f, 10f, 10f, 10f, 0f, 0f)

    /**
     * The A/B drawables load the first time this is set to true and are kept afterwards;
     * dispatchDraw reads the flag to choose between A/B markers with a tinted fill and plain white
     * borders.
     */
    var isAB = false
        set(value) {
            field = value
            if (value && mDrawableA == null) {
                mDrawableA = ContextCompat.getDrawable(context, R.drawable.video_ic_repeat_a)
                mDrawableB = ContextCompat.getDrawable(context, R.drawable.video_ic_repeat_b)
            }
            invalidate()
        }

    /**
     * View x of the left handle's inner edge; the handle itself covers startClipX - cursorWidth up
     * to this value.
     */
    var startClipX: Float = 0F


    /**
     * 当前滚动位置
     */
    @JvmField
    var visibleScrollX = 0

    /**
     * 游标点突出屏幕x偏移量
     */
    var cursorWidth: Int = 0

    /**
     * Receives content positions of both handle edges, countWidth, curState, and whether a handle
     * drag is in progress.
     */
    open var onClipZoneChangeListener: ((start: Int, end: Int, countWidth: Int, state: Int, touchCursor: Boolean) -> Unit)? =
        null

    private var isInit = false

    @JvmField
    var curState = 0

    /**
     * Set by onConfigurationChanged so that the next onScrolled delta is skipped rather than added
     * to visibleScrollX.
     */
    @JvmField
    var mIsConfigurationChanged = false

    /**
     * Receives the marker's content position with both handle positions, countWidth and curState;
     * called only while the marker is the drag target.
     */
    open var onIndexChangeListener: ((currentX: Int, cursorStart: Int, cursorEnd: Int, countWidth: Int, curState: Int) -> Unit)? =
        null


    /**
     * 可移动条宽度
     */
    private var enableWidth = 0

    /**
     * Selected on touch-down and kept until the next touch-down, so callback still knows the
     * target when the finger lifts.
     */
    private var curCursor: Int = CURSOR_LEFT

    /**
     * True from a claimed touch-down until up or cancel; while it is true, onTouchEvent consumes
     * every event and the list does not scroll.
     */
    private var isMovingCursor: Boolean = false

    /**
     * Finger x from the previous event, so each move applies only the delta since that event.
     */
    private var lastTouchX: Float = 0F

    private var handleColor: Int = Color.parseColor("#979797")

    private var handleWidth: Int = 0

    private var handleHegith: Int = 0

    private var playerIndexColor: Int = 0

    private var playerIndexStrokeWidth: Float = 0F

    /**
     * View x of the play marker, always clamped into startClipX..endClipX after a drag or
     * updatePlayerIndex.
     */
    private var curPlayerIndexX: Float = startClipX

    private var playerIndexWidth: Int = 0

    /**
     * View x of the right handle's inner edge; the handle extends cursorWidth to the right of it.
     */
    var endClipX: Float = 0F

    private var mPointerWidth = 0f

    private var mPointerHeight = 0f

    private var mPointerPath: Path

    /**
     * 上下内边距
     */
    private var paddingVertical = 0

    /**
     * 可见区域宽度
     */
    private var visableWidth: Int = 0

    private var leftpath = Path()

    private var rightpath = Path()

    /**
     * Area below the pointer strip, from y = mPointerHeight down to the view height, set in
     * onSizeChanged; every overlay is placed relative to it.
     */
    private lateinit var mContentDrawRect: Rect

    private var zoneAdapter: ZoneAdapter? = null

    init {
        playerIndexColor = ColorUtils.getColor(context, R.color.player_ui_colorAccent)
        mPointerWidth = DensityUtils.dpToPx(14F)
        mPointerHeight = DensityUtils.dpToPx(11F)
        mPointerPath = Path()
        paddingVertical = dp2px(5f).toInt()
        cursorWidth = dp2px(13f).toInt()
        handleWidth = dp2px(1f).toInt()
        handleHegith = dp2px(18f).toInt()
        playerIndexStrokeWidth = dp2px(2f)
        playerIndexWidth = dp2px(8f).toInt()

        // Layout attributes can override the pointer size; index 0 is pointerHeight and 1 is
        // pointerWidth, matching the order of the array passed in.
        val arr =
            context.obtainStyledAttributes(attrs, intArrayOf(R.attr.pointerHeight, R.attr.pointerWidth))
        mPointerWidth = arr.getDimension(1, DensityUtils.dpToPx(14F))
        mPointerHeight = arr.getDimension(0, DensityUtils.dpToPx(11F))
        arr.recycle()

        mContentDrawRect = Rect()
    }

    /**
     * List scrolling moves content under fixed handles, so the selected content range changes and
     * must be reported on both state changes and scrolls.
     */
    private val onScrollListener: OnScrollListener = object : OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
            super.onScrollStateChanged(recyclerView, state)
            // Takes RecyclerView's scroll state directly, so listeners see the same values the
            // handle drag writes: 1 while moving, 0 when idle.
            curState = state
            onClipZoneChange()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (mIsConfigurationChanged) {
                mIsConfigurationChanged = false
                return
            }
            // visibleScrollX is the running sum of dx; it stays accurate only while every scroll
            // passes through here, except where setSelectClipZone sets it directly.
            visibleScrollX += dx
            onClipZoneChange()
        }
    }

    /**
     * Draws each handle as a white block rounded on its outer corners with a thin grip bar in
     * handleColor at its center; the block insets by the stroke width so it stays inside the
     * marker's caps.
     */
    private fun drawHandle(canvas: Canvas?) {
        //绘制左边游标
        paint.color = Color.WHITE
        //游标中心位置
        val cursorCenterX = (startClipX * 2 - cursorWidth) / 2
        val cursorCenterY = mContentDrawRect.centerY()
        leftpath.reset()
        leftpath.addRoundRect(
            RectF(
                startClipX - cursorWidth,
                mContentDrawRect.top + playerIndexStrokeWidth,
                startClipX,
                mContentDrawRect.bottom - playerIndexStrokeWidth
            ), leftRadiusArray, Path.Direction.CW
        )
        canvas?.drawPath(leftpath, paint)
        leftpath.reset()
        paint.color = handleColor
        leftpath.addRoundRect(
            RectF(
                cursorCenterX - handleWidth / 2f,
                cursorCenterY + handleHegith / 2f,
                cursorCenterX + handleWidth / 2f,
                cursorCenterY - handleHegith / 2f
            ), allRadiusArray, Path.Direction.CW
        )
        canvas?.drawPath(leftpath, paint)

        //绘制右边游标
        rightpath.reset()
        paint.color = Color.WHITE
        //right游标中心位置
        val rightCursorCenterX = (endClipX * 2 + cursorWidth) / 2
        val rightCursorCenterY = mContentDrawRect.centerY()
        rightpath.addRoundRect(
            RectF(
                endClipX,
                mContentDrawRect.top + playerIndexStrokeWidth,
                endClipX + cursorWidth,
                mContentDrawRect.bottom - playerIndexStrokeWidth
            ), rightRadiusArray, Path.Direction.CW
        )
        canvas?.drawPath(rightpath, paint)
        rightpath.reset()
        paint.color = handleColor
        rightpath.addRoundRect(
            RectF(
                rightCursorCenterX - handleWidth / 2f,
                rightCursorCenterY + handleHegith / 2f,
                rightCursorCenterX + handleWidth / 2f,
                rightCursorCenterY - handleHegith / 2f
            ), allRadiusArray, Path.Direction.CW
        )
        canvas?.drawPath(rightpath, paint)
    }

    private fun drawThemeColorBg(canvas: Canvas?) {
        //绘制过渡层
        paint.color = ColorUtils.getColor(context,R.color.player_ui_colorPrimary)
        // 40% opacity, 102 of 255, so the items stay visible under the selection tint.
        paint.alpha = (0.4f * 255).toInt()
        canvas?.drawRect(
            RectF(
                startClipX, mContentDrawRect.top + playerIndexStrokeWidth,
                endClipX, mContentDrawRect.bottom - playerIndexStrokeWidth
            ), paint
        )

    }

    /**
     * Fills only the band between the marker's stroke inset and paddingVertical at the top and
     * bottom, framing the selection without covering its items.
     */
    private fun drawWhiteBg(canvas: Canvas?) {
        //绘制上下边框
        paint.color = Color.WHITE
        paint.alpha = 255

        //上方白色框
        canvas?.drawRect(
            RectF(
                startClipX,
                mContentDrawRect.top + playerIndexStrokeWidth,
                endClipX,
                mContentDrawRect.top + paddingVertical.toFloat()
            ), paint
        )
        //下方白色框
        canvas?.drawRect(
            RectF(
                startClipX,
                mContentDrawRect.bottom.toFloat() - paddingVertical,
                endClipX,
                mContentDrawRect.bottom - playerIndexStrokeWidth
            ), paint
        )
    }

    private fun drawBlackBg(canvas: Canvas?) {
        //绘制边界区域黑色背景

        paint.color = Color.BLACK
        // 0.5 * 255 = 127.5, truncated to 127, about half opacity for the unselected sides.
        paint.alpha = (0.5 * 255.toDouble()).toInt()

        //左边黑色框
        canvas?.drawRect(
            RectF(
                0f,
                mContentDrawRect.top.toFloat() + paddingVertical,
                startClipX,
                mContentDrawRect.bottom - paddingVertical.toFloat()
            ), paint
        )

        //右边黑色框
        canvas?.drawRect(
            RectF(
                endClipX,
                mContentDrawRect.top.toFloat() + paddingVertical,
                width.toFloat(),
                mContentDrawRect.bottom.toFloat() - paddingVertical
            ), paint
        )
    }

    /**
     * Draws the marker as a vertical line with short horizontal caps at the top and bottom of the
     * content area, plus a filled downward triangle in the pointer strip above it.
     */
    private fun playerIndex(canvas: Canvas?) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = playerIndexStrokeWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = playerIndexColor
        canvas?.drawLine(
            curPlayerIndexX, mContentDrawRect.top.toFloat() + playerIndexStrokeWidth,
            curPlayerIndexX, mContentDrawRect.bottom - playerIndexStrokeWidth, paint
        )
        canvas?.drawLine(
            curPlayerIndexX - playerIndexWidth / 2f,
            mContentDrawRect.top.toFloat() + playerIndexStrokeWidth / 2,
            curPlayerIndexX + playerIndexWidth / 2f,
            mContentDrawRect.top.toFloat() + playerIndexStrokeWidth / 2, paint
        )
        canvas?.drawLine(
            curPlayerIndexX - playerIndexWidth / 2f,
            mContentDrawRect.bottom.toFloat() - playerIndexStrokeWidth / 2,
            curPlayerIndexX + playerIndexWidth / 2f,
            mContentDrawRect.bottom.toFloat() - playerIndexStrokeWidth / 2, paint
        )


        //绘制指示标
        paint.style = Paint.Style.FILL;
        mPointerPath.reset();
        // Apex at y = mPointerHeight, the top of mContentDrawRect, and base at y = 0, so the
        // triangle sits in the strip reserved by the top padding and points down at the items.
        mPointerPath.moveTo(curPlayerIndexX, mPointerHeight);
        mPointerPath.lineTo(curPlayerIndexX - mPointerWidth / 2, 0f);
        mPointerPath.lineTo(curPlayerIndexX + mPointerWidth / 2, 0f);
        mPointerPath.close();
        canvas?.drawPath(mPointerPath, paint)
    }

    private fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    /**
     * 初始化默认位置
     */
    private fun initDefalueClipZone() {
        // Default selection is the middle third; e.g. a measured width of 900 gives 300 to 600,
        // with the marker at 300.
        startClipX = measuredWidth / 3f
        endClipX = measuredWidth * 2f / 3
        curPlayerIndexX = startClipX
        enableWidth = measuredWidth - cursorWidth * 2
        // Item height is the content area minus top and bottom padding, matching the band where
        // drawBlackBg darkens.
        zoneAdapter?.itemHeight=mContentDrawRect.height()-paddingVertical*2
        computeVisableWidth()
    }


    /**
     * Must run when item width or count changes so that countWidth and the drag limit visableWidth
     * follow the new content.
     */
    fun computeCountWidth(itemWidth: Int, itemCount: Int) {
        this.itemWidth = itemWidth
        this.itemCount = itemCount
        countWidth = getItemCountWidth() - cursorWidth * 2
        computeVisableWidth()
    }

    /**
     * Skipped until measured; content shorter than the view limits the right handle to content end
     * plus one handle width, otherwise to the view width minus one handle width. E.g. width 900,
     * cursorWidth 39: countWidth 500 gives 539, countWidth 1922 gives 861.
     */
    private fun computeVisableWidth() {
        if (measuredWidth > 0) {
            visableWidth =
                if (countWidth < measuredWidth) countWidth + cursorWidth else measuredWidth - cursorWidth
        }
    }

    private fun getItemCountWidth(): Int {
        return itemWidth * itemCount
    }

    fun onClipZoneChange() {
        // Converts view x to content x; e.g. visibleScrollX 200, cursorWidth 39 and startClipX 300
        // report a start of 461.
        val currentX = visibleScrollX - cursorWidth
        onClipZoneChangeListener?.invoke(
            (startClipX + currentX).toInt(),
            (endClipX + currentX).toInt(),
            countWidth,
            curState,
            isMovingCursor
        )
    }

    /**
     * Marker drags report through onIndexChangeListener, while handle drags report through
     * onClipZoneChangeListener.
     */
    private fun callback() {
        if (curCursor == PLAYER_INDEX) {
            onPlayerIndexChange()
        } else {
            onClipZoneChange()
        }
    }

    private fun onPlayerIndexChange() {
        // Same view-to-content conversion as onClipZoneChange, so all reported positions share one
        // origin.
        val currentX = visibleScrollX - cursorWidth
        onIndexChangeListener?.invoke(
            (curPlayerIndexX + currentX).toInt(),
            (startClipX + currentX).toInt(),
            (endClipX + currentX).toInt(),
            countWidth,
            curState
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        mIsConfigurationChanged = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (!isInit) {
            isInit = true
            // Top padding also reserves the pointer strip so items start below the downward
            // triangle; isInit keeps repeated calls from adding the scroll listener twice.
            val padTop = paddingVertical + mPointerHeight.toInt()
            setPadding(0, padTop, 0, paddingVertical)
            addOnScrollListener(onScrollListener)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        PLog.verbose(
            "ZoneClipView",
            "w:" + w + " h:" + h + " paddingTop:" + mPointerHeight.toInt()
        );
        // E.g. h 200 with a 33 px pointer gives a 167 px area, and with 15 px padding each item
        // gets 137 px.
        mContentDrawRect.set(0, mPointerHeight.toInt(), w, h);
        zoneAdapter?.itemHeight = mContentDrawRect.height() - paddingVertical * 2
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only an unset (both zero) or inverted selection is reset here, so a selection made
        // earlier survives later measure passes.
        if ((startClipX == 0f && endClipX == 0f) || startClipX > endClipX) {
            initDefalueClipZone()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        PLog.verbose("ZoneClipView", "onInterceptTouchEvent e.x:" + e.x + " e.y:" + e.y)
        if (e.action == MotionEvent.ACTION_DOWN) {
            // Each touch-down starts fresh; if none of the checks below match, no target is
            // dragged and the list handles the gesture.
            clearEvent()
            //判断按下点是否在左边游标区域
            if (e.x <= startClipX + cursorWidth && startClipX - cursorWidth - cursorWidth <= e.x && e.y.toInt() >= 0 && e.y.toInt() <= height) {
                initCursorAction(CURSOR_LEFT, e.x)
                // Returning true claims the gesture, so later events go to onTouchEvent instead of
                // the items.
                return true
            }

            //判断按下点是否在右边游标区域
            if (e.x <= endClipX + cursorWidth + cursorWidth && endClipX - cursorWidth <= e.x && e.y.toInt() >= 0 && e.y.toInt() <= height) {
                initCursorAction(CURSOR_RIGHT, e.x)
                return true
            }

            //判断按下点是否在指示器游标区域
            if (e.x <= curPlayerIndexX + mPointerWidth * 2 && curPlayerIndexX - mPointerWidth * 2 <= e.x) {
                initCursorAction(PLAYER_INDEX, e.x)
                return true
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    private fun clearEvent() {
        isMovingCursor = false
        lastTouchX = 0f
    }

    private fun initCursorAction(curCursor: Int, lastTouchX: Float) {
        this.curCursor = curCursor
        isMovingCursor = true
        this.lastTouchX = lastTouchX
        // Reports a dragging state the same way the scroll listener does while the finger is down.
        curState = 1
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (isMovingCursor) {
            if (event?.action == MotionEvent.ACTION_MOVE) {
                curState = 1
                if (curCursor == CURSOR_LEFT) {
                    //左边游标
                    val moveStep = event.x + startClipX - lastTouchX
                    if (moveStep <= endClipX && cursorWidth <= moveStep) {
                        startClipX = moveStep
                    } else {
                        // Out of range, the edge snaps to whichever limit is nearer its current
                        // spot; e.g. cursorWidth 39, endClipX 600, startClipX 50 dragged to 30
                        // snaps to 39.
                        val isToLeft = abs(startClipX - cursorWidth) < abs(startClipX - endClipX)
                        startClipX =
                            if (isToLeft) cursorWidth.toFloat() else this@ZoneClipView.endClipX
                    }
                } else if (curCursor == CURSOR_RIGHT) {
                    //右边游标
                    val moveStep = event.x - lastTouchX + endClipX
                    // The right edge stays between startClipX and visableWidth, snapping to the
                    // nearer limit when the move overshoots.
                    if (moveStep <= visableWidth && startClipX <= moveStep) {
                        endClipX = moveStep
                    } else {
                        val isToLeft = abs(endClipX - visableWidth) < abs(endClipX - startClipX)
                        this.endClipX =
                            if (isToLeft) visableWidth.toFloat() else this@ZoneClipView.startClipX
                    }
                } else if (curCursor == PLAYER_INDEX) {
                    //指示点游标
                    curPlayerIndexX = event.x - lastTouchX + curPlayerIndexX
                }
                // Runs after every move, so dragging a handle past the marker pushes the marker
                // along with it.
                checkPlayerIndex()
                lastTouchX =
                    event.x
                invalidate()
                callback()
            } else if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                curState = 0
                // Final report uses state 0 and is sent before clearEvent, so touchCursor is still
                // true in it.
                callback()
                clearEvent()
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun checkPlayerIndex() {
        if (curPlayerIndexX < startClipX) {
            curPlayerIndexX = startClipX
        } else if (curPlayerIndexX > endClipX) {
            curPlayerIndexX = endClipX
        }
    }

    /**
     * The overlays are drawn after super so they sit over the items, in order: dark sides,
     * selection fill, handles, then the marker on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas);

        //背景绘制
        drawBlackBg(canvas);
        if (isAB) {
            drawABDrawable(canvas)
            drawThemeColorBg(canvas)
        } else {
            drawWhiteBg(canvas);
        }
        //绘制左右游标 handle
        drawHandle(canvas);
        //进度指针
        playerIndex(canvas);
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Replaces any layout manager with a horizontal one on every call; the cast requires a
        // ZoneAdapter.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val clipAdapter = adapter as ZoneAdapter
        zoneAdapter = clipAdapter
        // Uses the current content rect, and onSizeChanged sets the item height again once the
        // real size is known.
        clipAdapter.itemHeight = mContentDrawRect.height() - paddingVertical * 2
        computeCountWidth(clipAdapter.itemWidth, clipAdapter.itemCount)
        super.setAdapter(adapter)
    }

    /**
     * 设置选中裁剪区域
     *
     * @param start 开始位置
     * @param end   结束位置
     */
    fun setSelectClipZone(start: Int, end: Int): Boolean {
        // Refuses an empty or inverted range, no content or no list setup, and any range wider
        // than the view, returning false with nothing changed.
        if (end <= start || countWidth == 0 || adapter == null || layoutManager == null) {
            return false
        }
        val clipWidth = end - start
        if (clipWidth > measuredWidth) {
            return false
        }
        // Content positions shift by cursorWidth to become view positions at zero scroll.
        val startPos = start + cursorWidth
        val endPos = end + cursorWidth
        if (endPos > measuredWidth) {
            // Scrolls so the range is centered, capped at the content end; e.g. width 900, range
            // 1000 to 1300, cursorWidth 39: startPos 1039, scroll 1039 - 300 = 739.
            visibleScrollX = startPos - (measuredWidth - clipWidth) / 2
            //检查visibleScrollX
            val countVisableWidth = getItemCountWidth()
            if (visibleScrollX > countVisableWidth - measuredWidth) {
                visibleScrollX = countVisableWidth - measuredWidth
            }
            zoneAdapter?.let {
                // Splits the scroll into a whole item and a remainder; with itemWidth 100, 739
                // gives item 7 at offset -39.
                val pos = visibleScrollX / it.itemWidth
                val offset = -(visibleScrollX - it.itemWidth * pos)
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                    pos,
                    offset
                )
            }
            val clipStartX = (startPos - visibleScrollX).toFloat()
            this.startClipX = clipStartX
            // Keeps the range width; in the example the handles land at 300 and 600, and the
            // marker jumps to the start, which the no-scroll branch leaves alone.
            this.endClipX = endPos + clipStartX - startPos
            curPlayerIndexX = startClipX
        } else {
            // The whole range fits without scrolling, so the list returns to its start and the
            // right edge is limited by visableWidth.
            visibleScrollX = 0
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            this.startClipX = startPos.toFloat()
            this.endClipX = if (endPos > visableWidth) visableWidth.toFloat() else endPos.toFloat()
        }
        // Final clamp keeps both edges inside the draggable limits whichever branch ran.
        if (startClipX < cursorWidth) {
            startClipX = cursorWidth.toFloat()
        }
        if (endClipX > visableWidth) {
            endClipX = visableWidth.toFloat()
        }
        invalidate()
        return true
    }

    fun updatePlayerIndex(playerX: Float) {
        // Inverse of the conversion in onPlayerIndexChange; e.g. playerX 461, visibleScrollX 200
        // and cursorWidth 39 give view x 300, then it is clamped into the selection.
        curPlayerIndexX = playerX - visibleScrollX + cursorWidth
        checkPlayerIndex()
        invalidate()
    }

    private fun drawABDrawable(canvas: Canvas) {
        // Centers of the left and right handles, where A and B are placed just above the content
        // area in the pointer strip.
        val startX = (2 * startClipX - cursorWidth) / 2
        val endX = (2 * endClipX + cursorWidth) / 2
        var drawableA = mDrawableA
        var drawableB = mDrawableB
        if (isNotNull(drawableA) && isNotNull(drawableB)) {
            drawableA = mDrawableA as Drawable
            drawableB = mDrawableB as Drawable
            val drawableAWidth = drawableA.intrinsicWidth
            val drawableAHeight = drawableA.intrinsicHeight
            val halfWidth = drawableAWidth / 2
            drawableA.setBounds(
                (startX - halfWidth).toInt(), mContentDrawRect.top - drawableAHeight,
                (startX + halfWidth).toInt(), mContentDrawRect.top
            )
            // B is sized with A's dimensions, so both markers match.
            drawableB.setBounds(
                (endX - halfWidth).toInt(), mContentDrawRect.top - drawableAHeight,
                (endX + halfWidth).toInt(), mContentDrawRect.top
            )
        }
        // Bounds are set only when both drawables exist.
        if (mDrawableA != null) {
            mDrawableA!!.draw(canvas)
        }
        if (mDrawableB != null) {
            mDrawableB!!.draw(canvas)
        }

    }
}

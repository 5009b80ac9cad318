/*
 * Extends DefaultItemAnimator so that items which keep their place also animate their size. The
 * animator alternates the target width between 540 and 1080 on each pass. animatePersistence
 * queues an ItemScaleInfo per item, and runPendingAnimations plays the queue, either at once or
 * after the remove duration when a removal was animated in the same pass. animateScaleImpl
 * interpolates each item's layout width and height frame by frame.
 */
package com.raldebex.player.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class SizeItemAnimator : DefaultItemAnimator() {

    /**
     * Filled by animatePersistence and emptied by the runnable in runPendingAnimations once the
     * scale animations have started.
     */
    private val mPendingScaleInfos: MutableList<ItemScaleInfo> = ArrayList()
    /**
     * Nonzero only between an animateRemove call and the next runPendingAnimations, which resets
     * it to 0.
     */
    private var mAnimationDelay: Long = 0
    // Target width alternates between 540 and 1080 on every animation pass
    private var lastWidth = 540

    inner class ItemScaleInfo(
        val holder: RecyclerView.ViewHolder,
        val startWidth: Int,
        val startHeight: Int,
        val endWidth: Int,
        val endHeight: Int
    )

    override fun animatePersistence(
        viewHolder: RecyclerView.ViewHolder,
        preInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        /**
         * The default handling still runs, so the item gets the normal persistence behaviour
         * alongside the size change.
         */
        val persistence: Boolean = super.animatePersistence(viewHolder, preInfo, postInfo)
        Log.e("Test", "animatePersistence")

        val startWidth: Int = preInfo.right - preInfo.left
        val startHeight: Int = preInfo.bottom - preInfo.top
        val right: Int = postInfo.right
        val endHeight: Int = postInfo.bottom - postInfo.top

        /**
         * The end width is the opposite of lastWidth. With lastWidth at 540 the target is 1080,
         * and runPendingAnimations then flips lastWidth, so the next pass targets 540.
         */
        val scaleInfo = ItemScaleInfo(
            viewHolder, startWidth, startHeight,
            if (lastWidth == 540) 1080 else 540, endHeight
        )
        mPendingScaleInfos.add(scaleInfo)

        return persistence
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        mAnimationDelay = removeDuration
        return super.animateRemove(holder)
    }

    override fun runPendingAnimations() {
        if (mPendingScaleInfos.isNotEmpty()) {
            val r: Runnable = Runnable {
                for (scaleInfo in mPendingScaleInfos) {
                    animateScaleImpl(scaleInfo)
                }
                mPendingScaleInfos.clear()
            }

            // Once removals have been animated, scaling waits for them to finish
            if (mAnimationDelay == 0L) {
                r.run()
            } else {
                // Only the first item's view is used to post the runnable, and it runs the whole
                // queue.
                val firstScaleInfo: ItemScaleInfo = mPendingScaleInfos[0]
                val firstView: View = firstScaleInfo.holder.itemView
                ViewCompat.postOnAnimationDelayed(firstView, r, removeDuration)
            }
        }
        mAnimationDelay = 0
        // The flip happens after the queue was built, so every item queued in one pass shares the
        // same target width.
        lastWidth = if (lastWidth == 540) 1080 else 540
        super.runPendingAnimations()
    }

    private fun animateScaleImpl(scaleInfo: ItemScaleInfo) {
        Log.e("Test", "animateScaleImpl")

        val holder: RecyclerView.ViewHolder = scaleInfo.holder
        // The animator drives a 0-to-1 factor over moveDuration. For example, at factor 0.5 a
        // 540-to-1080 width is set to 810.
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            .setDuration(moveDuration)

        val v = holder.itemView
        animator.addUpdateListener { va: ValueAnimator ->
            val factor = (va.animatedValue as Float)
            v.layoutParams.width =
                (scaleInfo.startWidth + (scaleInfo.endWidth - scaleInfo.startWidth) * factor).toInt()
            v.layoutParams.height =
                (scaleInfo.startHeight + (scaleInfo.endHeight - scaleInfo.startHeight) * factor).toInt()
            // Changing layoutParams alone does not resize the view. requestLayout makes the new
            // width and height take effect on each frame.
            v.requestLayout()
        }

        animator.addListener(EmptyAnimatorListener())

        animator.start()
    }


    class EmptyAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {}
    }

}

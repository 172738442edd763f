/*
 * Holds two page bitmaps, the current and the next, and draws them shifted by a drag offset so the
 * current page slides off and reveals the next. calcCornerXY must be given the touch point before
 * doTouchEvent so the direction is known. ACTION_UP animates the offset to a full width, after
 * which the next bitmap stays shown until setBitmaps supplies a new pair.
 */
package sct.ht.psc.PSC2492.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页视图：拖动时当前页滑开、露出下一页，松手后以短动画完成翻页。
 */
public class NovelPageView extends View {

	private int mWidth;
	private int mHeight;
	private Bitmap mCurPageBitmap = null;
	private Bitmap mNextPageBitmap = null;

	/** 触点在左半边时向后翻 */
	private boolean mToRight = false;
	private float mDownX = 0;
	private float mOffset = 0;
	private boolean mDragging = false;
	/** 翻页完成后显示下一页，直到再次 setBitmaps */
	private boolean mTurned = false;
	private ValueAnimator mAnimator = null;

	public NovelPageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}

	public void setBitmaps(Bitmap current, Bitmap next) {
		mCurPageBitmap = current;
		mNextPageBitmap = next;
		mTurned = false;
		invalidate();
	}

	public void calcCornerXY(float x, float y) {
		// A touch on the left half turns back, which keeps the offset at 0 or more (sliding
		// right); a touch on the right half keeps it at 0 or less.
		mToRight = x < mWidth / 2;
	}

	public boolean DragToRight() {
		return mToRight;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mOffset = 0;
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// The clamp lets the page move only in the chosen direction; on the right half, a
			// finger moving right leaves the offset at 0.
			mOffset = mToRight ? Math.max(0, event.getX() - mDownX) : Math.min(0, event.getX() - mDownX);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			startAnimation();
			break;
		}
		return true;
	}

	private void startAnimation() {
		// Always runs to a full width whatever the drag distance, so even a plain tap turns the
		// page, going from 0 to ±width in 300 ms.
		mAnimator = ValueAnimator.ofFloat(mOffset, mToRight ? mWidth : -mWidth);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mDragging = false;
				mTurned = true;
				invalidate();
			}
		});
		mAnimator.start();
	}

	public void abortAnimation() {
		if (mAnimator != null && mAnimator.isRunning()) {
			// end() jumps to the final value and fires onAnimationEnd, so the turn completes
			// instead of being dropped.
			mAnimator.end();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setBitmaps has supplied a current page.
		if (mCurPageBitmap == null) {
			return;
		}
		if (mDragging) {
			// The next page sits one width away on the side it is uncovered from; turning back
			// with offset 100 draws it at 100 - width.
			canvas.drawBitmap(mNextPageBitmap, mToRight ? mOffset - mWidth : mOffset + mWidth, 0, null);
			canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
		} else {
			canvas.drawBitmap(mTurned ? mNextPageBitmap : mCurPageBitmap, 0, 0, null);
		}
	}
}

/*
 * A horizontally paging container that cycles three GalleryPage children over an adapter's
 * positions. viewIndex says which of the three pages is shown and adapterPosition which adapter
 * item it holds. showPrevious and showNext, also triggered by D-pad left and right, set direction
 * and call scrollToTarget, which moves both indices, preloads the far-side page and starts
 * FlingAnimation. While wrapAround is true, positions wrap past either end; childWidth from
 * onLayout sets the page offsets.
 */
package com.galvizo.yicai.info.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class VFlingGallery extends FrameLayout
{
	private FlingAnimation flingAnimation;

	/*
	 * 手势动画执行时间
	 */
	private final int shortDuration = 120;

	private final int mediumDuration = 250;

	private final int longDuration = 400;

	int scrollOffset = 0;

	int flingDuration = 250;

	private GestureDetector gestureDetector;

	private float sensitivity = 0.5f;

	private boolean wrapAround = true;

	int childWidth = 0;

	boolean isAnimating = false;

	boolean isFlingPending = false;

	float velocity = 0;

	long startTime = 0;

	int direction = 0;

	Adapter adapter;

	Context context;
	
	/**
	 * 页面集合
	 */
	GalleryPage[] childViews;

	private int adapterPosition = 0;

	int viewIndex = 0;// The child being displayed;

	Interpolator interpolator;

	public static int getInitialPosition()
	{
		return 0;
	}

	public VFlingGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public VFlingGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 计算指定页面相对当前页面的偏移
	 */
	static int getPageOffset(VFlingGallery gallery, int pageIndex, int currentIndex)
	{
		// The page before currentIndex sits at +(childWidth + scrollOffset), the page after it at
		// the negative of that, and the current page at 0. For example, width 480, scrollOffset 0,
		// current 1: page 0 is at 480, page 2 at -480 and page 1 at 0.
		int offset = gallery.childWidth + gallery.scrollOffset;
		if (pageIndex != previousViewIndex(currentIndex))
		{
			if (pageIndex == nextViewIndex(currentIndex))
			{
				offset *= -1;
			}
			else
			{
				offset = 0;
			}
		}
		return offset;
	}

	private void init(Context context)
	{
		this.context = context;
		adapter = null;

		// 通过绑定三个页面，实现页面与适配器动态关联的模式
		childViews = new GalleryPage[3];
		// Three slots are enough to hold the previous, current and next pages; scrollToTarget
		// rotates their roles instead of creating new views.
		childViews[0] = new GalleryPage(this, 0, this);
		childViews[1] = new GalleryPage(this, 1, this);
		childViews[2] = new GalleryPage(this, 2, this);

		flingAnimation = new FlingAnimation(this);
		gestureDetector = new GestureDetector(new FlingGestureListener(this));

		this.interpolator = AnimationUtils.loadInterpolator(this.context,
				android.R.anim.decelerate_interpolator);
	}

	private int previousPosition(int position)
	{
		// Stepping back from 0 gives the last position when wrapping, otherwise -1. With 5 items,
		// the previous of 0 is 4.
		int prevPosition = position - 1;
		if (prevPosition < 0)
		{
			prevPosition = -1;
			if (wrapAround)
			{
				prevPosition = getMaxPosition();
			}
		}
		return prevPosition;
	}

	private int nextPosition(int position)
	{
		// Stepping past the end gives 0 when wrapping, otherwise max + 1. With 5 items, the next
		// of 4 is 0, or 5 without wrap.
		int nextPosition = position + 1;
		if (nextPosition > getMaxPosition())
		{
			nextPosition = getMaxPosition() + 1;
			if (wrapAround)
			{
				nextPosition = 0;
			}
		}
		return nextPosition;
	}

	static int previousViewIndex(int viewIndex)
	{
		// Cyclic over the three slots: 0 goes to 2, and 2 goes back to 1.
		return (viewIndex == 0 ? 2 : viewIndex - 1);
	}

	private int getCount()
	{
		return (adapter == null) ? 0 : adapter.getCount();
	}

	static int nextViewIndex(int viewIndex)
	{
		// Cyclic over the three slots: 2 goes to 0.
		return (viewIndex == 2 ? 0 : viewIndex + 1);
	}

	static void markAnimating(VFlingGallery gallery)
	{
		gallery.isAnimating = true;
	}

	static void resetDirection(VFlingGallery gallery)
	{
		gallery.direction = 0;
	}

	static void markFlingPending(VFlingGallery gallery)
	{
		gallery.isFlingPending = true;
	}

	public final int getMaxPosition()
	{
		// An empty adapter and a one-item adapter both report 0.
		return (getCount() == 0) ? 0 : getCount() - 1;
	}

	public final void showPrevious()
	{
		direction = 1;
		scrollToTarget();
	}

	public final void showNext()
	{
		direction = -1;
		scrollToTarget();
	}

	/**
	 * 按当前方向切换页面并执行动画
	 */
	final void scrollToTarget()
	{
		// Stays on the current slot unless a move is allowed. At a non-wrapping end, the animation
		// still runs, settling back on the same page.
		int targetIndex = viewIndex;
		isAnimating = false;
		isFlingPending = false;// Turn this off before animating
		int adjacentIndex = 0, yetAnother = 0;
		// 上一页
		if (direction > 0 && (adapterPosition > 0 || wrapAround))
		{
			targetIndex = previousViewIndex(viewIndex);
			adapterPosition = previousPosition(adapterPosition);
			adjacentIndex = nextViewIndex(viewIndex);
			// Trace with viewIndex 1 at position p, moving back: the target slot is 0, now showing
			// p-1. Slot 2, the old next page, becomes the new previous page and is filled with
			// p-2.
			yetAnother = previousPosition(adapterPosition);
		}

		// 下一页
		if (direction < 0 && (adapterPosition < getMaxPosition() || wrapAround))
		{
			targetIndex = nextViewIndex(viewIndex);
			adapterPosition = nextPosition(adapterPosition);
			adjacentIndex = previousViewIndex(viewIndex);
			// Mirror of the backward case: the old previous slot becomes the new next page and is
			// filled with the position after the new current one.
			yetAnother = nextPosition(adapterPosition);
		}

		// Load a view at adjacentIndex, but don't display it.
		if (targetIndex != viewIndex)
		{
			viewIndex = targetIndex;
			// Refills only when the page actually changed, so the slot that goes off-screen is
			// reloaded before it is next shown.
			childViews[adjacentIndex].showPage(yetAnother);
		}

		childViews[viewIndex].focusPage();

		flingAnimation.animateToPage(viewIndex);
		this.startAnimation(flingAnimation);

		// Reset so a later scrollToTarget call without a new direction does not move again.
		direction = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean detect = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			showPrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			showNext();
			break;
		default:
			detect = super.onKeyDown(keyCode, event);
			break;

		}
		return detect;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Each page is one container width wide. On a size or position change, all three pages are
		// placed again relative to the shown slot.
		childWidth = right - left;
		if (changed)
		{
			childViews[0].scrollForPage(0, viewIndex);
			childViews[1].scrollForPage(0, viewIndex);
			childViews[2].scrollForPage(0, viewIndex);
		}
	}

}

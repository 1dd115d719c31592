package com.alrelix.nplayerplus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn rotated a quarter turn so that its track runs vertically.
 */
class VerticalSeekBar extends SeekBar {

	private int m_nHeight = 320;
	private int m_nWidth = 29;

	private int m_nProgress = -1;
	private int m_nOffset = -1;
	private float m_nPosX = -1;
	private float m_nPosY = -1;
	private Rect m_rcRect = new Rect(-1, -1, -1, -1);

	public VerticalSeekBar(final Context context) {
		super(context);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		m_nOffset = getThumbOffset();
		m_nProgress = getProgress();
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		m_rcRect.left = left;
		m_rcRect.right = right;
		m_rcRect.top = top;
		m_rcRect.bottom = bottom;
	}

	/**
	 * Takes the spec sizes as they come and never calls super. onDraw later relies on m_nWidth.
	 */
	@Override
	protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		m_nWidth = MeasureSpec.getSize(widthMeasureSpec);
		m_nHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(m_nWidth, m_nHeight);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		// The base lays the track out along the height, which onDraw turns to run vertically.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	// 세로로 그리기 위해 캔버스를 회전시킨다.
	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		// Rotation pivots at the origin and would push the track off the left edge. Translating by
		// -m_nWidth brings it back, mapping y in [0, width] onto x in [0, width].
		canvas.rotate(90);
		canvas.translate(0, -m_nWidth);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		m_nPosX = event.getX();
		m_nPosY = event.getY();

		m_nOffset = getThumbOffset();
		m_nProgress = getProgress();

		// Progress is the touch Y as a share of the height, e.g. y 160 with height 320 and max 100
		// gives 50. The base places the thumb along getWidth(), so it is laid out again along the
		// height.
		setProgress((int) (getMax() * event.getY() / getHeight()));
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		
		// Consumes every touch event, and the base SeekBar touch handling is never run.
		return true;
	}

}

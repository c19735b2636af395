/*
 * Keeps the selection as currentItem plus a pixel remainder, scrollOffset, which onDraw adds to
 * every row's position. A GestureDetector drives touch: onDown stops any fling and opens a scroll
 * session, drags go straight to doScroll, and flings start a Scroller whose positions
 * computeScroll feeds to doScroll frame by frame. doScroll turns each full item height of offset
 * into a setCurrentItem call, which notifies change listeners. When the finger lifts with no fling
 * running, or the fling ends, justify snaps to the nearest item and closes the session for scroll
 * listeners.
 */
package com.weldafen.app.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows five items around the current one, which sits in the middle band
 * (followed by the label, if any). Dragging or flinging turns it; it comes to rest on an item.
 * Cyclic wheels wrap around from the last item to the first.
 */
public class WheelView extends View {

    /** Item text size in pixels; screens set it before the wheel is laid out. */
    public int textSize = 40;

    /**
     * The measured height is five item heights.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int CENTER_TEXT_COLOR = 0xFF333333;
    private static final int OTHER_TEXT_COLOR = 0xFF999999;
    private static final int BAND_COLOR = 0xFFF2F2F2;
    private static final int LINE_COLOR = 0xFFE2E2E2;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Scroller scroller;
    private GestureDetector gestureDetector;
    /** Drag distance not yet turned into whole items; positive when the items moved down. */
    private float scrollOffset;
    /**
     * The Scroller reports absolute positions starting from 0, so the previous one is kept to pass
     * only each frame's change.
     */
    private int lastFlingY;
    /**
     * Guards the started and finished notifications so each is sent once per session.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                startScrolling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so it is negated. Dragging down
                // gives a positive delta, which moves the rows down toward lower indexes.
                doScroll(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingY = 0;
                // The fling starts at y 0 with bounds wide enough that the Scroller never stops it
                // early. On a non-cyclic wheel, doScroll stops it at the ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Pulls the selection back into range for a shorter adapter. Item 10 with a new 5-item
        // adapter becomes item 4.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap on a cyclic wheel and are clamped otherwise. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count > 0) {
            if (cyclic) {
                // Keeps the remainder non-negative. With 12 items, -1 becomes 11 and 13 becomes 1.
                index = ((index % count) + count) % count;
            } else {
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        // Listeners hear only real changes. With no items the index is stored unchanged.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    private int getItemHeight() {
        // A text size of 40 gives 80 px items. The floor of 1 keeps the division in doScroll from
        // being by zero.
        return Math.max(1, textSize * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        int labelLength = label != null ? label.length() : 0;
        // Width allows the width of one "0" per character of the longest item and label, plus two
        // spare. For example, 4 item characters and a 1-character label give 7 widths.
        int width = (int) (paint.measureText("0") * (maxLength + labelLength + 2)) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;

        paint.setColor(BAND_COLOR);
        // A band one item tall, centred vertically, marks the selected slot.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        paint.setTextSize(textSize);
        // Shifts the baseline so the text's vertical middle lands on y.
        float baseline = -(paint.descent() + paint.ascent()) / 2f;
        // half is 3, so seven rows are drawn: the five visible plus one beyond each edge, which
        // shows as the wheel turns.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Only the row within half an item of the middle gets the dark colour and the label.
            boolean centered = Math.abs(y - centerY) < itemHeight / 2f;
            String text = adapter.getItem(index);
            if (centered && label != null) {
                text = text + label;
            }
            paint.setColor(centered ? CENTER_TEXT_COLOR : OTHER_TEXT_COLOR);
            canvas.drawText(text, centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If a fling is running, computeScroll snaps when it ends instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Passes only the movement since the previous frame.
            doScroll(y - lastFlingY);
            lastFlingY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidate();
            }
        }
    }

    /** Moves the items by delta pixels, turning every whole item height into a change of item. */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollOffset += delta;
        // The cast truncates toward zero. With 80 px items, an offset of 170 gives 2 steps, moves
        // 2 items back, and leaves a remainder of 10.
        int steps = (int) (scrollOffset / itemHeight);
        int target = currentItem - steps;
        if (!cyclic) {
            // At an end, steps is cut to the items actually available, so the offset loses only
            // that much.
            if (target < 0) {
                steps = currentItem;
                target = 0;
            } else if (target >= count) {
                steps = currentItem - (count - 1);
                target = count - 1;
            }
        }
        if (steps != 0) {
            scrollOffset -= steps * itemHeight;
            setCurrentItem(target);
        }
        // Past the first or last item the remainder is dropped and the fling stopped, so the wheel
        // cannot drift beyond its ends.
        if (!cyclic && ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0))) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /** Brings the nearest item to the middle and ends the scroll. */
    private void justify() {
        int itemHeight = getItemHeight();
        // More than half an item of offset moves one item. With 80 px items, an offset of 50
        // selects the previous item.
        if (scrollOffset > itemHeight / 2f) {
            setCurrentItem(currentItem - 1);
        } else if (scrollOffset < -itemHeight / 2f) {
            setCurrentItem(currentItem + 1);
        }
        scrollOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }
}

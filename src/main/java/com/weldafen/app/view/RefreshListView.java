/*
 * A ListView with a pull-to-refresh header that also shows a city label, location text, the
 * last-update time and a location refresh button. The header is measured once and pushed out of
 * sight with a negative top padding. Touch events drive a state machine from NONE to PULL to
 * RELESE, and lifting the finger in RELESE moves to REFLASHING and calls
 * IReflashListener.onReflash. The caller ends a refresh with reflashComplete, which hides the
 * header and stamps the time; every state change goes through reflashViewByState, which updates
 * the arrow, progress bar and tip text.
 */
package com.weldafen.app.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldafen.app.R;
import com.weldafen.app.activity.TaskRabbit_CityActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView implements OnScrollListener
{

	View header;

	ImageView location_refresh_btn;
	RelativeLayout locationRL;
	TextView lastupdatetime;

	TextView location;

	int headerHeight;
	private RelativeLayout cityRelative;

	/**
	 * Top padding of the header while refreshing; being static, it applies to all instances.
	 */
	public static int REFRESHING_PADDING = 0;

	/**
	 * Header states; state holds one of them and starts as NONE.
	 */
	final int NONE = 0;
	final int PULL = 1;
	final int RELESE = 2;
	final int REFLASHING = 3;
	IReflashListener iReflashListener;

	int state;

	/**
	 * Y of the touch where the pull started, valid only while isRemark is true.
	 */
	int startY;

	int firstVisibleItem;

	/**
	 * True once a pull start was recorded at the top of the list; onMove does nothing while it is
	 * false.
	 */
	boolean isRemark;
	LinearLayout layout;
	int scrollState;

	HeaderButtonClicked headerClicked;

	public RefreshListView(Context context)
	{
		super(context);
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(final Context context)
	{
		header = LayoutInflater.from(context).inflate(R.layout.home_header_layout, null);
		layout = (LinearLayout) header.findViewById(R.id.layout_effect);
		locationRL = (RelativeLayout) header.findViewById(R.id.locationRL);
		lastupdatetime = (TextView) header.findViewById(R.id.lastupdate_time);
		location = (TextView) header.findViewById(R.id.location);
		cityText = (TextView) header.findViewById(R.id.cityText);
		location_refresh_btn = (ImageView) header.findViewById(R.id.freDateBtn);
		cityRelative = (RelativeLayout) header.findViewById(R.id.cityRelative);
		if (cityText.getText() == null || cityText.getText().length() < 0)
		{
			cityRelative.setVisibility(View.GONE);
		}
		else
		{
			cityRelative.setVisibility(View.VISIBLE);
		}

		// Opens the city activity, passing the current city label text as the "city1" extra.
		cityRelative.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent intent = new Intent(context, TaskRabbit_CityActivity.class);
				intent.putExtra("city1", cityText.getText().toString());
				context.startActivity(intent);

			}
		});

		location_refresh_btn.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The button hides itself on tap; setLocationRefresh can show it again.
				location_refresh_btn.setVisibility(View.GONE);
				if (headerClicked != null)
				{
					headerClicked.onHeaderButtonClick();
				}

			}
		});
		// The header is not laid out yet, so it is measured by hand to learn its height, and a
		// negative padding of that height then hides it above the list.
		measureView(layout);
		headerHeight = layout.getMeasuredHeight();
		topPadding(-headerHeight);
		this.addHeaderView(header);
		layout.setVisibility(VISIBLE);
		this.setOnScrollListener(this);
	}

	private void measureView(View child)
	{
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec has no parent size; a fixed positive height is measured exactly,
		// otherwise the view reports its natural height.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int tempHeight = params.height;
		int height;
		if (tempHeight > 0)
		{
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		}
		else
		{
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(width, height);
	}

	private void topPadding(int topPadding)
	{
		layout.setPadding(layout.getPaddingLeft(), topPadding, layout.getPaddingRight(), layout.getPaddingBottom());
		layout.invalidate();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Kept so touch handling can tell whether the list is scrolled to its top.
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		Log.e("", "onScrollStateChanged=== " + " scrollState =" + scrollState);
		this.scrollState = scrollState;
		// Only a finger-driven scroll is reported to the listener; fling and idle changes are not.
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
		{
			if (iReflashListener != null)
			{
				iReflashListener.onScrollChanged();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{

		switch (ev.getAction())
		{

		case MotionEvent.ACTION_DOWN:
			// A pull is armed only when the first row is visible and no start point is recorded
			// yet.
			if (firstVisibleItem == 0)
			{

				if (!isRemark)
				{
					isRemark = true;
					startY = (int) ev.getY();
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			// Releasing past the threshold starts the refresh; the logged time covers
			// reflashViewByState and the onReflash call.
			if (state == RELESE)
			{
				state = REFLASHING;
				long startTime = System.nanoTime();
				reflashViewByState();
				iReflashListener.onReflash();
				long endTime = System.nanoTime();
				long timetoken = endTime - startTime;

				Log.e("下拉刷新数据所消耗时间：", String.valueOf((timetoken / 1000000)) + "毫秒");
			}
			else if (state == PULL)
			{
				// A release short of the threshold hides the header and clears the start point.
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			else if (state == NONE)
			{
				isRemark = false;
				reflashViewByState();
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (firstVisibleItem == 0)
			{

				if (!isRemark)
				{
					isRemark = true;
					startY = (int) ev.getY();
				}
			}

			onMove(ev);
			break;

		default:
			break;

		}
		// Events always go on to ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	private void onMove(MotionEvent ev)
	{
		if (!isRemark)
		{
			return;
		}
		int tempY = (int) ev.getY();
		// Positive space means the finger moved down from where the pull started.
		int space = tempY - startY;
		switch (state)
		{
		case NONE:
			if (space > 0)
			{
				state = PULL;
				reflashViewByState();
			}
			break;
		case PULL:
			// While pulling, the header gets a fixed 300-pixel top padding however far the finger
			// moved.
			topPadding(300);
			// Crossing headerHeight plus 30 during a touch scroll arms release: with a 100-pixel
			// header, a drag beyond 130 pixels moves to RELESE.
			if (space > headerHeight + 30 && scrollState == SCROLL_STATE_TOUCH_SCROLL)
			{
				state = RELESE;
				reflashViewByState();
			}
			else if (space <= 0)
			{
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			break;
		case RELESE:
			topPadding(300);
			// Moving back above the start cancels the pull; moving back under the threshold
			// returns to PULL.
			if (space <= 0)
			{
				state = NONE;
				isRemark = false;
				reflashViewByState();
			}
			else if (space < headerHeight + 30)
			{
				state = PULL;
				reflashViewByState();
			}
			break;
		default:
			break;
		}
	}

	private void reflashViewByState()
	{
		TextView tip = (TextView) header.findViewById(R.id.tip);
		ImageView arrow = (ImageView) header.findViewById(R.id.arrow);
		ProgressBar progress = (ProgressBar) header.findViewById(R.id.progress);

		// anim turns the arrow to 180 degrees for RELESE and anim1 turns it back for PULL;
		// fill-after keeps the final angle.
		RotateAnimation anim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500);
		anim.setFillAfter(true);
		RotateAnimation anim1 = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim1.setDuration(500);
		anim1.setFillAfter(true);
		switch (state)
		{
		case NONE:
			arrow.clearAnimation();
			// Returning to NONE hides the header again using the measured height.
			topPadding(-headerHeight);
			break;

		case PULL:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("下拉可以刷新！");
			arrow.clearAnimation();
			arrow.setAnimation(anim1);
			break;
		case RELESE:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("松开可以刷新！");
			arrow.clearAnimation();
			arrow.setAnimation(anim);
			break;

		case REFLASHING:
			topPadding(REFRESHING_PADDING);
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在刷新...");
			arrow.clearAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * Called when loading ends: resets the state, hides the header and shows the current time.
	 */
	public void reflashComplete()
	{
		state = NONE;
		isRemark = false;
		reflashViewByState();
		setLastUpdateTime(null);
	}

	public void setLastUpdateTime(String text)
	{
		if (text == null)
		{
			// With no text given, a fixed prefix plus the current hour and minute is shown.
			text = "今天 " + new SimpleDateFormat(" HH:mm").format(new Date(System.currentTimeMillis()));
		}
		lastupdatetime.setText(text);
	}

	TextView cityText;

	/**
	 * Resets the header and sets the update time before the listener is stored.
	 */
	public void setInterface(IReflashListener iReflashListener)
	{
		reflashComplete();
		this.iReflashListener = iReflashListener;
	}

	/**
	 * Touch listener that only logs move events and never consumes a touch.
	 */
	class ItemTouchEvent implements OnTouchListener
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				System.out.println("MOVEMOVEMOVEMOVEMOVE");
			}

			else if (event.getAction() == MotionEvent.ACTION_UP)
			{

			}
			else
			{
				event.getAction();
			}
			return false;
		}
	}

	public interface IReflashListener
	{
		public void onReflash();

		public void onScrollChanged();
	}

	public void setTipText(String location)
	{
		this.location.setText(location);
	}

	public void setCity(String city)
	{
		cityText.setText(city);
	}

	public static interface HeaderButtonClicked
	{
		public void onHeaderButtonClick();
	}


	public HeaderButtonClicked getHeaderClicked()
	{
		return headerClicked;
	}

	public void setHeaderClicked(HeaderButtonClicked headerClicked)
	{
		this.headerClicked = headerClicked;
	}

	public void setLocationRefresh(boolean need)
	{
		// Hiding here uses INVISIBLE, which keeps the button's space, while a tap on it uses GONE.
		if (need)
		{
			location_refresh_btn.setVisibility(View.VISIBLE);
		}
		else
		{
			location_refresh_btn.setVisibility(View.INVISIBLE);
		}
	}

	public void hideLocationRL()
	{
		locationRL.setVisibility(View.GONE);
	}

}

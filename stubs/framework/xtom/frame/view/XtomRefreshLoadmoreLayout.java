// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器（FrameLayout，内容放在里面）。
 * 内容（其中的列表或ScrollView）在顶部时下拉，松手后回调一次onStartRefresh；
 * 在底部时上拉（setLoadmoreable(true)时），松手后回调一次onStartLoadmore。
 * 提示一直显示，直到调用对应的…Success/…Failed或stopRefresh()。
 * 两个开关都关闭时只是一个普通容器。
 */
public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadingmore;

	private int touchSlop;
	private int triggerDistance;
	private float downY;
	/** 1 下拉中，-1 上拉中，0 没有 */
	private int pulling;

	private LinearLayout header;
	private TextView headerText;
	private ProgressBar headerProgress;
	private LinearLayout footer;
	private TextView footerText;
	private ProgressBar footerProgress;

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		triggerDistance = (int) (60 * density);
		header = createIndicator(Gravity.TOP);
		headerProgress = (ProgressBar) header.getChildAt(0);
		headerText = (TextView) header.getChildAt(1);
		footer = createIndicator(Gravity.BOTTOM);
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerText = (TextView) footer.getChildAt(1);
	}

	private LinearLayout createIndicator(int gravity) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.parseColor("#EEEEEE"));
		int pad = (int) (8 * density);
		layout.setPadding(pad, pad, pad, pad);
		int size = (int) (20 * density);
		ProgressBar progress = new ProgressBar(getContext());
		layout.addView(progress, new LinearLayout.LayoutParams(size, size));
		TextView text = new TextView(getContext());
		text.setTextColor(Color.DKGRAY);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		layout.setVisibility(View.GONE);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		return layout;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void refreshSuccess() {
		stopRefresh();
	}

	public void refreshFailed() {
		stopRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void loadmoreSuccess() {
		stopLoadmore();
	}

	public void loadmoreFailed() {
		stopLoadmore();
	}

	private void stopLoadmore() {
		loadingmore = false;
		footer.setVisibility(View.GONE);
	}

	// ---------------- 手势 ----------------

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0)
				startPulling(ev.getY() - downY);
			break;
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 没有子View接收时，由这里接收后续事件
			downY = ev.getY();
			pulling = 0;
			return onStartListener != null && (refreshable || loadmoreable);
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0)
				startPulling(dy);
			else
				updatePulling(dy);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling == 1 && dy >= triggerDistance)
				startRefresh();
			else if (pulling == -1 && -dy >= triggerDistance)
				startLoadmore();
			endPulling();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endPulling();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startPulling(float dy) {
		if (onStartListener == null || refreshing || loadingmore)
			return;
		if (dy > touchSlop && refreshable && !canScroll(-1)) {
			pulling = 1;
			showIndicator(header);
			headerProgress.setVisibility(View.GONE);
		} else if (dy < -touchSlop && loadmoreable && !canScroll(1)) {
			pulling = -1;
			showIndicator(footer);
			footerProgress.setVisibility(View.GONE);
		}
		if (pulling != 0)
			updatePulling(dy);
	}

	private void updatePulling(float dy) {
		View content = getContent();
		if (pulling == 1) {
			float d = Math.max(0, dy);
			headerText.setText(d >= triggerDistance ? "松开刷新" : "下拉刷新");
			if (content != null)
				content.setTranslationY(d / 2);
		} else {
			float d = Math.max(0, -dy);
			footerText.setText(d >= triggerDistance ? "松开加载更多" : "上拉加载更多");
			if (content != null)
				content.setTranslationY(-d / 2);
		}
	}

	private void endPulling() {
		View content = getContent();
		if (content != null)
			content.setTranslationY(0);
		if (pulling == 1 && !refreshing)
			header.setVisibility(View.GONE);
		if (pulling == -1 && !loadingmore)
			footer.setVisibility(View.GONE);
		pulling = 0;
	}

	private void startRefresh() {
		refreshing = true;
		showIndicator(header);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		onStartListener.onStartRefresh(this);
	}

	private void startLoadmore() {
		loadingmore = true;
		showIndicator(footer);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
		onStartListener.onStartLoadmore(this);
	}

	/** 提示条加在最后，显示在内容上面 */
	private void showIndicator(View indicator) {
		if (indicator.getParent() == null)
			addView(indicator);
		else
			bringChildToFront(indicator);
		indicator.setVisibility(View.VISIBLE);
	}

	/** 内容：第一个不是提示条的子View */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer)
				return child;
		}
		return null;
	}

	/**
	 * 内容还能否向上（-1）或向下（1）滚动；内容里有列表或ScrollView时看它
	 */
	private boolean canScroll(int direction) {
		View content = getContent();
		if (content == null)
			return false;
		View target = findScrollable(content);
		if (target == null)
			target = content;
		if (target instanceof AbsListView) {
			AbsListView list = (AbsListView) target;
			return list.getChildCount() > 0 && list.canScrollList(direction);
		}
		return target.canScrollVertically(direction);
	}

	private View findScrollable(View view) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof AbsListView || view instanceof ScrollView)
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findScrollable(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public interface OnStartListener {
		public void onStartRefresh(XtomRefreshLoadmoreLayout v);

		public void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}

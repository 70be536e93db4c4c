// The project's own replacement of the unavailable framework, written from the app's callers.
package xtom.frame.view;

import java.util.WeakHashMap;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView，可为行里的图片排队加载（addTask），并报告尺寸变化。
 */
public class XtomListView extends ListView {
	private XtomSizeChangedListener sizeChangedListener;
	private ListImageWorker imageWorker;

	public XtomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 为第position行的第slot张图片加载图片。行被复用后，同一ImageView上较早的任务作废，
	 * 其图片不再放入ImageView。
	 */
	public void addTask(int position, int slot, XtomImageTask task) {
		if (imageWorker == null)
			imageWorker = new ListImageWorker(getContext());
		imageWorker.latest.put(task.getImageView(), task);
		imageWorker.loadImage(task);
	}

	public void setXtomSizeChangedListener(XtomSizeChangedListener listener) {
		this.sizeChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeChangedListener != null)
			sizeChangedListener.onSizeChanged(this, w, h, oldw, oldh);
	}

	/**
	 * 只把每个ImageView最新任务的图片交出去
	 */
	private static class ListImageWorker extends XtomImageWorker {
		private WeakHashMap<ImageView, XtomImageTask> latest = new WeakHashMap<ImageView, XtomImageTask>();

		ListImageWorker(Context context) {
			super(context);
		}

		@Override
		protected void deliver(XtomImageTask task, Bitmap bitmap) {
			if (latest.get(task.getImageView()) != task)
				return;
			latest.remove(task.getImageView());
			super.deliver(task, bitmap);
		}
	}

	public interface XtomSizeChangedListener {
		public void onSizeChanged(XtomListView view, int w, int h, int oldw,
				int oldh);
	}
}

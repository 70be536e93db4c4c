/*
 * Lists the device's images from the media store in a grid, newest first, reading the cursor on a
 * background AsyncTask. The task fills its own lists and merges them into ids and paths only in
 * onPostExecute, where the adapter is also created; until then the grid has no adapter and
 * emptyText shows the loading message. ids and paths stay index-parallel, so one grid position
 * gives both the content id used for a single pick and the file path used for multi-select.
 * selected holds the chosen paths in tap order and drives both the title counter and the check
 * marks.
 */
package com.welvatro.rrg.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

import java.io.File;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 相册：设备上的照片。带 limitCount 打开时可多选（最多 limitCount 张），完成后以 images（路径列表）返回；
 * 以 Intent.ACTION_PICK 打开时（选一张图片）点一张即以它的 Uri（data）返回。
 */
public class AlbumActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button right;
	private GridView gridView;
	private TextView emptyText;

	private boolean pick;// 只选一张
	private int limitCount;
	private ArrayList<Long> ids = new ArrayList<Long>();
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_album);
		super.onCreate(savedInstanceState);
		new LoadTask().execute();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		gridView = (GridView) findViewById(R.id.gridview);
		emptyText = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void getExras() {
		// Single-pick mode depends only on the intent action; any other action, or none, means
		// multi-select.
		pick = Intent.ACTION_PICK.equals(mIntent.getAction());
		// Without a limitCount extra, multi-select allows one photo.
		limitCount = mIntent.getIntExtra("limitCount", 1);
	}

	@Override
	protected void setListener() {
		showTitle();
		emptyText.setText("正在读取照片");
		if (pick) {
			// In pick mode a tap returns at once, so the done button is hidden; INVISIBLE keeps
			// its space in the title bar.
			right.setVisibility(View.INVISIBLE);
		} else {
			right.setText("完成");
		}
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pressing done with nothing chosen keeps the screen open with a prompt instead of
				// returning an empty list.
				if (selected.size() == 0) {
					showTextDialog("请选择照片");
					return;
				}
				Intent it = new Intent();
				it.putStringArrayListExtra("images", selected);
				setResult(RESULT_OK, it);
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (pick) {
					Intent it = new Intent();
					it.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							ids.get(position)));
					setResult(RESULT_OK, it);
					finish();
					return;
				}
				String path = paths.get(position);
				// Tapping a chosen photo always deselects it, even at the limit. A new photo is
				// refused once selected holds limitCount paths; for example, with limitCount 3 the
				// fourth different photo only shows a toast.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= limitCount) {
					XtomToastUtil.showShortToast(mContext, "最多只能选择" + limitCount + "张");
					return;
				} else {
					selected.add(path);
				}
				// Title and check marks are refreshed only after a real change; the refused case
				// has already returned above.
				showTitle();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void showTitle() {
		if (pick)
			title.setText("相册");
		else
			title.setText("相册（" + selected.size() + "/" + limitCount + "）");
	}

	/**
	 * 从媒体库读出照片（最新的在前），跳过已不存在的文件
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<Long> loadIds = new ArrayList<Long>();
		private ArrayList<String> loadPaths = new ArrayList<String>();

		@Override
		protected Void doInBackground(Void... params) {
			String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, MediaStore.Images.Media.DATE_ADDED + " desc");
			// A null cursor leaves both lists empty, which onPostExecute reports as no photos.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Rows with a null path, or whose file no longer exists, are dropped, so the
					// grid can hold fewer items than the store.
					if (path != null && new File(path).exists()) {
						loadIds.add(cursor.getLong(0));
						loadPaths.add(path);
					}
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Merging happens here on the UI thread because the adapter and click handler read ids
			// and paths.
			ids.addAll(loadIds);
			paths.addAll(loadPaths);
			if (paths.size() == 0) {
				emptyText.setText("没有照片");
			} else {
				emptyText.setVisibility(View.GONE);
			}
			adapter = new AlbumAdapter();
			gridView.setAdapter(adapter);
		}
	}

	private class AlbumAdapter extends HemaAdapter {

		public AlbumAdapter() {
			super(AlbumActivity.this);
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_album, null);
			ImageView image = (ImageView) convertView.findViewById(R.id.imageview);
			ImageView check = (ImageView) convertView.findViewById(R.id.imageview_0);
			String path = paths.get(position);
			image.setImageResource(R.drawable.default_image);
			imageWorker.loadImage(new XtomImageTask(image, path, mContext));
			// The check mark is derived from selected on every bind, so notifyDataSetChanged after
			// a tap is enough to update it.
			check.setVisibility(selected.contains(path) ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}

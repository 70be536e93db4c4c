/*
 * Runs a search screen that first requests a list of hot words from the network and lays them out
 * in up to nine clickable text views across three rows. It also loads previously entered search
 * strings from a local database into a list each time the screen resumes. Typing switches the
 * title button between search and cancel. Submitting through the keyboard action or the button
 * records the keyword in history, in memory and in the database unless it is already present, then
 * opens the result screen with it. A version counter shared by UI edits and the background loader
 * stops a stale database read from overwriting history that changed while the load ran.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.SearchHistoryAdapter;
import com.welvatro.rrg.db.SearchDBClient;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 搜索页
 */

public class SearchActivity extends BaseActivity implements
		OnEditorActionListener {
	/**
	 * Container for all hot words; initData hides it when the server returns none.
	 */
	private LinearLayout layout;

	/**
	 * Second row of hot words (text_3 to text_5), shown only when there are more than three.
	 */
	private LinearLayout layout_0;
	/**
	 * Third row of hot words (text_6 to text_8), shown only when there are more than six.
	 */
	private LinearLayout layout_1;

	private EditText edittext;
	private Button right;
	private ListView listview;

	private String keyword;
	private SearchDBClient mClient;

	private ArrayList<String> search_strs;
	/**
	 * LoadDBTask compares against this to detect that its loaded result is out of date.
	 */
	private int historyVersion = 0;//历史记录在界面上被修改的次数
	private SearchHistoryAdapter search_adapter;

	private TextView text_0, text_1, text_2, text_3, text_4, text_5, text_6,
			text_7, text_8;

	private static final int HISTOTY_LIST = 0;
	private int list_type = HISTOTY_LIST;

	/**
	 * Replaced by each successful server response; click listeners read it when clicked, not when
	 * attached.
	 */
	private ArrayList<TypeInfor> hots = new ArrayList<TypeInfor>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		super.onCreate(savedInstanceState);
		// The response arrives later through the callBack methods below, under TYPE_LIST.
		getHotWord();
		mClient = SearchDBClient.get(mContext);
	}

	private void getHotWord() {
		// The result is handled in callBackForServerSuccess, which stores it in hots and lays it
		// out.
		getNetWorker().typeList("5", "0", "0");
	}

	@Override
	protected void onResume() {
		// Reloads history on every resume so entries added from other screens appear.
		getHistoryList();
		super.onResume();
	}

	/**
	 * Bumping the version makes any load still in flight discard its result instead of restoring
	 * cleared entries. It assumes search_strs and search_adapter are already set, which happens
	 * only after a non-empty history load.
	 */
	public void Clear_HistoryList() {
		mClient.clear();
		historyVersion++;
		search_strs.clear();
		search_adapter.notifyDataSetChanged();
	}

	/**
	 * Matching uses exact equals, and an existing entry is neither duplicated nor moved. With
	 * history ["a","b"], "b" leaves it unchanged, while "c" gives ["c","a","b"] and a database
	 * insert. Navigation happens either way.
	 */
	public void select_search_str(String str, boolean addhistory) {
		if (addhistory) {
			boolean found = false;
			String hstr;
			// The labeled break leaves the scan at the first match.
			loop_str: if ((search_strs != null) && (search_strs.size() > 0)) {
				Iterator<String> iterator = search_strs.iterator();
				while (iterator.hasNext()) {
					hstr = iterator.next();
					if (hstr.equals(str)) {
						found = true;
						break loop_str;
					}
				}
			}
			if (!found) {
				if (search_strs == null) {
					search_strs = new ArrayList<String>();
				}
				historyVersion++;
				// Inserting at index 0 keeps the newest search first.
				search_strs.add(0, str);
				mClient.insert(str);
			}
		}
		gotofenleiactivity(str);
	}

	private void gotofenleiactivity(String str) {
		Intent it = new Intent(mContext, SearchResultActivity.class);
		it.putExtra("keyword", str);
		startActivity(it);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the hot-word request is handled; other request types fall through silently.
		switch (information) {
		case TYPE_LIST:
			// Dismissed in callAfterDataBack for the same request type.
			showProgressDialog("正在获取热门词汇");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			@SuppressWarnings("unchecked")
			HemaPageArrayResult<TypeInfor> hResult = (HemaPageArrayResult<TypeInfor>) baseResult;
			// May be null or empty, which initData handles by hiding the whole block.
			hots = hResult.getObjects();
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills text views in order and hides unused slots. INVISIBLE keeps spacing within a row,
	 * while GONE removes a whole row. For five words, the loop fills text_0 to text_2, then text_3
	 * and text_4 are set, text_5 becomes invisible, layout_0 is shown and layout_1 is hidden.
	 */
	private void initData() {
		if(hots == null || hots.size() == 0){
			layout.setVisibility(View.GONE);
		}else{
			layout.setVisibility(View.VISIBLE);
			switch (hots.size()) {
			case 1:
				text_0.setText(hots.get(0).getName());
				setListener(text_0,0);
				text_1.setVisibility(View.INVISIBLE);
				text_2.setVisibility(View.INVISIBLE);

				layout_0.setVisibility(View.GONE);
				layout_1.setVisibility(View.GONE);
				break;
			case 2:

				text_0.setText(hots.get(0).getName());
				setListener(text_0,0);
				text_1.setVisibility(View.VISIBLE);
				text_1.setText(hots.get(1).getName());
				setListener(text_1,1);
				text_2.setVisibility(View.INVISIBLE);

				layout_0.setVisibility(View.GONE);
				layout_1.setVisibility(View.GONE);

				break;
			case 3:
				text_0.setText(hots.get(0).getName());
				setListener(text_0,0);
				text_1.setVisibility(View.VISIBLE);
				text_1.setText(hots.get(1).getName());
				setListener(text_1,1);
				text_2.setVisibility(View.VISIBLE);
				text_2.setText(hots.get(2).getName());
				setListener(text_2,2);

				layout_0.setVisibility(View.GONE);
				layout_1.setVisibility(View.GONE);

				break;
			case 4:
				// The texts list index matches the hots index, so view i shows word i.
				for (int i = 0; i < 3; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i),i);
				}
				text_3.setText(hots.get(3).getName());
				setListener(text_3,3);
				text_4.setVisibility(View.INVISIBLE);

				text_5.setVisibility(View.INVISIBLE);

				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.GONE);
				break;
			case 5:
				for (int i = 0; i < 3; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i),i);
				}
				text_3.setText(hots.get(3).getName());
				setListener(text_3,3);
				text_4.setVisibility(View.VISIBLE);
				text_4.setText(hots.get(4).getName());
				setListener(text_4,4);
				text_5.setVisibility(View.INVISIBLE);

				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.GONE);
				break;
			case 6:
				for (int i = 0; i < 3; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i),i);
				}
				text_3.setText(hots.get(3).getName());
				setListener(text_3,3);
				text_4.setVisibility(View.VISIBLE);
				text_4.setText(hots.get(4).getName());
				setListener(text_4,4);
				text_5.setVisibility(View.VISIBLE);
				text_5.setText(hots.get(5).getName());
				setListener(text_5,5);
				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.GONE);
				break;
			case 7:
				for (int i = 0; i < 6; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i),i);
				}
				text_6.setText(hots.get(6).getName());
				setListener(text_6,6);
				text_7.setVisibility(View.INVISIBLE);
				text_8.setVisibility(View.INVISIBLE);
				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.VISIBLE);
				break;
			case 8:
				for (int i = 0; i < 6; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i),i);
				}
				text_6.setText(hots.get(6).getName());
				setListener(text_6,6);
				text_7.setVisibility(View.VISIBLE);
				text_7.setText(hots.get(7).getName());
				setListener(text_7,7);
				text_8.setVisibility(View.INVISIBLE);

				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.VISIBLE);
				break;

			// Covers nine or more words; only the first nine are shown.
			default:
				for (int i = 0; i < 6; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener(texts.get(i),i);
				}
				text_6.setText(hots.get(6).getName());
				setListener(text_6,6);
				text_7.setVisibility(View.VISIBLE);
				text_7.setText(hots.get(7).getName());
				setListener(text_7,7);
				text_8.setVisibility(View.VISIBLE);
				text_8.setText(hots.get(8).getName());
				setListener(text_8,8);

				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	/**
	 * Captures only the position and looks up hots when clicked, so the word shown is the one from
	 * the latest response. It sends no history entry.
	 */
	private void setListener(View view , final int position){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SearchResultActivity.class);
				it.putExtra("keyword",hots.get(position).getName());
				startActivity(it);
			}
		});
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case TYPE_LIST:
			// On failure the layout keeps whatever state it had before.
			showTextDialog("获取热门词汇失败");
			break;
		default:
			break;
		}
	}

	/**
	 * Filled in findView in order 0 to 8 so that texts.get(i) is text_i; initData relies on this.
	 */
	private ArrayList<TextView> texts = new ArrayList<TextView>();

	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		listview = (ListView) findViewById(R.id.listview);

		text_0 = (TextView) findViewById(R.id.textview_0);
		// Sequential add(index) calls here act as appends, keeping the list order.
		texts.add(0, text_0);

		text_1 = (TextView) findViewById(R.id.textview_1);
		texts.add(1, text_1);
		text_2 = (TextView) findViewById(R.id.textview_2);
		texts.add(2, text_2);
		text_3 = (TextView) findViewById(R.id.textview_3);
		texts.add(3, text_3);
		text_4 = (TextView) findViewById(R.id.textview_4);
		texts.add(4, text_4);
		text_5 = (TextView) findViewById(R.id.textview_5);
		texts.add(5, text_5);
		text_6 = (TextView) findViewById(R.id.textview_6);
		texts.add(6, text_6);
		text_7 = (TextView) findViewById(R.id.textview_7);
		texts.add(7, text_7);
		text_8 = (TextView) findViewById(R.id.textview_8);
		texts.add(8, text_8);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout_0 = (LinearLayout) findViewById(R.id.layout_0);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		// Keyboard search and go actions go to onEditorAction.
		edittext.setOnEditorActionListener(this);
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label tracks whether the field is empty, and the click handler
				// decides by that label.
				if (s.length() > 0) {
					right.setText("搜索");
				} else {
					right.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Starts as cancel because the field starts empty.
		right.setText("取消");
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is chosen by comparing the label text, so it must match the string
				// set above exactly.
				String str = ((Button) v).getText().toString();
				if ("搜索".equals(str)) {
					// Reuses the keyboard path so both routes validate and record the keyword the
					// same way. The event is passed as null.
					onEditorAction(edittext,EditorInfo.IME_ACTION_SEARCH, null);
				} else {
					finish();
				}
			}
		});

	}

	private void getHistoryList() {
		// A fresh task each time, since an AsyncTask instance runs only once.
		new LoadDBTask().execute();
	}

	/**
	 * Takes a version snapshot on the UI thread and reads the database in the background, then
	 * applies the result only if the version is unchanged. For example, if it starts at 0 and the
	 * user searches "x" during the read, the version becomes 1 and the loaded list is dropped.
	 */
	private class LoadDBTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> loaded;
		private int startVersion;

		@Override
		protected void onPreExecute() {
			startVersion = historyVersion;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The only database access moved off the main thread; mClient is set in onCreate
			// before any resume.
			loaded = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (startVersion != historyVersion) {
				return;
			}
			search_strs = loaded;
			getHistoryList_done();
		}
	}

	/**
	 * The adapter is replaced only for a non-empty list in history mode; an empty result leaves
	 * the previous adapter in place.
	 */
	private void getHistoryList_done() {
		if ((search_strs != null) && (search_strs.size() != 0)
				&& (list_type == HISTOTY_LIST)) {
			search_adapter = new SearchHistoryAdapter(this, search_strs);
			listview.setAdapter(search_adapter);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Other action ids return false so the default editor handling applies.
		if ((actionId == EditorInfo.IME_ACTION_SEARCH)
				|| (actionId == EditorInfo.IME_ACTION_GO)) {
			keyword = v.getText().toString();
			// When isNull rejects the keyword, the action is consumed without searching.
			if (isNull(keyword)) {
				return true;
			}
			if (keyword.length() > 0) {
				right.setText("搜索");
			} else {
				right.setText("取消");
			}
			InputMethodManager m = mInputMethodManager;
			// Hides the keyboard before leaving for the result screen.
			m.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// Always records history for typed searches, unlike hot-word clicks.
			select_search_str(keyword, true);
			return true;
		}
		return false;
	}
}

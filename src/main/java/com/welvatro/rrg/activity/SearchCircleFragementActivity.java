/*
 * Search screen where the user picks a search type (circle, dynamic or user) and sends a keyword
 * to the matching result activity. The keyword can be typed, tapped from a hot word, or picked
 * from saved history. onCreate requests hot words over the network; the success callback stores
 * them in hots, and initData spreads them over nine TextViews in three rows. Each onResume loads
 * saved keywords from SearchDBClient in a background task and builds the history adapter.
 * historyVersion counts in-memory history changes, so a load that finishes after such a change is
 * thrown away.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.welvatro.rrg.adapter.SearchCircleHistoryAdapter;
import com.welvatro.rrg.db.SearchDBClient;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

/** 圈子/动态/用户搜索界面 */
public class SearchCircleFragementActivity extends BaseActivity implements OnEditorActionListener {
	/**
	 * True while the type dropdown (view) is shown; the image toggles it, and picking a type
	 * resets it to false.
	 */
	private boolean isShow = false;
	private EditText edittext;
	private Button right;
	private ImageView imageView;
	private View view;
	private TextView text_circle,text_dyname,text_person;
	private ListView listview;
	/** 搜索类型，1-圈子，2-动态，3-用户 */
	private int searchType = 1;
	/**
	 * Replaced wholesale by each successful TYPE_LIST response; initData guards against it being
	 * null or empty.
	 */
	private ArrayList<TypeInfor> hots = new ArrayList<TypeInfor>();
	private TextView text_0,text_1,text_2,text_3,text_4,text_5,text_6,text_7,text_8;
	/**
	 * Filled by findView in order text_0..text_8, so index i here displays hots.get(i); initData
	 * relies on that pairing.
	 */
	private ArrayList<TextView> texts = new ArrayList<TextView>();
	/**
	 * layout wraps every hot-word row; initData shows layout_0 when a fourth item exists and
	 * layout_1 when a seventh exists.
	 */
	private LinearLayout layout,layout_0,layout_1;
	private String keyword;
	
	/**
	 * Null until the first database load or the first new keyword; the newest keyword sits at
	 * index 0.
	 */
	private ArrayList<String> search_strs;//历史记录的输入内容
	/**
	 * LoadDBTask compares this counter before and after loading to detect edits made while it ran.
	 */
	private int historyVersion = 0;//历史记录在界面上被修改的次数
	private SearchCircleHistoryAdapter search_adapter;
	private SearchDBClient mClient;//搜索关键字存储
	/**
	 * Compared against HISTOTY_LIST in getHistoryList_done before the history adapter is attached.
	 */
	private int list_type = HISTOTY_LIST;//list使用的类型，历史记录
	private static final int HISTOTY_LIST = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_searchcirclefragment);
		super.onCreate(savedInstanceState);
		getHotWord();
		// mClient is set here, and onResume always follows onCreate, so LoadDBTask never sees it
		// unset.
		mClient=SearchDBClient.get(mContext);
	}
	
	private void getHotWord() {
		// The reply comes back through callBeforeDataBack, callBackForServerSuccess or
		// callBackForGetDataFailed, and callAfterDataBack, keyed on TYPE_LIST.
		getNetWorker().typeList("5", "0", "0");
	}
	
	/**恢复搜索界面时候更新数据*/
	@Override
	protected void onResume() {
		// Reloading on every resume lets keywords saved before opening a result screen appear when
		// the user comes back.
		getHistoryList();
		super.onResume();
	}

	/* 清空历史记录 */
	public void Clear_HistoryList() {
		// search_strs and search_adapter must both be non-null here, which holds only after
		// getHistoryList_done has built an adapter from a non-empty list.
		mClient.clear();
		// Bumped so that a LoadDBTask still running cannot bring back the entries just deleted.
		historyVersion++;
		search_strs.clear();

		search_adapter.notifyDataSetChanged();
	}
	
	/* 选择一个搜索的历史记录 */
	public void select_search_str(String searchStr, boolean addhistory) {
		// Matching is exact equals. With history ["a","b"], searching "b" leaves the list
		// unchanged and the entry is not moved to the front.
		if (addhistory) {
			boolean finded = false;
			// 增加历史记录
			if (search_strs != null && search_strs.size() > 0) {
				for (String str2 : search_strs) {
					if (str2.equals(searchStr)) {
						finded = true;
						break;
					}
				}
			}
			if (!finded) {
				if (search_strs == null) {
					search_strs = new ArrayList<String>();
				}
				// Bumped before the list changes, so an earlier load's older snapshot is dropped
				// in onPostExecute.
				historyVersion++;
				// The adapter is not notified here. The list is reloaded from the database when
				// this screen resumes after the result screen.
				search_strs.add(0, searchStr);
				mClient.insert(searchStr);
			}
		}
		
		gotofenleiactivity(searchStr);
	}
	
	/**跳转到对应的搜索结果界面*/
	private void gotofenleiactivity(String searchStr) {
		// Only 1, 2 and 3 are ever assigned to searchType; any other value would start nothing.
		if (searchType == 1) {//圈子
			Intent it = new Intent(mContext,SearchCircleResultActivity.class);
			it.putExtra("keyword", searchStr);
			startActivity(it);
		}else if (searchType == 2) {//动态
			Intent it = new Intent(mContext,SearchDynamicResultActivity.class);
			it.putExtra("keyword", searchStr);
			startActivity(it);
		}else if (searchType == 3) {//人 
			Intent it = new Intent(mContext,SearchUserResultActivity.class);
			// Only the user search passes keytype, always "2".
			it.putExtra("keytype", "2");
			it.putExtra("keyword", searchStr);
			startActivity(it);
		}
	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// A progress dialog is shown only for the hot-word request; other request types fall
		// through.
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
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
				// Closes the dialog opened in callBeforeDataBack for the same request type.
				cancelProgressDialog();
				break;
			default:
				break;
		}	
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				// Unchecked cast, hence the suppression above; the response for TYPE_LIST is
				// expected to carry TypeInfor objects.
				HemaPageArrayResult<TypeInfor> hResult = (HemaPageArrayResult<TypeInfor>)baseResult;
				hots = hResult.getObjects();
				initData();
				break;
			default:
				break;
		}		
	}

	/**
	 * Unused slots in a partly filled row are made INVISIBLE rather than GONE, which keeps their
	 * space so columns stay aligned. Unused rows are GONE. For example, with 5 words, texts 0–4
	 * get names, text_5 is invisible, layout_0 is shown and layout_1 is hidden. With more than 9
	 * words, only the first nine are shown.
	 */
	private void initData() {
		if (hots != null && hots.size() != 0) {
			layout.setVisibility(View.VISIBLE);
			if (hots.size() >= 9) {
				for (int i = 0; i < 9; i++) {
					texts.get(i).setText(hots.get(i).getName());
					texts.get(i).setVisibility(View.VISIBLE);
					setListener1(texts.get(i));
				}
				layout_0.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.VISIBLE);
			}else{
				switch (hots.size()) {
					case 1:
						text_0.setText(hots.get(0).getName());
						setListener1(text_0);
						text_1.setVisibility(View.INVISIBLE);
						text_2.setVisibility(View.INVISIBLE);
						layout_0.setVisibility(View.GONE);
						layout_1.setVisibility(View.GONE);
						break;
					case 2:
						text_0.setText(hots.get(0).getName());
						setListener1(text_0);
						text_1.setVisibility(View.VISIBLE);
						text_1.setText(hots.get(1).getName());
						setListener1(text_1);
						text_2.setVisibility(View.INVISIBLE);
						layout_0.setVisibility(View.GONE);
						layout_1.setVisibility(View.GONE);
						break;
					case 3:
						text_0.setText(hots.get(0).getName());
						setListener1(text_0);
						text_1.setVisibility(View.VISIBLE);
						text_1.setText(hots.get(1).getName());
						setListener1(text_1);
						text_2.setVisibility(View.VISIBLE);
						text_2.setText(hots.get(2).getName());
						setListener1(text_2);
						layout_0.setVisibility(View.GONE);
						layout_1.setVisibility(View.GONE);
						break;
					case 4:
						for (int i = 0; i < 3; i++) {
							texts.get(i).setText(hots.get(i).getName());
							texts.get(i).setVisibility(View.VISIBLE);
							setListener1(texts.get(i));
						}
						text_3.setText(hots.get(3).getName());
						setListener1(text_3);
						text_4.setVisibility(View.INVISIBLE);
						text_5.setVisibility(View.INVISIBLE);
						layout_0.setVisibility(View.VISIBLE);
						layout_1.setVisibility(View.GONE);
						break;
					case 5:
						for (int i = 0; i < 3; i++) {
							texts.get(i).setText(hots.get(i).getName());
							texts.get(i).setVisibility(View.VISIBLE);
							setListener1(texts.get(i));
						}
						text_3.setText(hots.get(3).getName());
						setListener1(text_3);
						text_4.setVisibility(View.VISIBLE);
						text_4.setText(hots.get(4).getName());
						setListener1(text_4);
						text_5.setVisibility(View.INVISIBLE);
						layout_0.setVisibility(View.VISIBLE);
						layout_1.setVisibility(View.GONE);
						break;
					case 6:
						for (int i = 0; i < 3; i++) {
							texts.get(i).setText(hots.get(i).getName());
							texts.get(i).setVisibility(View.VISIBLE);
							setListener1(texts.get(i));
						}
						text_3.setText(hots.get(3).getName());
						setListener1(text_3);
						text_4.setVisibility(View.VISIBLE);
						text_4.setText(hots.get(4).getName());
						setListener1(text_4);
						text_5.setVisibility(View.VISIBLE);
						text_5.setText(hots.get(5).getName());
						setListener1(text_5);
						layout_0.setVisibility(View.VISIBLE);
						layout_1.setVisibility(View.GONE);
						break;
					case 7:
						for (int i = 0; i < 6; i++) {
							texts.get(i).setText(hots.get(i).getName());
							texts.get(i).setVisibility(View.VISIBLE);
							setListener1(texts.get(i));
						}
						text_6.setText(hots.get(6).getName());
						setListener1(text_6);
						text_7.setVisibility(View.INVISIBLE);
						text_8.setVisibility(View.INVISIBLE);
						layout_0.setVisibility(View.VISIBLE);
						layout_1.setVisibility(View.VISIBLE);
						break;
					case 8:
						for (int i = 0; i < 6; i++) {
							texts.get(i).setText(hots.get(i).getName());
							texts.get(i).setVisibility(View.VISIBLE);
							setListener1(texts.get(i));
						}
						text_6.setText(hots.get(6).getName());
						setListener1(text_6);
						text_7.setVisibility(View.VISIBLE);
						text_7.setText(hots.get(7).getName());
						setListener1(text_7);
						text_8.setVisibility(View.INVISIBLE);
						layout_0.setVisibility(View.VISIBLE);
						layout_1.setVisibility(View.VISIBLE);
						break;
				}
			}
				
		}else{
			// No hot words at all hides the whole hot-word block.
			layout.setVisibility(View.GONE);
		}
	}
	/**
	 * The listener reads searchType at click time, not when it is bound. Changing the type after
	 * the words load therefore routes taps to the newly chosen type. Unlike select_search_str,
	 * tapping a hot word does not record it in history.
	 */
	private void setListener1(View view){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = ((TextView)v).getText().toString();
				if (searchType == 1) {//圈子
					Intent  it = new Intent(mContext,SearchCircleResultActivity.class);
					it.putExtra("keyword", s);
					startActivity(it);
				}else if (searchType == 2) {//动态
					Intent it = new Intent(mContext,SearchDynamicResultActivity.class);
					it.putExtra("keyword", s);
					startActivity(it);
				}else if (searchType == 3) {//人 
					Intent it = new Intent(mContext,SearchUserResultActivity.class);
					it.putExtra("keytype", "2");
					it.putExtra("keyword", s);
					startActivity(it);
				}
			}
		});
	}
	
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case TYPE_LIST:
				// On failure only a message is shown; the hot-word views are left as the layout
				// defines them.
				showTextDialog("获取热门词汇失败");
				break;
			default:
				break;	
		}	
	}
	
	@Override
	protected void findView() {
		edittext = (EditText) findViewById(R.id.edittext);
		right = (Button) findViewById(R.id.button_title_right);
		imageView = (ImageView) findViewById(R.id.imageview);
		view = findViewById(R.id.layout_2);
		text_circle = (TextView) view.findViewById(R.id.layout_3);
		text_dyname = (TextView) view.findViewById(R.id.layout_4);
		text_person = (TextView) view.findViewById(R.id.layout_5);
		listview=(ListView) findViewById(R.id.listview);
		
		text_0 = (TextView) findViewById(R.id.textview_0);
		// Each view is added to texts at its own index, so calling findView twice would append
		// duplicates after index 8.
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
	
	/**
	 * The screen reads no intent extras.
	 */
	@Override
	protected void getExras() {
		
	}

	@Override
	protected void setListener() {
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image alternates the dropdown between shown and gone, with isShow mirroring
				// the current state.
				if (!isShow) {
					isShow = true;
					view.setVisibility(View.VISIBLE);
				}else {
					isShow = false;
					view.setVisibility(View.GONE);
				}
			}
		});
		text_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing a type closes the dropdown and clears isShow, so the next image tap
				// opens it again.
				view.setVisibility(View.GONE);
				searchType = 1;
				isShow = false;
			}
		});
		text_dyname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				searchType = 2;
				isShow = false;
			}
		});
		
		text_person.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				searchType = 3;
				isShow = false;
			}
		});
		edittext.setOnEditorActionListener(this);
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label mirrors whether the field has text. The click handler below
				// decides what to do from that label alone.
				if (s.length() > 0) {
					right.setText("搜索");
				}else {
					right.setText("取消");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The field starts empty, so the button starts as cancel.
		right.setText("取消");
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = ((Button)v).getText().toString();
				// Works only while this literal matches the one set in onTextChanged.
				if ("搜索".equals(s)) {
					// Passes a null event and goes through the same path as the keyboard's search
					// key.
					onEditorAction(edittext, EditorInfo.IME_ACTION_SEARCH, null);
				}else {
					finish();
				}
			}
		});
	}
	
	private void getHistoryList() {
		// Every call starts a new task, because an AsyncTask instance can be executed only once.
		new LoadDBTask().execute();
	}
	
	private void getHistoryList_done() {
		// The adapter is built only for a non-empty list; an empty history leaves the ListView as
		// it was.
		if (search_strs != null && search_strs.size() != 0 && list_type == HISTOTY_LIST) {// 有历史记录且显示的是历史记录列表
			search_adapter = new SearchCircleHistoryAdapter(mContext, search_strs);
			listview.setAdapter(search_adapter);
		}
	}
	
	/**
	 * doInBackground reads the history off the UI thread; onPostExecute runs on the UI thread,
	 * where search_strs is replaced and the adapter is created.
	 */
	private class LoadDBTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written by doInBackground and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		private ArrayList<String> loaded;
		private int startVersion;

		@Override
		protected void onPreExecute() {
			// The version is read on the UI thread before the background read begins.
			startVersion = historyVersion;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The database read runs off the UI thread.
			loaded = mClient.select();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// For example, if startVersion is 3 and a search during the load bumps historyVersion
			// to 4, the loaded list is dropped. This keeps it from overwriting the newer in-memory
			// history.
			if (startVersion != historyVersion) {
				return;
			}
			search_strs = loaded;
			getHistoryList_done();
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only Search and Go are handled; other actions return false, so the editor keeps its
		// default behaviour.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
			keyword = v.getText().toString();
			// When isNull(keyword) holds, nothing is searched, yet the action is still reported as
			// handled.
			if (isNull(keyword)) {
				flag = true;
			} else {
				if (keyword.length() > 0) {
					right.setText("搜索");
				}else {
					right.setText("取消");
				}
				// The keyboard is hidden before select_search_str starts the result activity.
				mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
				select_search_str(keyword, true);
				flag = true;
			}	
		}
		return flag;
	}

}

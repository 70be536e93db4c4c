/*
 * Lets the user edit a list of parameters, each with an id, a name and a description, and hands
 * the edited list back to the caller. The list arrives in the "params" extra as entries joined by
 * ",," with fields joined by "_". init parses it into one inflated row per entry, kept in two
 * parallel lists: views for the rows and types for their data. Deleting a row whose id is not "0"
 * also sends a remove request, whose progress and outcome the network callbacks show. Saving
 * copies each row's text into its TypeInfor, rebuilds the same string format and returns it with
 * RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;

public class SetGoodParamsActivity extends BaseActivity{
	private ImageButton left;
	private TextView title;
	private Button right;
	private String params;
	private User user;
	private int position;//要删除的条目
	private LinearLayout layout_content;//addview
	/**
	 * Parallel to types: views.get(i) is the row whose data is types.get(i). Every add and remove
	 * touches both lists, so saving can pair them by index.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private ArrayList<TypeInfor> types = new ArrayList<TypeInfor>();
	private TextView text_add;
	private View view;// 第一个增加view
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because findView looks its widgets up, so the
		// layout has to be in place first.
		setContentView(R.layout.activity_setgoodparams);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// init reads params and layout_content, so getExras and findView must already have run.
		init();
	}
	private void init() {
		// With no params, the fixed row from R.id.layout fills slot 0 with an empty TypeInfor.
		// That row stands first in layout_content from the layout; the code never adds it.
		if (isNull(params)) {
			views.add(0, view);
			types.add(0, new TypeInfor());
		} else {
			layout_content.removeAllViews();
			views.clear();
			// Without ",," the whole string is one entry. For example, "3_Color_Red,,0_Size_L"
			// gives two rows, with ids "3" and "0".
			if (params.contains(",,")) {
				String[] values = params.split(",,");
								for (int i = 0; i < values.length; i++) {

									View view = LayoutInflater.from(mContext)
											.inflate(R.layout.layout_paramcontent, null);
									ImageView image = (ImageView) view.findViewById(R.id.imageview);
									EditText edit_name = (EditText) view.findViewById(R.id.edittext_0);
									EditText edit_content = (EditText) view.findViewById(R.id.edittext_1);
									// Each entry needs at least three "_" fields: contents[0] is
									// the id, contents[1] the name and contents[2] the
									// description.
									String[] contents = values[i].split("_");
									final TypeInfor type = new TypeInfor(contents[0], contents[1], contents[2]);
									types.add(i, type);
									final String id = contents[0];
									image.setTag(R.id.dialog, view);
									// Rows with id "0" are only removed locally; any other id also
									// triggers a server remove.
									if (!"0".equals(id)) {
										// The row's index is kept in the tag; the listener drops
										// the row from types and views by object.
										image.setTag(R.id.bus_btn, i);
										image.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												View view = (View) v.getTag(R.id.dialog);
												position = (Integer) (v.getTag(R.id.bus_btn));
												// The request carries the token, the fixed argument
												// "4" and the entry id. The row leaves both lists
												// and the screen at once, without waiting for the
												// reply.
												getNetWorker().remove(user.getToken(), "4", id);
												types.remove(type);
												views.remove(view);
												layout_content.removeView(view);
											}
										});
									} else {
										image.setTag(R.id.button, i);
										image.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												View view = (View) v.getTag(R.id.dialog);
												position = (Integer) (v.getTag(R.id.button));
												types.remove(type);
												views.remove(view);
												layout_content.removeView(view);
											}
										});
									}
									edit_name.setText(contents[1]);
									edit_content.setText(contents[2]);
									views.add(i, view);
									layout_content.addView(view);
							}
			} else {
				View view = LayoutInflater.from(mContext)
						.inflate(R.layout.layout_paramcontent, null);
				ImageView image = (ImageView) view.findViewById(R.id.imageview);
				EditText edit_name = (EditText) view.findViewById(R.id.edittext_0);
				EditText edit_content = (EditText) view.findViewById(R.id.edittext_1);
				String[] contents = params.split("_");
				TypeInfor type = new TypeInfor(contents[0], contents[1], contents[2]);
				types.add(0, type);
				final String id = contents[0];
				image.setTag(R.id.dialog, view);
				if (!"0".equals(id)) {
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removing by index 0 hits this row because it was added first; rows
							// added later by text_add are appended after it.
							position = 0;
							View view = (View) v.getTag(R.id.dialog);
							types.remove(position);
							views.remove(position);
							layout_content.removeView(view);
							getNetWorker().remove(user.getToken(), "4", id);
						}
					});
				} else {
					image.setTag(R.id.dialog, view);
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							View view = (View) v.getTag(R.id.dialog);
							position = 0;
							types.remove(position);
							views.remove(position);
							layout_content.removeView(view);
						}
					});
				}
				edit_name.setText(contents[1]);
				edit_content.setText(contents[2]);
				views.add(0, view);
				layout_content.addView(view);
			}
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Closes the progress dialog opened in callBeforeDataBack once a remove request finishes.
		BaseHttpInformation info = (BaseHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation info = (BaseHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case REMOVE:
			// The row stays gone locally even when the request fails; only this message is shown.
			showTextDialog("删除数据失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation info = (BaseHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case REMOVE:
			   // 条目在点击删除时已移除
			   showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation info = (BaseHttpInformation) netTask.getHttpInformation();
		switch (info) {
		case REMOVE:
			   showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		view = findViewById(R.id.layout);
		layout_content = (LinearLayout) findViewById(R.id.linearlayout);
		text_add = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// May be null or empty; init then keeps the fixed first row instead of parsing.
		params = mIntent.getStringExtra("params");
	}

	@Override
	protected void setListener() {
		title.setText("全部参数");
		right.setText("保存");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_paramcontent, null);
				TypeInfor type = new TypeInfor();
				// The new row carries its TypeInfor in a tag, so its delete button removes the
				// right entry whatever the row's current index.
				setinitdata(view, type);
				layout_content.addView(view);
				types.add(type);
				views.add(view);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With every row deleted, nothing is returned and the user is asked to add one.
				if (views.size()!=0) {
					String value="";
					for (int i = 0; i < views.size(); i++) {
					View view = views.get(i);
					EditText edit_name = (EditText)view.findViewById(R.id.edittext_0);
					EditText edit_content = (EditText)view.findViewById(R.id.edittext_1);
					String name = edit_name.getText().toString();
					String content = edit_content.getText().toString();
					// The first row with an empty name or description stops the save. Rows before
					// it already have their text copied into types.
					if (isNull(name)) {
						XtomToastUtil.showShortToast(mContext, "请填写参数标题");
						return;
					}else{
						if (isNull(content)) {
							XtomToastUtil.showShortToast(mContext, "请填写参数详细描述");
							return;
						}
					}
					// Pairs by index with views, which relies on both lists having the same order
					// and length.
					TypeInfor typeInfor = types.get(i);
					typeInfor.setName(name);
					typeInfor.setContent(content);
					types.set(i, typeInfor);
					}
					for (int i = 0; i < types.size(); i++) {
						TypeInfor type = types.get(i);
						// Rebuilds the input format: id "3", name "Color" and content "Red" give
						// "3_Color_Red", and each later entry is prefixed with ",,".
						String string = type.getId()+"_"+type.getName()+"_"+type.getContent();
						if (i==0) {
							value += string;
						} else {
							value +=",,"+string;
						}
					}
					// The result goes back under the same "params" key that getExras read.
					mIntent.putExtra("params", value);
					setResult(RESULT_OK, mIntent);
					finish();
				} else {
					XtomToastUtil.showShortToast(mContext, "抱歉，请至少添加一个参数");
					return;
				}
			}
		});
	}
	/**
	 * Wires the delete button of a row added by text_add; such rows never send a server request.
	 */
	private void setinitdata(View view, TypeInfor type) {
		ImageView image = (ImageView) view.findViewById(R.id.imageview);
		image.setTag(R.id.dialog, view);
		image.setTag(R.id.button, type);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = (View) v.getTag(R.id.dialog);
				TypeInfor type = (TypeInfor) v.getTag(R.id.button);
				// Removing by object keeps the two lists aligned even after earlier rows were
				// deleted.
				types.remove(type);
				views.remove(view);
				layout_content.removeView(view);
			}
		});
	}
}

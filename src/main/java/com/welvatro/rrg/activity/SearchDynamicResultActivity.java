/*
 * Reuses the inherited dynamic list for search results. After the parent reads its extras, it
 * forces key type "5", key id "0" and the intent's keyword.
 */
package com.welvatro.rrg.activity;

/**
 * 搜索动态的结果（内容或话题含keyword的动态），列表与DongTaiListActivity相同
 */
public class SearchDynamicResultActivity extends DongTaiListActivity {

	@Override
	protected void getExras() {
		super.getExras();
		keytype = "5";
		keyid = "0";
		keyword = mIntent.getStringExtra("keyword");
	}

	@Override
	protected void setListener() {
		super.setListener();
		title.setText("搜索结果");
	}
}

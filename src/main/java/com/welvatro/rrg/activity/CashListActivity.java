/*
 * Shows withdrawal records by reusing the recharge list with account-detail type "2".
 */
package com.welvatro.rrg.activity;

/**
 * 提现记录：与充值记录同一个列表，只是账户明细的类型不同
 */
public class CashListActivity extends ChargeListActivity {

	/**
	 * 账户明细的类型：2提现记录
	 */
	@Override
	protected String getKeytype() {
		return "2";
	}

	@Override
	protected String getTitleName() {
		return "提现记录";
	}
}

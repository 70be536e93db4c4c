/*
 * Creates the app's local SQLite database. The constructor fixes the file name and the schema
 * version, and the framework calls onCreate once, on a fresh database, to build six tables from
 * comma-joined column fragments. Every column is declared text except the integer id of the
 * sysinfor table, so numbers and flags are stored as strings. The table-name constants are
 * protected, so code in this package and in subclasses can reuse the same names.
 */
package com.welvatro.rrg.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，创建数据库和数据表
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Database file name given to SQLiteOpenHelper; a different name makes the helper open a
	 * separate, new file.
	 */
	private static final String DBNAME = "hm_rrgo.db";
	/**
	 * Table names that onCreate builds its create statements from. Renaming one here does not
	 * rename a table that already exists on disk.
	 */
	protected static final String SYSINITINFO = "sysinfor";
	protected static final String SYS_CASCADE_SEARCH = "sys_cascade_search";
	protected static final String USER = "user";
	protected static final String VISIT_SHOP = "visit_shop";
	protected static final String VISIT_GOOD = "visit_good";
	protected static final String VISIT_CITYS = "visit_citys";

	/**
	 * Schema version 1, with no cursor factory. SQLiteOpenHelper runs onCreate only when the file
	 * does not exist yet, and onUpgrade only when this number rises. Column edits in onCreate
	 * therefore reach existing installs only if this version goes up.
	 */
	public DBHelper(Context context) {
		super(context, DBNAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every fragment ends with a comma except the last one, because the joined string goes
		// straight into the column list. A trailing comma after client_grade_text would make the
		// create statement fail.
		String sys = "sys_web_service text,";
		sys += "sys_plugins text,";
		sys += "sys_show_iospay text, ";//ios充值开关
		sys += "android_must_update text,";
		sys += "android_last_version text, ";
        sys += "iphone_must_update text, ";
        sys += "iphone_last_version text,";
		sys += "sys_chat_ip text, ";
		sys += "sys_chat_port text,";
		sys += "sys_pagesize text,";
		sys += "sys_service_phone text,";
		sys += "android_update_url text,";
        sys += "iphone_update_url text,";
		sys += "apad_update_url text,";
        sys += "ipad_update_url text,";
        sys += "iphone_comment_url text,";
		sys += "msg_invite text, ";
		sys += "start_img text, ";
		sys += "invitecode text, ";
		sys += "sys_qq text,";
        sys += "sys_rec_imgurl text, ";
        sys += "sys_coupon_imgurl text, ";
        sys += "sys_unionpay_show text, ";
        sys += "sys_weixinpay_show text,";
        sys += "sys_circle_show text, ";
        sys += "shop_grade_text text, ";
        sys += "client_grade_text text ";
		// Puts an integer primary key in front of the fragments, so the statement reads "create
		// table sysinfor (id integer primary key,sys_web_service text,... client_grade_text text
		// )".
		String sysSQL = "create table " + SYSINITINFO + " (id integer primary key," + sys + ")";
		db.execSQL(sysSQL);

		// The user table is keyed on a text id, so a second row with the same id string is
		// rejected by the primary key constraint unless the insert asks for replacement.
		String user = "token text, id text primary key, username text, nickname text,";
		user += "password text, district_name text, mobile text, rrno text, birthday text, email text, lng text, lat text, selfsign text, avatar text,";
		user += "avatarbig text, regdate text, score text, total_score text, total_fee text,";
		user += "feeaccount text, little_fee text, bankuser text, bankname text,";
        user += "bankcard text, bankaddress text, aliuser text, weixinuser text,";
        user += "love_goods_count text, love_shop_count text, signflag text,";
        user += "blog_count text, book_count text, shop_id text, checkflag text,";
        user += "shop_role text, codeurl text, android_must_update text,";
        user += "android_last_version text, android_update_url text, sex text ";
        String userSQL = "create table " + USER + " (" + user + ")";
        db.execSQL(userSQL);
		
        String citys = "id text primary key,name text,parentid text,nodepath text,namepath text,charindex text,level text,orderby text";
        String citysSQL = "create table " + VISIT_CITYS + " (" + citys + ")";
        db.execSQL(citysSQL);
        
		// The search table has one column and no primary key, so the same searchname can be stored
		// any number of times.
		String search = "searchname text";
		String searchSQL = "create table " + SYS_CASCADE_SEARCH + " (" + search
				+ ")";
		db.execSQL(searchSQL);

		String shop = "id text primary key, name text, imgurlbig text, imgurl text, tpltype text, tplid text, lng text, lat text, replycount text, score text, goodcount text, ";
		shop += " telphone text, address text, content text, buytips text, loveflag text, mapimgurl text, transmoney text, mintransmoney text ";
		String shopSQL = "create table " + VISIT_SHOP + " (" + shop + ")";
		db.execSQL(shopSQL);
		
		String good = "id text primary key, name text, price text, oldprice text, imgurl text, imgurlbig text, tpltype text, tplid text, lng text, lat text, replycount text, score text, goodcount text, ";
		good += "shop_id text, client_id text, love_id text, entityflag text, content text, sec_hand_district text, level text, buytips text, shop_name text, ";
		good += "lxr_name text, othertelphone text, loveflag text, regdate text, avatar text, nickname text, telphone text, buycount text, address text, mintransmoney text, transmoney text, remaincount text ";
		String goodSQL = "create table " + VISIT_GOOD + " (" + good + ")";
		db.execSQL(goodSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

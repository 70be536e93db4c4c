/*
 * Provides static helpers used across the app. They format durations, distances, file sizes, chat
 * timestamps and percentage changes, and they compute great-circle distance, MD5 hex and age from
 * a birth date. Others convert dp, sp and dimen values to pixels, or map numeric scores onto level
 * badges and onto rows of five star ImageViews. The only state is the EARTH_RADIUS constant, which
 * GetDistance reads. The star helpers share one pattern: reduce a score to a small bucket, then
 * set a drawable and a visibility on the five given views from left to right. clientLoginout is
 * the one helper whose effects reach past its arguments: it clears stored credentials and the
 * application user, closes tracked activities and opens LoginActivity.
 */
package com.welvatro.rrg;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.emoji.EmojiParser;
import com.welvatro.rrg.emoji.ParseEmojiMsgUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xtom.frame.XtomActivityManager;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomTimeUtil;

public class BaseUtil {
	/**
	 * Equatorial radius in kilometres; GetDistance multiplies its central angle by this, so its
	 * result is in km.
	 */
	private static double EARTH_RADIUS = 6378.137;

	/**
	 * Degrees to radians, e.g. 90 -> π/2.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	/**
	 * Divides by 60 into whole minutes, so duration is taken as seconds and leftover seconds are
	 * dropped: 150 -> 2分钟, 3900 -> 65 min -> 1小时5分钟, 7200 -> 2小时 with no minute part.
	 */
	public static String transDuration(long duration) {
		String ds = "";
		long min = duration / 60;
		if (min < 60) {
			ds += min + "分钟";
		} else{
			long hour = min / 60;
			long rm = min % 60;
			if (rm > 0) {
				ds += hour + "小时" + rm + "分钟";
			} else {
				ds += hour + "小时";
			}
		}
		return ds;
	}
	/**
	 * Below 1000 the raw float is printed with its own toString, e.g. 850.5 -> 850.5m. From 1000
	 * up it switches to km with two decimals, e.g. 1534 -> 1.534 -> 1.53km. The default locale may
	 * print a comma as the decimal separator.
	 */
	public static String transDistance(float distance) {
		String ds = "";
		if (distance < 1000) {
			ds += distance + "m";
		} else {
			float km = distance / 1000;
			ds += String.format(Locale.getDefault(), "%.2f", km) + "km";
		}
		return ds;
	}
	/**
	 * 计算两地距离
	 * @param radlat1
	 * @param radlng1
	 * @param radlat2
	 * @param radlng2
	 * @return
	 */
	public static Double GetDistance(double radlat1, double radlng1,
                                     double radlat2, double radlng2) {
		double radLat1 = rad(radlat1);
		double radLat2 = rad(radlat2);
		// a and b are the latitude and longitude differences in radians that feed the haversine
		// formula below.
		double a = radLat1 - radLat2;
		double b = rad(radlng1) - rad(radlng2);
		// Haversine central angle in radians: 2·asin(sqrt(sin²(a/2) + cos φ1·cos φ2·sin²(b/2))).
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places of a kilometre (0.1 m): 1.234567 km -> 12345.67 -> 12346
		// -> 1.2346.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
	/**
	 * 退出账户
	 * 
	 * @param mContext
	 */
	public static void clientLoginout(Context mContext) {
		// Overwrites the saved credentials with empty strings and then drops the in-memory user
		// from the application instance.
		XtomSharedPreferencesUtil.save(mContext, "password", "");
		XtomSharedPreferencesUtil.save(mContext, "username", "");
		hm_rrgoApplication.getInstance_2().setUser(null);
		// Closes the activities tracked by XtomActivityManager before starting LoginActivity from
		// the caller's context with no extra intent flags.
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(it);
	}
	/**
	 * Keeps the first and last characters and replaces each middle character with one star:
	 * 'abcde' -> 'a***e', while 'ab' gets no stars. The nickname must be non-empty, because
	 * substring(0, 1) throws on an empty string.
	 */
	public static String hideNickname(String nickname) {
		int length = nickname.length();
		String first = nickname.substring(0, 1);
		String last = nickname.substring(length - 1, length);
		String x = "";
		for (int i = 0; i < length - 2; i++) {
			x += "*";
		}
		return first + x + last;
	}
	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	public static String transTimeChat(String time) {
		// Stays null if anything below throws, because the outer catch swallows every exception. A
		// failed parse is only logged by the inner catch, which leaves a Date null, so the next
		// getTime throws into the outer catch.
		String s = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String current = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
			// dian00 and dian24 bracket the current date. SimpleDateFormat is lenient by default,
			// so '24:00:00' parses as 00:00 of the following day.
			String dian24 = XtomTimeUtil.TransTime(current, "yyyy-MM-dd")
					+ " 24:00:00";
			String dian00 = XtomTimeUtil.TransTime(current, "yyyy-MM-dd")
					+ " 00:00:00";
			Date now = null, date = null, d24 = null, d00 = null;
			try {
				now = sdf.parse(current);
				date = sdf.parse(time);
				d24 = sdf.parse(dian24);
				d00 = sdf.parse(dian00);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Whole minutes elapsed; a timestamp later than now gives a negative value and so
			// falls into the 刚刚 branch.
			long min = (now.getTime() - date.getTime()) / 60000;
			// Up to 5 minutes -> 刚刚, 6 to 59 -> 'N分钟前', and anything older gets a clock or date
			// label.
			if (min <= 5) {
				s = "刚刚";
			} else if (min < 60) {
				s = min + "分钟前";
			} else {
				// 在今天
				if (now.getTime() <= d24.getTime()
						&& date.getTime() >= d00.getTime()) {
					s = "今天" + XtomTimeUtil.TransTime(time, "HH:mm");
				}
				// 不在今天
				else {
					// Before today: the same year shows month-day and time, and an earlier year
					// adds the year in front.
					int sendYear = Integer.valueOf(XtomTimeUtil.TransTime(time,
							"yyyy"));
					int nowYear = Integer.valueOf(XtomTimeUtil.TransTime(
							current, "yyyy"));

					if (sendYear < nowYear) { // 不同年
						s = XtomTimeUtil.TransTime(time, "yyyy-MM-dd HH:mm");
					} else {// 同年
						s = XtomTimeUtil.TransTime(time, "MM-dd HH:mm");
					}
				}
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * MD5运算
	 * 
	 * @param text
	 * @return
	 */
	public static String md5(String text) {
		byte[] hash;
		try {
			// Hashes the UTF-8 bytes of text. Every Java platform must support both MD5 and UTF-8,
			// so the checked exceptions are rethrown unchecked.
			hash = MessageDigest.getInstance("MD5").digest(
					text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xFF turns the signed byte into 0–255, and values below 16 get a leading zero,
			// e.g. 0x0A -> '0a'. Every byte becomes exactly two digits, giving a 32-character
			// lowercase string.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	/**
	 * 计算两个数值的增幅
	 * @param value 新value  old 老value
	 * @return
	 */
	public static String getValue(double value, double old,double total) 
	{
		double tempresult;
		String flag;
		String result;
		// The change is divided by total, not by old, and the sign is picked separately so the
		// formatted part is never negative. For value 120, old 100, total 200: 20/200 = 0.1 ->
		// '+10.00%'. Equal values give '+0.00%'.
		DecimalFormat df1 = new DecimalFormat("0.00%");//格式化小数 
		if (value>=old) 
		{
			flag = "+";
			tempresult = (value - old) / total;
			result = df1.format(tempresult);
		}
		else
		{
			flag = "-";
			tempresult = (old - value) / total;
			result = df1.format(tempresult);
		}
		return flag + result;
	}
	/**
	 * 计算数值占总数的比率
	 * @param value 数值  total 总数
	 * @return
	 */
	public static String getRate(int value,int total) 
	{
		double tempresult;
		String flag = "+";
		// Always prefixed with '+'. The cast avoids integer division: 1 of 3 -> 0.333… ->
		// '+33.3%'.
		DecimalFormat df1 = new DecimalFormat("0.0%");//格式化小数 
		tempresult = (double) value / total;
		String result = df1.format(tempresult);
		return flag + result;
	}

	/**
	 * 计算测算收益
	 * @param old 老数字 now 新数字 count代表数量
	 * @return
	 */
	public static String income(String old, String now, String count) {
		// Every argument must parse, or NumberFormatException propagates. The result is the
		// per-unit difference times count, with '-' when now does not exceed old: old 10.5, now
		// 12, count 3 -> 1.5 × 3 -> '+4.5'. Equal prices give '-0.0', and no rounding is applied.
		Double x = Double.parseDouble(old);
		Double y = Double.parseDouble(now);
		int cou = Integer.parseInt(count);
		String flag;
		String result;
		if (x >= y) {
			double t = x - y;
			double c = t * cou;
			flag = "-";
			result = String.valueOf(c);
		} else {
			double t = y - x;
			double c = t * cou;
			flag = "+";
			result = String.valueOf(c);
		}
		return flag + result;
	}

	public static void SetMessageTextView(Context mContext,TextView mtextview,String mcontent){
		String unicode;
		// Non-empty content passes through EmojiParser.parseEmoji, and that output goes through
		// ParseEmojiMsgUtil.getExpressionString to build the spannable the view shows. Null or
		// empty content skips both steps and clears the view.
		if(mcontent !=null && !"".equals(mcontent)){
			unicode = EmojiParser.getInstance(mContext).parseEmoji(mcontent);
			SpannableString spannableString = ParseEmojiMsgUtil.getExpressionString(mContext, unicode);
			mtextview.setText(spannableString);
		}
		else{
			mtextview.setText("");
		}
	}
	/**
	 * 格式化文件大小
	 * @param size
	 * @return
	 */
	public static String getSize(long size){
		// Uses binary units and at most two decimals with no trailing zeros: 1536 -> 1.5KB,
		// 2621440 -> 2.5MB. Anything under 1 MiB is shown in KB, and there is no larger unit than
		// MB.
		DecimalFormat df = new DecimalFormat("###.##");
		String s = "";
		if(size < (1024*1024)){
			float f = (float)size / 1024;
			s = String.valueOf(df.format(new Float(f).doubleValue()))+"KB";
		}
		else{
			float f = (float)size / (1024*1024);
			s = String.valueOf(df.format(new Float(f).doubleValue()))+"MB";
		}
		return s;
		
	}
	/**
	 * 计算年龄
	 */
	public static int getAge(String date){
		// Returns full years, -1 when the birth date is after now, and -2 when the text does not
		// parse as yyyy-MM-dd.
		int i = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			Date birthDay = sdf.parse(date);
			if (cal.getTime().before(birthDay)) { // 出生日期晚于当前时间，无法计算
				return -1;
			} else {
				int yearNow = cal.get(Calendar.YEAR); // 当前年份
				int monthNow = cal.get(Calendar.MONTH) + 1; // 月份从0开始的，需要+1
				int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); // 日
				// cal is reused: the current year, month and day must be read before it is moved
				// to the birth date.
				cal.setTime(birthDay);
				int yearBirth = cal.get(Calendar.YEAR);
				int monthBirth = cal.get(Calendar.MONTH) + 1;
				int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
				// Starts from the year difference and subtracts one while this year's birthday has
				// not come. Born on month 8 day 20, checked on month 8 day 19 twenty-four years
				// later -> 24 - 1 = 23. On day 20 it stays 24.
				i = yearNow - yearBirth; // 计算整岁数
				if (monthNow <= monthBirth) {
					if(monthNow == monthBirth){
						if (dayOfMonthNow < dayOfMonthBirth){
							i--; // 当前日期在生日之前，年龄减一
						}
					} else {
						i--; // 当前月份在生日之前，年龄减一
					}
				}
			}
		} catch (ParseException e) {
			return -2;
		}
		return i;
	}
	/**
	 * Maps a score to the buy_1…buy_15 badges by half-open ranges: below 10 (including negatives)
	 * -> buy_1, 10–39 -> buy_2, 150–249 -> buy_5. A score of 500000 or more matches no branch and
	 * returns 0.
	 */
	public static int getLevel(int score){
		int img_id = 0;
		if (score < 10) {
			img_id = R.drawable.buy_1;
		}else{
			if (score < 40) {
				img_id = R.drawable.buy_2;
			}else{
				if (score < 90) {
					img_id = R.drawable.buy_3;
				}else{
					if (score < 150) {
						img_id = R.drawable.buy_4;
					}else{
						if (score < 250) {
							img_id = R.drawable.buy_5;
						}else{
							if (score < 500) {
								img_id = R.drawable.buy_6;
							}else{
								if (score < 1000) {
									img_id = R.drawable.buy_7;
								}else{
									if (score < 2000) {
										img_id = R.drawable.buy_8;
									}else{
										if (score < 5000) {
											img_id = R.drawable.buy_9;
										}else{
											if (score < 10000) {
												img_id = R.drawable.buy_10;
											}else{
												if (score < 20000) {
													img_id = R.drawable.buy_11;
												}else{
													if (score < 50000) {
														img_id = R.drawable.buy_12;
													}else{
														if (score < 100000) {
															img_id = R.drawable.buy_13;
														}else{
															if (score < 200000) {
																img_id = R.drawable.buy_14;
															}else{
																if (score < 500000) {
																	img_id = R.drawable.buy_15;
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return img_id;
	}
	//设置颜色属性
	public static void setTextColor(TextView textView,String content ){
		// Prepends '#' and colors only that first character (span 0 to 1) with 0xffec0527; the
		// rest keeps the view's own text color.
		String value = "#"+content;
		SpannableString spannable = new SpannableString(value);
		spannable.setSpan(new ForegroundColorSpan(0xffec0527), 0,1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		textView.setText(spannable);
	}
	//星级评分大图
	public static void setShopLevel(String score,ImageView image0,ImageView image1,ImageView image2,
			ImageView image3,ImageView image4){
		// type is a level from 0 to 15 from getShopLevel. Level 0 makes all five views INVISIBLE,
		// so they keep their layout space.
		int type = getShopLevel(score);
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		images.add(0, image0);
		images.add(1, image1);
		images.add(2, image2);
		images.add(3, image3);
		images.add(4, image4);
		if(type == 0){
			for(int i = 0 ; i < images.size() ;i++){
				images.get(i).setVisibility(View.INVISIBLE);
			}
			return;
		}
		// Each step of 5 levels moves to the next drawable, and n is how many views show it. 3 ->
		// three sell_1; 5 -> five sell_1; 7 -> two sell_2; 10 -> five sell_2; 14 -> four sell_3;
		// 15 -> five sell_3.
		int m = type /5;
		int n = type % 5; //拿到星的个数
		switch(m){
		case 0:
			// Here n is 1 to 4, because level 0 has already returned. The drawable is set on all
			// five views before visibility is decided.
			for(int i = 0 ; i< images.size() ;i++){
				images.get(i).setImageResource(R.drawable.sell_1);
			}
				//星的个数
				for(int i = 0 ;i< images.size() ;i++){
					if(i < n){
						images.get(i).setVisibility(View.VISIBLE);
					}else{
						images.get(i).setVisibility(View.INVISIBLE);
					}
				}
			break;
		case 1:
			// An exact multiple of 5 shows a full row of the previous tier's drawable instead of
			// zero views of the next one.
			if(n == 0){
				for(int i = 0 ;i< images.size() ;i++){
					images.get(i).setVisibility(View.VISIBLE);
					images.get(i).setImageResource(R.drawable.sell_1);
				}
			}else{
				for(int i = 0 ; i< images.size() ;i++){
					images.get(i).setImageResource(R.drawable.sell_2);
				}
				//星的个数
				for(int i = 0 ; i< images.size() ;i++){
					if(i < n){
						images.get(i).setVisibility(View.VISIBLE);
					}else{
						images.get(i).setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		case 2:
			if(n == 0){
				for(int i = 0 ;i< images.size() ;i++){
					images.get(i).setVisibility(View.VISIBLE);
					images.get(i).setImageResource(R.drawable.sell_2);
				}
			}else{
				for(int i = 0 ; i< images.size() ;i++){
					images.get(i).setImageResource(R.drawable.sell_3);
				}
				//星的个数
				for(int i = 0 ; i< images.size() ;i++){
					if(i < n){
						images.get(i).setVisibility(View.VISIBLE);
					}else{
						images.get(i).setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		case 3:
			for(int i = 0 ;i< images.size() ;i++){
				images.get(i).setVisibility(View.VISIBLE);
				images.get(i).setImageResource(R.drawable.sell_3);
			}
			break;
		}
	}
	
	//星级评分小图
	public static void setShopLevel_M(String score,ImageView image0,ImageView image1,ImageView image2,
			ImageView image3,ImageView image4){
		// Same tiering as setShopLevel but with the shop_middle drawables. Hidden views use GONE,
		// so they give up their layout space.
		int type = getShopLevel(score);
		ArrayList<ImageView> images = new ArrayList<ImageView>();
		images.add(0, image0);
		images.add(1, image1);
		images.add(2, image2);
		images.add(3, image3);
		images.add(4, image4);
		if(type == 0){
			for(int i = 0 ; i < images.size() ;i++){
				images.get(i).setVisibility(View.GONE);
			}
			return;
		}
		int m = type /5;
		int n = type % 5; //拿到星的个数
		switch(m){
		case 0:
			for(int i = 0 ; i< images.size() ;i++){
				images.get(i).setImageResource(R.drawable.shop_middle_1);
			}
				//星的个数
				for(int i = 0 ;i< images.size() ;i++){
					if(i < n){
						images.get(i).setVisibility(View.VISIBLE);
					}else{
						images.get(i).setVisibility(View.GONE);
					}
				}
			break;
		case 1:
			if(n == 0){
				for(int i = 0 ;i< images.size() ;i++){
					images.get(i).setVisibility(View.VISIBLE);
					images.get(i).setImageResource(R.drawable.shop_middle_1);
				}
			}else{
				for(int i = 0 ; i< images.size() ;i++){
					images.get(i).setImageResource(R.drawable.shop_middle_2);
				}
				//星的个数
				for(int i = 0 ; i< images.size() ;i++){
					if(i < n){
						images.get(i).setVisibility(View.VISIBLE);
					}else{
						images.get(i).setVisibility(View.GONE);
					}
				}
			}
			break;
		case 2:
			if(n == 0){
				for(int i = 0 ;i< images.size() ;i++){
					images.get(i).setVisibility(View.VISIBLE);
					images.get(i).setImageResource(R.drawable.shop_middle_2);
				}
			}else{
				for(int i = 0 ; i< images.size() ;i++){
					images.get(i).setImageResource(R.drawable.shop_middle_3);
				}
				//星的个数
				for(int i = 0 ; i< images.size() ;i++){
					if(i < n){
						images.get(i).setVisibility(View.VISIBLE);
					}else{
						images.get(i).setVisibility(View.GONE);
					}
				}
			}
			break;
		case 3:
			for(int i = 0 ;i< images.size() ;i++){
				images.get(i).setVisibility(View.VISIBLE);
				images.get(i).setImageResource(R.drawable.shop_middle_3);
			}
			break;
		}
	}
	
	/**
	 * Turns a numeric string into a level from 0 to 15 with the same thresholds as getLevel. Null
	 * or empty gives 0, any value below 10 gives 1, 10–39 gives 2, up to 200000–499999 giving 15,
	 * and 500000 or more gives 0. Non-numeric text throws NumberFormatException from parseInt.
	 */
	private static int getShopLevel(String score){
		int level = 0;
		if(score == null || "".equals(score)){
			level = 0;
		}else{
			int sc = Integer.parseInt(score);
			if (sc < 4) {
				level = 0;
			}
			if (sc < 10) {
				level = 1;
			}else{
				if (sc < 40) {
					level = 2;
				}else{
					if (sc < 90) {
						level = 3;
					}else{
						if (sc < 150) {
							level = 4;
						}else{
							if (sc < 250) {
								level = 5;
							}else{
								if (sc < 500) {
									level = 6;
								}else{
									if (sc < 1000) {
										level = 7;
									}else{
										if (sc < 2000) {
											level = 8;
										}else{
											if (sc < 5000) {
												level = 9;
											}else{
												if (sc < 10000) {
													level = 10;
												}else{
													if (sc < 20000) {
														level = 11;
													}else{
														if (sc < 50000) {
															level = 12;
														}else{
															if (sc < 100000) {
																level = 13;
															}else{
																if (sc < 200000) {
																	level = 14;
																}else{
																	if (sc < 500000) {
																		level = 15;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return level;
	}
	public static void transScore(ImageView image0,ImageView image1,
			ImageView image2,ImageView image3,
			ImageView image4,String totalcount,String score){
		int point = 0;
		// Empty, null, the text 'null' or '0' in either argument means zero stars. Otherwise both
		// must parse as int.
		if("".equals(totalcount) || totalcount == null || "null".equals(totalcount) || "0".equals(totalcount)){
			point = 0;
		}else{
			if("".equals(score) || score == null || "null".equals(score)||"0".equals(score)){
				point = 0;
			}else{
				int t = Integer.parseInt(totalcount);
				int s = Integer.parseInt(score);
				double d = s/t;
				// Locale.US symbols keep '.' as the decimal separator, so parseDouble can read the
				// formatted string back on any device locale.
				DecimalFormat df2 = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
				String value = df2.format(d);
				double dd = Double.parseDouble(value);
				// Star count is the integer floor of the value, capped at 5: 1.00–1.99 -> 1, 4.50
				// -> 4, 7.00 -> 5.
				if (dd < 1) {
					point = 0;
				}else{
					if (dd < 2) {
						point = 1;
					}else{
						if (dd < 3) {
							point = 2;
						}else{
							if (dd < 4) {
								point = 3;
							}else{
								if (dd < 5) {
									point = 4;
								}else{
									point = 5;
								}
							}
						}
					}
				}
			}
		}
		// The first point views get img_mstar_s and the rest get img_mstar_n, from left to right.
		if(point == 0){
			image0.setImageResource(R.drawable.img_mstar_n);
			image1.setImageResource(R.drawable.img_mstar_n);
			image2.setImageResource(R.drawable.img_mstar_n);
			image3.setImageResource(R.drawable.img_mstar_n);
			image4.setImageResource(R.drawable.img_mstar_n);
		}else if(point == 1){
			image0.setImageResource(R.drawable.img_mstar_s);
			image1.setImageResource(R.drawable.img_mstar_n);
			image2.setImageResource(R.drawable.img_mstar_n);
			image3.setImageResource(R.drawable.img_mstar_n);
			image4.setImageResource(R.drawable.img_mstar_n);
		}else if(point == 2){
			image0.setImageResource(R.drawable.img_mstar_s);
			image1.setImageResource(R.drawable.img_mstar_s);
			image2.setImageResource(R.drawable.img_mstar_n);
			image3.setImageResource(R.drawable.img_mstar_n);
			image4.setImageResource(R.drawable.img_mstar_n);
		}else if(point == 3){
			image0.setImageResource(R.drawable.img_mstar_s);
			image1.setImageResource(R.drawable.img_mstar_s);
			image2.setImageResource(R.drawable.img_mstar_s);
			image3.setImageResource(R.drawable.img_mstar_n);
			image4.setImageResource(R.drawable.img_mstar_n);
		}else if(point == 4){
			image0.setImageResource(R.drawable.img_mstar_s);
			image1.setImageResource(R.drawable.img_mstar_s);
			image2.setImageResource(R.drawable.img_mstar_s);
			image3.setImageResource(R.drawable.img_mstar_s);
			image4.setImageResource(R.drawable.img_mstar_n);
		}else if(point == 5){
			image0.setImageResource(R.drawable.img_mstar_s);
			image1.setImageResource(R.drawable.img_mstar_s);
			image2.setImageResource(R.drawable.img_mstar_s);
			image3.setImageResource(R.drawable.img_mstar_s);
			image4.setImageResource(R.drawable.img_mstar_s);
		}
	}
	
	/**
	 * 时间转换成字符串
	 * @param date
	 * @return
	 */
	public static String transString(Date date){
		// Builds a new SimpleDateFormat on every call, so no formatter instance is shared between
		// callers or threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		return sdf.format(date);
	}
	/**
	 * 时间转换成字符串
	 * @param date
	 * @return
	 */
	public static String transString1(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(date);
	}
	public static void setTopStar(String score,ImageView image0,ImageView image1,
			ImageView image2,
			ImageView image3,ImageView image4){
		
			// Null, empty and 'null' count as 0; other non-numeric text throws
			// NumberFormatException from parseDouble.
			double dd = (score == null || "".equals(score) || "null".equals(score)) ? 0 : Double.parseDouble(score);
		int point = 0;
		if("".equals(score) || score == null || "null".equals(score)||"0".equals(score)){
			point = 0;
		}
			// Star count is the floor of the score, capped at 5: 0.8 -> 0, 3.7 -> 3, 4.99 -> 4, 6
			// -> 5.
			if (dd < 1) {
				point = 0;
			}else{
				if (dd < 2) {
					point = 1;
				}else{
					if (dd < 3) {
						point = 2;
					}else{
						if (dd < 4) {
							point = 3;
						}else{
							if (dd < 5) {
								point = 4;
							}else{
								point = 5;
							}
						}
					}
				}
			}
		// The first point views get img_star_top_s and the rest get img_star_top_n.
		if(point == 0){
			image0.setImageResource(R.drawable.img_star_top_n);
			image1.setImageResource(R.drawable.img_star_top_n);
			image2.setImageResource(R.drawable.img_star_top_n);
			image3.setImageResource(R.drawable.img_star_top_n);
			image4.setImageResource(R.drawable.img_star_top_n);
		}else if(point == 1){
			image0.setImageResource(R.drawable.img_star_top_s);
			image1.setImageResource(R.drawable.img_star_top_n);
			image2.setImageResource(R.drawable.img_star_top_n);
			image3.setImageResource(R.drawable.img_star_top_n);
			image4.setImageResource(R.drawable.img_star_top_n);
		}else if(point == 2){
			image0.setImageResource(R.drawable.img_star_top_s);
			image1.setImageResource(R.drawable.img_star_top_s);
			image2.setImageResource(R.drawable.img_star_top_n);
			image3.setImageResource(R.drawable.img_star_top_n);
			image4.setImageResource(R.drawable.img_star_top_n);
		}else if(point == 3){
			image0.setImageResource(R.drawable.img_star_top_s);
			image1.setImageResource(R.drawable.img_star_top_s);
			image2.setImageResource(R.drawable.img_star_top_s);
			image3.setImageResource(R.drawable.img_star_top_n);
			image4.setImageResource(R.drawable.img_star_top_n);
		}else if(point == 4){
			image0.setImageResource(R.drawable.img_star_top_s);
			image1.setImageResource(R.drawable.img_star_top_s);
			image2.setImageResource(R.drawable.img_star_top_s);
			image3.setImageResource(R.drawable.img_star_top_s);
			image4.setImageResource(R.drawable.img_star_top_n);
		}else if(point == 5){
			image0.setImageResource(R.drawable.img_star_top_s);
			image1.setImageResource(R.drawable.img_star_top_s);
			image2.setImageResource(R.drawable.img_star_top_s);
			image3.setImageResource(R.drawable.img_star_top_s);
			image4.setImageResource(R.drawable.img_star_top_s);
		}
	}
	
	public static void setMiddleStar(String score,ImageView image0,ImageView image1,
			ImageView image2,
			ImageView image3,ImageView image4){
		
			// Same parsing and floor bucketing as setTopStar, drawn with the img_star_middle
			// drawables.
			double dd = (score == null || "".equals(score) || "null".equals(score)) ? 0 : Double.parseDouble(score);
		int point = 0;
		if("".equals(score) || score == null || "null".equals(score)||"0".equals(score)){
			point = 0;
		}
			if (dd < 1) {
				point = 0;
			}else{
				if (dd < 2) {
					point = 1;
				}else{
					if (dd < 3) {
						point = 2;
					}else{
						if (dd < 4) {
							point = 3;
						}else{
							if (dd < 5) {
								point = 4;
							}else{
								point = 5;
							}
						}
					}
				}
			}
		// The first point views get img_star_middle_s and the rest get img_star_middle_n.
		if(point == 0){
			image0.setImageResource(R.drawable.img_star_middle_n);
			image1.setImageResource(R.drawable.img_star_middle_n);
			image2.setImageResource(R.drawable.img_star_middle_n);
			image3.setImageResource(R.drawable.img_star_middle_n);
			image4.setImageResource(R.drawable.img_star_middle_n);
		}else if(point == 1){
			image0.setImageResource(R.drawable.img_star_middle_s);
			image1.setImageResource(R.drawable.img_star_middle_n);
			image2.setImageResource(R.drawable.img_star_middle_n);
			image3.setImageResource(R.drawable.img_star_middle_n);
			image4.setImageResource(R.drawable.img_star_middle_n);
		}else if(point == 2){
			image0.setImageResource(R.drawable.img_star_middle_s);
			image1.setImageResource(R.drawable.img_star_middle_s);
			image2.setImageResource(R.drawable.img_star_middle_n);
			image3.setImageResource(R.drawable.img_star_middle_n);
			image4.setImageResource(R.drawable.img_star_middle_n);
		}else if(point == 3){
			image0.setImageResource(R.drawable.img_star_middle_s);
			image1.setImageResource(R.drawable.img_star_middle_s);
			image2.setImageResource(R.drawable.img_star_middle_s);
			image3.setImageResource(R.drawable.img_star_middle_n);
			image4.setImageResource(R.drawable.img_star_middle_n);
		}else if(point == 4){
			image0.setImageResource(R.drawable.img_star_middle_s);
			image1.setImageResource(R.drawable.img_star_middle_s);
			image2.setImageResource(R.drawable.img_star_middle_s);
			image3.setImageResource(R.drawable.img_star_middle_s);
			image4.setImageResource(R.drawable.img_star_middle_n);
		}else if(point == 5){
			image0.setImageResource(R.drawable.img_star_middle_s);
			image1.setImageResource(R.drawable.img_star_middle_s);
			image2.setImageResource(R.drawable.img_star_middle_s);
			image3.setImageResource(R.drawable.img_star_middle_s);
			image4.setImageResource(R.drawable.img_star_middle_s);
		}
	}
	
	public static void setBottomStar(String score,ImageView image0,ImageView image1,
			ImageView image2,
			ImageView image3,ImageView image4){
		
			// Same parsing and floor bucketing as setTopStar, drawn with the img_star_bottom
			// drawables.
			double dd = (score == null || "".equals(score) || "null".equals(score)) ? 0 : Double.parseDouble(score);
		int point = 0;
		if("".equals(score) || score == null || "null".equals(score)||"0".equals(score)){
			point = 0;
		}
			if (dd < 1) {
				point = 0;
			}else{
				if (dd < 2) {
					point = 1;
				}else{
					if (dd < 3) {
						point = 2;
					}else{
						if (dd < 4) {
							point = 3;
						}else{
							if (dd < 5) {
								point = 4;
							}else{
								point = 5;
							}
						}
					}
				}
			}
		// The first point views get img_star_bottom_s and the rest get img_star_bottom_n.
		if(point == 0){
			image0.setImageResource(R.drawable.img_star_bottom_n);
			image1.setImageResource(R.drawable.img_star_bottom_n);
			image2.setImageResource(R.drawable.img_star_bottom_n);
			image3.setImageResource(R.drawable.img_star_bottom_n);
			image4.setImageResource(R.drawable.img_star_bottom_n);
		}else if(point == 1){
			image0.setImageResource(R.drawable.img_star_bottom_s);
			image1.setImageResource(R.drawable.img_star_bottom_n);
			image2.setImageResource(R.drawable.img_star_bottom_n);
			image3.setImageResource(R.drawable.img_star_bottom_n);
			image4.setImageResource(R.drawable.img_star_bottom_n);
		}else if(point == 2){
			image0.setImageResource(R.drawable.img_star_bottom_s);
			image1.setImageResource(R.drawable.img_star_bottom_s);
			image2.setImageResource(R.drawable.img_star_bottom_n);
			image3.setImageResource(R.drawable.img_star_bottom_n);
			image4.setImageResource(R.drawable.img_star_bottom_n);
		}else if(point == 3){
			image0.setImageResource(R.drawable.img_star_bottom_s);
			image1.setImageResource(R.drawable.img_star_bottom_s);
			image2.setImageResource(R.drawable.img_star_bottom_s);
			image3.setImageResource(R.drawable.img_star_bottom_n);
			image4.setImageResource(R.drawable.img_star_bottom_n);
		}else if(point == 4){
			image0.setImageResource(R.drawable.img_star_bottom_s);
			image1.setImageResource(R.drawable.img_star_bottom_s);
			image2.setImageResource(R.drawable.img_star_bottom_s);
			image3.setImageResource(R.drawable.img_star_bottom_s);
			image4.setImageResource(R.drawable.img_star_bottom_n);
		}else if(point == 5){
			image0.setImageResource(R.drawable.img_star_bottom_s);
			image1.setImageResource(R.drawable.img_star_bottom_s);
			image2.setImageResource(R.drawable.img_star_bottom_s);
			image3.setImageResource(R.drawable.img_star_bottom_s);
			image4.setImageResource(R.drawable.img_star_bottom_s);
		}
	}

	/**
	 * 将dp转换为与之相等的px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 10dp at
		// density 1.5 -> 15.5 -> 15, 3dp at 2.75 -> 8.75 -> 8.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 将xml中的dimen值转换为与之相等的px
	 */
	public static int dimen2px(Context context, int dimen) {
		// getDimension already returns pixels for the resource id, and ceil rounds any fraction
		// up, e.g. 10.2 -> 11.
		return (int) Math.ceil(context.getResources().getDimension(dimen));
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so larger system text gives more
		// pixels for the same sp: 14sp at 3.3 -> 46.2 + 0.5 -> 46.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}

/*
 * Serves as the application object: it keeps a static reference to itself, switches on logging,
 * applies the saved image-load setting and initialises Frontia at startup. It caches lists in maps
 * keyed by the currently selected TypeInfor or DistrictInfor, or by an area id, so callers must
 * set the selection before adding or reading by it. It loads the User and SysInitInfo lazily from
 * their database helpers and writes them back when set.
 */
package com.welvatro.rrg;

import com.baidu.frontia.FrontiaApplication;
import com.welvatro.hm_FrameWork.HemaApplication;
import com.welvatro.rrg.db.SysInfoDBHelper;
import com.welvatro.rrg.db.UserDBHelper;
import com.welvatro.rrg.module.DistrictInfor;
import com.welvatro.rrg.module.SysInitInfo;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;
import java.util.HashMap;

import xtom.frame.XtomConfig;
import xtom.frame.util.XtomLogger;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class hm_rrgoApplication extends HemaApplication {
	private User user;
	private SysInitInfo sysInitInfo;
	private static hm_rrgoApplication application;
	private static final String TAG = hm_rrgoApplication.class.getSimpleName();
	private HashMap<TypeInfor, ArrayList<TypeInfor>> mareas;
	private HashMap<String, ArrayList<TypeInfor>> mcircles;
	private TypeInfor typeinfo;
	private DistrictInfor district;
	private HashMap<DistrictInfor, ArrayList<DistrictInfor>> districtList;
	private HashMap<String, ArrayList<TypeInfor>> circleList;

	/**
	 * Returns the instance stored in onCreate, so this is null before onCreate runs.
	 */
	public static HemaApplication getInstance() {
		return hm_rrgoApplication.getInstance_2();
	}

	@Override
	public void onCreate() {
		application = this;
		
		// Logging is switched on before the first log call below.
		XtomConfig.LOG = true;
		
		XtomLogger.i(TAG, "onCreate");
		super.onCreate();
		mareas = new HashMap<TypeInfor, ArrayList<TypeInfor>>();
		mcircles = new HashMap<String, ArrayList<TypeInfor>>();
		String onlyWifi = XtomSharedPreferencesUtil.get(this,
				"imageload_onlywifi");
		// Only the exact string "true" enables Wi-Fi-only image loading; a missing preference
		// leaves it off.
		XtomConfig.IMAGELOAD_ONLYWIFI = "true".equals(onlyWifi);

		// 百度相关设置
		FrontiaApplication.initFrontiaApplication(this);
	}

	public static hm_rrgoApplication getInstance_2() {
		return application;
	}

	public ArrayList<TypeInfor> getcircles(String areaid) {
		return mcircles != null && mcircles.containsKey(areaid) ? mcircles
				.get(areaid) : null;
	}

	/**
	 * Looks up the list stored for the current typeinfo, so setTypeinfo must be called first;
	 * returns null when nothing is cached for it.
	 */
	public ArrayList<TypeInfor> gettype() {
		return mareas != null && mareas.containsKey(typeinfo) ? mareas
				.get(typeinfo) : null;
	}

	/**
	 * Stores the list under the current typeinfo, replacing any earlier list for that key; a null
	 * typeinfo is a valid HashMap key.
	 */
	public void addtypes(ArrayList<TypeInfor> areas) {
		if (mareas == null) {
			mareas = new HashMap<TypeInfor, ArrayList<TypeInfor>>();
		}
		if (!mareas.containsKey(typeinfo)) {
			mareas.put(typeinfo, areas);
		} else {
			mareas.remove(typeinfo);
			mareas.put(typeinfo, areas);
		}
	}
	/**
	 * Fills mcircles, which getcircles reads; circleList is a separate map used by addDistrict and
	 * getCircles.
	 */
	public void addtypes(String areaid,ArrayList<TypeInfor> circle) {
		if (mcircles == null) {
			mcircles = new HashMap<String, ArrayList<TypeInfor>>();
		}
		if (!mcircles.containsKey(areaid)) {
			mcircles.put(areaid, circle);
		} else {
			mcircles.remove(areaid);
			mcircles.put(areaid, circle);
		}
	}

	public TypeInfor getTypeinfo() {
		return typeinfo;
	}

	public void setTypeinfo(TypeInfor typeinfo) {
		this.typeinfo = typeinfo;
	}

	/**
	 * Returns the cached user, or on first call loads it by the saved username. It returns null
	 * without caching when the username is empty or "null", or when isAutoLogin is exactly
	 * "false".
	 */
	public User getUser_2() {
		if (user == null) {
			UserDBHelper helper = new UserDBHelper(this);
			String username = XtomSharedPreferencesUtil.get(this,
					"username");
			if (null == username || "".equals(username)
					|| "null".equals(username))
				return null;
			if ("false"
					.equals(XtomSharedPreferencesUtil
							.get(hm_rrgoApplication.getInstance_2(),
									"isAutoLogin")))
				return null;
			user = helper.selectByUsername(username);
			helper.close();
		}
		return user;
	}

	/**
	 * A null user clears only the in-memory cache; any stored row stays in the database.
	 */
	public void setUser(User user) {
		this.user = user;
		if (null != user) {
			UserDBHelper helper = new UserDBHelper(this);
			helper.insertOrUpdate(user);
			helper.close();
		}
	}

	/**
	 * Loads once from the database; if select returns null, later calls query again.
	 */
	public SysInitInfo getSysInitInfo() {
		if (null == sysInitInfo) {
			SysInfoDBHelper helper = new SysInfoDBHelper(this);
			sysInitInfo = helper.select();
			helper.close();
		}
		return sysInitInfo;
	}

	public void setSysInitInfo(SysInitInfo sysInitInfo) {
		this.sysInitInfo = sysInitInfo;
		if (null != sysInitInfo) {
			SysInfoDBHelper helper = new SysInfoDBHelper(this);
			helper.insertOrUpdate(sysInitInfo);
			helper.close();
		}
	}

	/**
	 * Keys the list by the current district, so setDistrictInfor must be called first.
	 */
	public void addDistricts(ArrayList<DistrictInfor> areas) {
		if (districtList == null)
			districtList = new HashMap<DistrictInfor, ArrayList<DistrictInfor>>();
		if (!districtList.containsKey(district)) {
			districtList.put(district, areas);
		} else {
			districtList.remove(district);
			districtList.put(district, areas);
		}
	}

	public ArrayList<TypeInfor> getCircles(String areaid) {
		return circleList != null && circleList.containsKey(areaid) ? circleList
				.get(areaid) : null;
	}

	public DistrictInfor getDistrictInfor() {
		return district;
	}

	public void setDistrictInfor(DistrictInfor district) {
		this.district = district;
	}

	public void addDistrict(String areaid, ArrayList<TypeInfor> circle) {
		if (circleList == null) {
			circleList = new HashMap<String, ArrayList<TypeInfor>>();
		}
		if (!circleList.containsKey(areaid)) {
			circleList.put(areaid, circle);
		} else {
			circleList.remove(areaid);
			circleList.put(areaid, circle);
		}
	}
}

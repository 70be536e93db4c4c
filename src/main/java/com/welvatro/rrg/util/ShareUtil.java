/*
 * Builds and shows a one-key share panel for a download page, shop or goods link. The constructor
 * stores the share data. showShare configures an OnekeyShare from those fields and then displays
 * it; the link is built from the server-supplied plugin base path plus the type and id.
 * initImagePath supplies the shared image by writing the launcher icon to a cached PNG file, and
 * toast callbacks report success, failure or cancel.
 */
package com.welvatro.rrg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.SysInitInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import xtom.frame.XtomObject;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**   
 * 类说明： 
 * @Description: 分享工具类 
 */
public class ShareUtil extends XtomObject {
	private String id;
	private Context context;
	private OnekeyShare oks;
	private String imgurl;
	/**
	 * Selects the link: "1" is a shop, "2" is goods and "0" is the download page; any other value
	 * leaves the bare base path.
	 */
	private String type;
	private String content;
	private String title;

	/**
	 * 描述：分享支持三种类型 0：网页 1：店铺 2：商品
	 * 
	 * @param context
	 * @param id
	 * @param title
	 * @param content
	 * @param imgurl
	 * @param type
	 */
	public ShareUtil(Context context, String id, String title, String content,
			String imgurl, String type) {
		this.id = id;
		this.content = content;
		this.imgurl = imgurl;
		this.context = context;
		this.type = type;
		this.title = title;
		log_i("--------- content = " + content + ", title = " + title);
	}

	public void showShare() {
		// The panel is configured only on the first call and reused afterwards. The fields are set
		// only in the constructor, so the cached settings stay in step with them.
		if (oks == null) {
			oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle(context.getResources().getString(R.string.app_name));

			// The context must be a BaseActivity, or this cast throws ClassCastException.
			SysInitInfo sysinit = ((BaseActivity) context)
					.getApplicationContext().getSysInitInfo();
			String sys_plugins = sysinit.getSys_plugins();
			String pathWebView = sys_plugins;

			// With base path "B/", type "1" and id "7", the link becomes
			// "B/share/callback.php?id=shops_7".
			if ("1".equals(type)) {
				pathWebView = pathWebView + "share/callback.php?id=shops_" + id;
			} else if ("2".equals(type)) {
				pathWebView = pathWebView + "share/callback.php?id=goods_" + id;
			} else if ("0".equals(type)) {
				pathWebView = pathWebView + "download/mobile/index.php";
			}

			oks.setTitleUrl(pathWebView);
			oks.setText("人人Go,会赚钱的APP!");
			log_i("---------imgurl = " + imgurl);
			log_i("------- path = " + initImagePath());
			// Both branches clear the image URL and use the cached local PNG, so imgurl is only
			// logged.
			if (isNull(imgurl)) {
				oks.setImageUrl("");
				oks.setImagePath(initImagePath());
			} else {
				oks.setImageUrl("");
				oks.setImagePath(initImagePath());
			}

			oks.setFilePath(initImagePath());
			oks.setUrl(pathWebView);
			oks.setComment("");
			oks.setSite(context.getResources().getString(R.string.app_name));
			oks.setSiteUrl(pathWebView);
			oks.addHiddenPlatform(QQ.NAME);
			oks.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					XtomToastUtil.showShortToast(context, "分享失败");
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					XtomToastUtil.showShortToast(context, "分享成功");
				}

				@Override
				public void onCancel(Platform platform, int action) {
					XtomToastUtil.showShortToast(context, "分享取消");
				}
			});
		}
		oks.show(context);
	}

	/**
	 * 描述：初始化imagePath
	 * 
	 * @return
	 */
	private String initImagePath() {
		String imagePath = null;
		try {
			String cachePath = XtomFileUtil.getCacheDir(context) + "images/";
			File appDir = new File(cachePath);
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			imagePath = cachePath + "share.png";
			File file = new File(imagePath);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);

				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}
		log_i("imagePath:" + imagePath);
		return imagePath;
	}
}

/*
 * Compares the app's version with android_last_version in the application's SysInitInfo. When the
 * server version is newer, it shows a button dialog offering the update. If android_must_update is
 * "1", the dialog can't be cancelled and its left button closes every activity; otherwise the
 * offer is made only once per UpGrade instance. Choosing to upgrade downloads the package behind a
 * non-cancelable progress dialog, and on success hands the file to the system installer.
 */
package com.welvatro.rrg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.module.SysInitInfo;

import java.io.File;

import xtom.frame.XtomActivityManager;
import xtom.frame.fileload.XtomFileDownLoader;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 系统升级：与系统初始化信息中的android_last_version比较，有新版本时提示，下载安装包后安装
 */
public class UpGrade {
	private Context mContext;
	private HemaButtonDialog dialog;
	private ProgressDialog progressDialog;
	private boolean isPrompted = false;// 本次已提示过（非强制升级只提示一次）

	public UpGrade(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 检查新版本
	 */
	public void check() {
		final SysInitInfo infor = hm_rrgoApplication.getInstance_2()
				.getSysInitInfo();
		// Without init info there is no version to compare against, so nothing is shown.
		if (infor == null)
			return;
		String version = HemaUtil.getAppVersionForSever(mContext);
		if (!HemaUtil.isNeedUpDate(version, infor.getAndroid_last_version()))
			return;
		final boolean must = "1".equals(infor.getAndroid_must_update());// 强制升级
		// An optional update already offered, or a dialog still on screen, ends the check, so
		// repeated checks never stack dialogs; a forced update is offered again on each later
		// check.
		if ((isPrompted && !must) || (dialog != null && dialog.isShowing()))
			return;
		isPrompted = true;
		// The dialog is built once and reused, but its texts and listener are reset every time
		// because must can differ between checks.
		if (dialog == null)
			dialog = new HemaButtonDialog(mContext);
		dialog.setCancelable(!must);
		dialog.setText(must ? "有新的软件版本\n需要升级后才能使用" : "有新的软件版本\n是否升级？");
		dialog.setLeftButtonText(must ? "退出" : "取消");
		dialog.setRightButtonText("升级");
		dialog.setButtonListener(new HemaButtonDialog.OnButtonListener() {

			@Override
			public void onLeftButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				if (must)
					XtomActivityManager.finishAll();
			}

			@Override
			public void onRightButtonClick(HemaButtonDialog dialog) {
				dialog.cancel();
				upGrade(infor);
			}
		});
		dialog.show();
	}

	/**
	 * 下载新版本安装包并安装
	 */
	public void upGrade(SysInitInfo infor) {
		String url = infor.getAndroid_update_url();
		if (url == null || "".equals(url.trim())) {
			XtomToastUtil.showShortToast(mContext, "抱歉，下载地址有误");
			return;
		}
		// The version goes into the file name, e.g. version 2.1 is saved as rrg_2.1.apk, so each
		// version downloads to its own file.
		final String savePath = XtomFileUtil.getTempFileDir(mContext)
				+ "rrg_" + infor.getAndroid_last_version() + ".apk";
		XtomFileDownLoader loader = new XtomFileDownLoader(url, savePath);
		loader.setXtomDownLoadListener(new XtomFileDownLoader.XtomDownLoadListener() {

			@Override
			public void onStart(XtomFileDownLoader loader) {
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage("正在下载新版本...");
				progressDialog.show();
			}

			@Override
			public void onLoading(XtomFileDownLoader loader) {
			}

			@Override
			public void onSuccess(XtomFileDownLoader loader) {
				progressDialog.cancel();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(savePath)),
						"application/vnd.android.package-archive");
				// NEW_TASK lets startActivity work even when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			@Override
			public void onFailed(XtomFileDownLoader loader) {
				progressDialog.cancel();
				XtomToastUtil.showShortToast(mContext, "下载失败，请稍后重试");
			}
		});
		loader.start();
	}
}

/*
 * Settings screen that opens the account, notification and about pages, clears the cache
 * directory, checks for app updates and logs the user in or out. Clicks go through one switch in
 * click; the update check starts with AppSettings.getConstants and finishes asynchronously in
 * onEvent(UpdateConstantEvent), while login changes arrive as LoginEvent. The fragment registers
 * with EventBus in onCreateView and unregisters in onDestroy. The logout button's selected state
 * and label follow the login state, set in initViews, onResume and onEvent(LoginEvent).
 */
package com.obvotra.module.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.CookieUtils;
import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.WgUtils;
import com.fenlaro.library.view.BaseFragment;
import com.fenlaro.library.view.CustomDialog;
import com.fenlaro.library.view.UpdateDialog;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.module.account.data.model.LoginEvent;
import com.obvotra.setting.AppSettings;
import com.obvotra.setting.data.model.UpdateConstantEvent;
import com.obvotra.setting.update.UpdateUtil;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.me_setting_fragment)
public class SettingFragment extends BaseFragment {
	
	private CustomDialog logoutDialog;
	/**
	 * Set in initViews; the cache click relies on it, which holds because clicks are wired only
	 * once views are bound.
	 */
	private File cacheFile;
	private UpdateDialog updateDialog;
	private CustomDialog installDialog;
	/**
	 * Path of the package for the newest version, set in onEvent(UpdateConstantEvent) and read
	 * when the install dialog is confirmed.
	 */
	private String apkPath;
	
	@ViewById(R.id.textView_setting_logout)
	TextView textViewLogout;
	@ViewById(R.id.textView_setting_cache)
	TextView textViewCache;
	@ViewById(R.id.textView_setting_version)
	TextView textViewVersion;
	
	public static SettingFragment_ newInstance() {
		SettingFragment_ fragment = new SettingFragment_();
		return fragment;
	}
	
	@Click({R.id.textView_setting_account, R.id.textView_setting_notice, R.id.textView_setting_about, R.id.textView_setting_cache, R.id.layout_setting_update, R.id.textView_setting_logout})
	void click(View view) {
		switch (view.getId()) {
			case R.id.textView_setting_account:
				// Without a login, the account entry starts the login flow instead of opening the
				// account page.
				if(!LoginUtils.isLogin()){
					LoginUtils.checkAndLogin(getActivity());
				}else{
					startActivity(new Intent(getActivity(), AccountNumberActivity_.class));
				}
				break;
			case R.id.textView_setting_notice:
				startActivity(new Intent(getActivity(), NoticeSettingActivity_.class));
				break;
			case R.id.textView_setting_about:
				startActivity(new Intent(getActivity(), AboutActivity_.class));
				break;
			case R.id.textView_setting_cache:
				showLoading();
				// Deletion runs on the UI thread between showLoading and stopLoading; the label is
				// then reset to "0.00M" to match the two-decimal format used in initViews.
				FileUtils.delAllFile(cacheFile.getAbsolutePath());
				stopLoading();
				textViewCache.setText("0.00M");
				Toast.makeText(getContext(), "成功清除", Toast.LENGTH_SHORT).show();
				break;
			case R.id.layout_setting_update:
				// The loading indicator stays until onEvent(UpdateConstantEvent) calls
				// stopLoading.
				showLoading();
				AppSettings.getConstants();
				break;
			case R.id.textView_setting_logout:
				if (!LoginUtils.isLogin()) {
					LoginUtils.checkAndLogin(getActivity());
				} else {
					logoutDialog.show();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 初始化界面控件
	 */
	@AfterViews
	void initViews() {
		// Shows "log in now" selected when there is no user cookie or it has expired, otherwise
		// "log out" unselected.
		if (AppSettings.userCookie == null || CookieUtils.isUserCookieExpired()) {
			textViewLogout.setSelected(true);
			textViewLogout.setText("立即登录 ");
		} else {
			textViewLogout.setSelected(false);
			textViewLogout.setText("退出登录 ");
		}
		initDialog();
		cacheFile = FileUtils.getCacheDir(getActivity(), null);
		double cacheSize = FileUtils.getFileDirSize(cacheFile);//缓存大小
		BigDecimal bigDecimal = new BigDecimal(cacheSize);
		// The size is shown as returned, rounded to two places; for example 2.5 becomes "2.50M".
		// HALF_UP works on the exact binary value of the double.
		textViewCache.setText(bigDecimal.setScale(2, RoundingMode.HALF_UP).toString() + "M");
		textViewVersion.setText(AppUtils.getAppVersionName(getActivity()));
	}
	/**
	 * 初始化dialog
	 *
	 */
	private void initDialog() {
		logoutDialog =
				new CustomDialog(getActivity(), 3, null, new CustomDialog.ConfirmButtonOnClickListener() {
					@Override
					public void confirmButtonOnClick() {
						// Confirming only calls LoginUtils.logout; the button label is not changed
						// here.
						LoginUtils.logout();
					}
				});
		logoutDialog.setTitle("确定要退出登录吗?");
		logoutDialog.setPositiveText("确定");
		logoutDialog.setNegativeText("取消");
		updateDialog = new UpdateDialog(getActivity(), new UpdateDialog.OnUpdateClickListener() {
			@Override
			public void onUpdateClick() {
				// Confirming the update dialog starts the download through UpdateUtil.
				UpdateUtil.getDefalut(getActivity()).download();
			}
		});
		
		installDialog =
				new CustomDialog(getActivity(), 3, null, new CustomDialog.ConfirmButtonOnClickListener() {
					@Override
					public void confirmButtonOnClick() {
						// Installs the package at apkPath, which onEvent sets before this dialog
						// is shown.
						UpdateUtil.getDefalut(getActivity()).installAPK(apkPath, getActivity());
					}
				});
		installDialog.setTitle("已准备好新版本安装包是否立即安装?");
		installDialog.setPositiveText("立即安装");
		installDialog.setNegativeText("稍后再说");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the label whenever the screen returns, for example after the login flow.
		if (LoginUtils.isLogin()) {
			textViewLogout.setSelected(false);
			textViewLogout.setText("退出登录 ");
		} else {
			textViewLogout.setSelected(true);
			textViewLogout.setText("立即登录 ");
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Registration makes the @Subscribe methods receive events until onDestroy unregisters;
		// returning null leaves inflation to SettingFragment_.
		EventBus.getDefault().register(this);
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * 通知登陆状态改变
	 */
	@Subscribe
	public void onEvent(LoginEvent event) {
		if (event.isLogin()) {
			textViewLogout.setSelected(false);
			textViewLogout.setText("退出登录 ");
		} else {
			textViewLogout.setSelected(true);
			textViewLogout.setText("立即登录 ");
		}
	}
	@Subscribe
	public void onEvent(UpdateConstantEvent event) {
		stopLoading();
		// An update is offered only when the server's version code is greater than the installed
		// one; equal codes show the "already latest version" toast.
		if (AppSettings.constants.getYapkVersion() > AppUtils.getAppVersionCode(getActivity())) {
			// For version code 12 this gives "<apk cache dir>/yming_12.apk", so each version has
			// its own file name.
			apkPath =
					FileUtils.getCacheDir(getActivity(), "apk").getAbsolutePath() + File.separator + "yming_" + AppSettings.constants.getYapkVersion() + ".apk";
			Log.d("SettingFragment", "update  ApkPath: " + apkPath);
			if (new File(apkPath).exists()) {
				// While UpdateUtil.downloading is set, only a toast saying the download runs in
				// the background appears instead of the install dialog.
				if (!UpdateUtil.downloading) {
					installDialog.show();
				}else{
					WgUtils.showToast("正在后台下载…");
				}
			} else {
				// No package on disk yet: the update dialog shows the server's version name and
				// update log, and confirming it starts the download.
				updateDialog.setVersion(AppSettings.constants.getYapkVersionName());
				updateDialog.setContent(AppSettings.constants.getYapkUpdateLog());
				updateDialog.show();
			}
		} else {
			WgUtils.showToast("当前已是最新版本");
		}
	}
	
}

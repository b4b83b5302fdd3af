/*
 * Hosts three bottom tabs, each backed by a fragment class from AppConfig.getTabFragment.
 * Fragments are created lazily and kept in mFragments, so switching tabs hides one fragment and
 * shows or adds the other instead of recreating it. mContent, preBtnIndex and mPrevious track the
 * visible tab; they are restored in onCreate and saved in onSaveInstanceState. After setup it asks
 * the server for the latest version and may offer an update dialog. The archive downloads on a
 * worker thread and is installed only when its signature matches the running app. Back must be
 * pressed twice within two seconds to exit.
 */
package com.ellaza.zzsqs.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.VersionBean;
import com.ellaza.zzsqs.app.constants.AppConfig;
import com.ellaza.zzsqs.app.fragment.BaseFragment;
import com.ellaza.zzsqs.app.manager.ActivityManager;
import com.ellaza.zzsqs.app.manager.DownLoadManager;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 主页
 */
public class MainActivity extends FragmentActivity {

	private View[] btns;
	private long exitTime;

	public static String ACTION_KEY = "ACTION_KEY";
	public static String CHILD_KEY = "CHILD_KEY";

	/**
	 * These keys hold the same strings as ACTION_KEY and CHILD_KEY, so either pair reads and
	 * writes the same extras.
	 */
	public static String KEY_ACTION = "ACTION_KEY";
	public static String KEY_CHILD = "CHILD_KEY";
	private Fragment mContent;
	private int preBtnIndex;
	public int orderIndex;
	/**
	 * onNewIntent overwrites this from KEY_CHILD, with -1 when the new intent lacks that extra.
	 */
	public int distributeIdex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityManager.getInstance().addActivity(this);

		btns = new View[3];

		// Restoring mContent runs before initViews, so the saved tab's fragment stays shown, with
		// its button selected, instead of being replaced by a new first tab fragment.
		if (savedInstanceState != null) {
			this.mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			// The restored fragment's position in the tab class list selects both the button and
			// the previous index. For example, a restored class at position 2 marks the third tab
			// as selected.
			preBtnIndex = mPrevious = Arrays.asList(AppConfig.getTabFragment()).indexOf(mContent.getClass());
			mFragments[preBtnIndex] = mContent;
		}

		try {
			initViews();
			initDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initViews() throws Exception {
		if (mContent == null) {
			// On a fresh start, tab 0 is created and receives the launching intent's extras.
			mContent = mFragments[0] = (Fragment) AppConfig.getTabFragment()[0].newInstance();
			mFragments[0].setArguments(getIntent().getExtras());
		}
		// A fragment restored with the activity is already in the container.
		if (!mContent.isAdded()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent)
					.commitAllowingStateLoss();
		}

		btns[0] = findViewById(R.id.Btn_tab_Home);
		btns[1] = findViewById(R.id.Btn_tab_Order);
		btns[2] = findViewById(R.id.Btn_tab_User);

		// preBtnIndex is 0 on a fresh start, or the restored tab index otherwise.
		btns[preBtnIndex].setSelected(true);

		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[index].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					changeFragment(index);
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// setIntent is called first so that getIntent, here and later, sees the new extras rather
		// than the launch intent.
		setIntent(newIntent);

		distributeIdex = getIntent().getIntExtra(KEY_CHILD, -1);
		// Only when the second tab is showing is its fragment reloaded; mPrevious equals
		// preBtnIndex after any successful switch.
		if (preBtnIndex == 1)
			updateNewFace();
	}

	private void updateNewFace() {
		BaseFragment fragment = (BaseFragment) mFragments[mPrevious];
		fragment.initDatas();
	}

	private int mPrevious = 0;
	public Fragment mFragments[] = new Fragment[4];

	public void changeFragment(int index) {
		// Tapping the tab that is already selected does nothing.
		if (index != preBtnIndex) {
			btns[preBtnIndex].setSelected(false);
			btns[index].setSelected(true);

			try {
				// Each tab fragment is created once on its first visit and reused after that.
				if (mFragments[index] == null) {
					mFragments[index] = (Fragment) AppConfig.getTabFragment()[index].newInstance();
				}
				switchContent(mFragments[mPrevious], mFragments[index]);
				mPrevious = index;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = index;
		}
	}

	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The first visit adds the fragment. Later visits call initDatas before showing it, so
			// every tab fragment must be a BaseFragment.
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.contanierMain, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				BaseFragment fragment = (BaseFragment) to;
				fragment.initDatas();
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The visible fragment is stored under "mContent", the key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	private void initDatas() {
		// "0.0" is sent as the version when the version name lookup throws.
		String version = "0.0";
		try {
			version = MyApp.instance.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkVersion(version);
	}

	private void checkVersion(final String version) {
		AsyncHttpClientUtil.getInstance(this).checkVersion(version,
				new DefaultAsyncCallback(this) {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// The base callback's onSuccess runs before the response is parsed.
						doRes(response, version);

					}
				});
	}

	private void doRes(String response, String version) {
		try {
			JSONObject json = new JSONObject(response);

			// A dialog appears only for code 200 with a non-null link. JSON errors are logged and
			// ignored.
			if (json.getInt("code") == 200) {
				VersionBean versionBean = new Gson().fromJson(json.getString("data"), VersionBean.class);
				versionBean.setMsg(json.getString("msg"));

				if (versionBean.getLink() != null) {
					popUpdateAppWindow(versionBean);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void popUpdateAppWindow(final VersionBean versionBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage(versionBean.getMsg());
		// Flag 0 adds a "not now" button. Any other flag leaves only the download button. Because
		// the dialog is not cancelable, back or an outside touch cannot dismiss it.
		if (versionBean.getFlag() == 0) {
			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					downloadApk(versionBean.getLink());
				}
			}).setNegativeButton("暂不升级", null);
		} else {
			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					downloadApk(versionBean.getLink());
				}
			});

		}

		builder.setCancelable(false);
		builder.show();
	}

	private void downloadApk(final String lnk) {

		final ProgressDialog pd;
		pd = new ProgressDialog(this);// 进度条对话框
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// The download runs off the main thread. The progress dialog is passed in so
		// DownLoadManager can update it.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					// The thread waits 3000 ms after the download before checking the archive.
					sleep(3000);
					if (hasSameSignature(file)) {
						installApk(file);
					} else {
						// Failures go through the handler because the toast must be shown on the
						// main thread, where the handler was created with the activity.
						handler.sendEmptyMessage(-1);
					}
					// The progress dialog is dismissed on both the install path and the rejection
					// path, and also in the catch block.
					pd.dismiss();
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * True only for an archive with the same package name and an identical signature array as the
	 * running app; a null file or unreadable archive returns false.
	 */
	private boolean hasSameSignature(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == -1, a download or signature failure, shows a message; other codes are
			// ignored.
			switch (msg.what) {
			case -1:
				Toast.makeText(MainActivity.this, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	// 设置回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press shows a hint and records the time; a second press within 2000
			// ms finishes and ends the process. For example, presses at 0 ms and 1500 ms exit,
			// while presses at 0 ms and 2500 ms just show the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// The back press is consumed in both branches, so the default back handling never
			// runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}

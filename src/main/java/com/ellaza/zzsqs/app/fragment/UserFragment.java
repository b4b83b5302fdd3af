/*
 * Shows the user tab. When MyApp.uid is set it shows the stored user's avatar and name, and
 * otherwise it shows a login prompt; below these are rows for settings, about us and a version
 * check. onResume rebuilds the views and reloads the data on every return, so login changes appear
 * without recreating the fragment. While logged out, every click goes to the login screen. The
 * version row runs this chain: checkVersion, then doRes, then popUpdateAppWindow when a link is
 * returned, then downloadApk on a background thread and installApk. A download failure is reported
 * through handler as a toast.
 */
package com.ellaza.zzsqs.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.R;
import com.ellaza.zzsqs.app.bean.UserBean;
import com.ellaza.zzsqs.app.bean.VersionBean;
import com.ellaza.zzsqs.app.constants.AppIntent;
import com.ellaza.zzsqs.app.dialog.LoadingDialog;
import com.ellaza.zzsqs.app.manager.DownLoadManager;
import com.ellaza.zzsqs.app.net.AsyncHttpClientUtil;
import com.ellaza.zzsqs.app.net.DefaultAsyncCallback;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.ellaza.zzsqs.app.widget.KeyValueRow;
import com.ellaza.zzsqs.app.widget.MagnifyScrollView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment  implements View.OnClickListener {
	/**
	 * 头像
	 */
	private ImageView headImg;
	
	/**
	 * 名字
	 */
	private TextView headName;

	/**头像Option*/
	private DisplayImageOptions options;
	
	/**
	 * Recreated on every initViews call and handed to the version-check callback.
	 */
	private LoadingDialog mLoadingDialog;	
	/*版本信息*/
	private KeyValueRow versionRow;
	/**
	 * Filled in initDatas and used only to build the version row's text.
	 */
	private String version;//当前版本号


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.fragment_user, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Built once per activity creation and reused by every avatar load. head_icon is shown for
		// an empty URI, while loading and on failure, and RoundedBitmapDisplayer with radius 200
		// and margin 0 rounds the image.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.head_icon)//URI为空或者URI不存在的时候显示的图像
        .showImageOnLoading(R.drawable.head_icon)//设置图片在下载期间显示的图片
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型，设置成RGB_565比默认设置成ARGB_8888使用的内存要小一些
        .cacheInMemory(true)//程序缓存
        .showImageOnFail(R.drawable.head_icon)
        .cacheOnDisk(true)//缓存到sd卡
        .displayer(new RoundedBitmapDisplayer(200, 0))
        .build();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so listeners, the loading dialog and the row setup are all
		// re-applied before the data is refreshed.
		initViews();
		initDatas();
	}
	@Override
	public void initDatas() {
		/*获取当前版本号*/
		try {
			version = MyApp.instance.getVersionName();
		} catch (Exception e){
			e.printStackTrace();
		} 
		versionRow.setValue("当前版本v"+version);
		    	
		if (MyApp.uid != null) {
			UserBean userBean = SharedPreferencesUtil.getUserBean(mContext);
			// Falls back to the login name only when the user name is null; an empty user name is
			// shown as it is.
			if(userBean.getUserName()==null){
				headName.setText(userBean.getLoginName());
			}else{
				headName.setText(userBean.getUserName());
			}
			// 头像
		    ImageLoader.getInstance().displayImage(userBean.getLogo(), headImg, options);
		}else{//未登录
			headName.setText("点击登录");
			headImg.setImageResource(R.drawable.head_icon);
			
		}
	}

	@Override
	public void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		MagnifyScrollView myScrollView = (MagnifyScrollView) findViewById(R.id.MagnifyScrollView);
		myScrollView.initScro(getActivity(), findViewById(R.id.headView));  // 设置上拉放大效果
		headName = (TextView) findViewById(R.id.headName);
		headImg = (ImageView) findViewById(R.id.headImg);
		findViewById(R.id.headImg).setOnClickListener(this);
		findViewById(R.id.headName).setOnClickListener(this);
	
		KeyValueRow mySetView = (KeyValueRow) getView().findViewById(R.id.Row_mySet);
		mySetView.setImg(R.drawable.myset);
		mySetView.setKey("个人设置");
		mySetView.setOnClickListener(this);
		
		KeyValueRow aboutUsView = (KeyValueRow) getView().findViewById(R.id.Row_aboutUs);
		aboutUsView.setImg(R.drawable.aboutus);
		aboutUsView.setKey("关于我们");
		aboutUsView.setOnClickListener(this);		
		
		versionRow =(KeyValueRow) findViewById(R.id.Row_versionInfo);
		versionRow.setImg(R.drawable.versioninfo);
		versionRow.setKey("版本信息");
		versionRow.setArrow(false);
		versionRow.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		// Any clicked view sends a logged-out user to login before the id is looked at.
		if (MyApp.uid == null){
			startActivity(AppIntent.getLoginActivity(mContext));
		}else{
			switch (view.getId()) {
			// The avatar, the name and the settings row all fall through to the account screen.
			case R.id.headImg:
			case R.id.headName:
			case R.id.Row_mySet:
				startActivity(AppIntent.getAccountActivity(mContext));
				break;

			case R.id.Row_aboutUs:
				startActivity(AppIntent.getAboutUsActivity(mContext));
				break;
			case R.id.Row_versionInfo:
				//检查版本信息
				mLoadingDialog.setMessage("检查更新...");
				mLoadingDialog.show();
				// This local variable shadows the field, so the check sends the version read at
				// click time; it stays null if the lookup throws.
				String version = null;
				try {
					version = MyApp.instance.getVersionName();
				} catch (Exception e){
					e.printStackTrace();
				}
				checkVersion(version);
				break;

			default:
				break;
			}
		}
		
	}
			
	private void checkVersion(final String version){
		AsyncHttpClientUtil.getInstance(mContext).checkVersion(version, new DefaultAsyncCallback(mContext, mLoadingDialog) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				doRes(response, version);
			}
		});
	}
	/**
	 * With code 200, data is parsed into a VersionBean, and the update dialog appears only when
	 * the bean has a non-null link. Otherwise nothing is shown. Any other code shows the server's
	 * msg as a toast. Because msg is read before the code check, a response without msg throws,
	 * and the exception is only logged.
	 */
	private void doRes(String response, String version) {
		try {
			JSONObject json = new JSONObject(response);
			int code = json.getInt("code");
			String msg = json.getString("msg");
			if(code == 200){
				    String data = json.getString("data");
					Gson gson = new Gson();
					VersionBean versionBean = gson.fromJson(data, VersionBean.class);
					String link = versionBean.getLink();
					if(link!=null){
						//提示window
						popUpdateAppWindow(versionBean);
					}
			}else{
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 更新应用窗口 
	 * */
	private void popUpdateAppWindow(final VersionBean versionBean){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle("提醒");
		builder.setMessage(versionBean.getMsg());
		
		// Flag 0 adds a "later" button. Any other flag leaves only the download button, and since
		// the dialog cannot be cancelled, the user can only download.
		if(versionBean.getFlag()== 0){//可暂不升级
			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downloadApk(versionBean.getLink());
				}
				
			}).setNegativeButton("暂不升级", null);
		}else{
			builder.setPositiveButton("立即下载", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					downloadApk(versionBean.getLink());
				}
			});
		}
		
		 builder.setCancelable(false); //设置按钮是否可以按返回键取消,false则不可以取消   
		 builder.show();
	}
	
	/**
	 * 下载apk
	 * */
	private void downloadApk(final String lnk){

	    // The dialog is passed to getFileFromServer together with the link, and it is dismissed on
	    // both the success and the failure path.
	    final ProgressDialog pd; //进度条对话框
	    pd = new ProgressDialog(getActivity());
	    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    pd.setMessage("正在下载更新");
	    pd.show();
	    // The download runs off the main thread. After it finishes, the thread waits 3000 ms
	    // before starting the install. Any exception, whether from the download, the wait or the
	    // install, is turned into a what = -1 message so that handler can show the failure toast.
	    new Thread(){
	        @Override
	        public void run() {
	            try {
	                File file = DownLoadManager.getFileFromServer(lnk, pd);
	                sleep(3000);
	                
	                installApk(file);
	                
	                pd.dismiss();	
	            } catch (Exception e) {
	            	
	                Message msg = new Message();
	                msg.what = -1;
	                handler.sendMessage(msg);
	                
	                pd.dismiss();                
	                e.printStackTrace();
	               
	            }
	        }
	    }.start(); 
		
	}
	
	/**
	 * Only what = -1, the download-failure code sent by downloadApk, produces a toast; other codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {  
	  
	    @Override
	    public void handleMessage(Message msg) {   
	    	super.handleMessage(msg);
	        switch (msg.what) 
	        {  
 		        // 下载失败  
	        	 case -1:       
	             Toast.makeText(mContext, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();                
	             break;  
		        default:   
		            break;    
	        }  
	       
	    }  
	};
	
	
	
	/**Installs the apk in the specified file. 
	 * @param file the file to install  */  
	protected void installApk(File file) {   
	  
	    // An ACTION_VIEW intent with the file URI and the APK MIME type hands the downloaded file
	    // to the system package installer.
	    Intent intent = new Intent();               
	    intent.setAction(Intent.ACTION_VIEW); 
	    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");     
	    // 执行动作    
	    startActivity(intent);    
	}  
}

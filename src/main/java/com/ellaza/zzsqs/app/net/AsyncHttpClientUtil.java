package com.ellaza.zzsqs.app.net;

import android.content.Context;

import com.ellaza.zzsqs.app.MyApp;
import com.ellaza.zzsqs.app.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

/**
 * Loopj异步网络请求工具类
 * 
 */
public class AsyncHttpClientUtil {

	private static AsyncHttpClient client;
	
	private Context mContext;
	private static AsyncHttpClientUtil instance;
	
	/**
	 * A new instance is made only when none exists or the static client is null.
	 */
	public static AsyncHttpClientUtil getInstance(Context context) {
		if (instance == null || client == null) {
			instance = new AsyncHttpClientUtil(context);		
		}
		return instance;
	}
	
	private AsyncHttpClientUtil(Context context) {
		if (client == null) {
			client = new AsyncHttpClient();
			// The cookie store persists across app restarts, so a server session set at login is
			// reused by later requests.
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			client.setCookieStore(myCookieStore);
			// mContext is set only when the client is created; contexts passed to later calls are
			// ignored.
			mContext = context;
		}
	}
	
	/**
	 * 取消绑定的Activity中的所有请求
	 */
	public void cancelRequests(){
		// Cancels requests tied to mContext; true also interrupts ones already running.
		client.cancelRequests(mContext, true);
	}
	
	/**
	 *  检测版本号
	 * @param version
	 * @param callback
	 */
	public void checkVersion(String version, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// Values go through String.valueOf so all params are text; a null version would be sent as
		// the text null.
		params.put("type", String.valueOf(2));
		// 当前版本号
		params.put("ver",String.valueOf(version));
		params.put("s", String.valueOf(2));
		client.get("http://api.shop.example/api/baseData_checkVer", params , callback);
	}
	
	/**
	 * 登录接口
	 * @param loginName	登录账号
	 * @param passwrord	登录密码
	 * @param callback
	 */
	public void login(String loginName , String passwrord, DefaultAsyncCallback callback){
		// Also sends the device token saved under TOKENID, read through mContext.
		RequestParams params = new RequestParams();
		// 登录账号
		params.put("loginName", loginName);
		// 登录密码
		params.put("password", passwrord);
		params.put("machineType", String.valueOf(2));
		// 设备token
		params.put("token", SharedPreferencesUtil.read(mContext, "TOKENID"));
	
		// 网络请求：账号和密码放在表单里，不进地址
		client.post("http://api.shop.example/api/sellerUser_login", params, callback);
	}
	
	/**
	 * 登出接口
	 * @param loginName	登录账号
	 * @param passwrord	登录密码
	 * @param callback
	 */
	public void logout(String loginName , String passwrord, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 登录账号
		params.put("loginName", loginName);
		// 登录密码
		params.put("password", passwrord);
	
		// 网络请求：账号和密码放在表单里，不进地址
		client.post("http://api.shop.example/api/user_logout", params, callback);
	}
	
	/**
	 * 提交修改密码信息
	 * @param pwd1	新密码
	 * @param pwd2	重复新密码
	 * @param callback	接口回调
	 */
	public void changeUser(String pwd1, String pwd2,DefaultAsyncCallback callback){
		// Both passwords are sent as given; this method does not compare them.
		RequestParams params = new RequestParams();
		// 密钥
		params.put("u", MyApp.u);
		// 新密码
		params.put("newpassword", pwd1);
		// 二次密码
		params.put("repassword", pwd2);
		
		// 网络请求
		client.post("http://api.shop.example/api/user_changePwd", params, callback);
	}
	
	/**
	 * 获取关于我们
	 * @param callback
	 */
	public void loadAboutUs(DefaultAsyncCallback callback){
		// Takes no params, not even u.
		client.get("http://api.shop.example/api/baseData_aboutus", callback);
	}
	
	/**
	 * 获取用户通知消息
	 * @param callback
	 */
	public void loadUserNum(DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		
		client.get("http://api.shop.example/api/sellerUser_num", params, callback);
	}
	
	
	/**
	 * 获取订单列表
	 * @param status	订单状态
	 * @param pageIndex	页码
	 * @param callback
	 */
	public void loadOrderlist(int status , int pageIndex, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单状态
		params.put("status", String.valueOf(status));
		// 页码
		params.put("pageIndex", String.valueOf(pageIndex));
		
		// userType 5 picks the eat-seller list, 6 the store-seller list, any other value the
		// buy-seller list.
		if (MyApp.userType == 5) {
			// 订单列表请求
			client.get("http://api.shop.example/api/eatSellerOrder_list", params, callback);
		}else if (MyApp.userType == 6) {
			// 订单列表请求
			client.get("http://api.shop.example/api/storeSellerOrder_list", params, callback);
		}else {
			// 订单列表请求
			client.get("http://api.shop.example/api/buySellerOrder_list", params, callback);
		}
	}
	
	/**
	 * 获取订单详情
	 * @param oid	订单ID
	 * @param callback
	 */
	public void loadOrderDetail(String oid , DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("oid", oid);
		//判断用户是美食还是便利店
		String url;
		// Only type 6 uses store endpoints; every other type, 5 included, goes to eat endpoints.
		// Here and in the methods below there is no buy branch; buy-order details use
		// loadBuyOrderDetail.
		if (MyApp.userType == 6) {
			url = "http://api.shop.example/api/storeSellerOrder_view";
		}else {
			url = "http://api.shop.example/api/eatSellerOrder_view";
		}
		
		// 获取订单详情请求
		client.get(url, params, callback);
	}
	
	/**
	 * 待发货 - 获取配送人列表
	 * @param callback
	 */
	public void loadUserlist(DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		
		//判断用户是美食还是便利店
		String url;
		if (MyApp.userType == 6) {
			url = "http://api.shop.example/api/storeSellerOrder_userList";
		}else {
			url = "http://api.shop.example/api/eatSellerOrder_userList";
		}
		
		// 获取配送人列表请求
		client.get(url, params, callback);
	}
	
	/**
	 * 待发货 - 提交配送
	 * @param oid	订单ID
	 * @param uid	配送人ID
	 * @param callback
	 */
	public void loadTaskOrder(String oid , String uid, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("oid", oid);
		// 配送人ID
		params.put("uid", uid);
		
		//判断用户是美食还是便利店
		String url;
		if (MyApp.userType == 6) {
			url = "http://api.shop.example/api/storeSellerOrder_taskOrder";
		}else {
			url = "http://api.shop.example/api/eatSellerOrder_taskOrder";
		}
		
		// 提交配送请求
		client.get(url , params , callback);
	}
	
	/**
	 * 接单
	 * @param oid	订单ID
	 * @param callback
	 */
	public void loadOrderAccept(String oid,DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("oid", oid);
		
		//判断用户是美食还是便利店
		String url;
		if (MyApp.userType == 6) {
			url = "http://api.shop.example/api/storeSellerOrder_accept";
		}else {
			url = "http://api.shop.example/api/eatSellerOrder_accept";
		}
		// 接单请求
		client.get(url, params, callback);
	}
	
	/**
	 * The single code is sent as disCode; OrderUse sends its code under disCodes, so the two keys
	 * must not be swapped.
	 */
	public void CodeQuery(String disCode, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 消费码
		params.put("disCode", disCode);
		
		// 消费码查询
		client.get("http://api.shop.example/api/buySellerOrder_codeQuery", params, callback);
	
	}
	
	public void OrderUse(String disCode, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 消费码
		params.put("disCodes", disCode);
		
		// 消费码使用
		client.get("http://api.shop.example/api/buySellerOrder_use", params, callback);
	
	}
	
	/**
	 * 获取购买订单详情
	 * @param oid	订单ID
	 * @param callback
	 */
	public void loadBuyOrderDetail(String oid , DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("oid", oid);
		
		// 获取订单详情请求
		client.get("http://api.shop.example/api/buySellerOrder_view", params, callback);
	}
	
	// 发货 - 提交快递
	public void LoadTaskExpress(String oid, String expressName, 
			String expressNo,DefaultAsyncCallback callback){
		// Unlike loadTaskOrder, uid here is the logged-in MyApp.uid.
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 用户ID
		params.put("uid", MyApp.uid);
		// 订单ID
		params.put("oid", oid);
		// 快递公司名
		params.put("expressName", expressName);
		// 快递单号
		params.put("expressNo", expressNo);
		//判断用户是美食还是便利店
		String url;
		if (MyApp.userType == 6) {
			url = "http://api.shop.example/api/storeSellerOrder_expressOrder";
		}else {
			url = "http://api.shop.example/api/eatSellerOrder_expressOrder";
		}
		
		// 提交快递请求
		client.get(url, params, callback);
	}
	
	// #################################
	// ##### 上门服务模块####
	// #################################
	
	/**
	 * 上门服务列表
	 * @param status 	订单状态
	 * @param type 		订单类型
	 * @param pgnm 		页码
	 * @param callback
	 */
	public void LoadOSList(String status, String type, int pgnm, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单状态
		params.put("status", status);
		// 订单类型
		params.put("type", type);
		// 页码
		params.put("pageIndex", String.valueOf(pgnm));
		
		// 上门服务列表请求
		client.get("http://api.shop.example/api/serveSeller_list", params, callback);
	}
	
	/**
	 * 获取上门服务订单详情
	 * @param id 上门服务ID
	 * @param callback
	 */
	public void LoadOSDetails(int id, DefaultAsyncCallback callback){
		// Service orders are keyed by saId, reservations by deskId; int ids are sent as text.
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("saId", String.valueOf(id));
		
		// 获取订单详情请求
		client.get("http://api.shop.example/api/serveSeller_view", params, callback);
	}
	
	/**
	 * 取消上门服务订单
	 * @param id	订单ID
	 * @param callback
	 */
	public void CancelOSOrder(int id, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("saId", String.valueOf(id));
		
		// 上门服务取消订单请求
		client.get("http://api.shop.example/api/serveSeller_refuse", params, callback);
	}
	
	/**
	 * 提交配送
	 * @param oid	订单ID
	 * @param uid	配送人ID
	 * @param callback
	 */
	public void submitOSDelivery(String oid, String uid, DefaultAsyncCallback callback){
		// String.valueOf on a null oid or uid sends the text null.
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("saId", String.valueOf(oid));
		// 用户ID
		params.put("uid", String.valueOf(uid));
		
		// 上门服务 - 提交配送
		client.get("http://api.shop.example/api/serveSeller_taskOrder", params, callback);
	}
	
	/**
	 * 获取配送人列表
	 * @param callback
	 */
	public void getOSDeliveryList(DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		
		// 获取配送人列表请求
		client.get("http://api.shop.example/api/serveSeller_userList", params, callback);
	
	}
	
	/**
	 * 提交打款信息
	 * @param id
	 * @param money
	 * @param callback
	 */
	public void payOSOrder(int id, String money, DefaultAsyncCallback callback){
		// money is sent exactly as given, with no formatting or checks here.
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("saId", String.valueOf(id));
		// 打款金额
		params.put("money", money);
		
		// 提交打款请求
		client.get("http://api.shop.example/api/serveSeller_playMoney", params, callback);
	
	}
	
	// #################################
	// ##### 预约订单 ####
	// #################################	
	/**
	 * 预约列表
	 * @param pgnm
	 * @param callback
	 */
	public void getPreOrderList(int pgnm, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 页码
		params.put("pageIndex", String.valueOf(pgnm));
		
		// 预约列表请求
		client.get("http://api.shop.example/api/eatDesk_list", params, callback);
		
	}
	
	/**
	 * 预约详情
	 * @param id
	 * @param callback
	 */
	public void LoadODDetails(int id, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("deskId", String.valueOf(id));
		
		// 预约详情请求
		client.get("http://api.shop.example/api/eatDesk_view", params, callback);
	}
	
	/**
	 * 接受预约
	 * @param id
	 * @param callback
	 */
	public void ODAccept(int id,DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("deskId", String.valueOf(id));
		
		// 接受预约请求
		client.get("http://api.shop.example/api/eatDesk_accept", params, callback);
	}
	
	/**
	 * 拒绝预约
	 * @param id
	 * @param callback
	 */
	public void ODRefuse(int id, DefaultAsyncCallback callback){
		RequestParams params = new RequestParams();
		// 用户密钥
		params.put("u", MyApp.u);
		// 订单ID
		params.put("deskId", String.valueOf(id));
		
		// 拒绝预约请求
		client.get("http://api.shop.example/api/eatDesk_refuse", params, callback);
	
	}
}

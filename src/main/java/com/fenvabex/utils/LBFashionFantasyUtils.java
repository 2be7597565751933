/*
 * Connects Google Play billing, the advertising ID and Facebook (login, friend list, invites,
 * event logging) to native game code. Requests arrive as Messages in onHandleMessage: the what
 * code picks an action, and the bundle's "param" string carries its argument. Results go back
 * through the static native methods iapCppCallback and facebookCppCallback. All state lives in
 * static fields, so every instance shares it. registerIap must run before the billing actions do
 * anything, and initFacebookSDK must run before login results, invites and event logging can work,
 * because it creates the callback manager and logger.
 */
package com.fenvabex.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;
import wj.utils.WJUtilsJava;

public class LBFashionFantasyUtils extends WJUtilsJava 
{
	public LBFashionFantasyUtils() 
	{
		LogUtils.D("Fashion Fantasy Util for Google Play");
	}
	
	// 是否开启iap的服务器验证
	public void setIapServerVerificationEnabled()
	{
		// Always passes true; nothing in this class turns server verification off again.
		LBGoogleIabUtils.setServerVerification(true);
	}
	
	// 是否需要扩展包
	private static boolean useExpansionFile = false;
	public static void setUseExpansionFile(boolean isUse)
	{
		// Only stored here for isUseExpansionFile to read; extractObbFile in this class is empty.
		useExpansionFile = isUse;
	}
	public static boolean isUseExpansionFile()
	{
		return useExpansionFile;
	}
	
    // Iab
    private static final int _IAB_ACTION_PURCHASE = 400001;
    /**
     * These codes, with _IAB_ACTION_FINISH declared further down, are dispatched in
     * onHandleMessage. The purchase code is also reused as the callbackType that
     * requestServerValidation sends to native.
     */
    private static final int _IAB_ACTION_REFRESH = 400003;
    private static final int _IAB_ACTION_RETRY = 400004;

    /**
     * Shared by all instances. While it is null, each billing entry point in this class does
     * nothing and reports nothing back.
     */
    private static LBGoogleIabUtils iabUtils = null;
    @Override
    public void registerIap()
    {
    	// iabUtils is static: only the first call registers, until unRegisterIap clears it.
    	if(iabUtils == null)
    	{
    		iabUtils = new LBGoogleIabUtils();
    		iabUtils.registerIab(activityObj, this);
    	}
    }
    
    @Override
    public void unRegisterIap()
    {
    	if(iabUtils != null)
    	{
    		iabUtils.unRegisterIab();
    		iabUtils = null;
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	LogUtils.D("onActivityResult(" + requestCode + "," + resultCode + "," + data);
    	// The billing helper sees the result first. If it returns true, neither the Facebook
    	// callback manager nor the superclass receives the result.
    	if(iabUtils != null && iabUtils.onActivityResult(requestCode, resultCode, data))
    	{
    		// User iab, needn't this
    	}
    	else
    	{
    		if(facebookCallbackManager != null)
    		{
    			LogUtils.D("Facebook Callback Manager onActivityResult");
        		// Routes login and game-request dialog results to the callbacks registered in
        		// initFacebookSDK and facebookInvite. It is null until initFacebookSDK has run.
        		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    		}
    		
    		super.onActivityResult(requestCode, resultCode, data);
    	}
	}
    
    private static native void iapCppCallback(int result, String data, int callbackType);
    
    protected void requestIap(String iapID)
    {
    	if(iabUtils != null)
    	{
    		iabUtils.purchaseItem(iapID);
    	}
    }
    
    protected void requestServerValidation(String purchaseData)
    {
    	// No check happens in Java. The raw purchase data goes to native with result 0, tagged
    	// with the same code used for incoming purchase requests.
    	iapCppCallback(0, purchaseData, _IAB_ACTION_PURCHASE);
    }
    
    private static final int _IAB_ACTION_FINISH = 400002;
    protected void finishIapTransaction(String purchaseData)
    {
    	if(iabUtils != null)
    	{
    		iabUtils.finishTransaction(purchaseData);
    	}
    }
    
    protected void retryIapPurchase()
    {
    	if(iabUtils != null)
    	{
    		iabUtils.retryPurchase();
    	}
    }
    
    @Override
    public String getPlatformName() 
    {
    	return "googleplay";
    }
    @Override
    public String getStoreName() 
    {
    	return "google";
    }
    
    @Override
    protected String getPlatformMoreGameUrl() 
    {
    	return "http://www.games-portal.example/MoreGame/get.jsp?devicetype=GooglePlay";
    }
    
    // Advertising Id
    private static String advertisingId;
    /**
     * Runs off the calling thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and must
     * not be called on the main thread.
     */
    public void fetchAdvertisignId()
    {
		Thread thread = new Thread() 
		{
		    @Override
		    public void run() 
		    {
		        AdvertisingIdClient.Info adInfo = null;
		        try 
		        {
		            // Any of the three caught exceptions leaves adInfo null, so advertisingId
		            // keeps its old value, which is null if no fetch has succeeded.
		            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(WJUtils.activityObj);
		        } 
		        catch (IOException e) 
		        {
		            // Unrecoverable error connecting to Google Play services (e.g.,
		            // the old version of the service doesn't support getting AdvertisingId).
		        	// Unrecoverable API exception
		        } 
		        catch (GooglePlayServicesRepairableException e) 
		        {
		        	// Encountered a recoverable error connecting to Google Play services. 
		        } 
		        catch (GooglePlayServicesNotAvailableException e) 
		        {
		            // Google Play services is not available entirely.
               	}
		        
		        if(adInfo != null)
		        {
		        	// Written on the worker thread and read by onHandleRetStringMessage, which
		        	// returns "" until this assignment has happened.
		        	advertisingId = adInfo.getId();
		        }
		    }
		};
 
		thread.start();
    }
    
    @Override
    protected void onActivityCreate() 
    {
    	// Every activity creation starts a fresh fetch thread.
    	fetchAdvertisignId();
    }
    
    @Override
    protected void onActivityStart() 
    {
    }
    
    @Override
    protected void onActivityStop() 
    {
    }
    
    @Override
    public void registerNotification()
    {
    }
    
    @Override
    protected void onActivityPause() 
    {
    }
    
    @Override
    protected void onActivityResume() 
    {
    }
    
    @Override
    protected boolean canExitGame() 
    {
    	return true;
    }
    
    @Override
    public void extractObbFile()
    {
    }
    
    @Override
    protected boolean onHandleMessage(Message msg) 
    {
    	int actiontype = msg.what;
    	Bundle data = msg.getData();
    	// Null when the sender set no "param". Login, invite, retry and friend-list actions ignore
    	// it.
    	String param = data.getString("param");
    	
    	switch (actiontype) 
    	{
    		case _IAB_ACTION_PURCHASE:
    			requestIap(param);
    			return true;
    			
    		case _IAB_ACTION_FINISH:
    			finishIapTransaction(param);
    			return true;
    			
    		case _IAB_ACTION_REFRESH:
    			if(iabUtils != null)
    			{
    				iabUtils.refreshIabInfo(param);
    			}
    			return true;
    			
    		case _IAB_ACTION_RETRY:
    			retryIapPurchase();
    			return true;
    			
    		case _FACEBOOK_ACTION_LOGIN:
    			loginWithFacebook();
    			return true;
    			
    		case _FACEBOOK_ACTION_VALIDATE:
    			validateWithFacebook(param);
    			return true;
    			
    		case _FACEBOOK_ACTION_INVITE:
    			facebookInvite();
    			return true;
    			
    		case _FACEBOOK_ACTION_FRIEND:
    			getFacebookFriendList();
    			return true;
    			
    		// 以下消息在此不做处理
    		case 35:
            case 12:
            case 13:
            case 31:
            case 19:
            case 20:
            case 21:
            case 25:
            	{
            		return true;
            	}
    		default:
                // Any code not listed here falls through to WJUtilsJava.
                return super.onHandleMessage(msg);
        }  
	}
    
    @Override
    protected String onHandleRetStringMessage(int actiontype, String data) 
    {
    	String ret = "";
    	switch (actiontype) 
    	{
    		case 105:
    			// Returns "" rather than null while the background fetch is pending or has failed.
    			ret = (advertisingId == null ?  "" : advertisingId);
    			break;
    			
    		case 112:
    			ret = OpenUDID_manager.getOpenUDID();
    			if (ret == null) 
    			{
    				ret = "";
    			}
    			break;
    			
    		case 79:
            	// Always answers "0", whatever data holds.
            	ret = "0";
            	break;
    			
    		default:
    			ret = super.onHandleRetStringMessage(actiontype, data);
    			break;
    	}
    	return ret;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Facebook
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final static int _FACEBOOK_ACTION_LOGIN = 700001;
    private final static int _FACEBOOK_ACTION_VALIDATE = 700002;
    private final static int _FACEBOOK_ACTION_INVITE = 700003;
    private final static int _FACEBOOK_CALLBACK_AUTH_SUCCESS = 700004;
    private final static int _FACEBOOK_CALLBACK_AUTH_FAIL = 700005;
    private final static int _FACEBOOK_CALLBACK_AUTH_CANCEL = 700006;
    private final static int _FACEBOOK_ACTION_FRIEND = 700010;
    private final static int _FACEBOOK_CALLBACK_FRIEND = 700011;
	/**
	 * Filled from the Graph "me" response after a dialog login. buildFacebookInfo uses them only
	 * when no current Profile exists.
	 */
	private static String facebookId;
	private static String facebookName;
	private static String facebookUserEmail;
	private static CallbackManager facebookCallbackManager;
	private static final String FACEBOOK_PUBLIC_PROFILE_PERM = "public_profile";
	private static final String FACEBOOK_EMAIL_PERM = "email";
	/**
	 * Set true either by a successful "me" response or, in initFacebookSDK, by an unexpired cached
	 * token. Nothing in this class sets it back to false after init.
	 */
	private static boolean facebookLoginStatus = false;
	/**
	 * Cleared at the start of each friend request and then appended to by every page callback.
	 */
	private static ArrayList<String> facebookFriendList = new ArrayList<String>();
	private static AppEventsLogger facebookLogger;
	private static GameRequestDialog facebookRequestDialog;
	
	public void initFacebookSDK()
	{
		LogUtils.D("Acme Facebook Initialization.");
		
		// 初始化
		facebookCallbackManager = CallbackManager.Factory.create();
		// Cancel and error are reported to native at once. Success is reported only after the
		// follow-up "me" request completes, so native hears nothing until that network call
		// returns.
		LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
		    @Override
		    public void onSuccess(LoginResult loginResult) {
		    	LogUtils.D("Acme Facebook Login Success.");
		    	GraphRequest request = GraphRequest.newMeRequest(
		    			loginResult.getAccessToken(),
		                new GraphRequest.GraphJSONObjectCallback() {
		                    @Override
		                    public void onCompleted(JSONObject object, GraphResponse response) 
		                    {
		                       // The fields are read in order. If email was not granted,
		                       // it is left empty. If id or name is missing, facebookLoginStatus
		                       // is left as it was, and success is still reported.
		                       if(object == null) {
		                    	   onFacebookLoginFailed();
		                    	   return;
		                       }
		                       try {
		                    	   facebookId = object.getString("id");
		                    	   facebookName = object.getString("name");
		                    	   facebookUserEmail = object.optString("email");
		                    	   
		                    	   facebookLoginStatus = true;
		                    	   onFacebookLoginSuccess();
		                       } catch (JSONException e) {
		                    	   onFacebookLoginSuccess();
								e.printStackTrace();
							}
		                    }
		                });
		    	Bundle parameters = new Bundle();
		    	// Email comes back only when it is listed here and the user granted the email
		    	// permission, which is why it is read with optString.
		    	parameters.putString("fields", "id,name,email");
		    	request.setParameters(parameters);
		    	request.executeAsync();
		    }

		    @Override
		    public void onCancel() {
		    	LogUtils.D("Acme Facebook Login Cancel.");
		    	onFacebookLoginCancel();
		    }

		    @Override
		    public void onError(FacebookException exception) {
		    	LogUtils.D("Acme Facebook Login Fail.");
		    	onFacebookLoginFailed();
		    	exception.printStackTrace();
		    }
		});
		
		// 得到是否登录了facebook的标识(是否退出了)
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Recomputed on every init from the cached token. A previous, still-valid session counts
		// as logged in, so loginWithFacebook skips the dialog.
		facebookLoginStatus = accessToken != null && !accessToken.isExpired();
		LogUtils.D("Acme Facebook Login Status : " + (facebookLoginStatus ? "YES" : "NO"));
		
		// activate facebook log event
		AppEventsLogger.activateApp(getActivity().getApplication());
		// logFacebookEvent and logFacebookPurchaseEvent return silently until this logger exists.
		facebookLogger = AppEventsLogger.newLogger(getActivity());
	}
	
	private void loginWithFacebook()
	{
		// 判断当前Facebook初始化状态
		if(!FacebookSdk.isInitialized())
		{
			// Native gets no callback on this path, so it must not wait for one.
			LogUtils.E("Facebook SDK is not initialized Successfully.");
		}
		else
		{
			// 如果已登录，则直接返回登录成功
			if(facebookLoginStatus)
			{
				LogUtils.D("Facebook Already Logged In. Read User Information And Pass To Game.");
				onFacebookLoginSuccess();
			}
			else
			{
				// 开启默认的登录界面
				ArrayList<String> permissionNeeds = new ArrayList<String>();
				permissionNeeds.add(FACEBOOK_PUBLIC_PROFILE_PERM);
				permissionNeeds.add(FACEBOOK_EMAIL_PERM);
				
				// 弹出登录界面
				LoginManager.getInstance().logInWithReadPermissions(getActivity(), permissionNeeds);
			}
		}
	}
	
	/**
	 * payLoadString is not used. The method only re-runs login or re-reports success, depending on
	 * login status and whether a current Profile exists.
	 */
	private void validateWithFacebook(String payLoadString)
	{
		// 判断当前Facebook初始化状态
		if(!FacebookSdk.isInitialized())
		{
			LogUtils.E("Facebook SDK is not initialized Successfully.");
		}
		else
		{
			if(!facebookLoginStatus)
			{
				loginWithFacebook();
			}
			else
			{
				// 获取Profile信息，看token过期与否
				Profile fbProfile = Profile.getCurrentProfile();
				if(fbProfile == null)
				{
					// token过期，请求从新登录
					loginWithFacebook();
				}
				else
				{
					// 返回登录成功
					onFacebookLoginSuccess();
				}
			}
		}
	}
	
	private void onFacebookLoginSuccess()
	{
		// 将信息传递给游戏，进行处理
		String charSeq = buildFacebookInfo();
		LogUtils.D("Acme Facebook Success. Info : " + charSeq);
		// Result is always 0 here; native tells success, failure and cancel apart by callbackType.
		facebookCppCallback(0, charSeq, _FACEBOOK_CALLBACK_AUTH_SUCCESS);
	}
	
	private void onFacebookLoginFailed()
	{
		LogUtils.D("Acme Facebook Failed.");
		facebookCppCallback(0, "", _FACEBOOK_CALLBACK_AUTH_FAIL);
	}
	
	private void onFacebookLoginCancel()
	{
		LogUtils.D("Acme Facebook Cancelled.");
		facebookCppCallback(0, "", _FACEBOOK_CALLBACK_AUTH_CANCEL);
	}
	
	// 创建一个Facebook的信息字符串，用以传给游戏
	private String buildFacebookInfo()
	{
		// Example: a Profile with id 123 and name Ann, and no email granted, gives
		// "id:123;name:Ann". With no Profile and no "me" response yet, the fields are null and the
		// result is "id:null;name:null".
		StringBuilder result = new StringBuilder();
		
		Profile fbProfile = Profile.getCurrentProfile();
		if(fbProfile != null)
		{
			String profileId = fbProfile.getId();
			result.append("id:").append(profileId);
			
			String profileName = fbProfile.getName();
			result.append(";name:").append(profileName);
		}
		else
		{
			result.append("id:").append(facebookId);
			result.append(";name:").append(facebookName);
		}
		
		// An empty or missing email leaves out the whole ";email:" segment rather than sending an
		// empty value.
		if(facebookUserEmail != null && facebookUserEmail.length() > 0)
		{
			result.append(";email:").append(facebookUserEmail);
		}
		return result.toString();
	}
	
	private void getFacebookFriendList()
	{
		facebookFriendList.clear();

		// 如果不在登录状态，则好友列表是空的
		while(facebookLoginStatus && 
				AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired())
		{
			// 得到用户id
			String uuID = facebookId;
			// The stored "me" id is preferred; the current Profile's id is the fallback.
			if((uuID == null || uuID.length() == 0) && Profile.getCurrentProfile() != null)
			{
				uuID = Profile.getCurrentProfile().getId();
			}
			if(uuID == null || uuID.length() == 0)
			{
				// 得不到id则好友列表为空(不调用)
				break;
			}
			
			// 请求 /{id}/friends 好友列表
			String graphPath = "/" + uuID + "/friends";
			// The request runs asynchronously, so this method returns before any friend arrives.
			// Native gets its answer later from the callback.
			GraphRequest request = GraphRequest.newGraphPathRequest(
			        AccessToken.getCurrentAccessToken(),
			        graphPath,
			        new GraphRequest.Callback() {
			            @Override
			            public void onCompleted(GraphResponse response) 
			            {
			                	try {
								JSONObject data = response.getJSONObject();
								if(data == null) throw new JSONException("Friend list request failed");
								JSONArray friendList = data.getJSONArray("data");
								for(int iFriend=0; iFriend<friendList.length(); iFriend++)
								{
									JSONObject friendObj = friendList.getJSONObject(iFriend);
									String friendId = friendObj.getString("id");
									facebookFriendList.add(friendId);
								}
								// 获取下一页
								GraphRequest nextPageReq = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
								if(nextPageReq != null){
									// Each next page reuses this same callback, so every page
									// appends to facebookFriendList. Native is called only once,
									// after the last page.
									nextPageReq.setCallback(this);
									nextPageReq.executeAsync();
								}
								else {
									facebookCppCallback(0, buildFriendListString(facebookFriendList), _FACEBOOK_CALLBACK_FRIEND);
								}
								} catch (JSONException e) {
									// A page that fails or doesn't parse ends the list there.
									facebookCppCallback(0, buildFriendListString(facebookFriendList), _FACEBOOK_CALLBACK_FRIEND);
									e.printStackTrace();
								}
			            }
			        });
			request.executeAsync();
			// 只发送一次请求
			return;
		}
		
		// Native code receives an empty list right away when no request was sent.
		facebookCppCallback(0, "", _FACEBOOK_CALLBACK_FRIEND);
	}
	
	// 创建一个字符串，传给游戏解析
	public String buildFriendListString(ArrayList<String> list)
	{
		// Example: ["1","2","3"] gives "1,2,3"; a single entry gives just that id; an empty list
		// gives "".
		String result = "";
		
		if(list.size() == 0)
		{
			return result;
		}
		// 列表字符串的特点为： 前人+","
		// 最后一个人不加","
		StringBuilder builder = new StringBuilder();
		for(int idx=0; idx<list.size()-1; idx++)
		{
			builder.append(list.get(idx)).append(",");
		}
		builder.append(list.get(list.size()-1));
		result = builder.toString();
		return result;
	}
	
	/**
	 * params is a flat "key||value||key||value" string. For example, "Level||5||Mode||easy"
	 * becomes a bundle with Level=5 and Mode=easy. An empty params string logs the event with no
	 * bundle.
	 */
	public static void logFacebookEvent(String type, String params)
	{
		if(facebookLogger == null)
		{
			return;
		}
		if(type.equals("Purchase"))
		{
			// 购买支付事件特殊处理
			logFacebookPurchaseEvent(params);
		}
		else
		{
			if(params.length() == 0)
			{
				 facebookLogger.logEvent(type);
				 LogUtils.D("Facebook Event : " + type);
			}
			else
			{
				// 对于存在的参数，在此处处理
				String[] parsedParams = params.split("\\|\\|");
				Bundle data = new Bundle();
				for(int idx=0; idx<parsedParams.length; idx+=2)
				{
					data.putString(parsedParams[idx], parsedParams[idx+1]);
				}
				facebookLogger.logEvent(type, data);
				LogUtils.D("Facebook Event : " + type + " with Params : " + params);
			}
		}
	}
	
	// 购买事件在里面
	public static void logFacebookPurchaseEvent(String params)
	{
		// Needs at least two key/value pairs. "Price||4.99||Currency||EUR" logs 4.99 EUR. Keys
		// other than Price and Currency are ignored, and Currency defaults to USD when it is
		// absent.
		String[] parsedParams = params.split("\\|\\|");
		if(parsedParams.length < 4)
		{
			return;
		}

		Double price = 0.0;
		Currency currency = Currency.getInstance("USD");
		for(int idx=0; idx<parsedParams.length; idx+=2)
		{
			if(parsedParams[idx].equals("Price"))
			{
				price = Double.parseDouble(parsedParams[idx+1]);
			}
			else if(parsedParams[idx].equals("Currency"))
			{
				currency = Currency.getInstance(parsedParams[idx+1]);
			}
		}
		
		// A missing, zero or negative price means nothing is logged.
		if(price > 0.0)
		{
			facebookLogger.logPurchase(BigDecimal.valueOf(price), currency);
			LogUtils.D("Facebook Purchase Event : " + currency.toString() + " - " + price);
		}
	}
	
	public void facebookInvite()
	{
		// Created once and reused. It needs facebookCallbackManager from initFacebookSDK, because
		// dialog results travel through onActivityResult to these callbacks, which only write to
		// the log and send nothing to native.
		if(facebookRequestDialog == null)
		{
			facebookRequestDialog = new GameRequestDialog(getActivity());
			facebookRequestDialog.registerCallback(facebookCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
				@Override
				public void onSuccess(GameRequestDialog.Result result) {
					LogUtils.D("Facebook Game Request Success. Request Id : " + result.getRequestId());
				}
				
				@Override
				public void onCancel() {
					LogUtils.D("Facebook Game Request Canceled by user.");
				}

				@Override
				public void onError(FacebookException error) {
					LogUtils.D("Facebook Game Reqeust Failed. Error Message : " + error.toString());
				}
			});
		}
		// 创建游戏请求内容信息
		GameRequestContent content = new GameRequestContent.Builder()
			.setMessage("Come play Fashion Fantasy with me.")
			.setTitle("Fashion Fantasy Invitation")
			.build();
		facebookRequestDialog.show(content);
	}
	
	// Native回调，传递Facebook信息(登录、校验)
	private static native void facebookCppCallback(int result, String data, int callbackType);
}

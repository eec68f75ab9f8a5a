/*
 * Lets a logged-in user change their password or log out. The change-password button checks the
 * three fields and sends MD5 hashes of the old and new passwords. The button stays disabled and a
 * progress dialog stays up until changePasswordResult reports back. Logout goes through a
 * confirmation dialog built in initDialog. On success it clears the stored session and the shared
 * HTTP client, then resets the user name shown by MyActivity. Both callbacks report server or
 * parse text through the shared msg field.
 */
package com.renverix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renverix.sansha.R;
import com.renverix.tooler.DemoAsync;
import com.renverix.tooler.HttpUtil;
import com.renverix.tooler.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	EditText et_password_old;
	EditText et_password_new;
	EditText et_password_confirm;
	Button btn_modifypwd;
	Button btn_logout;
	public SharedPreferences mSp;
	public SharedPreferences.Editor mEdit;
	
	private Handler mHandler;
    private Dialog mProgressDialog;
    private Dialog mZhuxiaoDialog;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		
		// The same preferences file holds SESSIONID, which logout blanks.
		mSp = getSharedPreferences("wuzhishan", Context.MODE_PRIVATE);
		
		mEdit = mSp.edit();
		
		mHandler = new Handler();
		
		View  dialog_prog = getLayoutInflater().inflate(R.layout.lay_prog, null);

		mProgressDialog = new Dialog(this, R.style.Dialog);
		mProgressDialog.setCanceledOnTouchOutside(true);
		// The dialog cannot be dismissed with back, so it stays until the password callback
		// dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setContentView(dialog_prog);
		
		et_password_old = (EditText) findViewById(R.id.et_password_old);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
		btn_modifypwd =  (Button) findViewById(R.id.btnModifyPwd);
		btn_logout=  (Button) findViewById(R.id.btnLogout);
		btn_modifypwd.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				// Both password checks require at least 6 characters. Shorter input shows a toast
				// and sends nothing.
				if(et_password_old.getText().toString().length() < 6){
					Toast.makeText(UserInfoActivity.this, "请输入旧密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(et_password_new.getText().toString().length() < 6){
					Toast.makeText(UserInfoActivity.this, "请输入新密码！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(!et_password_new.getText().toString().equals( et_password_confirm.getText().toString())){
					Toast.makeText(UserInfoActivity.this, "两次新密码输入不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				mProgressDialog.show();
				
				// Only MD5 hashes of the old and new passwords are sent, under the keys "password"
				// and "newPassword".
				String password=et_password_old.getText().toString();		
				password =MD5Util.myMD5(password);


				String passwordNew=et_password_new.getText().toString();		
				passwordNew =MD5Util.myMD5(passwordNew);

				Map<String,String> resultMap = new HashMap<String, String>();
				resultMap.put("password", password);
				resultMap.put("newPassword", passwordNew);
				new DemoAsync(UserInfoActivity.this, "http://app.news.example:8081/hn/appUser/changePassword", resultMap, changePasswordResult).execute();
				
				// Disabled right after the request is started, so a second tap cannot send another
				// request; both callbacks enable it again.
				btn_modifypwd.setClickable(false);
			}
		});
		btn_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mZhuxiaoDialog.show();//注销
			}
		});
		// Must run before any logout tap, because the logout listener shows mZhuxiaoDialog without
		// a null check.
		initDialog();
	}
	/* 注销dialog */
	private void initDialog() {
		View  dialoglog = getLayoutInflater().inflate(R.layout.lay_zhuxiao, null);

		Button bnt_quxiao = (Button) dialoglog.findViewById(R.id.bnt_quxiao);
		Button bnt_quding = (Button) dialoglog.findViewById(R.id.bnt_quding);
		
		bnt_quxiao.setOnClickListener(this);
		bnt_quding.setOnClickListener(this);
		
		mZhuxiaoDialog = new Dialog(this, R.style.Dialog);
		mZhuxiaoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mZhuxiaoDialog.setContentView(dialoglog);
		Window dialogWindow = mZhuxiaoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindowManager();
		Display mDd = m.getDefaultDisplay(); // 为获取屏幕宽、高
		// The dialog takes 90% of the display width; a 1080-pixel-wide screen gives 972.
		lp.width = (int) (mDd.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(lp);
		
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_quxiao:
			mZhuxiaoDialog.dismiss();
			break;
		case R.id.bnt_quding://注销
			// The logout request carries no parameters; its success flag is "success" and its
			// message is "data".
			new DemoAsync(this, "http://app.news.example:8081/hn/user/loginOut", null, new DemoAsync.Result() {
				
				@Override
				public boolean setResult(String result) {
					try {
						JSONObject js=new JSONObject(result);
						boolean isSuccess=js.getBoolean("success");
						// msg is read before the success check, so the server's message reaches
						// both the failure toast and the success toast.
						msg=js.getString("data");
						if (isSuccess) {
							return true;
						}
					} catch (JSONException e) {
						msg = e.getMessage();
					}
					return false;
				}
				
				@Override
				public void catchIOException() {
					Toast.makeText(UserInfoActivity.this, "注销失败："+msg, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void setView() {
					// Clears the shared client and the stored session so later requests start
					// without the old login, then updates MyActivity's static name view.
					baseApplication.isLerftUpdate=true;
					HttpUtil.client=null;
					mEdit.putString("SESSIONID", "");
					mEdit.commit();
		    		baseApplication.setUserName("USERNAME");
		    		MyActivity.mTvUserName.setText("登录后更精彩");
					Toast.makeText(UserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
					finish();
				}
			}).execute();
			// The dialog closes as soon as the request starts, without waiting for its result.
			mZhuxiaoDialog.dismiss();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Shared by both request callbacks; holds the last server message or exception text for the
	 * toasts.
	 */
	String msg = "";
	DemoAsync.Result changePasswordResult = new DemoAsync.Result() {
		@Override
		public boolean setResult(String result) {
			Log.e("changepwd", result);
			boolean flg = false;
			try {
				JSONObject request = new JSONObject(result);
				// This endpoint reports success under "result" and its message under "msg". Any
				// exception, including a missing key, leaves flg false and puts the exception text
				// in msg.
				flg =  request.getBoolean("result");
				msg = request.getString("msg");
				
			} catch (Exception e) {
				msg = e.getMessage();
				Log.e("changepwd", msg,e);
			}
			return flg;
		}

		@Override
		public void catchIOException() {
			Toast.makeText(UserInfoActivity.this, "修改密码失败！"+msg, Toast.LENGTH_LONG).show();
			btn_modifypwd.setClickable(true);
			mProgressDialog.dismiss();
			
		}

		@Override
		public void setView() {
			Toast.makeText(UserInfoActivity.this, msg+"", Toast.LENGTH_LONG).show();
			btn_modifypwd.setClickable(true);
			mProgressDialog.dismiss();
			// The activity closes only when the password change succeeds; on failure the user
			// stays on the form.
			finish();
		}
	};
}

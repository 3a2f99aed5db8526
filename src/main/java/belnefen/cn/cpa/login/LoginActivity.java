/*
 * Login screen. The login button trims the name and password, checks that both are non-empty and
 * that the network is up, then shows a progress dialog and runs LoginTask. LoginTask URL-encodes a
 * quoted parameter string, sends it through HttpUtils.checkMsg off the main thread and keeps the
 * reply. LoginResultCode then runs on the main thread: it maps S_ID codes -2, -3 and -4 to error
 * toasts, and otherwise saves the user fields to the app_userInfo preferences and opens
 * MyClassActivity. Each branch of LoginResultCode dismisses mDialog.
 */
package belnefen.cn.cpa.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.myclass.MyClassActivity;
import belnefen.cn.cpa.utils.HttpUtils;
import belnefen.cn.cpa.view.CustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LoginActivity extends Activity implements OnClickListener{

	private String Login_Url = "http://m.example/StudentWebService.asmx/CheckLoginTwo?Student="; //登陆的路径
	private HttpUtils httpUtils = new HttpUtils();
	
	/**
	 * Written by LoginTask in the background and read by LoginResultCode after the task finishes.
	 */
	private String Login_ResultCode;   //返回的结果值
	
	private String  user_String;  //获取到的用户名
	private String pass_String;   //获取到的密码
	private EditText edit_user; //用户输入框
	private EditText edit_pass;  //密码输入框
	private TextView zhuce;       //注册跳转
	private Button dl_button;
	
	private String Login_Params;

	private Dialog mDialog;							//提示框变量  
	
	/**
	 * show() runs before setContentView because AlertDialog installs its own content when first
	 * shown, which would replace a layout set earlier. Touching outside the dialog does not close
	 * it.
	 */
	public void showProcessDialog(Activity mContext, int layout){       
		mDialog = new AlertDialog.Builder(mContext).create();   
		mDialog.setCanceledOnTouchOutside(false);      
		mDialog.show();
		mDialog.setContentView(layout);                
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call comes
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉头
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initView();
	}
	
	private void initView(){
		edit_user  = (EditText)findViewById(R.id.login_edit_user); //登录输入框
		edit_pass  = (EditText)findViewById(R.id.login_edit_pass); //密码输入框
		
		zhuce = (TextView)findViewById(R.id.zhuce);
		zhuce.setOnClickListener(this);
		
		dl_button = (Button) findViewById(R.id.dl_button);
		dl_button.setOnClickListener(this);  //登陆按钮监听事件
	}
	
	/**
	 * 异步请求 登陆
	 */
	class LoginTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			// Backslashes are escaped before single quotes. For input a'b the result is a\'b.
			// Escaping quotes first would give a\\'b, where the backslash is itself escaped and
			// the quote ends the value early.
			Login_Params = "{'SName':'"+user_String.replace("\\", "\\\\").replace("'", "\\'")
					+"','SPassword':'"+pass_String.replace("\\", "\\\\").replace("'", "\\'")+"'}";
			System.out.println("发送登录的请求 : " + Login_Url);
			try {
				// The whole parameter string is URL-encoded as UTF-8 so quotes, braces and
				// non-ASCII names survive as one query value after Student=.
				String urlEncoding = URLEncoder.encode(Login_Params, "UTF-8"); 
				Login_ResultCode = httpUtils.checkMsg(Login_Url + urlEncoding); 
				System.out.println("登陆返回码 : " +Login_ResultCode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			LoginResultCode();
		}
	}
	
    private ArrayList<LoginBean> loginBean;
	/**
	 * 登陆请求返回码 解析
	 */
	private void LoginResultCode(){
		// Only the first parsed entry is read. Its S_ID selects the branch, and any value other
		// than -2, -3 or -4 counts as success.
		loginBean=httpUtils.parseJsonArray(Login_ResultCode,this);
		if(loginBean.isEmpty()){ // no answer: parseJsonArray has shown its toast
			mDialog.dismiss();
		}else if(-2 == loginBean.get(0).getS_ID()){
			Toast.makeText(LoginActivity.this, "用户已经被禁止登陆。", Toast.LENGTH_LONG).show();
			mDialog.dismiss();
		}else if(-3 == loginBean.get(0).getS_ID()){
			Toast.makeText(LoginActivity.this, "密码错误。", Toast.LENGTH_LONG).show();
			mDialog.dismiss();
		}else if(-4 == loginBean.get(0).getS_ID()){
			Toast.makeText(LoginActivity.this, "帐号不存在。", Toast.LENGTH_LONG).show();
			mDialog.dismiss();
		}else{
			Toast.makeText(LoginActivity.this, "登陆成功。", Toast.LENGTH_LONG).show();
			
		    // On success each returned user field is copied into the private app_userInfo
		    // preferences under the same key name.
		    SharedPreferences LoginJson_preferences =
		    		getSharedPreferences("app_userInfo",Context.MODE_PRIVATE);
            Editor editor = LoginJson_preferences.edit();
            
            editor.putInt("S_ID", loginBean.get(0).getS_ID());
            editor.putString("S_Name", loginBean.get(0).getS_Name());
            editor.putString("S_PassWord",loginBean.get(0).getS_PassWord());
            editor.putString("S_NickName",loginBean.get(0).getS_NickName());
            editor.putString("S_RealName",loginBean.get(0).getS_RealName());
            editor.putString("S_Sex",loginBean.get(0).getS_Sex());
            editor.putString("S_Email",loginBean.get(0).getS_Email());
            editor.putString("S_Telephone",loginBean.get(0).getS_Telephone());
            editor.putString("S_Address",loginBean.get(0).getS_Address());
            editor.putString("S_MailCode",loginBean.get(0).getS_MailCode());
            editor.putString("S_RegDate",loginBean.get(0).getS_RegDate());
            editor.putString("S_LastLogin",loginBean.get(0).getS_LastLogin());
            editor.putString("S_Type",loginBean.get(0).getS_Type());
            editor.putString("S_State",loginBean.get(0).getS_State());
            editor.putString("S_Money",loginBean.get(0).getS_Money());
            
            // Any head value other than the empty string is stored as returned; otherwise an empty
            // string is stored.
            if(!"".equals(loginBean.get(0).getS_Head())){
            	editor.putString("S_Head",loginBean.get(0).getS_Head());
            }else if("null".equals(loginBean.get(0).getS_Head())){
            	editor.putString("S_Head","");
            }else{
            	editor.putString("S_Head","");
            }
            
            // commit() writes the preferences synchronously, so the values are stored before the
            // next screen is started.
            editor.commit();   
            
            mDialog.dismiss();
            Intent intent = new Intent(this, MyClassActivity.class);
            startActivity(intent);
            // finish() removes the login screen, so Back from MyClassActivity does not return to
            // it.
            finish();
		}
	}
	
	/**
	 * 自定义通用dialog
	 * @param title
	 * @param message
	 */
	public void CustomDialog(String title,String message,final String tag){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);  
         builder.setMessage(message);  
         builder.setTitle(title);  
         builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
            	if("1".equals(tag)){
            		dialog.dismiss();
            	}else if("0".equals(tag)){
            		Intent intent = new Intent(LoginActivity.this, MyClassActivity.class);
                    startActivity(intent);
                    LoginActivity.this.finish();
            	}
            }  
         });  
         builder.create().show();  
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the registration page in an external browser through an ACTION_VIEW intent.
		case R.id.zhuce:  //注册跳转
			Intent intent = new Intent();        
	        intent.setAction(Intent.ACTION_VIEW);    
	        Uri content_url = Uri.parse("http://www.example/2015/register.shtml");   
	        intent.setData(content_url);  
	        startActivity(intent);
			break;
		case R.id.dl_button:
			user_String = edit_user.getText().toString().trim();
			pass_String = edit_pass.getText().toString().trim();
			
			// On empty input no request is sent, and the warning appears as red hint text in the
			// user field.
			if("".equals(user_String) || null==user_String || "".equals(pass_String) || null == pass_String){
				edit_user.setHint("账号或密码不能为空");
				edit_user.setHintTextColor(Color.parseColor("#DD5555")); //设置编辑框的提示字
			}else{
				// LoginTask only starts while the network is connected. Otherwise any dialog left
				// from an earlier attempt is closed, and a toast asks the user to check the
				// network settings.
				if(httpUtils.isNetworkConnected(this)){
					//异步请求登陆
					showProcessDialog(this, R.layout.loading_process_dialog_color);
					new LoginTask().execute();
				}else{
					if(mDialog != null){
						mDialog.dismiss();
					}
					Toast.makeText(LoginActivity.this, "请检查网络设置",Toast.LENGTH_LONG).show();
				}
			}
			
			break;
		default:
			break;
		}
	}
}

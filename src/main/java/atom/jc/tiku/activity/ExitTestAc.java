/*
 * Confirmation screen shown when leaving a test, offering three choices. The back button only
 * closes it, and the ensure button broadcasts "com.atom.testexit" and closes. The leave button
 * opens TestInfoListAc with this screen's userPlanId, broadcasts "com.atom.testleave" and closes.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import belnefen.cn.cpa.R;

/**
 * @description
 * 退出测试的提示界面方式
 */
public class ExitTestAc extends Activity implements View.OnClickListener{
	private Button back_Btn;
	private Button ensure_Btn;
	private Button just_leaveBtn;
	private int userPlanId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_test_view);
		// Defaults to 0 when the extra is missing, and is passed on unchanged to TestInfoListAc.
		userPlanId = getIntent().getIntExtra("userPlanId", 0);
		System.out.println("userPlanId >>>:"+userPlanId);
		initSetting();
	}
	private void initSetting(){
		back_Btn = (Button) findViewById(R.id.back_Btn);
		ensure_Btn = (Button) findViewById(R.id.ensure_Btn);
		just_leaveBtn = (Button) findViewById(R.id.just_leaveBtn);
		back_Btn.setOnClickListener(this);
		ensure_Btn.setOnClickListener(this);
		just_leaveBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_Btn:
			finish();			
			break;
		case R.id.ensure_Btn:
			sendBroadcast(new Intent("com.atom.testexit"));
			finish();
			break;
		case R.id.just_leaveBtn:
			Intent leaveIt = new Intent(this,TestInfoListAc.class);
			Bundle bundle = new Bundle();
			bundle.putInt("userPlanId", userPlanId);
			leaveIt.putExtras(bundle);
			startActivity(leaveIt);
			sendBroadcast(new Intent("com.atom.testleave"));
			finish();
			break;
		}
		
	}
	
}

/*
 * Shows a course offer once the trial has ended. The setters store the image URL, name, prices and
 * purchase URL, and onCreate copies them into the layout named by layout when the dialog is first
 * shown. Subclasses replace layout in their constructor to reuse this behaviour with another view
 * file. The buy button opens BuyURL in whichever app handles ACTION_VIEW.
 */
package belnefen.cn.cpa.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import belnefen.cn.cpa.R;

/** 试用期已过的提示对话框：显示课程（图片、名称、原价、折扣价），购买按钮打开购买网页*/
public class TimeOvreDialog extends Dialog {
	Activity context;
	ImageView image;
	TextView titleName, price, discountPrice;
	TextView buy, close;//购买、关闭
	/**
	 * setContentView reads this in onCreate, so a new value must be assigned before show().
	 */
	int layout = R.layout.dialog_timeover_layout;
	String url;//课程图片地址
	String BuyURL;//购买地址
	String Str_titleName;
	/**
	 * Prices are whole numbers; a price of 1980 is shown as "原价：￥1980".
	 */
	int Str_price, Str_DiscountPrice;

	public void setUrl(String url) {
		this.url = url;
	}
	public void setBuyURL(String buyURL) {
		BuyURL = buyURL;
	}
	public void setStr_titleName(String str_titleName) {
		Str_titleName = str_titleName;
	}
	public void setStr_price(int str_price) {
		Str_price = str_price;
	}
	public void setStr_DiscountPrice(int str_DiscountPrice) {
		Str_DiscountPrice = str_DiscountPrice;
	}
	public TimeOvreDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// 各项须在 show() 之前设置，onCreate 只读一次
		image = (ImageView) findViewById(R.id.im_fram);
		// Universal Image Loader loads the image asynchronously, so the dialog can appear before
		// the picture does.
		ImageLoader.getInstance().displayImage(url, image);
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText(Str_titleName);
		price = (TextView) findViewById(R.id.price);
		price.setText("原价：￥" + Str_price);
		// setFlags replaces all of the paint's flags, so only strike-through and anti-aliasing
		// remain.
		price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//原价加删除线
		discountPrice = (TextView) findViewById(R.id.DiscountPrice);
		discountPrice.setText("折扣价：￥" + Str_DiscountPrice);
		close = (TextView) findViewById(R.id.guanbi);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buy = (TextView) findViewById(R.id.gm_tv);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用浏览器打开购买地址
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuyURL));
				context.startActivity(intent);
				dismiss();
			}
		});
	}
}

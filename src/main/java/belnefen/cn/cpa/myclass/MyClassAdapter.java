/*
 * Binds a user's course plans to list rows, and for each plan decides what the row shows and where
 * a tap leads. Only the first UserPlan in the supplied list is read: its body's plan list supplies
 * both the row count and every row's data. getView fills a new or recycled row through ViewHolder,
 * then picks a branch from Status, IsEnd and IsRemadePlan. An expired trial opens TimeOvreDialog,
 * a plan with IsRemadePlan 0 starts IndexActivity with its details in a Bundle, and a plan with
 * IsRemadePlan 1 opens CurriculumAdjustment. The unexpired trial branches and the remade formal
 * branch turn EndTime into a whole-day count through Time, while AnimateFirstDisplayListener fades
 * in each image URI only the first time it loads.
 */
package belnefen.cn.cpa.myclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import belnefen.cn.cpa.IndexActivity;
import belnefen.cn.cpa.R;
import belnefen.cn.cpa.utils.HttpUtils;
import belnefen.cn.cpa.view.CurriculumAdjustment;
import belnefen.cn.cpa.view.TimeOvreDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/****
 * 
 * @Description 我的课程界面适配器
 */

@SuppressLint("SimpleDateFormat")
public class MyClassAdapter extends BaseAdapter {

	/**
	 * This is an Activity rather than a plain Context because it inflates rows, backs both dialog
	 * types and starts IndexActivity, and the dialogs are shown in this Activity's window.
	 */
	private Activity context;

	/**
	 * Only element 0 is ever read, and its body's plan list is the actual data source, so an empty
	 * mlist makes getCount throw IndexOutOfBoundsException.
	 */
	private ArrayList<UserPlan> mlist;
	/**
	 * Process-wide Universal Image Loader singleton; it has to be initialised before the first
	 * displayImage call, which this class does not do itself.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One listener instance serves every row, and its record of already shown URIs is static, so
	 * that record is also shared by all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	DisplayImageOptions options;

	/**
	 * Used for the connectivity check that guards every click handler except the expired-trial row
	 * click.
	 */
	private HttpUtils httpUtils = new HttpUtils();

	/**
	 * Keeps the given list by reference, so later changes to it are seen by getCount and by
	 * clicks; the list view itself redraws only after being told the data changed.
	 */
	public MyClassAdapter(Activity context, ArrayList<UserPlan> mlist) {
		super();
		this.mlist = mlist;
		this.context = context;
	}

	/**
	 * The row count is the size of the first UserPlan's plan list, and positions passed to getView
	 * index that same list.
	 */
	@Override
	public int getCount() {
		return mlist.get(0).getBody().getPlanList().size();
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the plan, so callers that need plan
	 * data must read mlist directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Chooses text, icon and click handlers per plan state; each handler captures position and
	 * EndTime and re-reads the plan from mlist when tapped, so it uses whatever the list holds at
	 * that position at click time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Holder pattern: child views are looked up once per newly inflated row and reached
		// through the tag on later calls.
		if (convertView == null) {
			// Inflated with a null parent, so the inflater does not apply the root's layout
			// parameters from the XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_class_listview_items, null);
			holder = new ViewHolder();
			// Setting the tag before filling the holder works because the same holder object is
			// stored and then filled in place.
			convertView.setTag(holder);
			holder.myclass_item_iv = (ImageView) convertView.findViewById(R.id.myclass_item_iv);
			holder.myclass_item_title = (TextView) convertView.findViewById(R.id.myclass_item_title);
			holder.myclass_item_time = (TextView) convertView.findViewById(R.id.myclass_item_time);

			holder.RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout);
			holder.sy_icon = (ImageView) convertView.findViewById(R.id.sy_icon);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			/**
			 * 显示名称
			 */
			holder.myclass_item_title.setText(mlist.get(0).getBody().getPlanList().get(position).getP_Name());

			/**
			 * 图片显示
			 */
			imageLoader.displayImage(mlist.get(0).getBody().getPlanList().get(position).getPlanImg(), holder.myclass_item_iv, options,
					animateFirstListener);

			// Status 0 is a trial and 1 a formal plan; IsEnd and IsRemadePlan refine the branch.
			// Any other value matches no branch, and the row then keeps the text, icon and
			// listeners its recycled convertView had for its previous row.
			int Status = mlist.get(0).getBody().getPlanList().get(position).getStatus();

			int IsEnd = mlist.get(0).getBody().getPlanList().get(position).getIsEnd();
			// EndTime is captured by the handlers below and passed to Time only when they fire, so
			// the day count reflects the moment of the click, not of binding.
			String EndTime = mlist.get(0).getBody().getPlanList().get(position).getEndTime();

			int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
			int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();

			int IsRemadePlan = mlist.get(0).getBody().getPlanList().get(position).getIsRemadePlan();

			if (0 == Status) {

				// 是否结束
				if (1 == IsEnd) {
					// IsEnd = 1 试用期已经结束
					holder.myclass_item_time.setText("试用期已过!");
					// Red marks an expired trial and the unexpired trial branch sets grey; the
					// formal branch sets no color, so its text keeps whatever color was last
					// applied to that view.
					holder.myclass_item_time.setTextColor(Color.parseColor("#DD5555"));
					holder.sy_icon.setVisibility(View.VISIBLE);
					// For an expired trial both the row and its image open TimeOvreDialog with
					// title, prices and BuyURL; only the image handler checks connectivity first.
					holder.RelativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageUrl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
							String titleName = mlist.get(0).getBody().getPlanList().get(position).getP_Name();
							int Price = mlist.get(0).getBody().getPlanList().get(position).getPrice();// 原价
							int DiscountPrice = mlist.get(0).getBody().getPlanList().get(position).getDiscountPrice();// 折扣价
							String BuyURL = mlist.get(0).getBody().getPlanList().get(position).getBuyURL();

							TimeOvreDialog dialog = new TimeOvreDialog(context, R.style.Dialog);
							dialog.setUrl(imageUrl);
							dialog.setStr_DiscountPrice(DiscountPrice);
							dialog.setStr_price(Price);
							dialog.setStr_titleName(titleName);
							dialog.setBuyURL(BuyURL);
							dialog.show();
						}

					});
					// Same dialog data as the row handler above, gated on connectivity, with a
					// toast when offline.
					holder.myclass_item_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (httpUtils.isNetworkConnected(context)) {
								String imageUrl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
								String titleName = mlist.get(0).getBody().getPlanList().get(position).getP_Name();
								int Price = mlist.get(0).getBody().getPlanList().get(position).getPrice();// 原价
								int DiscountPrice = mlist.get(0).getBody().getPlanList().get(position).getDiscountPrice();// 折扣价
								String BuyURL = mlist.get(0).getBody().getPlanList().get(position).getBuyURL();
								
								TimeOvreDialog dialog = new TimeOvreDialog(context, R.style.Dialog);
								dialog.setUrl(imageUrl);
								dialog.setStr_DiscountPrice(DiscountPrice);
								dialog.setStr_price(Price);
								dialog.setStr_titleName(titleName);
								dialog.setBuyURL(BuyURL);
								dialog.show();
							} else {
								Toast.makeText(context, "网路中断", Toast.LENGTH_LONG).show();
							}

						}
					});
				} else {

					// Shows the raw EndTime string followed by the trial-end label; Time is not
					// applied for display.
					holder.myclass_item_time.setText(EndTime + "试用结束");
					holder.myclass_item_time.setTextColor(Color.parseColor("#9F9F9F"));
					holder.sy_icon.setVisibility(View.VISIBLE);
					// 是否改课 0 未改课 1 已改课
					if (0 == IsRemadePlan) {

						// Unmodified trial plan: both the row and its image start IndexActivity
						// with the same Bundle, marked UserStatus "0" and carrying the day count
						// from Time.
						holder.RelativeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (httpUtils.isNetworkConnected(context)) {
									// 剩余资料个数
									int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
									// 过期时间
									String over_time = Time(EndTime);
									// 方案ID
									int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
									// 目前进度
									int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
									// 方案的总周数
									int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
									// 图片地址
									String imageurl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
									// 原价
									int Price = mlist.get(0).getBody().getPlanList().get(position).getPrice();
									// 折扣价
									int DiscountPrice = mlist.get(0).getBody().getPlanList().get(position).getDiscountPrice();
									// 规划名称
									String titieName = mlist.get(0).getBody().getPlanList().get(position).getP_Name();

									// over_time is null when EndTime does not parse, and putString
									// stores that null as is; NofinishCount travels as a string,
									// not an int.
									Intent intent = new Intent(context, IndexActivity.class);
									Bundle bundle = new Bundle();
									// 方案ID
									bundle.putInt("planID", Plan_id);
									// 目前进度
									bundle.putInt("CurrentWeek", CurrentWeek);
									// 方案的总周数
									bundle.putInt("TotalWeek", TotalWeek);
									// 当前规划状态（0试用，1正式）
									bundle.putString("UserStatus", "0");
									// 方案过期时间
									bundle.putString("over_time", over_time);
									// 未看资料数量
									bundle.putString("NofinishCount", NofinishCount + "");
									// 方案的图片地址
									bundle.putString("imageurl", imageurl);
									// 规划名称
									bundle.putString("titieName", titieName);
									// 原价
									bundle.putInt("Price", Price);
									// 折扣价
									bundle.putInt("DiscountPrice", DiscountPrice);

									intent.putExtras(bundle);
									context.startActivity(intent);
								} else {
									Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
								}

							}
						});
						// Builds the same extras as the row handler above, so any change to one
						// has to be mirrored here.
						holder.myclass_item_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (httpUtils.isNetworkConnected(context)) {
									// 剩余资料个数
									int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
									// 过期时间
									String over_time = Time(EndTime);
									// 方案ID
									int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
									// 目前进度
									int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
									// 方案的总周数
									int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
									// 方案的图片地址
									String imageurl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();

									// 原价
									int Price = mlist.get(0).getBody().getPlanList().get(position).getPrice();
									// 折扣价
									int DiscountPrice = mlist.get(0).getBody().getPlanList().get(position).getDiscountPrice();
									// 规划名称
									String titieName = mlist.get(0).getBody().getPlanList().get(position).getP_Name();

									Intent intent = new Intent(context, IndexActivity.class);
									Bundle bundle = new Bundle();
									// 方案ID
									bundle.putInt("planID", Plan_id);
									// 目前进度
									bundle.putInt("CurrentWeek", CurrentWeek);
									// 方案的总周数
									bundle.putInt("TotalWeek", TotalWeek);
									// 当前规划状态（0试用，1正式）
									bundle.putString("UserStatus", "0");
									// 方案过期时间
									bundle.putString("over_time", over_time);
									// 未看资料数量
									bundle.putString("NofinishCount", NofinishCount + "");
									// 方案的图片地址
									bundle.putString("imageurl", imageurl);
									// 规划名称
									bundle.putString("titieName", titieName);
									// 原价
									bundle.putInt("Price", Price);
									// 折扣价
									bundle.putInt("DiscountPrice", DiscountPrice);

									intent.putExtras(bundle);
									context.startActivity(intent);
								} else {
									Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
								}

							}
						});
					} else if (1 == IsRemadePlan) {
						// Modified trial plan: taps open CurriculumAdjustment instead of
						// IndexActivity, handing it the plan details, the day count and user
						// status "0".
						holder.RelativeLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (httpUtils.isNetworkConnected(context)) {
									// 剩余资料个数
									int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
									// 过期时间
									String over_time = Time(EndTime);
									// On Android this standard-output print goes to the system
									// log.
									System.out.println("over_time = " + over_time);
									// 方案ID
									int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
									// 目前进度
									int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
									// 方案的总周数
									int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
									// 剩余资料个数
									int NoFinishedCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();

									// 方案的图片地址
									String imageurl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
									// 原价
									int Price = mlist.get(0).getBody().getPlanList().get(position).getPrice();
									// 折扣价
									int DiscountPrice = mlist.get(0).getBody().getPlanList().get(position).getDiscountPrice();
									// 规划名称
									String titieName = mlist.get(0).getBody().getPlanList().get(position).getP_Name();

									// All setters run before show; the remaining count reaches the
									// dialog twice, through setCount and setNofinishCount, both
									// from getNoFinishedCount.
									CurriculumAdjustment dialog = new CurriculumAdjustment(context, R.style.Dialog);
									// 剩余资料数量
									dialog.setCount(NoFinishedCount + "");
									// 方案ID
									dialog.setPlan_id(Plan_id);
									// 目前进度
									dialog.setCurrentWeek(CurrentWeek);
									// 方案总进度(单位为周)
									dialog.setTotalWeek(TotalWeek);
									// 方案总进度(单位为周)
									dialog.setTotalWeek(TotalWeek);
									// 用户状态 (0试用，1正式)
									dialog.setUserStatus("0");
									// 距过期天数
									dialog.setTimeOverDays(over_time);
									// 剩余资料数量
									dialog.setNofinishCount(NofinishCount + "");
									// 图片路径
									dialog.setUrl(imageurl);

									// 规划名称
									dialog.setTitleName(titieName);

									// 原价格
									dialog.setPrice(Price);
									// 折扣价
									dialog.setDiscountPrice(DiscountPrice);

									dialog.show();
								} else {
									Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
								}
							}
						});
						// Mirror of the row handler above for taps on the image; keep both in
						// step.
						holder.myclass_item_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (httpUtils.isNetworkConnected(context)) {
									// 剩余资料个数
									int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
									// 过期时间
									String over_time = Time(EndTime);
									// 方案ID
									int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
									// 目前进度
									int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
									// 方案的总周数
									int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
									// 剩余资料个数
									int NoFinishedCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();

									// 方案的图片地址
									String imageurl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
									// 原价
									int Price = mlist.get(0).getBody().getPlanList().get(position).getPrice();
									// 折扣价
									int DiscountPrice = mlist.get(0).getBody().getPlanList().get(position).getDiscountPrice();
									// 规划名称
									String titieName = mlist.get(0).getBody().getPlanList().get(position).getP_Name();

									CurriculumAdjustment dialog = new CurriculumAdjustment(context, R.style.Dialog);
									// 剩余资料数量
									dialog.setCount(NoFinishedCount + "");
									// 方案ID
									dialog.setPlan_id(Plan_id);
									// 目前进度
									dialog.setCurrentWeek(CurrentWeek);
									// 方案总进度(单位为周)
									dialog.setTotalWeek(TotalWeek);
									// 方案总进度(单位为周)
									dialog.setTotalWeek(TotalWeek);
									// 用户状态 (0试用，1正式)
									dialog.setUserStatus("0");
									// 距过期天数
									dialog.setTimeOverDays(over_time);
									// 剩余资料数量
									dialog.setNofinishCount(NofinishCount + "");
									// 图片路径
									dialog.setUrl(imageurl);

									// 规划名称
									dialog.setTitleName(titieName);

									// 原价格
									dialog.setPrice(Price);
									// 折扣价
									dialog.setDiscountPrice(DiscountPrice);

									dialog.show();
								} else {
									Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
								}

							}
						});
					}
				}
			} else if (1 == Status) {
				// Formal plans show progress instead of an end date: CurrentWeek 3 and TotalWeek
				// 12 give "学到 - 第3周/共12周", and the trial icon is hidden.
				holder.myclass_item_time.setText("学到 - 第" + CurrentWeek + "周/共" + TotalWeek + "周");
				holder.sy_icon.setVisibility(View.GONE);
				// 是否改课 0 未改课 1 已改课
				if (0 == IsRemadePlan) {

					// Unmodified formal plan: IndexActivity gets UserStatus "1", an empty
					// over_time and an empty imageurl, and no title or prices are put in the
					// Bundle.
					holder.RelativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (httpUtils.isNetworkConnected(context)) {
								// 剩余资料个数
								int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
								// 方案ID
								int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
								// 目前进度
								int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
								// 方案的总周数
								int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();

								Intent intent = new Intent(context, IndexActivity.class);
								Bundle bundle = new Bundle();
								// 方案ID
								bundle.putInt("planID", Plan_id);
								// 目前进度
								bundle.putInt("CurrentWeek", CurrentWeek);
								// 方案的总周数
								bundle.putInt("TotalWeek", TotalWeek);
								// 当前规划状态（0试用，1正式）
								bundle.putString("UserStatus", "1");
								// 方案过期时间
								bundle.putString("over_time", "");
								// 未看资料数量
								bundle.putString("NofinishCount", NofinishCount + "");
								// 方案的图片地址
								bundle.putString("imageurl", "");

								intent.putExtras(bundle);
								context.startActivity(intent);

							} else {
								Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
							}

						}
					});
					// Same extras as the row handler above.
					holder.myclass_item_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (httpUtils.isNetworkConnected(context)) {
								// 剩余资料个数
								int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
								// 方案ID
								int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
								// 目前进度
								int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
								// 方案的总周数
								int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();

								Intent intent = new Intent(context, IndexActivity.class);
								Bundle bundle = new Bundle();
								// 方案ID
								bundle.putInt("planID", Plan_id);
								// 目前进度
								bundle.putInt("CurrentWeek", CurrentWeek);
								// 方案的总周数
								bundle.putInt("TotalWeek", TotalWeek);
								// 当前规划状态（0试用，1正式）
								bundle.putString("UserStatus", "1");
								// 方案过期时间
								bundle.putString("over_time", "");
								// 未看资料数量
								bundle.putString("NofinishCount", NofinishCount + "");
								// 方案的图片地址
								bundle.putString("imageurl", "");

								intent.putExtras(bundle);
								context.startActivity(intent);
							} else {
								Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
							}

						}
					});
				} else if (1 == IsRemadePlan) {
					// Modified formal plan: CurriculumAdjustment gets user status "1" and a day
					// count from Time, but unlike the trial branch no title or prices are set on
					// it.
					holder.RelativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (httpUtils.isNetworkConnected(context)) {
								// 剩余资料个数
								int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
								// 过期时间
								String over_time = Time(EndTime);
								// 方案ID
								int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
								// 目前进度
								int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
								// 方案的总周数
								int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
								// 剩余资料个数
								int NoFinishedCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();

								// 方案的图片地址
								String imageurl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
								CurriculumAdjustment dialog = new CurriculumAdjustment(context, R.style.Dialog);
								// 剩余资料数量
								dialog.setCount(NoFinishedCount + "");
								// 方案ID
								dialog.setPlan_id(Plan_id);
								// 目前进度
								dialog.setCurrentWeek(CurrentWeek);
								// 方案总进度(单位为周)
								dialog.setTotalWeek(TotalWeek);
								// 用户状态 (0试用，1正式)
								dialog.setUserStatus("1");
								// 距过期天数
								dialog.setTimeOverDays(over_time);
								// 剩余资料数量
								dialog.setNofinishCount(NofinishCount + "");
								// 图片路径
								dialog.setUrl(imageurl);

								dialog.show();
							} else {
								Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
							}

						}
					});
					// Mirror of the row handler above for taps on the image.
					holder.myclass_item_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (httpUtils.isNetworkConnected(context)) {
								// 剩余资料个数
								int NofinishCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();
								// 过期时间
								String over_time = Time(EndTime);
								// 方案ID
								int Plan_id = mlist.get(0).getBody().getPlanList().get(position).getPlanId();
								// 目前进度
								int CurrentWeek = mlist.get(0).getBody().getPlanList().get(position).getCurrentWeek();
								// 方案的总周数
								int TotalWeek = mlist.get(0).getBody().getPlanList().get(position).getTotalWeek();
								// 剩余资料个数
								int NoFinishedCount = mlist.get(0).getBody().getPlanList().get(position).getNoFinishedCount();

								// 方案的图片地址
								String imageurl = mlist.get(0).getBody().getPlanList().get(position).getPlanImg();
								CurriculumAdjustment dialog = new CurriculumAdjustment(context, R.style.Dialog);
								// 剩余资料数量
								dialog.setCount(NoFinishedCount + "");
								// 方案ID
								dialog.setPlan_id(Plan_id);
								// 目前进度
								dialog.setCurrentWeek(CurrentWeek);
								// 方案总进度(单位为周)
								dialog.setTotalWeek(TotalWeek);
								// 用户状态 (0试用，1正式)
								dialog.setUserStatus("1");
								// 距过期天数
								dialog.setTimeOverDays(over_time);
								// 剩余资料数量
								dialog.setNofinishCount(NofinishCount + "");
								// 图片路径
								dialog.setUrl(imageurl);

								dialog.show();
							} else {
								Toast.makeText(context, "网络中断", Toast.LENGTH_LONG).show();
							}

						}
					});

				}
			}


		return convertView;
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading in this process; later
	 * loads of the same URI appear without animation.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares it, and wrapped by
		 * Collections.synchronizedList so each single add or contains call is synchronized;
		 * entries are only ever added.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so there is no animation and no record, and
			// the URI can still fade in on a later successful load.
			if (loadedImage != null) {
				// The cast holds here because displayImage in this class is only given the row's
				// ImageView.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches one row's child views; as a non-static inner class, each holder also holds a
	 * reference to the enclosing adapter.
	 */
	public final class ViewHolder {
		public RelativeLayout RelativeLayout;
		public ImageView myclass_item_iv;
		public TextView myclass_item_title;
		public TextView myclass_item_time;

		/**
		 * Private yet assigned and read from getView, which Java permits because an outer class
		 * can reach a nested class's private members.
		 */
		private ImageView sy_icon;
	}

	/**
	 * Returns the whole days from now until endTime as a string, or null when endTime does not
	 * parse as "yyyy-MM-dd HH:mm:ss". The division truncates toward zero: an end 2 days 5 hours
	 * ahead gives "2", 20 hours ahead gives "0", and 30 hours in the past gives "-1".
	 */
	@SuppressLint("SimpleDateFormat")
	public String Time(String endTime) {
		// Stays null unless both dates parse, and that null is what callers receive on failure.
		String daysLeft = null;
		Date d1;
		Date d2;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// Formatting now and parsing it back drops the milliseconds, so both dates compare at
		// whole-second precision in the default time zone.
		String nowTime = formatter.format(curDate);
		// 解析失败时返回 null
		try {
			d1 = df.parse(nowTime);
			// A null endTime or one that does not parse throws here, and the empty catch below
			// leaves daysLeft null.
			d2 = df.parse(endTime);

			long diff = d2.getTime() - d1.getTime();// 这样得到的差值是毫秒级别
			// The constant 1000*60*60*24 is 86,400,000, which fits in an int, so the product is
			// computed as int and widened for the long division.
			long days = diff / (1000 * 60 * 60 * 24);
			// Hours and minutes serve only the printout: a diff of 90,000,000 ms gives days 1,
			// hours (90,000,000 - 86,400,000) / 3,600,000 = 1, minutes 0.
			long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
			System.out.println("" + days + "天" + hours + "小时" + minutes + "分");

			// Only the day count is returned; the hours and minutes computed above are discarded.
			daysLeft = days + "";
		} catch (Exception e) {
		}

		return daysLeft;
	}
}

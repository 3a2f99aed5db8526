/*
 * Holds the plan-list response returned by HttpUtils.getuserplanlist: a status Code, a Message,
 * and a Body with a PlanCount and a list of PlanList entries. Each entry describes one plan's
 * name, image, status, week progress, end state, prices and purchase address. MyClassActivity
 * reads getCode and getBody().getPlanList() and treats code 100 with a non-null list as success.
 * Every field starts at the Java default, so a fresh UserPlan has code 0 and a null Body.
 */
package belnefen.cn.cpa.myclass;

import java.util.ArrayList;

public class UserPlan {

	private int Code;
	private String Message;
	private Body Body;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public Body getBody() {
		return Body;
	}

	public void setBody(Body body) {
		Body = body;
	}

	 /**
	  * Body is a non-static inner class, so each instance belongs to an enclosing UserPlan.
	  * getPlanList may return null, and the activity checks for that before use.
	  */
	 class Body {

		private int PlanCount;
		private ArrayList<PlanList> PlanList;

		public int getPlanCount() {
			return PlanCount;
		}

		public void setPlanCount(int planCount) {
			PlanCount = planCount;
		}

		public ArrayList<PlanList> getPlanList() {
			return PlanList;
		}

		public void setPlanList(ArrayList<PlanList> planList) {
			PlanList = planList;
		}

		/**
		 * Each PlanList object is a single plan entry, despite the name. It is again a non-static
		 * inner class, tied to a Body instance.
		 */
		class PlanList {
			private int PlanId;
			private int Status;
			private String P_Name;
			private String PlanImg;
			private int IsEnd;
			private String EndTime;
			private int CurrentWeek;
			private int TotalWeek;
			private int Price;// 原价
			private int DiscountPrice;// 折上折优惠价
			/**
			 * NoFinishedCount and IsRemadePlan are plain ints with no range checks here, and they
			 * stay 0 until set.
			 */
			private int NoFinishedCount;
			private int IsRemadePlan;

			public String getBuyURL() {
				return BuyURL;
			}

			public void setBuyURL(String buyURL) {
				BuyURL = buyURL;
			}

			/**
			 * The purchase address stays null until setBuyURL is called.
			 */
			private String BuyURL;

			public int getNoFinishedCount() {
				return NoFinishedCount;
			}

			public void setNoFinishedCount(int noFinishedCount) {
				NoFinishedCount = noFinishedCount;
			}

			public int getIsRemadePlan() {
				return IsRemadePlan;
			}

			public void setIsRemadePlan(int isRemadePlan) {
				IsRemadePlan = isRemadePlan;
			}

			public int getPlanId() {
				return PlanId;
			}

			public void setPlanId(int planId) {
				PlanId = planId;
			}

			public int getStatus() {
				return Status;
			}

			public void setStatus(int status) {
				Status = status;
			}

			public String getP_Name() {
				return P_Name;
			}

			public void setP_Name(String p_Name) {
				P_Name = p_Name;
			}

			public String getPlanImg() {
				return PlanImg;
			}

			public void setPlanImg(String planImg) {
				PlanImg = planImg;
			}

			public int getIsEnd() {
				return IsEnd;
			}

			public void setIsEnd(int isEnd) {
				IsEnd = isEnd;
			}

			public String getEndTime() {
				return EndTime;
			}

			public void setEndTime(String endTime) {
				EndTime = endTime;
			}

			public int getCurrentWeek() {
				return CurrentWeek;
			}

			public void setCurrentWeek(int currentWeek) {
				CurrentWeek = currentWeek;
			}

			public int getTotalWeek() {
				return TotalWeek;
			}

			public void setTotalWeek(int totalWeek) {
				TotalWeek = totalWeek;
			}

			public int getPrice() {
				return Price;
			}

			public void setPrice(int price) {
				Price = price;
			}

			public int getDiscountPrice() {
				return DiscountPrice;
			}

			public void setDiscountPrice(int discountPrice) {
				DiscountPrice = discountPrice;
			}

		}
	}

}

package atom.jc.tiku.activity;

/**
 * 试题的正确率 / 错误率
 */
public class RatioInfo {

	public static class Ratio {
		private int RightRatio;		//正确率 (百分数)
		private int WrongRatio;		//错误率 (百分数)

		public int getRightRatio() {
			return RightRatio;
		}
		public int getWrongRatio() {
			return WrongRatio;
		}
	}
}

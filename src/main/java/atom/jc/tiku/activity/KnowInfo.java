/*
 * One self-assessment answer built on the device rather than parsed: the item id, its answer text
 * and a selection flag, each with a setter.
 */
package atom.jc.tiku.activity;

/**
 * 一个自评项的作答: Answer "1" 已掌握, "0" 未掌握
 */
public class KnowInfo {

	private int KC_ID;
	private String Answer;
	private boolean SelectFlag;

	public int getKC_ID() {
		return KC_ID;
	}
	public void setKC_ID(int kC_ID) {
		KC_ID = kC_ID;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	public boolean isSelectFlag() {
		return SelectFlag;
	}
	public void setSelectFlag(boolean selectFlag) {
		SelectFlag = selectFlag;
	}
}

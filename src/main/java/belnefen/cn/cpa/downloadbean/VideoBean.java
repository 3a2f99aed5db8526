/*
 * Plain data holder for one course id and name with its lessons.
 */
package belnefen.cn.cpa.downloadbean;

import java.util.List;

public class VideoBean {
	public String C_ID;
	public String C_Name;
	public List<LessonBean> Lesson;

}

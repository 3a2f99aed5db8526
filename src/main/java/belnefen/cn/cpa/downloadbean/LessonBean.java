/*
 * Plain data holder for one lesson's name, id, learned value and vid.
 */
package belnefen.cn.cpa.downloadbean;

public class LessonBean {
	public String L_Name;
	public String L_ID;
	public String Learned;
	public String vid;
}

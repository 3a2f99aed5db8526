package belnefen.cn.cpa;

import belnefen.cn.cpa.calendar.UserPlanListByDate;

/**
 * 本周之前没有完成的任务 (返回报文): 与某天的任务列表同样形状
 */
public class NoFinishTaskBeforeThisWeek extends UserPlanListByDate {
}

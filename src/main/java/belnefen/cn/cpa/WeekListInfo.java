/*
 * Holds a nested, mutable record of a study plan: a status code and message, then a Body with
 * plan-level counts, one Plan summary and a list of WeekPlan entries, each carrying its own list
 * of TaskList items. Every type is a plain field bag with one getter and one setter per field. No
 * method computes, checks or links values, so whatever fills the object decides whether counts,
 * ids and list sizes agree. The nested classes are inner (non-static), so each instance is created
 * through an instance of its enclosing class, e.g. info.new Body(), then body.new WeekPlan().
 */
package belnefen.cn.cpa;

import java.util.ArrayList;

public class WeekListInfo {
    /**
     * Code and Message are stored as given and nothing here interprets them; before their setters
     * run, Code reads as 0 and Message as null.
     */
    private int Code;
    private String Message;
    /**
     * Body starts null, so getBody returns null until setBody is called, and callers reading
     * counts through it must check for that first.
     */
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

    /**
     * The qualified type names the nested Body class, which shares its name with the field; the
     * getter returns the stored object itself, so changes made through it show up in this
     * WeekListInfo.
     */
    public belnefen.cn.cpa.WeekListInfo.Body getBody() {
        return Body;
    }

    /**
     * Keeps the given reference without copying or checking it, so passing null clears the body.
     */
    public void setBody(belnefen.cn.cpa.WeekListInfo.Body body) {
        Body = body;
    }

    /**
     * As an inner class, each Body keeps a hidden reference to the WeekListInfo it was created
     * from and can only be built as outer.new Body().
     */
    public class Body {
        /**
         * This PlanId and Plan.PlanId below are separate fields, and nothing keeps them equal.
         */
        private int PlanId;
        /**
         * None of the four counts is derived from another or from the lists; TotalPlanTaskCount
         * 10, PlanLearnCount 6 and NoFinishedCount 9 are stored exactly as set, even though 6 plus
         * 9 exceeds 10.
         */
        private int TotalPlanTaskCount;
        private int PlanLearnCount;
        private int NoFinishedCount;
        private int RealLearnCount;
        /**
         * Both percentages stay strings and are never parsed, so their format is whatever the
         * setter received, and a missing value reads as null.
         */
        private String PlanLearnPercent;
        private String RealLearnPercent;
        /**
         * Kept as a plain int, so any value is stored unchanged rather than limited to a fixed set
         * of flags.
         */
        private int IsTryUser;
        private int PlanLastDays;
        private String BuyURL;
        private Plan Plan;
        /**
         * The list reference is null until setWeekPlan runs; the field shares its name with the
         * WeekPlan class, which the qualified generic type refers to.
         */
        private ArrayList<belnefen.cn.cpa.WeekListInfo.Body.WeekPlan> WeekPlan;

        public int getPlanId() {
            return PlanId;
        }

        public void setPlanId(int planId) {
            PlanId = planId;
        }

        public int getTotalPlanTaskCount() {
            return TotalPlanTaskCount;
        }

        public void setTotalPlanTaskCount(int totalPlanTaskCount) {
            TotalPlanTaskCount = totalPlanTaskCount;
        }

        public int getPlanLearnCount() {
            return PlanLearnCount;
        }

        public void setPlanLearnCount(int planLearnCount) {
            PlanLearnCount = planLearnCount;
        }

        public int getNoFinishedCount() {
            return NoFinishedCount;
        }

        public void setNoFinishedCount(int noFinishedCount) {
            NoFinishedCount = noFinishedCount;
        }

        public int getRealLearnCount() {
            return RealLearnCount;
        }

        public void setRealLearnCount(int realLearnCount) {
            RealLearnCount = realLearnCount;
        }

        public String getPlanLearnPercent() {
            return PlanLearnPercent;
        }

        public void setPlanLearnPercent(String planLearnPercent) {
            PlanLearnPercent = planLearnPercent;
        }

        public String getRealLearnPercent() {
            return RealLearnPercent;
        }

        public void setRealLearnPercent(String realLearnPercent) {
            RealLearnPercent = realLearnPercent;
        }

        public int getIsTryUser() {
            return IsTryUser;
        }

        public void setIsTryUser(int isTryUser) {
            IsTryUser = isTryUser;
        }

        public int getPlanLastDays() {
            return PlanLastDays;
        }

        public void setPlanLastDays(int planLastDays) {
            PlanLastDays = planLastDays;
        }

        public String getBuyURL() {
            return BuyURL;
        }

        public void setBuyURL(String buyURL) {
            BuyURL = buyURL;
        }

        public belnefen.cn.cpa.WeekListInfo.Body.Plan getPlan() {
            return Plan;
        }

        public void setPlan(belnefen.cn.cpa.WeekListInfo.Body.Plan plan) {
            Plan = plan;
        }

        /**
         * Returns the live list, not a copy, so adding or removing weeks through it changes this
         * Body directly.
         */
        public ArrayList<belnefen.cn.cpa.WeekListInfo.Body.WeekPlan> getWeekPlan() {
            return WeekPlan;
        }

        /**
         * Stores the caller's list itself, so later edits the caller makes to that list are also
         * seen here.
         */
        public void setWeekPlan(ArrayList<belnefen.cn.cpa.WeekListInfo.Body.WeekPlan> weekPlan) {
            WeekPlan = weekPlan;
        }

        /**
         * Inner class of Body, built as body.new Plan(); a Body holds at most one Plan through its
         * Plan field.
         */
        public class Plan {
            private int PlanId;
            private int Status;
            private String P_Name;
            private String PlanImg;
            /**
             * IsEnd and EndTime are stored independently; nothing checks that an end flag and the
             * end time agree, and EndTime is never parsed.
             */
            private int IsEnd;
            private String EndTime;
            /**
             * Neither week value is range-checked, so CurrentWeek 5 with TotalWeek 4, or a
             * negative week, is kept as given.
             */
            private int CurrentWeek;
            private int TotalWeek;
            /**
             * No order between the two prices is enforced, so a DiscountPrice above Price is
             * stored unchanged.
             */
            private int Price;
            private int DiscountPrice;
            /**
             * Separate from Body.NoFinishedCount; setting one leaves the other as it was.
             */
            private int NoFinishedCount;
            private int IsRemadePlan;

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
        }

        /**
         * Inner class of Body, built as body.new WeekPlan(); each instance holds one week's
         * summary and its task list.
         */
        public class WeekPlan {
            /**
             * Week is free text and SortIndex a separate int; the WeekPlan list keeps insertion
             * order and is never sorted by SortIndex here.
             */
            private String Week;
            private int SortIndex;
            /**
             * TaskCount and FinishCount are stored numbers, not counted from TaskList, so a week
             * holding three TaskList items may still report TaskCount 5.
             */
            private int TaskCount;
            private int FinishCount;
            /**
             * Null until setTaskList runs, so callers iterating it must check for null first.
             */
            private ArrayList<belnefen.cn.cpa.WeekListInfo.Body.WeekPlan.TaskList> TaskList;

            public String getWeek() {
                return Week;
            }

            public void setWeek(String week) {
                Week = week;
            }

            public int getSortIndex() {
                return SortIndex;
            }

            public void setSortIndex(int sortIndex) {
                SortIndex = sortIndex;
            }

            public int getTaskCount() {
                return TaskCount;
            }

            public void setTaskCount(int taskCount) {
                TaskCount = taskCount;
            }

            public int getFinishCount() {
                return FinishCount;
            }

            public void setFinishCount(int finishCount) {
                FinishCount = finishCount;
            }

            /**
             * Returns the live list, not a copy, so changes made through it alter this week's
             * tasks.
             */
            public ArrayList<belnefen.cn.cpa.WeekListInfo.Body.WeekPlan.TaskList> getTaskList() {
                return TaskList;
            }

            public void setTaskList(ArrayList<belnefen.cn.cpa.WeekListInfo.Body.WeekPlan.TaskList> taskList) {
                TaskList = taskList;
            }

            /**
             * Inner class of WeekPlan, built as weekPlan.new TaskList(), so each item is tied to a
             * WeekPlan, which is tied to a Body and then to a WeekListInfo.
             */
            public class TaskList {
                /**
                 * These accessors come before the fields they use; declaration order inside a
                 * class has no effect on access in Java.
                 */
                public int getUserPlanId() {
                    return UserPlanId;
                }

                public void setUserPlanId(int userPlanId) {
                    UserPlanId = userPlanId;
                }

                public int getUser_ID() {
                    return User_ID;
                }

                public void setUser_ID(int user_ID) {
                    User_ID = user_ID;
                }

                /**
                 * TaskStatus and TaskLockStatus further down are independent ints, and neither
                 * setter changes the other.
                 */
                private int TaskStatus;
                private int TaskID;
                /**
                 * TaskDate is held as an unparsed string, so no date check happens on set.
                 */
                private String TaskDate;
                /**
                 * Plan_ID is separate from both Plan.PlanId and Body.PlanId, and nothing keeps
                 * them in step.
                 */
                private int Plan_ID;
                private int TaskSort;
                /**
                 * TaskProgress is not range-checked, so any int, negative or above any expected
                 * maximum, is accepted.
                 */
                private int TaskProgress;
                private int TaskLearningTime;
                private int TaskLearningPower;
                private String TaskName;
                private int TaskType;
                /**
                 * The three scores are stored independently; TaskScore is not computed from the
                 * video and check scores.
                 */
                private int TaskScore;
                private int TaskVideoScore;
                private int TaskCheckScore;
                private int TaskTime;
                private int Taskdifficulty;
                /**
                 * These counts are set directly, not counted from any list, and read as 0 until
                 * set.
                 */
                private int TaskNoteCount;
                private int TaskProblemCount;
                private int TaskStudyCount;
                private int UserPlanId;
                private int User_ID;

                public String getTaskSubjectName() {
                    return TaskSubjectName;
                }

                public void setTaskSubjectName(String taskSubjectName) {
                    TaskSubjectName = taskSubjectName;
                }

                public String getFarChaptersName() {
                    return FarChaptersName;
                }

                public void setFarChaptersName(String farChaptersName) {
                    FarChaptersName = farChaptersName;
                }

                public int getTaskLockStatus() {
                    return TaskLockStatus;
                }

                public void setTaskLockStatus(int taskLockStatus) {
                    TaskLockStatus = taskLockStatus;
                }

                /**
                 * Declared after their accessors; TaskSubjectName and FarChaptersName read as null
                 * and TaskLockStatus as 0 until set.
                 */
                private String TaskSubjectName;
                private String FarChaptersName;
                private int TaskLockStatus;

                public int getTaskStatus() {
                    return TaskStatus;
                }

                public void setTaskStatus(int taskStatus) {
                    TaskStatus = taskStatus;
                }

                public int getTaskID() {
                    return TaskID;
                }

                public void setTaskID(int taskID) {
                    TaskID = taskID;
                }

                public String getTaskDate() {
                    return TaskDate;
                }

                public void setTaskDate(String taskDate) {
                    TaskDate = taskDate;
                }

                public int getPlan_ID() {
                    return Plan_ID;
                }

                public void setPlan_ID(int plan_ID) {
                    Plan_ID = plan_ID;
                }

                public int getTaskSort() {
                    return TaskSort;
                }

                public void setTaskSort(int taskSort) {
                    TaskSort = taskSort;
                }

                public int getTaskProgress() {
                    return TaskProgress;
                }

                public void setTaskProgress(int taskProgress) {
                    TaskProgress = taskProgress;
                }

                public int getTaskLearningTime() {
                    return TaskLearningTime;
                }

                public void setTaskLearningTime(int taskLearningTime) {
                    TaskLearningTime = taskLearningTime;
                }

                public int getTaskLearningPower() {
                    return TaskLearningPower;
                }

                public void setTaskLearningPower(int taskLearningPower) {
                    TaskLearningPower = taskLearningPower;
                }

                public String getTaskName() {
                    return TaskName;
                }

                public void setTaskName(String taskName) {
                    TaskName = taskName;
                }

                public int getTaskType() {
                    return TaskType;
                }

                public void setTaskType(int taskType) {
                    TaskType = taskType;
                }

                public int getTaskScore() {
                    return TaskScore;
                }

                public void setTaskScore(int taskScore) {
                    TaskScore = taskScore;
                }

                public int getTaskVideoScore() {
                    return TaskVideoScore;
                }

                public void setTaskVideoScore(int taskVideoScore) {
                    TaskVideoScore = taskVideoScore;
                }

                public int getTaskCheckScore() {
                    return TaskCheckScore;
                }

                public void setTaskCheckScore(int taskCheckScore) {
                    TaskCheckScore = taskCheckScore;
                }

                public int getTaskTime() {
                    return TaskTime;
                }

                public void setTaskTime(int taskTime) {
                    TaskTime = taskTime;
                }

                public int getTaskdifficulty() {
                    return Taskdifficulty;
                }

                public void setTaskdifficulty(int taskdifficulty) {
                    Taskdifficulty = taskdifficulty;
                }

                public int getTaskNoteCount() {
                    return TaskNoteCount;
                }

                public void setTaskNoteCount(int taskNoteCount) {
                    TaskNoteCount = taskNoteCount;
                }

                public int getTaskProblemCount() {
                    return TaskProblemCount;
                }

                public void setTaskProblemCount(int taskProblemCount) {
                    TaskProblemCount = taskProblemCount;
                }

                public int getTaskStudyCount() {
                    return TaskStudyCount;
                }

                public void setTaskStudyCount(int taskStudyCount) {
                    TaskStudyCount = taskStudyCount;
                }
            }
        }
    }
}

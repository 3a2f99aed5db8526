package atom.jc.tiku.activity;

/**
 * 科目测试试卷的得分及下一任务 (与自测得分同样的字段)
 */
public class TestScore extends ScoreBean {
}

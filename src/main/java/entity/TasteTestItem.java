package entity;

import java.util.ArrayList;

/**
 * 测试题：名称、简介、日期、计分方式（param4），题目列表和答案列表
 */
public class TasteTestItem {
	private String name;
	private String content;
	private String time;
	private int p4;// 0：选项的num为下一题序号；非0：选项的num为分数
	private ArrayList<Question> qlist;
	private ArrayList<Answer> alist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getP4() {
		return p4;
	}

	public void setP4(int p4) {
		this.p4 = p4;
	}

	public ArrayList<Question> getQlist() {
		return qlist;
	}

	public void setQlist(ArrayList<Question> qlist) {
		this.qlist = qlist;
	}

	public ArrayList<Answer> getAlist() {
		return alist;
	}

	public void setAlist(ArrayList<Answer> alist) {
		this.alist = alist;
	}

	/**
	 * 题目及其选项
	 */
	public static class Question {
		private String name;
		private ArrayList<Option> list;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<Option> getList() {
			return list;
		}

		public void setList(ArrayList<Option> list) {
			this.list = list;
		}
	}

	/**
	 * 选项：内容和num（下一题序号，或分数）
	 */
	public static class Option {
		private String content;
		private int num;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}

	/**
	 * 答案：标题、说明，以及对应的题号和选项号（计分方式下为分数的下限和上限）
	 */
	public static class Answer {
		private String name;
		private String content;
		private int qnum;
		private int onum;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getQnum() {
			return qnum;
		}

		public void setQnum(int qnum) {
			this.qnum = qnum;
		}

		public int getOnum() {
			return onum;
		}

		public void setOnum(int onum) {
			this.onum = onum;
		}
	}
}

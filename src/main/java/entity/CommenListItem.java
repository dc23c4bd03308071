package entity;

/**
 * 通用列表item（新闻、分类、内容列表、分享）
 * 字符串字段默认为""，列表适配器直接对其调用equals
 */
public class CommenListItem {
	public String m_strUserName = "";
	public String m_strIconUrl = "";
	private String id = "";
	private String name = "";
	private String title = "";
	private String content = "";
	private String time = "";
	private String p1 = "";
	private String p2 = "";
	private String answer = "";
	private int zan = 0;
	private int ifFile = 0;// 1为内容，0为目录
	private boolean ifZaned = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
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

	public String getP1() {
		return p1;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public String getP2() {
		return p2;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getIfFile() {
		return ifFile;
	}

	public void setIfFile(int ifFile) {
		this.ifFile = ifFile;
	}

	public boolean getIfZaned() {
		return ifZaned;
	}

	public void setIfZaned(boolean ifZaned) {
		this.ifZaned = ifZaned;
	}
}

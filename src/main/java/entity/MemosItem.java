package entity;

/**
 * 笔记item，由FinalDb存入表entity_MemosItem（主键id）
 */
public class MemosItem {
	private String id;// UUID
	private String name;// 标题
	private String content;

	public void setId(String id) {
		this.id = id;
	}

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
}

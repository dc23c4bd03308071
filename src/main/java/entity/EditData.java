package entity;

/**
 * 个人信息编辑项：标题、输入提示和输入类型（1 文字，2 qq/msn，3 手机号）
 */
public class EditData {
	private String name = "";
	private String hint = "";
	private int type = 1;

	public EditData(String name, String hint, int type) {
		this.name = name;
		this.hint = hint;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getHint() {
		return hint;
	}
}

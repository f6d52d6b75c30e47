/*
 * Pairs a category title with its self path. Both are set by the constructor and can be replaced
 * later, and neither is checked for null.
 */
package ralroren.netd.models;

public class FilterCategoryBox {
	private String title;
	private String selfPath;

	public FilterCategoryBox(String title, String selfPath) {
		this.title = title;
		this.selfPath = selfPath;
	}

	public String getSelfPath() {
		return selfPath;
	}

	public void setSelfPath(String selfPath) {
		this.selfPath = selfPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


}

/*
 * Plain local holder for a popup menu option: public name and checked flag, with the id exposed
 * only through a getter.
 */
package com.welvatro.rrg.module;

/**
 * 弹出菜单的选项(本地使用，如排序方式)
 */
public class PopItem {
	public String name;// 显示名称
	private String id;// 选项值(排序方式编号)
	public boolean checked;// 是否选中

	public PopItem(String name, String id, boolean checked) {
		this.name = name;
		this.id = id;
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

}

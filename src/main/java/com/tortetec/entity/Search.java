/*
 * Holds one search keyword, set at construction and exposed both as a public field and through
 * accessors.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 搜索关键词
 */
public class Search implements Serializable {

	public String name;

	public Search(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

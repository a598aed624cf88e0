package org.apache.commons.wsclient.entity;

import java.util.List;

/**
 * 分页信息，page 从 1 开始
 */
public class PageBean<T> {
	private long page;

	private long pageSize;

	private long totalItems;

	private List<T> result;

	public PageBean() {
	}

	public PageBean(long page, long pageSize, long totalItems) {
		this(page, pageSize, totalItems, null);
	}

	public PageBean(long page, long pageSize, long totalItems, List<T> result) {
		this.page = page;
		this.pageSize = pageSize;
		this.totalItems = totalItems;
		this.result = result;
	}

	/** 当前页，不超过总页数：还没有数据时为 0，下一次请求 getPage() + 1 */
	public long getPage() {
		return Math.min(page, getPages());
	}

	public long getPageSize() {
		return pageSize;
	}

	public long getTotalItems() {
		return totalItems;
	}

	/** 总页数 */
	public long getPages() {
		return pageSize > 0 ? (totalItems + pageSize - 1) / pageSize : 0;
	}

	public List<T> getResult() {
		return result;
	}
}

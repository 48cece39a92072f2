package com.tortetec.entity;

/**
 * 收藏：商品收藏带 goods，店铺收藏带 store.
 * Like Goods, this is not Serializable (it holds a Goods).
 */
public class GoodsCollect {

	private Goods goods;

	private Store store;

	/**收藏时间（毫秒）*/
	private String favTime;

	public Goods getGoods() {
		return goods;
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
	}

	public Store getStore() {
		return store;
	}

	public void setStore(Store store) {
		this.store = store;
	}

	public String getFavTime() {
		return favTime;
	}

	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}

}

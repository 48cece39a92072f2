/*
 * Gathers everything shown for one goods item on a detail view: names, description, prices, stock,
 * sales, comment count, store data, a gallery list, spec data both as a nested GoodsSpecs and as a
 * flat spec-value map, store and goods evaluations, favourite flag and member name. Fields are
 * declared between their accessors instead of at the top, so search by name rather than by
 * position. Every accessor stores or returns the field itself, so the lists and maps handed out
 * are the live ones and changes through them show up in this object.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

	public class GoodsDetails implements Serializable{
	public String getStoreLabel() {
		return storeLabel;
	}

	public void setStoreLabel(String storeLabel) {
		this.storeLabel = storeLabel;
	}


	/**
	 * A plain String label for the store; set and read without checks.
	 */
	private String storeLabel;
	public EvaluateStore getEvaluateStore() {
		return evaluateStore;
	}

	public void setEvaluateStore(EvaluateStore evaluateStore) {
		this.evaluateStore = evaluateStore;
	}

	/**
	 * Nested evaluation object for the store; null until set.
	 */
	private EvaluateStore evaluateStore;

	public List<EvaluateGoods> getEvaluateGoodsList() {
		return evaluateGoodsList;
	}

	public void setEvaluateGoodsList(List<EvaluateGoods> evaluateGoodsList) {
		this.evaluateGoodsList = evaluateGoodsList;
	}

	/**
	 * The getter returns this same list, so adding or removing through it changes the bean.
	 */
	private List<EvaluateGoods> evaluateGoodsList;
	/**
	 * Freight charge as an int here, while Goods and AreaMoreBean keep it as a String.
	 */
	private int goodsTransfeeCharge;

	public int getGoodsTransfeeCharge() {
		return goodsTransfeeCharge;
	}

	public String getGoodsTotalStorage() {
		return goodsTotalStorage;
	}

	public void setGoodsTotalStorage(String goodsTotalStorage) {
		this.goodsTotalStorage = goodsTotalStorage;
	}

	/**
	 * Stock total is held as text, so it needs parsing before any comparison with minnum.
	 */
	private String goodsTotalStorage;
	public void setGoodsTransfeeCharge(int goodsTransfeeCharge) {
		this.goodsTransfeeCharge = goodsTransfeeCharge;
	}
    private String  promotionClass;
	public String getPromotionClass() {
		return promotionClass;
	}

	public void setPromotionClass(String promotionClass) {
		this.promotionClass = promotionClass;
	}

	/**
	 * An int flag, 0 until set; the class attaches no meaning to other values.
	 */
	private int isFav;
		public int getIsFav() {
			return isFav;
		}

		public void setIsFav(int isFav) {
			this.isFav = isFav;
		}
		private String memberName;
		public String getEvaluate() {
			return evaluate;
		}

		public void setEvaluate(String evaluate) {
			this.evaluate = evaluate;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		private String evaluate;
		private String goodsId;

		/**
		 * Store price as a double here, but a BigDecimal in Goods.
		 */
		private double goodsStorePrice;
		/**
		 * An int that defaults to 0 when not set; nothing here checks it against stock or
		 * quantity.
		 */
		private int minnum;

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		/**
		 * storeId is a String here, while the list beans keep it as an int.
		 */
		private String storeId;
	
	public double getGoodsStorePrice() {
		return goodsStorePrice;
	}

	public void setGoodsStorePrice(double goodsStorePrice) {
		this.goodsStorePrice = goodsStorePrice;
	}

	public int getMinnum() {
			return minnum;
		}

		public void setMinnum(int minnum) {
			this.minnum = minnum;
		}

	public String getGoodsSubtitle() {
			return goodsSubtitle;
		}

		public void setGoodsSubtitle(String goodsSubtitle) {
			this.goodsSubtitle = goodsSubtitle;
		}

	private String goodsSubtitle;

		public String getStoreclassname() {
			return storeclassname;
		}

		public void setStoreclassname(String storeclassname) {
			this.storeclassname = storeclassname;
		}

		private String storeclassname;
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public GoodsSpecs getGoodsSpecs() {
		return goodsSpecs;
	}

	public void setGoodsSpecs(GoodsSpecs goodsSpecs) {
		this.goodsSpecs = goodsSpecs;
	}

	private String cityName;

	/**
	 * Holds spec names, spec values, spec info and colour images as one nested object, separate
	 * from goodsSpecValueAll.
	 */
	private GoodsSpecs goodsSpecs;

	private String storeName;
	
	public List<String> getGoodsCallyList() {
		return goodsCallyList;
	}

	public void setGoodsCallyList(List<String> goodsCallyList) {
		this.goodsCallyList = goodsCallyList;
	}

	/**
	 * List of image strings in the order given; the getter returns this same list.
	 */
	private List<String> goodsCallyList;

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * Returns the stored map itself, not a copy, so edits through it change this bean.
	 */
	public HashMap<String, List<GoodsSpec>> getGoodsSpecValueAll() {
		return goodsSpecValueAll;
	}

	public void setGoodsSpecValueAll(HashMap<String, List<GoodsSpec>> goodsSpecValueAll) {
		this.goodsSpecValueAll = goodsSpecValueAll;
	}

	/**
	 * Same shape as GoodsSpecs.specvalue, but a separate reference; setting one does not update
	 * the other.
	 */
	private HashMap<String, List<GoodsSpec>> goodsSpecValueAll;
	
	private String goodsName;

	
	public String getGoodsName() {
			return goodsName;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

	public String getGoodsDescription() {
			return goodsDescription;
		}

		public void setGoodsDescription(String goodsDescription) {
			this.goodsDescription = goodsDescription;
		}

	private String goodsDescription;
	private String commentnum;
	
	public String getCommentnum() {
			return commentnum;
		}

		public void setCommentnum(String commentnum) {
			this.commentnum = commentnum;
		}

		
		public String getGoodsPrice() {
			return goodsPrice;
		}

		public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

	/**
	 * Price as text; goodsStorePrice is the numeric one.
	 */
	private String goodsPrice;
	
	public String getKdPrice() {
			return kdPrice;
		}

		public void setKdPrice(String kdPrice) {
			this.kdPrice = kdPrice;
		}

	/**
	 * Another price kept as a String, independent of goodsPrice and goodsStorePrice.
	 */
	private String kdPrice;
	
	public int getTransportPromotion() {
			return transportPromotion;
		}

		public void setTransportPromotion(int transportPromotion) {
			this.transportPromotion = transportPromotion;
		}

		/**
		 * An int with default 0 and no checks in this class.
		 */
		private int transportPromotion;
		
		public String getSalenum() {
			return salenum;
		}

		public void setSalenum(String salenum) {
			this.salenum = salenum;
		}

		private String salenum;
		
		public int getGoodsShow() {
			return goodsShow;
		}

		public void setGoodsShow(int goodsShow) {
			this.goodsShow = goodsShow;
		}

		
		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		/**
		 * Display flag as an int, defaulting to 0 when never set.
		 */
		private int goodsShow;
	

	}

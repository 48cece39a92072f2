/*
 * Holds the server base addresses and the request URLs the app builds from them. Most endpoints
 * are DEFAULT_SERVER plus a path. Image paths are joined to the separate DEFAULT_IMAGE_URL, and
 * the two daigou sync URLs are absolute and independent of either base. A few constants, such as
 * GOODS_DETAILS_URL, GET_CAR_COUNT, IS_SERVICE and SC_CHANNEL, end in a query name and "=", so
 * callers append the value directly. Every field is a compile-time constant String, which Java
 * inlines into the classes that use it, so changing one requires recompiling those callers too.
 */
package com.tortetec.online;

/**
 * Description: SystemConst
 */
public class SystemConst {

	/**
	 * 默认服务器
	 */
	public static final String DEFAULT_SERVER = "https://www.shop-server.example";
	
	/**
	 * 默认图片服务器
	 */
	public static final String DEFAULT_IMAGE_URL = "http://www.shop-server.example";
	
	/**
	 * 登录
	 */
	public static final String LOGIN_URL = DEFAULT_SERVER + "/loginapi/login";
	/**
	 * 获取城市
	 */
	public static final String GET_CITY_URL = DEFAULT_SERVER + "/area/api/arealist";
	/**
	 * 注册
	 */
	public static final String REGISTER_URL = DEFAULT_SERVER + "/memberapi/register";
	/**
	 * 地址管理
	 */
	public static final String MANAGER_ADDRESS_URL = DEFAULT_SERVER + "/address/api/addressList";
	/**
	 * 删除地址
	 */
	public static final String DELETE_ADDRESS_URL = DEFAULT_SERVER + "/address/api/delAddress";
	/**
	 * 设置默认地址
	 */
	public static final String SET_DEFAULT_ADDRESS_URL = DEFAULT_SERVER + "/address/api/updateAddressDef";
	/**
	 * 根据名称查询地址信息
	 */
	public static final String AREA_LOCAL = DEFAULT_SERVER + "/area/api/queryAreaInfoByName";
	/**
	 * 添加地址
	 */
	public static final String SAVE_ADDRESS_URL = DEFAULT_SERVER + "/address/api/saveAddress";
	/**
	 * 商品分类
	 */
	public static final String GOODS_CLASS_URL = DEFAULT_SERVER + "/goods/api/classlist";
	/**
	 * 规格参数
	 */
	public static final String SPEC_VALUE_URL = DEFAULT_SERVER + "/goods/api/specvalue";
	/**
	 * 品牌列表
	 */
	public static final String BRAND_LIST_URL = DEFAULT_SERVER + "/goods/api/brandlist";
	/**
	 * 确认差额
	 */
	public static final String GOODS_COSRATIO_URL = DEFAULT_SERVER + "/goods/api/cosprice";
	/**
	 * 筛选后的商品列表
	 */
	public static final String GOODS_FILTER_URL = DEFAULT_SERVER + "/goods/api/goodsfilter";
	/**
	 * 商品列表
	 */
	public static final String GOODS_LIST_URL = DEFAULT_SERVER + "/goods/api/goodslist";
	/**
	 * 商品详情
	 */
	public static final String GOODS_DETAILS_URL = DEFAULT_SERVER + "/m/goods/goodsIntroduce?goodsId=";

	/**
	 * 广告图
	 */
	public static final String ADV = DEFAULT_SERVER + "/advApi/adv";
	/**
	 * 广告图(积分)
	 */
	public static final String ADV_HomeTown = DEFAULT_SERVER + "/advApi/adv";
	/**
	 * 广告位列表(积分首页)
	 */
	public static final String ADV_Position = DEFAULT_SERVER + "/advApi/advPositionList";
	/**
	 * 修改会员信息
	 */
	public static final String UPDATE_MEMBER = DEFAULT_SERVER + "/memberapi/updateMember";
	
	/**
	 * 会员信息详情
	 */
	public static final String MEMBER_DETAIL_URL = DEFAULT_SERVER + "/memberapi/memberDetail";
    /**
     * 收藏商品列表
     */
    public static final String MY_COLLECT_URL = DEFAULT_SERVER + "/memberapi/memberfavotites";
    /**
     * 找回密码
     */
    public static final String FIND_PWD = DEFAULT_SERVER + "/memberapi/forgetPassword";
    /**
     * 修改密码
     */
    public static final String MODIFY_PWD = DEFAULT_SERVER + "/memberapi/updatePassword";
    /**
     * 获取验证码
     */
    public static final String SEND_CODE = DEFAULT_SERVER + "/memberapi/findCode";
    /**
     * 关于我们
     */
    public static final String ABOUT_URL = DEFAULT_SERVER + "/article/Api/content";
    /**
     * 意见反馈
     */
    public static final String FEED_BACK_URL = DEFAULT_SERVER + "/feedbackApi/feeback";
    /**
     * 第三方登录
     */
    public static final String THRID_LOGIN = DEFAULT_SERVER + "/memberapi/thirdLogin";
    /**
     * 首页列表
     */
    public static final String INDEX_LIST = DEFAULT_SERVER + "/floor/api/indexList";
    /**
     * 首页推荐商品列表
     */
    public static final String RECOMMED_GOODS_LIST = DEFAULT_SERVER + "/recommendGoodsApi/api/Recommedgoodslist";
	/**
	 * Resolves to the same address as RECOMMED_GOODS_LIST, just as ADV_HomeTown matches ADV.
	 * Changing one of such a pair does not change the other.
	 */
	public static final String Home_Recommend_LIST = DEFAULT_SERVER + "/recommendGoodsApi/api/Recommedgoodslist";
	/**
	 * 新首页楼层列表
	 */
	public static final String FLOOR_LIST = DEFAULT_SERVER + "/recommendGoodsApi/api/index";
	/**
	 * 签到
	 */
	public static final String SIGN = DEFAULT_SERVER + "/floor/api/sign";
	/**
	 * 购物车列表
	 */
	public static final String CARTLIST = DEFAULT_SERVER + "/cartapi/cartList";
	/**
	 * 添加购物车
	 */
	public static final String ADD_CAR = DEFAULT_SERVER + "/cartapi/addCart";
	/**
	 * 批量下单添加购物车
	 */
	public static final String ADD_CARBATCH = DEFAULT_SERVER + "/cartapi/addCartBatch";
	/**
	 * 获取购物车数量
	 */
	public static final String GET_CAR_COUNT = DEFAULT_SERVER + "/cartapi/cartCount?memberId=";
	/**
	 * 更新购物车数量
	 */
	public static final String UPDATE_CARCOUNT = DEFAULT_SERVER + "/cartapi/updateCartCount";
	/**
	 * 购物车删除商品
	 */
	public static final String DELETE_CART = DEFAULT_SERVER + "/cartapi/deleteCart";
	/**
	 * 购物车清空所有商品
	 */
	public static final String DELETE_ALL_CAR = DEFAULT_SERVER + "/cartapi/deleteAllCart";
	/**
	 * 立即购买
	 */
	public static final String SUB_TO_ORDER = DEFAULT_SERVER + "/cartapi/subToOrder";
	/**
	 * 购物车立即购买
	 */
	public static final String SUB_CARTTO_ORDER = DEFAULT_SERVER + "/cartapi/subCartToOrder";
	/**
	 * 购物车下单
	 */
	public static final String GET_PRICE = DEFAULT_SERVER + "/cartapi/getPrice";
	/**
	 * 获取持卡人信息
	 */
	public static final String IS_SERVICE = DEFAULT_SERVER + "/html5InsuranceIndex?username=";
	/**
	 * 门店列表
	 */
	public static final String STORE_LIST = DEFAULT_SERVER + "/storeapi/storelist";
	/**
	 * 门店商品
	 */
	public static final String STORE_GOODS = DEFAULT_SERVER + "/storeapi/storegoods";
	/**
	 * 门店详情
	 */
	public static final String STORE_GOODS_DETAILS = DEFAULT_SERVER + "/storeapi/storedetail";
	/**
	 * 门店收藏
	 */
	public static final String STORE_COLLECT = DEFAULT_SERVER + "/storeapi/storecollection";
	/**
	 * 保存评论
	 */
	public static final String SAVE_REVIEW = DEFAULT_SERVER + "/reviews/api/saveReviews";
	/**
	 * 保存支付方式
	 */
	public static final String SAVE_ORDER = DEFAULT_SERVER + "/orderapi/saveorder";
	/**
	 * 提交发票信息
	 */
	public static final String ADD_INVOICE = DEFAULT_SERVER + "/invoiceapi/addInvoice";
	/**
	 * 订单列表
	 */
	public static final String ORDER_LIST = DEFAULT_SERVER + "/orderapi/orderlist";
	/**
	 * 订单详情
	 */
	public static final String ORDER_DETAIL = DEFAULT_SERVER + "/orderapi/orderdetail";
	/**
	 * 退货
	 */
	public static final String RETURN_GOODS = DEFAULT_SERVER + "/orderapi/refundReturn";
	/**
	 * 退货列表
	 */
	public static final String REFUND_LIST = DEFAULT_SERVER + "/orderapi/refundReturnList";
	/**
	 * 取消订单
	 */
	public static final String CANCLE_ORDER = DEFAULT_SERVER + "/orderapi/cancleorder";
	/**
	 * 签收订单
	 */
	public static final String FINISH_ORDER = DEFAULT_SERVER + "/orderapi/finishorder";
	/**
	 * 获取支付方式
	 */
	public static final String GET_ORDER_PAY = DEFAULT_SERVER + "/orderapi/getOrderPay";
	/**
	 * 下单
	 */
	public static final String VERIFY_ORDER = DEFAULT_SERVER + "/orderapi/verifyOrder";
	/**
	 * 联合支付
	 */
	public static final String TOUNION_PAY = DEFAULT_SERVER + "/unionpay/api/tounionpay";
	/**
	 * 支付宝支付
	 */
	public static final String ALIPAY = DEFAULT_SERVER + "/alipay/api/alipaySignOrderInfo";
	/**
	 * 微信支付
	 */
	public static final String WXPAY = DEFAULT_SERVER + "/wxpay/api/towxpayInfo";
	/**
	 * 易宝支付
	 */
	public static final String YEEPAY = DEFAULT_SERVER + "/yeepay/api/toyeepayInfo";
	/**
	 * 搜索商品
	 */
	public static final String STORE_SEARCH = DEFAULT_SERVER + "/storeapi/storeSearch";
	/**
	 * 退款
	 */
	public static final String REFUND_ORDER = DEFAULT_SERVER + "/orderapi/refundOrder";
	/**
	 * 换货
	 */
	public static final String CHANGE_GOODS = DEFAULT_SERVER + "/orderapi/shopBarter";
	/**
	 * 换货列表
	 */
	public static final String CHANGE_LIST = DEFAULT_SERVER + "/orderapi/barterList";
	/**
	 * 收货地址
	 */
	public static final String ADDSHIPPING = DEFAULT_SERVER + "/cartapi/addShipping";
	/**
	 * 优惠券列表
	 */
	public static final String COUPON_MEMBER_LIST = DEFAULT_SERVER + "/couponApi/couponMemberList";
	/**
	 * 添加优惠券
	 */
	public static final String ADD_COUPON_MEMBER = DEFAULT_SERVER + "/cartapi/addCouponMember";
	/**
	 * 保险理赔
	 */
	public static final String SC_CHANNEL  = DEFAULT_SERVER + "/html5SCMIndex?username=";


	/**
	 * 同步京东代购
	 */
	public static final String JD_DAIGOU  = "http://mall.shop-server.example/shop-admin/unionJD/index";
	/**
	 * 同步淘宝代购
	 */
	public static final String TB_DAIGOU  = "http://mall.shop-server.example/shop-admin/unionTaoBao/index";
	/**
	 * 本地商品
	 */
	public static final String Home_Province_LIST  =DEFAULT_SERVER +  "/goods/api/provinceGoodsList";
}

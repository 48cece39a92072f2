package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.online.R;
import com.tortetec.online.ShopTest;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Test;

public class AfterSalesJobsTest extends ShopTest {

	private ListView list(Class<? extends Fragment> page) {
		for (Fragment f : ((ActSupport) host.current()).getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.lv);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	private int page() {
		return ((ViewPager) host.view("sh_pager")).getCurrentItem();
	}

	private int red() {
		return host.current().getResources().getColor(R.color.red);
	}

	@Test
	public void refundsReturnsAndExchangesShowTabByTabAndSwipeBySwipe() {
		signIn();
		host = new Host(ActSupport.class);
		assertEquals(0, page());
		// the pager holds the first page and the next, and no other refund list
		assertEquals(2, ((ActSupport) host.current()).getSupportFragmentManager().getFragments().size());
		assertEquals(1, list(RefundFragment.class).getAdapter().getCount());
		assertShows("老北京京八件糕点");
		assertShows("买家留言：不想要了");
		assertShows("总金额：78.0");

		host.swipe("sh_pager");
		assertEquals(1, page());
		assertEquals(red(), ((TextView) host.view("id_found")).getCurrentTextColor());
		View row = list(ReturnFragment.class).getChildAt(0);
		assertEquals("待发货", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
		assertEquals("卖家回复：同意退货，请寄回", ((TextView) row.findViewById(R.id.txt_answer)).getText().toString());
		assertTrue(row.findViewById(R.id.txt_answer).isShown());

		host.click("id_tab3_contact");
		assertEquals(2, page());
		assertEquals(red(), ((TextView) host.view("id_contact")).getCurrentTextColor());
		row = list(ChangeFragment.class).getChildAt(0);
		assertEquals("待审核", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
		assertEquals("买家留言：想换黑色", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
		row.findViewById(R.id.layout).performClick();
		host.settle();
		assertTrue(host.current() instanceof ActOrderDetail);
		assertShows("201604200007");
	}

	@Test
	public void refundsPageOnAndRecycledRowsKeepTheirReply() {
		signIn();
		// 22 more refunds: only the oldest answered by the seller, the newest approved and awaiting goods
		for (int i = 0; i < 22; i++) {
			ShopData.AfterSale a = new ShopData.AfterSale();
			a.id = "50" + i;
			a.sn = "TK" + a.id;
			a.type = "1";
			a.memberId = "1";
			a.orderId = "6";
			a.recId = "7";
			a.goodsNum = 1;
			a.refundAmount = 1;
			a.buyerMessage = "第" + i + "次";
			a.sellerMessage = i == 0 ? "已同意" : null;
			a.sellerState = i == 21 ? "2" : "1";
			a.refundState = "1";
			a.createTime = String.format("2016-06-%02d 09:00:00", i + 1);
			server.data().afterSales.add(a);
		}
		host = new Host(ActSupport.class);
		ListView lv = list(RefundFragment.class);
		assertEquals(21, lv.getAdapter().getCount());
		assertEquals("待发货", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_status)).getText().toString());
		host.pullUp("lv");
		assertEquals(23, lv.getAdapter().getCount());
		// the rows at the end reuse rows that hid their empty reply: the answered one shows it
		lv.setSelection(lv.getCount() - 1);
		host.settle();
		boolean seen = false;
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txt_message)).getText().toString().equals("买家留言：第0次")) {
				assertTrue(row.findViewById(R.id.txt_answer).isShown());
				seen = true;
			}
		}
		assertTrue(seen);
	}
}

package com.payment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tortetec.online.ShopTest;
import com.tortetec.online.shopcar.ActPaySuccess;
import com.tortetec.online.shopcar.ActPayType;
import com.tortetec.start.Host;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The one payment that the payment service answers paid: only a test in this package can set it so. */
public class PaidTest extends ShopTest {

	@After
	public void unpaidAgain() {
		PayService.answerPaid = false;
	}

	@Test
	public void aPaidPaymentOpensThePaySuccess() {
		signIn();
		PayService.answerPaid = true;
		host = new Host(new Intent(RuntimeEnvironment.getApplication(), ActPayType.class).putExtra("paySn", "P201605200001"));
		host.click("btn_ok");
		assertTrue(host.current() instanceof ActPaySuccess);
		assertShows("txt_order_code: 订单号：P201605200001");
	}
}

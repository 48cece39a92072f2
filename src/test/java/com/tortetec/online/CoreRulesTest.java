/*
 * Checks shared pieces the screens rest on. These are ActBase.transfer's start-for-result
 * overloads, VolleyUtils posting a form to a URL whose host is not the local server,
 * GsonUtil.deser on broken bodies, SystemEnv's saved goods filter, and the loading dialog of
 * LoadingDialogResultListenerImpl. Requests complete asynchronously, so each network test calls
 * host.settle() before it reads the server data, the collected answers or the dialog state.
 */
package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.start.Host;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rules of the core pieces that every job rests on: transfer, the request to the server with
 * the shop.server setting, deser of a body that does not parse, the goods filter, the loading dialog.
 */
public class CoreRulesTest extends ShopTest {

	/**
	 * transfer takes its extras as value-then-key pairs, and the request code is 0 unless an int
	 * is passed, either right after the class or last. Each call is read back with
	 * getNextStartedActivityForResult, which takes the oldest started intent off the shadow's
	 * list, so the next read sees the next call.
	 */
	@Test
	public void transferStartsForAResultWithCodeZeroUnlessGivenAndPutsTheExtras() {
		host = new Host(ActLogin.class);
		ActBase screen = (ActBase) host.current();
		User user = new User();
		user.setMemberId("8");

		screen.transfer(ActRegister.class, "2", "storeType", "5", "areaId");
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ActRegister.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		assertEquals("2", started.intent.getStringExtra("storeType"));
		assertEquals("5", started.intent.getStringExtra("areaId"));

		screen.transfer(ActRegister.class, user, "user");
		started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(0, started.requestCode);
		assertEquals("8", ((User) started.intent.getSerializableExtra("user")).getMemberId());

		screen.transfer(ActRegister.class, 7, user, "user");
		assertEquals(7, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		screen.transfer(ActRegister.class, "x", "key", 9);
		started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(9, started.requestCode);
		assertEquals("x", started.intent.getStringExtra("key"));
	}

	@Test
	public void aFormSentToAnotherHostReachesTheServerOfTheSetting() {
		host = new Host(ActLogin.class);
		final List<String> answers = new ArrayList<String>();
		// Collects each raw response body in arrival order, so the two requests can be checked by
		// index.
		ResultListenerImpl listener = new ResultListenerImpl(host.current()) {
			@Override
			public void onSuccess(String response) {
				answers.add(response);
			}
		};
		// The URL names a host other than the local server, yet the feedback lands in
		// server.data(). The phone and content come back from the form that URL.feedback builds.
		VolleyUtils.requestService("http://www.shop-api.example/feedbackApi/feeback", URL.feedback("13800138000", "送货很快"), listener);
		host.settle();
		assertEquals("送货很快", server.data().feedbacks.get(0).content);
		assertEquals("13800138000", server.data().feedbacks.get(0).phone);
		assertTrue(answers.get(0).contains("反馈已收到"));

		// no parameters: the request still goes out and the server answers it
		VolleyUtils.requestService("https://www.mall.example/feedbackApi/feeback", null, listener);
		// With null parameters the server still answers, with its empty-content message, and
		// stores nothing, so exactly one feedback remains.
		host.settle();
		assertEquals(2, answers.size());
		assertTrue(answers.get(1).contains("反馈内容不能为空"));
		assertEquals(1, server.data().feedbacks.size());
	}

	@Test
	public void deserAnswersNullForABodyThatDoesNotParse() {
		// An HTML error page and a cut-off JSON object both give null rather than an exception, so
		// callers must check for null; a complete body parses normally.
		assertNull(GsonUtil.deser("<html><body>502 Bad Gateway</body></html>", ResultVo.class));
		assertNull(GsonUtil.deser("{\"result\":\"1\",\"msg\":", ResultVo.class));
		assertEquals("ok", GsonUtil.deser("{\"result\":\"1\",\"msg\":\"ok\"}", ResultVo.class).getMsg());
	}

	@Test
	public void goodsFilterIsNeverNullAndReadsBackWhatWasSaved() {
		// Before anything is saved, the filter reads back as an empty map, not null.
		assertTrue(SystemEnv.getGoodsFilter().isEmpty());
		GoodsSpec red = new GoodsSpec();
		red.setSpValueId("31");
		red.setSpValueName("红色");
		HashMap<String, GoodsSpec> map = new HashMap<String, GoodsSpec>();
		map.put("3", red);
		// Saved under spec key "3", the value's id and name come back under the same key.
		SystemEnv.saveGoodsFilter(map);
		GoodsSpec back = SystemEnv.getGoodsFilter().get("3");
		assertEquals("31", back.getSpValueId());
		assertEquals("红色", back.getSpValueName());
	}

	@Test
	public void theLoadingDialogGoesDownOnAnErrorEvenWhenOnErrorSkipsSuper() {
		host = new Host(ActLogin.class);
		// With the server stopped, the request fails, so the listener's onError runs.
		server.stop();
		final boolean[] failed = {false};
		VolleyUtils.requestService("http://www.shop-api.example/feedbackApi/feeback", URL.feedback("13800138000", "x"),
				new LoadingDialogResultListenerImpl(host.current(), "请稍后...") {
					@Override
					public void onError() {
						failed[0] = true;
					}
				});
		// The dialog is already showing right after the request is sent, before any settle.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNotNull(loading);
		assertTrue(loading.isShowing());
		host.settle();
		assertTrue(failed[0]);
		assertFalse(loading.isShowing());
	}
}

/*
 * Drives the chat with a store from start to finish through Host. Each test signs in, rebuilds the
 * tab screen, opens the details of goods 1 and then works the chat screen from there. The first
 * test sends a text and then finds it again from the store page and from the conversation list, so
 * a message must outlast the screen it was typed on. The second test checks that an empty field is
 * refused with a toast.
 */
package com.tortetec.online.hxchat;

import static org.junit.Assert.assertEquals;

import com.tortetec.online.ActMains;
import com.tortetec.online.ShopTest;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.start.Host;

import org.junit.Test;

public class ChatJobsTest extends ShopTest {

	private void assertOn(Class<?> screen) {
		// Compares exact classes, so a subclass of the expected screen fails here too.
		assertEquals(screen, host.current().getClass());
	}

	/** Signed in, the tabs (which log in to chat) and the details of goods 1, sold by the store of shop02. */
	private void openGoods() {
		signIn();
		ActMains.isLoginHX = false; // a fresh start: the chat login is done by the tabs
		host = new Host(ActMains.class);
		ActGoodsDetails.To_ActGoodsDetails(host.current(), "1");
		host.settle();
	}

	@Test
	public void aTextToTheSellerShowsInTheChatFromGoodsAndShopAndInTheConversations() {
		openGoods();
		host.click("txt_to_chat");
		assertOn(ActHXChat.class);
		assertShows("shop02");
		host.type("etxt_content", "这款手机有货吗");
		host.click("btn_send");
		assertShows("txt_content: 这款手机有货吗");
		// Sending must also clear the input field, not only add the message to the list.
		assertEquals("", ((android.widget.EditText) host.view("etxt_content")).getText().toString());
		host.back();
		host.click("txt_shop");
		assertOn(ActStoreDetails.class);
		host.click("lin_to_chat");
		assertOn(ActHXChat.class);
		assertShows("txt_content: 这款手机有货吗");
		host.back();
		// Three backs close the chat, the store page and the goods details, which lands on the tab
		// screen that holds img_chat.
		host.back();
		host.back();
		host.click("img_chat");
		assertOn(ActHXChatGroup.class);
		assertShows("txt_name: shop02");
		host.item("lv_conversation", 0);
		assertOn(ActHXChat.class);
		assertShows("txt_content: 这款手机有货吗");
	}

	@Test
	public void anEmptyTextIsNotSent() {
		openGoods();
		host.click("txt_to_chat");
		host.click("btn_send");
		assertShows("toast: 请输入消息内容");
	}
}

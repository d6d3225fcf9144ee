/*
 * Drives each channel through KooCocos2dx.RequestChannel, with MotorActivity set up before every
 * test, and checks what comes out. For midalio, the output is the analytics calls recorded by the
 * TalkingData stubs. For briralix config and KooExchange code redemption, replies arrive
 * asynchronously at the ResponseChannel shadow and are read through reply. The stub server's data
 * files decide the expected params and codes, and stopping that server checks the shared failure
 * reply.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarovo.koococos2dx.KooCocos2dx;
import com.sydarex.MotorActivity;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Collections;

import midalio.core.MidaLio;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesTest extends WithStubs {
	/**
	 * The reply both services must give when their HTTP request fails. It is compared as an exact
	 * string.
	 */
	private static final String FAILURE = "{\"status\":0,\"type\":0,\"message\":\"联网失败\"}";

	@Before
	public void startGame() {
		Robolectric.buildActivity(MotorActivity.class).setup();
	}

	@Test
	public void everyAnalyticsFunctionReachesTalkingDataWithItsValues() {
		// Each row holds the function name, its JSON args and the single expected CALLS entry. The
		// entry takes the stub's form: the name plus Arrays.toString of the arguments. So a double
		// parameter shows 6 as 6.0, while an int stays 7.
		String[][] calls = {
				{ "onChargeRequest", "{\"orderId\":\"o1\",\"iapId\":\"gem\",\"currencyAmount\":6,\"currencyType\":\"CNY\",\"virtualCurrencyAmount\":60,\"paymentType\":\"sms\"}",
						"onChargeRequest[o1, gem, 6.0, CNY, 60.0, sms]" },
				{ "onChargeSuccess", "{\"orderId\":\"o1\"}", "onChargeSuccess[o1]" },
				{ "onReward", "{\"virtualCurrencyAmount\":5,\"reason\":\"daily\"}", "onReward[5.0, daily]" },
				{ "onPurchase", "{\"item\":\"sword\",\"itemNumber\":2,\"priceInVirtualCurrency\":30}", "onPurchase[sword, 2, 30.0]" },
				{ "onUse", "{\"item\":\"sword\",\"itemNumber\":1}", "onUse[sword, 1]" },
				{ "onBegin", "{\"missionId\":\"m1\"}", "onBegin[m1]" },
				{ "onCompleted", "{\"missionId\":\"m1\"}", "onCompleted[m1]" },
				{ "onFailed", "{\"missionId\":\"m2\",\"cause\":\"timeout\"}", "onFailed[m2, timeout]" },
				{ "setLevel", "{\"level\":7}", "setLevel[7]" },
				{ "setAge", "{\"age\":18}", "setAge[18]" },
				{ "onEvent", "{\"eventId\":\"boss\",\"Map\":[{\"key\":\"stage\",\"value\":\"3\"}]}", "onEvent[boss, {stage=3}]" } };
		for (String[] call : calls) {
			// Cleared for every row, so the assertion below proves exactly one analytics call per
			// function.
			TalkingDataGA.CALLS.clear();
			KooCocos2dx.RequestChannel("midalio", call[0], call[1], "");
			assertEquals(Collections.singletonList(call[2]), TalkingDataGA.CALLS);
		}
		// setAccountType is reached directly on MidaLio rather than through RequestChannel.
		MidaLio.SharedMidaLio().setAccountType(TDGAAccount.AccountType.REGISTERED);
		assertTrue(TalkingDataGA.CALLS.contains("setAccountType[REGISTERED]"));
	}

	@Test
	public void emptyArgsAndBadJsonReachNoAnalytics() {
		TalkingDataGA.CALLS.clear();
		// An empty args string is logged as null. That case, malformed JSON, and onFailed without
		// its cause must each record no analytics call.
		KooCocos2dx.RequestChannel("midalio", "onBegin", "", "");
		assertTrue(GameTest.logged("MidaLio", "args is null"));
		KooCocos2dx.RequestChannel("midalio", "onBegin", "{missionId", "");
		KooCocos2dx.RequestChannel("midalio", "onFailed", "{\"missionId\":\"m2\"}", "");
		assertEquals(Collections.emptyList(), TalkingDataGA.CALLS);
	}

	@Test
	public void onlineConfigAnswersWithThisGamesParams() throws Exception {
		KooCocos2dx.RequestChannel("briralix", "updateconfigparams", "", "cb1");
		JSONObject config = new JSONObject(reply("cb1"));
		assertEquals(1, config.getInt("status"));
		// The expected notice comes from the stub server's config data for this game's id and
		// channel.
		assertEquals("Welcome back", config.getJSONObject("params").getString("notice"));
	}

	@Test
	public void codeRedeemsOnceAndUnknownCodeFails() throws Exception {
		// Redemption is one-shot for each stub server. The first exchange gets status 1 with the
		// type and message from the codes data. The repeat and an unknown code both get status 0.
		KooCocos2dx.RequestChannel("KooExchange", "exchange", "GIFT2024", "cb1");
		assertEquals("{\"status\":1,\"type\":1,\"message\":\"500 coins\"}", reply("cb1"));
		KooCocos2dx.RequestChannel("KooExchange", "exchange", "GIFT2024", "cb2");
		assertEquals(0, new JSONObject(reply("cb2")).getInt("status"));
		KooCocos2dx.RequestChannel("KooExchange", "exchange", "NOSUCH", "cb3");
		assertEquals(0, new JSONObject(reply("cb3")).getInt("status"));

		// showinputalert echoes its JSON args back unchanged as the reply.
		KooCocos2dx.RequestChannel("KooExchange", "showinputalert", "{\"title\":\"code\"}", "cb4");
		assertEquals("{\"title\":\"code\"}", reply("cb4"));
	}

	@Test
	public void serversDownAnswerTheFailureJson() throws Exception {
		// With the server stopped, both HTTP calls fail. Each service must still answer its
		// callback, and both answer with the same failure JSON.
		server.stop();
		KooCocos2dx.RequestChannel("KooExchange", "exchange", "VIPCARD", "cb1");
		KooCocos2dx.RequestChannel("briralix", "updateconfigparams", "", "cb2");
		assertEquals(FAILURE, reply("cb1"));
		assertEquals(FAILURE, reply("cb2"));
	}

	private static String reply(String callback) throws InterruptedException {
		// Replies come from another thread, so this waits for a ResponseChannel entry for this
		// callback. Index 2 is the reply args, after the function name and the callback.
		await("reply to " + callback, () -> received("ResponseChannel", callback) != null);
		return received("ResponseChannel", callback)[2];
	}
}

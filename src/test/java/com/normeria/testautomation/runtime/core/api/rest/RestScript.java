/*
 * A single TestNG test calls the loopback API through each client the runtime offers. It checks
 * status codes, parsed bodies and round trips through the echo endpoint. Relative paths given to
 * Actions use the run's baseurl. RestContext, ApiClient and HttpClient are rooted at the absolute
 * api URL, so their paths start below it.
 */
package com.normeria.testautomation.runtime.core.api.rest;

import static org.testng.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.json.simple.JSONObject;
import org.jsoup.nodes.Document;
import org.testng.annotations.Test;

import com.jayway.restassured.path.xml.XmlPath;
import com.jayway.restassured.response.Response;
import com.normeria.testautomation.restbot.ApiClient;
import com.normeria.testautomation.restbot.JSON;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.DataType;
import com.normeria.testautomation.runtime.httprecorder.HttpClient;

/** A script calling the loopback API the ways a script can: Actions' REST calls, KryptonRest, ApiClient, httprecorder. */
public class RestScript {

	/** The API's order, mapped by ApiClient's Gson. */
	public static class Order {
		int id;
		String item;
		int qty;
		/**
		 * Gson maps package-private fields by name; due exercises the date format ApiClient's Gson
		 * uses.
		 */
		Date due;
	}

	@Test
	public void callsTheApi() {
		Response order = Actions.get("api/orders/7");
		assertEquals(order.statusCode(), 200);
		// responseAs picks the parser by DataType, so each result is cast to that parser's type:
		// JSONObject, XmlPath or a jsoup Document.
		assertEquals(((JSONObject) Actions.responseAs(order, DataType.JSON)).get("item"), "bolt");
		Response orders = Actions.get("api/orders.xml");
		// GPath indexes from 0, so order[1] is the second order.
		assertEquals(((XmlPath) Actions.responseAs(orders, DataType.XML)).getString("orders.order[1].item"), "nut");
		assertEquals(((Document) Actions.responseAs(orders, DataType.DOM)).select("order[id=8] > item").text(), "nut");
		assertEquals(Actions.with().body("ping").post(Actions.toAbsoluteUrl("api/echo")).asString(), "ping");
		// Without credentials the secure endpoint answers 401; with loginWith it echoes the user
		// and password joined by a bar.
		assertEquals(Actions.get("api/secure").statusCode(), 401);
		assertEquals(Actions.get(Actions.loginWith("ada", "pw"), "api/secure").jsonPath().getString("user"), "ada|pw");

		RestContext api = new RestContext();
		api.setUrl(Actions.toAbsoluteUrl("api"));
		KryptonRest rest = Actions.rest(api);
		assertEquals(rest.given().get("/orders/7").jsonPath().getInt("qty"), 3);
		Response json = rest.given().contentType("application/json").body("{\"item\":\"nut\",\"qty\":2}").post("/echo");
		// The content type comes back with charset=UTF-8 appended.
		assertEquals(json.contentType(), "application/json; charset=UTF-8");
		assertEquals(json.jsonPath().getInt("qty"), 2);

		ApiClient client = Actions.apiClient(api.getUrl());
		// as(Order.class) maps the JSON onto Order's fields.
		Order bolt = client.given().get("/orders/7").as(Order.class);
		assertEquals(bolt.item, "bolt");
		// The epoch date goes out through ApiClient's Gson and must come back equal, so the same
		// format works both ways; the check after shows that format.
		bolt.due = new Date(0);
		Order echoed = client.given().contentType("application/json").body(bolt).post("/echo").as(Order.class);
		assertEquals(echoed.due, new Date(0));
		assertEquals(new JSON().getGson().toJson(new Date(0)), "\"1970-01-01T00:00:00.000Z\"");

		// Basic auth here shows up on the secure endpoint joined by a colon, unlike the bar seen
		// with loginWith.
		HttpClient http = HttpClient.baseURL(api.getUrl()).withBasicAuth("ada", "pw");
		com.normeria.testautomation.runtime.httprecorder.Response secure = http.get().withUri("/secure").execute();
		secure.assertStatus(200);
		assertEquals(secure.valueAtJpath("$.user"), "ada:pw");
		com.normeria.testautomation.runtime.httprecorder.Response xml = http.get().withUri("/orders.xml").execute();
		// valueAtXpath returns every match as a list, so one XPath over both orders yields both
		// items in document order.
		assertEquals(xml.valueAtXpath("//order/item"), Arrays.asList("bolt", "nut"));
		assertEquals(http.get().withUri("/items").withQueryParameter("limit", "2").execute().valueAtJpath("$.query"), "limit=2");
		// The update changes the response held in memory, and the read right after sees the new
		// value.
		xml.updateValueAtXpath("//order[@id='8']/item", "washer");
		assertEquals(xml.valueAtXpath("//order[@id='8']/item"), Arrays.asList("washer"));
		com.normeria.testautomation.runtime.httprecorder.Response posted = http.post().withUri("/echo").withBody("{\"item\":\"nut\"}", "application/json").execute();
		assertEquals(posted.getHeaders().get("Content-type"), "application/json");
		posted.updateValueAtJpath("$.item", "bolt");
		assertEquals(posted.valueAtJpath("$.item"), "bolt");
		// The body goes out as UTF-8; the echo is read back in the platform charset.
		assertEquals(http.post().withUri("/echo").withBody("{\"item\":\"€\"}", "application/json").execute().valueAtJpath("$.item"),
				new String("€".getBytes(StandardCharsets.UTF_8), Charset.defaultCharset()));
	}
}

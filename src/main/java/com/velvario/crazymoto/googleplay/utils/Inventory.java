/*
 * Maps each owned product's SKU to its parsed Purchase; a second purchase with the same SKU
 * replaces the first, and an unknown SKU gives null.
 */
package com.velvario.crazymoto.googleplay.utils;

import java.util.HashMap;
import java.util.Map;

/** What is owned, by SKU. */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}

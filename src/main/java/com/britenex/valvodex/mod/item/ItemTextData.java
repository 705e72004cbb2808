package com.britenex.valvodex.mod.item;

/**
 * An item's fields as display text, the input of EntryDetail.loadFromItem.
 */
public class ItemTextData {
	public String title, note, icon, category, location, tag, createdText;
	public String measure1, measure2, measure3, measure4;
	public String productTitle, productDesc, customCode, asin, upc, isbn, ean, model, serial;
	public String[] customFields = {"", "", "", "", ""};
}

package com.britenex.valvodex.mod.export;

/**
 * The CSV layout of check in & out entries: one header line naming the ten fields that
 * EntryRecord.toExportString(1) writes per row, in the same order.
 */
public class CsvFormat {

	public static String header() {
		return "Id,Item id,Item,Location id,Location,Note,Quantity,Type,Ref id,Created\n";
	}
}

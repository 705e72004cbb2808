package com.britenex.share.mod.api.amazon;

import com.britenex.share.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Amazon's product service (item lookup by code, item search by words), an outside
 * service that can't be reached here. It searches a local catalog that stands for Amazon's product
 * database: the file catalog.txt in the folder {@link #catalogDir}, one product a line with its
 * tab-separated columns ASIN, title, UPC, ISBN, EAN, model, description and picture file name;
 * the pictures lie beside it.
 */
public class AmazonProductApi {

	/** The folder standing for the product database. */
	public static File catalogDir = new File(BaseApplication.storageRoot, "Amazon");

	/** A product found: its details, and its picture (null when it has none). */
	public static class Product {
		public String asin, title, upc, isbn, ean, model, description;
		public File picture;
	}

	/**
	 * The products whose column idType ("ASIN", "UPC", "ISBN" or "EAN") equals value, or, for
	 * "Keywords", whose title holds every word of value.
	 */
	public static List<Product> search(String idType, String value) {
		List<Product> found = new ArrayList<Product>();
		String[] words = value.trim().toLowerCase(Locale.ROOT).split("\\s+");
		int column = java.util.Arrays.asList("ASIN", "Keywords", "UPC", "ISBN", "EAN").indexOf(idType);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				new FileInputStream(new File(catalogDir, "catalog.txt")), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null; ) {
				String[] f = (line + "\t\t\t\t\t\t\t\t").split("\t", -1);
				if (line.trim().length() == 0) continue;
				boolean match = column != 1 ? f[column].trim().equalsIgnoreCase(value.trim()) : value.trim().length() > 0;
				for (int i = 0; column == 1 && i < words.length; i++) {
					match &= f[1].toLowerCase(Locale.ROOT).contains(words[i]);
				}
				if (!match) continue;
				Product p = new Product();
				p.asin = f[0].trim();
				p.title = f[1].trim();
				p.upc = f[2].trim();
				p.isbn = f[3].trim();
				p.ean = f[4].trim();
				p.model = f[5].trim();
				p.description = f[6].trim();
				File picture = new File(catalogDir, f[7].trim());
				p.picture = f[7].trim().length() > 0 && picture.isFile() ? picture : null;
				found.add(p);
			}
		} catch (Exception e) {
			// No catalog: nothing is found.
		}
		return found;
	}
}

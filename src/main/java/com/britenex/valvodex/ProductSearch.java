package com.britenex.valvodex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.britenex.inventoryxdemo.R;
import com.britenex.share.mod.api.amazon.AmazonProductApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Product search: looks up the item's first code (mExtraCodes: ASIN, ISBN, UPC, EAN) in the
 * product service, or searches the words typed when there is none, and lists what it finds. The
 * product picked comes back in mExtraProductDetail: [0] mode, "all" (use its details) or "image"
 * (only its picture), [1] title, [2] ASIN, [3] UPC, [4] ISBN, [5] EAN, [6] model, [7] unused,
 * [8] picture path, [9] description.
 */
public class ProductSearch extends android.support.v7.app.AppCompatActivity {
	static final String[] CODE_TYPES = {"ASIN", "ISBN", "UPC", "EAN"};

	String codeType = "Keywords", code = "";
	List<AmazonProductApi.Product> products = new ArrayList<AmazonProductApi.Product>();
	EditText searchField;
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		setTitle("Product search");

		String[] codes = getIntent().getStringArrayExtra("mExtraCodes");
		// The first code given is the one looked up.
		for (int i = codes.length - 1; i >= 0; i--) {
			if (codes[i] != null && codes[i].length() > 0) {
				codeType = CODE_TYPES[i];
				code = codes[i];
			}
		}
		searchField = (EditText) findViewById(R.id.et_01);
		searchField.setText(code);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.lv_01);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(products.get(position));
			}
		});
		findViewById(R.id.bt_01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		if (code.length() > 0) search();
	}

	/** The code while it stands in the field, else the words typed. */
	void search() {
		String text = searchField.getText().toString().trim();
		products = AmazonProductApi.search(text.equals(code) ? codeType : "Keywords", text);
		adapter.clear();
		for (AmazonProductApi.Product p : products) adapter.add(p.title + "\nASIN: " + p.asin);
		if (products.isEmpty()) Toast.makeText(this, "No product found", Toast.LENGTH_SHORT).show();
	}

	void pick(final AmazonProductApi.Product product) {
		new AlertDialog.Builder(this).setTitle(product.title).setMessage(product.description)
				.setPositiveButton("Use all details", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishWith("all", product);
					}
				})
				.setNeutralButton("Picture only", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finishWith("image", product);
					}
				})
				.setNegativeButton(R.string.share_cancel, null).show();
	}

	void finishWith(String mode, AmazonProductApi.Product p) {
		String picture = p.picture == null ? "" : p.picture.getAbsolutePath();
		setResult(RESULT_OK, new Intent().putExtra("mExtraProductDetail",
				new String[]{mode, p.title, p.asin, p.upc, p.isbn, p.ean, p.model, "", picture, p.description}));
		finish();
	}
}

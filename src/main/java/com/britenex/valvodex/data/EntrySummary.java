/*
 * Totals a cursor of item rows into a row count, a quantity sum and, for type 1, a value sum, and
 * keeps each one as formatted text. load must run before toDisplayString. toDisplayString prints
 * the text fields and uses the numeric fields only to decide whether to show quantity and amount.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;

import com.britenex.share.utils.IdFormatter;

public class EntrySummary {
    public int count;
    public int quantity;
    public double amount;
    public String countText;
    public String quantityText;
    public String amountText;

    //================================================================

    public void load(int type, Cursor cursor) {
        int amountRow;
        int quantityRow;
        int i;
        // For type 1, quantity comes from real03 and each row adds real01 times that quantity to
        // amount. For any other type, real01 is summed as the quantity and amount stays 0.
        // Example: type 1 rows with (real01 2.5, real03 4) and (1.0, 3) give quantity 7 and amount
        // 13.0.
        if (type == 1) {
            amountRow = cursor.getColumnIndex("real01");
            quantityRow = cursor.getColumnIndex("real03");
        } else {
            amountRow = cursor.getColumnIndex("real01");
            quantityRow = cursor.getColumnIndex("real01");
        }
        count = cursor.getCount();
        quantity = 0;
        amount = 0;
        countText = quantityText = amountText = "";
        int cursorQuantity;
        for (i = 0; i < count; i++) {
            // Moves the cursor through every row, so its position afterwards is the last row, not
            // where the caller left it.
            cursor.moveToPosition(i);
            cursorQuantity = (int) cursor.getInt(quantityRow);
            quantity += cursorQuantity;
            if (type == 1) {
                amount += cursor.getDouble(amountRow) * cursorQuantity;
            }
        }
        countText = IdFormatter.numberFormat.format(count);
        amountText = IdFormatter.numberFormat.format(amount);
        quantityText = IdFormatter.numberFormat.format(quantity);
    }

    public String toDisplayString(int type) {
        StringBuilder builder = new StringBuilder();
        // Types up to 2 use long labels and higher types use short ones. With countText "3",
        // quantity 7 and amount 0, this gives "Cnt:3, Qty:7"; with type 3 it gives "C:3, Q:7".
        if (type <= 2) {
            // Full labels:
            builder.append("Cnt:" + countText);
            if (quantity != 0) builder.append(", Qty:" + quantityText);
            if (amount != 0) builder.append(", Amt:" + amountText);
        } else {
            // Short labels:
            builder.append("C:" + countText);
            if (quantity != 0) builder.append(", Q:" + quantityText);
            if (amount != 0) builder.append(", A:" + amountText);
        }
        return builder.toString();
    }
}

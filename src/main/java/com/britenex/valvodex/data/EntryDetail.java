/*
 * Holds the full field set of one inventory entry and renders it as plain text, CSV or HTML. Data
 * arrives in one of two ways. load reads fixed column positions from a database cursor.
 * loadFromItem copies display strings from an ItemTextData and formats them at once. Both paths
 * call reset first, so the text fields that format tests with length() start as empty strings.
 * After a cursor load, prepareDisplay fills icon and createdText from type and created. format
 * also reads MyApp.iconEnabled, selectedFlags and optionNames, so its output depends on those
 * settings at the moment of the call.
 */
package com.britenex.valvodex.data;

import android.database.Cursor;
import android.util.Log;

import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

public class EntryDetail {

    public long id;
    public String title;
    public String note;
    public long created;

    public int type;
    public List<Long> childIds;
    public long categoryId;
    public long locationId;

    public double quantity;
    public double price1;
    public double price2;
    public double minQty;

    public String productTitle;
    public String productDesc;
    public String customCode;
    public String asin;
    public String upc;
    public String isbn;
    public String ean;
    public String model;
    public String serial;
    /**
     * Always five slots, matched by index to MyApp.selectedFlags and MyApp.optionNames in format.
     */
    public String[] customFields;

    public List<String> imagePaths;
    public List<String> linkUrls;
    public List<String> tagNames;

    /**
     * Not read by load; it is set by prepareDisplay or copied by loadFromItem.
     */
    public String icon;
    public String description;
    public long extraId;
    public int level;

    /**
     * These display strings are never read from the cursor. They stay as reset left them unless
     * loadFromItem supplies them. measure1-4 appear only in the CSV row.
     */
    public String category;
    public String location;
    public String createdText;
    public String measure1;
    public String measure2;
    public String measure3;
    public String measure4;
    /**
     * Used only in HTML mode, where it is appended after the field list. Neither loader fills it,
     * so it stays empty unless it is set directly.
     */
    public String htmlBody;

    public EntryDetail() {
        reset();
    }

    public EntryDetail(Cursor cursor) {
        reset();
        load(cursor);
    }

    /**
     * Lists and the customFields array are replaced with new instances rather than cleared, so a
     * list obtained before reset keeps its old contents. Both ids become -1, meaning no category
     * or location, and created becomes the current time.
     */
    public void reset() {
        title = note = "";
        childIds = new ArrayList<Long>();
        categoryId = -1;
        locationId = -1;
        created = System.currentTimeMillis();

        type = 0;
        quantity = 0;
        minQty = 0;
        price1 = price2 = 0;

        productTitle = productDesc = customCode = "";
        asin = upc = isbn = ean = model = serial = "";
        customFields = new String[]{"", "", "", "", ""};

        extraId = 0;
        level = 0;

        tag = "";
        category = location = createdText = icon = description = htmlBody = "";
        measure1 = measure2 = measure3 = "";
        tagNames = new ArrayList<String>();
        imagePaths = new ArrayList<String>();
        linkUrls = new ArrayList<String>();
    }

    /**
     * Reads by position, so the cursor's projection must list exactly 30 columns in this order:
     * id, title, note, type, categoryId, locationId, created, price1, price2, quantity, the nine
     * product-code strings, level, extraId, three columns that are ignored, five custom fields,
     * then minQty.
     */
    public void load(Cursor cursor) {
        int index = 0;
        id = cursor.getLong(index++); // 0
        title = cursor.getString(index++); // 1
        note = cursor.getString(index++); // 2
        type = cursor.getInt(index++); // 3
        categoryId = cursor.getLong(index++); // 4
        locationId = cursor.getLong(index++); // 5
        created = cursor.getLong(index++); // 6

        price1 = cursor.getDouble(index++); //7
        price2 = cursor.getDouble(index++); //8
        quantity = cursor.getDouble(index++); //9

        productTitle = cursor.getString(index++);//10
        productDesc = cursor.getString(index++);//11
        customCode = cursor.getString(index++);//12
        asin = cursor.getString(index++);//13
        upc = cursor.getString(index++);//14
        isbn = cursor.getString(index++);//15
        ean = cursor.getString(index++);//16
        model = cursor.getString(index++);//17
        serial = cursor.getString(index++);//18

        level = cursor.getInt(index++);//19
        extraId = cursor.getLong(index++);//20
        index += 3; // columns 21-23 are skipped
        // Java evaluates array initializer elements left to right, so the five index++ calls read
        // columns 24 to 28 in order.
        customFields = new String[]{//24
                cursor.getString(index++), cursor.getString(index++), cursor.getString(index++),
                cursor.getString(index++), cursor.getString(index++)};
        minQty = cursor.getDouble(index++); //29
        // A NULL text column becomes "", so format can call length() on it.
        if (productTitle == null) {
            productTitle = "";
        }
        if (title == null) title = "";
        if (note == null) note = "";
        if (productDesc == null) productDesc = "";
        if (customCode == null) customCode = "";
        if (asin == null) asin = "";
        if (upc == null) upc = "";
        if (isbn == null) isbn = "";
        if (ean == null) ean = "";
        if (model == null) model = "";
        if (serial == null) serial = "";
    }

    public void prepareDisplay() {
        // type must be a valid index into ChipIcons.iconNames, or this throws.
        this.icon = ChipIcons.iconNames[this.type];
        createdText = IdFormatter.dateTimeFormat.format(Long.valueOf(this.created));
    }

    /**
     * Because reset runs first, the prices, quantity and minQty are 0 and description is empty.
     * format therefore prints no price or quantity lines for an entry built this way. formatCode
     * is passed straight to format, and the result is returned.
     */
    public String loadFromItem(int formatCode, com.britenex.valvodex.mod.item.ItemTextData data) {
        reset();

        // General
        this.title = data.title;
        this.note = data.note;
        this.icon = data.icon;
        this.category = data.category;
        this.location = data.location;
        this.tag = data.tag;
        this.createdText = data.createdText;
        this.measure1 = data.measure1;
        this.measure2 = data.measure2;
        this.measure3 = data.measure3;
        this.measure4 = data.measure4;
        this.productTitle = data.productTitle;
        this.productDesc = data.productDesc;
        this.customCode = data.customCode;
        this.asin = data.asin;
        this.upc = data.upc;
        this.isbn = data.isbn;
        this.ean = data.ean;
        this.model = data.model;
        this.serial = data.serial;
        // data.customFields must hold at least five entries. The values are copied into the array
        // reset just created, so later changes to data's array are not seen here.
        this.customFields[0] = data.customFields[0];
        this.customFields[1] = data.customFields[1];
        this.customFields[2] = data.customFields[2];
        this.customFields[3] = data.customFields[3];
        this.customFields[4] = data.customFields[4];

        return this.format(formatCode);
    }

    //********************************************************************

    public String tag;

    /**
     * Modes 0 and 3 produce labelled plain text, 1 produces one CSV row, and 4 produces HTML; any
     * other mode returns an empty string. Example in mode 0: title "Pen", quantity 3 and every
     * other field empty or zero gives "Title: Pen\n\nQuantity: 3.0\n\n\n\n", because each section
     * separator is appended even when its section is empty.
     */
    public String format(int mode) {
        int i;
        StringBuilder builder = new StringBuilder();
        switch (mode) {
            case 0: // Plain text
            case 3:
                if (title.length() > 0) {
                    builder.append("Title: " + title + "\n");
                }
                if (note.length() > 0) {
                    builder.append("Note: " + note + "\n");
                }
                if (MyApp.iconEnabled) {
                    if (icon.length() > 0) {
                        builder.append("Icon: " + icon + "\n");
                    }
                }
                builder.append("\n");
                if (category.length() > 0) {
                    builder.append("Category: " + category + "\n");
                }
                if (location.length() > 0) {
                    builder.append("Location: " + location + "\n");
                }
                if (tag.length() > 0) {
                    builder.append("Tag: " + tag + "\n");
                }
                if (createdText.length() > 0) {
                    builder.append("Created: " + createdText + "\n");
                }
                // A number is left out only when it is exactly 0. Otherwise it prints in Java's
                // default double form, for example 3.0 or 2.5.
                if (price1 != 0) {
                    builder.append("Price1: " + price1 + "\n");
                }
                if (quantity != 0) {
                    builder.append("Quantity: " + quantity + "\n");
                }
                if (price2 != 0) {
                    builder.append("Price2: " + price2 + "\n");
                }
                if (minQty != 0) {
                    builder.append("Min.Qty: " + minQty + "\n");
                }
                builder.append("\n");
                if (productTitle.length() > 0) {
                    builder.append("Product title: "+ productTitle + "\n");
                }
                if (productDesc.length() > 0) {
                    builder.append("Product desc:\n"+ productDesc + "\n");
                }
                if (customCode.length() > 0) {
                    builder.append("Custom Code: " + customCode + "\n");
                }
                builder.append("\n");
                if (asin.length() > 0) {
                    builder.append("ASIN: " + asin + "\n");
                }
                if (upc.length() > 0) {
                    builder.append("UPC: " + upc + "\n");
                }
                if (isbn.length() > 0) {
                    builder.append("ISBN: " + isbn + "\n");
                }
                if (ean.length() > 0) {
                    builder.append("EAN: " + ean + "\n");
                }
                if (model.length() > 0) {
                    builder.append("Model: " + model + "\n");
                }
                if (serial.length() > 0) {
                    builder.append("Serial: " + serial + "\n");
                }
                //
                for (i = 0; i < 5; i++) {
                    // A custom field prints only when its slot is switched on in
                    // MyApp.selectedFlags and it is non-empty. It is labelled with the matching
                    // MyApp.optionNames entry.
                    if (MyApp.selectedFlags[i]) {
                        if (customFields[i] != null && customFields[i].length() > 0) {
                            builder.append(MyApp.optionNames[i] + ": " + customFields[i] + "\n");
                        }
                    }
                }
                if (description.length() > 0) {
                    builder.append("\n" + description + "\n");
                }
                builder.append("\n");
                break;
            case 1: // Comma-separated
                // Every column is written even when empty, so rows line up. The icon column
                // appears only when MyApp.iconEnabled is set, which shifts every later column.
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(title) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(note) + ",");
                if (MyApp.iconEnabled) {
                    builder.append(com.britenex.share.utils.ValidationUtils.csvField(icon) + ",");
                }
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(category) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(location) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(tag) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(createdText) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(measure1) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(measure2) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(measure3) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(measure4) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(productTitle) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(productDesc) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(customCode) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(asin) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(upc) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(isbn) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(ean) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(model) + ",");
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(serial) + ",");
                // description is the last fixed column and carries no trailing comma. Each enabled
                // custom field then adds a leading comma. With no flags set the row has 20 fields,
                // or 21 with the icon column. Prices and quantities are not part of the row.
                builder.append(com.britenex.share.utils.ValidationUtils.csvField(description));
                for (i = 0; i < 5; i++) {
                    if (MyApp.selectedFlags[i]) {
                        // Unlike the text and HTML branches, this branch has no null or empty
                        // check on the custom field, so an enabled slot always adds a column.
                        builder.append("," + com.britenex.share.utils.ValidationUtils.csvField(customFields[i]));
                    }
                }
                builder.append("\n");
                if (MyApp.debug) Log.e("EntryData", "Entry: " + builder.toString());
                break;
            case 4: // Html
                {
                    if (title.length() == 0) {
                        // Writes into the title field itself, so a later plain-text format of this
                        // object prints "Title: No title".
                        title = "No title";
                    }
                    builder.append("<h3>" + title + "</h3>");
                    builder.append("<p>");
                    if (note.length() > 0) {
                        builder.append("Note: " + note + "<br>");
                    }
                    if (MyApp.iconEnabled) {
                        if (icon.length() > 0) {
                            builder.append("Icon: " + icon + "<br>");
                        }
                    }
                    builder.append("<br>");
                    if (category.length() > 0) {
                        builder.append("Category: " + category + "<br>");
                    }
                    if (location.length() > 0) {
                        builder.append("Location: " + location + "<br>");
                    }
                    if (tag.length() > 0) {
                        builder.append("Tag: " + tag + "<br>");
                    }
                    if (createdText.length() > 0) {
                        builder.append("Created: " + createdText + "<br>");
                    }
                    if (price1 != 0) {
                        builder.append("Price1: " + price1 + "<br>");
                    }
                    if (quantity != 0) {
                        builder.append("Quantity: " + quantity + "<br>");
                    }
                    if (price2 != 0) {
                        builder.append("Price2: " + price2 + "<br>");
                    }
                    if (minQty != 0) {
                        builder.append("Min.Qty: " + minQty + "<br>");
                    }
                    builder.append("<br>");
                    if (productTitle.length() > 0) {
                        builder.append("Product title: "+ productTitle + "<br>");
                    }
                    if (productDesc.length() > 0) {
                        builder.append("Product desc:<br>"+ productDesc + "<br>");
                    }
                    builder.append("<br>");
                    if (customCode.length() > 0) {
                        builder.append("Custom Code: " + customCode + "<br>");
                    }
                    if (asin.length() > 0) {
                        // ASIN and ISBN link to their Amazon page, while UPC and EAN link to an Amazon
                        // search.
                        builder.append("ASIN: " + link(com.britenex.share.mod.api.lookup.ProductCodes.amazonItemUrl(0, asin), asin) + "<br>");
                    }
                    if (upc.length() > 0) {
                        builder.append("UPC: " + link(com.britenex.share.mod.api.lookup.ProductCodes.amazonSearchUrl(0, upc), upc) + "<br>");
                    }
                    if (isbn.length() > 0) {
                        builder.append("ISBN: " + link(com.britenex.share.mod.api.lookup.ProductCodes.amazonItemUrl(0, isbn), isbn) + "<br>");
                    }
                    if (ean.length() > 0) {
                        builder.append("EAN: " + link(com.britenex.share.mod.api.lookup.ProductCodes.amazonSearchUrl(0, ean), ean) + "<br>");
                    }
                    if (model.length() > 0) {
                        builder.append("Model: " + model + "<br>");
                    }
                    if (serial.length() > 0) {
                        builder.append("Serial: " + serial + "<br>");
                    }
                    //
                    for (i = 0; i < 5; i++) {
                        if (MyApp.selectedFlags[i]) {
                            if (customFields[i] != null && customFields[i].length() > 0) {
                                builder.append(MyApp.optionNames[i] + ": " + customFields[i] + "<br>");
                            }
                        }
                    }
                    if (description.length() > 0) {
                        builder.append("<br>" + description + "<br>");
                    }
                    builder.append("</p>");
                    builder.append("<br>");
                }
                // Body:
                if (htmlBody.length() > 0) {
                    // The closing replaceAll turns every newline into <br>, both here and in all
                    // the fields above, so multi-line notes keep their breaks in HTML.
                    builder.append(htmlBody);
                }
                //
                builder.append("<br>");
                //
                builder.append("<br>");
                {
                    // Turn line breaks into <br>:
                    return builder.toString().replaceAll("\n", "<br>");
                }
        }
        // Reached by modes 0, 1 and 3 and by unknown modes. HTML returns earlier.
        return builder.toString();
    }

    /**
     * Produces <a href="link" target="_blank">description</a>, with both strings inserted exactly
     * as given.
     */
    public String link(String link, String description) {
        StringBuilder builder = new StringBuilder();
        builder.append("<a href=\"");
        builder.append(link);
        builder.append("\" target=\"_blank\">");
        builder.append(description);
        builder.append("</a>");
        return builder.toString();
    }
}

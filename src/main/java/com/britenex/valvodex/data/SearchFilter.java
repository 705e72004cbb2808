/*
 * Builds a SQL WHERE clause, its bound arguments and a description joined with <br> for entry
 * queries. Each setter first calls reset, so a new search replaces the previous one instead of
 * adding to it. The clause starts from text03 ='N', and the setter's criteria are appended after
 * it with AND. Ids and numbers are written straight into the SQL text. Typed words and barcodes go
 * through ? placeholders, and their values are collected in argList in placeholder order and then
 * copied to selectionArgs.
 */
package com.britenex.valvodex.data;

import android.util.Log;

import com.britenex.share.model.ChoiceModel;
import com.britenex.share.utils.DateFormats;
import com.britenex.share.utils.IdFormatter;

import java.util.ArrayList;
import java.util.List;

/** Builds the SQL selection, its arguments and a display description for entry searches:
 *      - sub-list selection
 *      - search-criteria selection
 *      - barcode and word search  */
public class SearchFilter {
    /**
     * Starts with the base condition set in reset(); each setter appends its criteria to it
     * with " AND ". setSearch leaves it empty when no condition is given.
     */
    public String selection;
    /**
     * Null when no placeholder was used; otherwise it holds one value per ? in selection, in the
     * same order.
     */
    public String[] selectionArgs;

    // for display
    public String description;
    public long rowId;

    /**
     * Filled by addLikeArgs while a setter builds its clause. reset recreates it, so arguments
     * from an earlier search do not carry over.
     */
    private List<String> argList; // working list for selectionArgs

    public SearchFilter() {
        reset();
    }

    public void reset(){
        // Every non-empty selection keeps this base condition, so matches are limited to rows
        // whose text03 is 'N'.
        selection = "text03 ='N'";
        selectionArgs = null;
        description = "";
        argList = new ArrayList<>();
    }

    /** Create search-filter from a sub-list of ids.
     * @param viewType 1=category, 2=location  */
    public void setSubSelectionByIds(int viewType, String rootLabel, List<Long> idList, int iconIndex) {
        // The joined id text is handed to setSubSelection, which places it inside IN ( ).
        String idString = IdFormatter.join(idList);
        setSubSelection(viewType, rootLabel, idString, iconIndex);
    }

    /**
     * idString goes into the SQL as is, so it must be a comma-separated list of numeric ids. A
     * viewType other than 1 or 2 adds no id clause. A negative iconIndex means no icon filter; any
     * other value must be a valid index into ChipIcons.iconNames.
     */
    public void setSubSelection(int viewType, String rootLabel, String idString, int iconIndex) {
        reset();

        StringBuilder selBld = new StringBuilder();
        StringBuilder selDesc = new StringBuilder();

        if (viewType == 1){
            // viewType 1 filters on inte04 and viewType 2 on inte06. For example, an idString of
            // "4,5" with viewType 1 gives inte04 IN (4,5).
            selBld.append("inte04 IN (" +idString +")");
            selDesc.append(rootLabel +" & Sub-Ctrg.");

        } else if (viewType == 2){
            selBld.append("inte06 IN (" +idString +")");
            selDesc.append(rootLabel +" & Sub-Locs.");
        }
        // The icon filter is joined to the id clause with AND, or stands alone when the viewType
        // added no id clause.
        if (iconIndex >= 0) {
            if (selBld.length() > 0) {
                selBld.append(" AND ");
            }
            selBld.append("inte02=" + iconIndex);
            selDesc.append("<br>Icon: "+ ChipIcons.iconNames[iconIndex]);
        }
        // When neither an id clause nor an icon filter was added, the base condition from reset is
        // the whole selection and the description stays empty.
        if (selBld != null && selBld.length() > 0) {
            selection += " AND " + selBld.toString();
            selectionArgs = null; // not used here
            description = selDesc.toString();
        }
        if (MyApp.debug) Log.e("EntrySearch", "getSelectionSub: "+toString());
    }

    /**
     * Adds num copies of the text wrapped in % for LIKE substring matching. For example, num 2
     * with "ab" adds "%ab%" twice. The caller must pass exactly as many as the ? marks it has just
     * appended.
     */
    public void addLikeArgs(int num, String text) {
        for (int i = 0;  i < num; i++) {
            argList.add("%"+text+"%");
        }
    }

    /** Builds the selection from the search criteria.
     * "selectionArgs" are collected in the same order as their placeholders in the selection.  */
    public void setSearch(CategoryNameLookup categoryNameLookup, SearchData sd) {
        reset();

        // Loads the choice lists for types 1, 2 and 0 and marks the saved selections on them, so
        // the selected ids and labels can be read back below.
        ChoiceModel choiceCat = categoryNameLookup.loadChoices(1, -1);
        ChoiceModel choiceLoc = categoryNameLookup.loadChoices(2, -1);
        ChoiceModel choiceTag = categoryNameLookup.loadChoices(0, -1);
        // set selection to choiceModels
        choiceCat.setSelection(sd.selectionCategory);
        choiceLoc.setSelection(sd.selectionLocation);
        choiceTag.setSelection(sd.selectionTag);

        StringBuilder selBld = new StringBuilder();
        StringBuilder selDesc = new StringBuilder();

        String idTxt;
        // Tag
        idTxt = choiceTag.getSelectedIds();
        if (idTxt != null && idTxt.length() > 0){
            // Each criteria block adds " AND " to the clause and "<br>" to the description only
            // when something already comes before it.
            if (selBld.length() > 0) selBld.append(" AND ");
            if (selDesc.length() > 0) selDesc.append("<br>");

            // for Sqlite, "IN" is "OR", so must do AND differently
            if (sd.selectionTagMode.equals("OR")) {
                // OR mode uses one subquery over l002, which matches entries linked to any of the
                // selected tags.
                selBld.append("_id IN ( SELECT inte01 FROM l002 WHERE inte02 IN ("+idTxt+") )");
            } else {
                StringBuilder tagBld = new StringBuilder();
                // AND mode uses one subquery per tag id, joined with AND, so an entry must be
                // linked to every selected tag. For example, "2,5" gives one IN subquery for 2 and
                // another for 5.
                String[] idxAry = idTxt.split(",");
                int idxSize = idxAry.length;
                for (int i = 0; i < idxSize; i++){
                    if (tagBld.length() > 0) tagBld.append(" AND ");
                    tagBld.append("_id IN ( SELECT inte01 FROM l002 WHERE inte02=" +idxAry[i] +" )");
                }
                selBld.append(tagBld.toString());
            }
            selDesc.append("Tag: "+choiceTag.getSelectedLabels() +" ("+sd.selectionTagMode +")");
        }
        // Category (expanded into list of children IDs)
        idTxt = choiceCat.getSelectedIds();
        if (idTxt != null && idTxt.length() > 0){
            if (selBld.length() > 0) selBld.append(" AND ");
            if (selDesc.length() > 0) selDesc.append("<br>");
            // expand into list of children IDs
            List<Long> idList;
            List<Long> totalIdList = new ArrayList<>();
            // Each selected category is expanded into its subtree ids through getSubtreeIds. An id
            // already collected from an overlapping subtree is not added again.
            int count = choiceCat.items.size();
            int count2;
            for (int i = 0; i < count; i++) {
                if (choiceCat.items.get(i).selected) {
                    idList = categoryNameLookup.getSubtreeIds(1,
                            choiceCat.items.get(i).id, true);
                    // skip ids already collected
                    count2 = idList.size();
                    for (int i2 = 0; i2 < count2; i2++) {
                        long id = idList.get(i2);
                        if (!totalIdList.contains(id)) totalIdList.add(id);
                    }
                }
            }
            // no bindArgs for "IN" lists
            selBld.append("inte04 IN ("
                    +IdFormatter.join(totalIdList) +") ");
            // The description names the selected categories by label, not by the expanded ids.
            selDesc.append("Cat: "+choiceCat.getSelectedLabels());
        }
        // Location (include sublocs)
        idTxt = choiceLoc.getSelectedIds();
        if (idTxt != null && idTxt.length() > 0){
            if (selBld.length() > 0) selBld.append(" AND ");
            if (selDesc.length() > 0) selDesc.append("<br>");
            // expand into list of children IDs
            List<Long> idList;
            List<Long> totalIdList = new ArrayList<>();
            int count = choiceLoc.items.size();
            for (int i = 0; i < count; i++) {
                if (choiceLoc.items.get(i).selected) {
                    idList = categoryNameLookup.getSubtreeIds(2,
                            choiceLoc.items.get(i).id, true);
                    // Location subtrees are appended as returned. A repeated id in an IN list does
                    // not change which rows match.
                    totalIdList.addAll(idList);
                }
            }
            // no bindArgs for "IN" lists
            selBld.append("inte06 IN ("
                    +IdFormatter.join(totalIdList) +") ");
            selDesc.append("Loc: "+choiceLoc.getSelectedLabels());
        }
        // Period
        String descPeriodFrom = "";
        String descPeriodTo = "";
        // A value of 0 or less means no bound on that side. Each bound is compared with inte01 as
        // a raw number, and the description formats only the bounds that are set, leaving the
        // other side of "~" blank.
        if (sd.selectionPeriodFrom > 0) {
            if (selBld.length() > 0) selBld.append(" AND ");
            selBld.append("inte01>="+sd.selectionPeriodFrom);
            descPeriodFrom = DateFormats.formatDate(MyApp.appContext, sd.selectionPeriodFrom);
        }
        if (sd.selectionPeriodTo > 0) {
            if (selBld.length() > 0) selBld.append(" AND ");
            selBld.append("inte01<="+sd.selectionPeriodTo);
            descPeriodTo = DateFormats.formatDate(MyApp.appContext, sd.selectionPeriodTo);
        }
        if (sd.selectionPeriodFrom > 0 || sd.selectionPeriodTo > 0) {
            if (selDesc.length() > 0) selDesc.append("<br>");
            selDesc.append("Period: "+descPeriodFrom+"~"+descPeriodTo);
        }
        // Price
        if (sd.selectionPriceFrom != null && sd.selectionPriceFrom.length() > 0) {
            try {
                // Text that does not parse as a double adds no condition. The description below
                // still shows the text as it was typed.
                double valueD = Double.parseDouble(sd.selectionPriceFrom);
                if (selBld.length() > 0) selBld.append(" AND ");
                selBld.append("real01>="+valueD);
            } catch(Exception e) {
                // ignore
            }
        }
        if (sd.selectionPriceTo != null && sd.selectionPriceTo.length() > 0) {
            try {
                double valueD = Double.parseDouble(sd.selectionPriceTo);
                if (selBld.length() > 0) selBld.append(" AND ");
                selBld.append("real01<="+valueD);
            } catch(Exception e) {
                // ignore
            }
        }
        if (sd.selectionPriceFrom.length() > 0 || sd.selectionPriceTo.length() > 0) {
            if (selDesc.length() > 0) selDesc.append("<br>");
            selDesc.append("Price: "+sd.selectionPriceFrom+"~"+sd.selectionPriceTo);
        }
        // Qty
        if (sd.selectionQtyFrom != null && sd.selectionQtyFrom.length() > 0) {
            try {
                // Quantity bounds must parse as int. For example, "2.5" throws and is skipped, so
                // it adds no real03 condition.
                int valueI = Integer.parseInt(sd.selectionQtyFrom);
                if (selBld.length() > 0) selBld.append(" AND ");
                selBld.append("real03>="+valueI);
            } catch(Exception e) {
                // ignore
            }
        }
        if (sd.selectionQtyTo != null && sd.selectionQtyTo.length() > 0) {
            try {
                int valueI = Integer.parseInt(sd.selectionQtyTo);
                if (selBld.length() > 0) selBld.append(" AND ");
                selBld.append("real03<="+valueI);
            } catch(Exception e) {
                // ignore
            }
        }
        if (sd.selectionQtyFrom.length() > 0 || sd.selectionQtyTo.length() > 0) {
            if (selDesc.length() > 0) selDesc.append("<br>");
            selDesc.append("Qty: "+sd.selectionQtyFrom+"~"+sd.selectionQtyTo);
        }
        // Qty < Min Qty
        if (sd.selectionQtyMin) {
            if (selBld.length() > 0) selBld.append(" AND ");
            if (selDesc.length() > 0) selDesc.append("<br>");
            selBld.append("(real05>0 AND real03<real05)");
            selDesc.append("Qty: < Min.Qty");
        }
        // Barcode
        if (sd.selectionCode != null && sd.selectionCode.length() > 0) {
            if (selBld.length() > 0) selBld.append(" AND ");
            if (selDesc.length() > 0) selDesc.append("<br>");
            selBld.append("( text05 LIKE ? OR text12 LIKE ? OR text06 LIKE ? OR "
                    +"text07 LIKE ? OR text08 LIKE ? OR text09 LIKE ? )"
                    );
            selDesc.append("Barcode: "+sd.selectionCode);
            // Barcode arguments are added before word arguments, which matches the order in which
            // their placeholders are appended.
            addLikeArgs(6, sd.selectionCode);
        }
        // Search Word
        if (sd.selectionWord != null && sd.selectionWord.length() > 0) {
            // Starts with the six fixed columns. Each of flags 0 to 4 that is set adds one column
            // and one argument; for example, with flags 0 and 3 set there are 8 placeholders and 8
            // arguments.
            int numArg = 6;
            if (selBld.length() > 0) selBld.append(" AND ");
            if (selDesc.length() > 0) selDesc.append("<br>");
            selBld.append("(");
            selBld.append("text01 LIKE ? OR text02 LIKE ? OR text04 LIKE ? OR "
                    +"text11 LIKE ? OR text10 LIKE ? OR text09 LIKE ?"
            );
            if (MyApp.selectedFlags[0]) {
                selBld.append(" OR text18 LIKE ?");
                ++numArg;
            }
            if (MyApp.selectedFlags[1]) {
                selBld.append(" OR text14 LIKE ?");
                ++numArg;
            }
            if (MyApp.selectedFlags[2]) {
                selBld.append(" OR text15 LIKE ?");
                ++numArg;
            }
            if (MyApp.selectedFlags[3]) {
                selBld.append(" OR text16 LIKE ?");
                ++numArg;
            }
            if (MyApp.selectedFlags[4]) {
                selBld.append(" OR text17 LIKE ?");
                ++numArg;
            }
            selBld.append(")");
            selDesc.append(
                    "Srch word: "+sd.selectionWord);
            addLikeArgs(numArg, sd.selectionWord);
        }
        // Final Details
        if (selBld != null && selBld.length() > 0) {
            selection += " AND " + selBld.toString();
            // An array is made only if some LIKE argument was collected. Criteria built only from
            // ids, dates and numbers leave selectionArgs null.
            selectionArgs = argList.size() > 0 ? argList.toArray(new String[argList.size()]) : null;
            description = selDesc.toString();
        } else {
            // No condition given: an empty selection, which the callers refuse or count as none.
            selection = "";
        }
        if (MyApp.debug) Log.e("EntrySearch", "getSearch-sd: "+toString());
    }

    /** Search by barcode value.
     * @param baro barcode value, may be "".     */
    public void setBarcodeSearch(String baro){
        reset();

        StringBuilder selBld = new StringBuilder();
        StringBuilder selDesc = new StringBuilder();

        // A null or empty barcode adds nothing, so only the base condition from reset remains.
        if (baro != null && baro.length() > 0) {
            selBld.append(
                    "( text05 LIKE ? OR text12 LIKE ? OR text06 LIKE ? OR text07 LIKE ? OR "
                    + "text08 LIKE ? OR text10 LIKE ? OR text09 LIKE ? )"
            );
            // Seven placeholders here, including text10, which the barcode part of setSearch does
            // not search.
            addLikeArgs(7, baro);
            selDesc.append("Barcode: "+baro);
        }
        // Final Details
        if (selBld != null && selBld.length() > 0) {
            selection += " AND " + selBld.toString();
            selectionArgs = argList.size() > 0 ? argList.toArray(new String[argList.size()]) : null;
            description = selDesc.toString();
        }
        if (MyApp.debug) Log.e("EntrySearch", "getSearchBarcode: "+toString());
    }

    /** Search by word. */
    public void setWordSearch(String word){
        reset();

        StringBuilder selBld = new StringBuilder();
        StringBuilder selDesc = new StringBuilder();

        if (word != null && word.length() > 0) {
            // Word search here covers three columns, fewer than the word part of setSearch.
            selBld.append(
                    "( text01 LIKE ? OR text02 LIKE ? OR text11 LIKE ? )"
            );
            addLikeArgs(3, word);
            selDesc.append("Srch word: "+word);
        }
        // Final Details
        if (selBld != null && selBld.length() > 0) {
            selection += " AND " + selBld.toString();
            selectionArgs = argList != null && argList.size() > 0
                    ? argList.toArray(new String[argList.size()]) : null;
            description = selDesc.toString();
        }
        if (MyApp.debug) Log.e("EntrySearch", "getSearchWord: "+toString());
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        bld.append("mSrchSelStr: "+selection +"\n" + "mSrchSelDesc: "+description);
        // Logs only the first argument and the total count.
        if (argList != null && argList.size() > 0) {
            bld.append( "\n"+argList.get(0) +", count: " +argList.size());
        }
        return bld.toString();
    }

    /** static "like" selectionArgs */
    public static String[] makeLikeArgs(int num, String text) {
        // Stand-alone form of addLikeArgs for callers that build their own selection; it returns a
        // new array and leaves argList untouched.
        String[] likeAry = new String[num];
        for (int i = 0; i < num; i++) {
            likeAry[i] = "%"+text+"%";
        }
        return likeAry;
    }
}

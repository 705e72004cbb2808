package com.britenex.share.mod.dialog;

/** One row of an option list dialog: its title and its icon (drawable resource). */
public class DialogOption {
    public String title;
    public int iconRes;

    public DialogOption(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}

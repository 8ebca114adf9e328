/*
 * Holds one dropdown entry: its title, an integer key used to preselect it, extra text and an
 * optional subtitle, which stays null unless assigned.
 */
package com.brilanor.appmaster.view.dropdownmenu;

public class DropdownItem {
    public int key;
    public String title;
    public String extra;
    public String subtitle;

    public DropdownItem(String title, int key, String extra) {
        this.title = title;
        this.key = key;
        this.extra = extra;
    }

    public String getSubtitle() {
        return subtitle;
    }
}

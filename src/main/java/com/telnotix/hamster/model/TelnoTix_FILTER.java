/*
 * Serializable so it can travel as an intent extra. Its two fields are public and can also be set
 * through the setters.
 */
package com.telnotix.hamster.model;

import java.io.Serializable;

/**
 * The search filter handed to the search screen as the "filter" extra.
 */
public class TelnoTix_FILTER implements Serializable {

    public String category_id;

    public String sort_by;

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }
}

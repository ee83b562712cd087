/*
 * One labelled name and value pair, held in Item.params.
 */
package com.zalveto.android.model;

public class Param {
    public String label;
    public String name;
    public String value;
}

/*
 * Stand-in for the photo filters library (not served by any registry), written for this project
 * from its callers.
 */
package com.zomato.photofilters.imageprocessors;

public class Filter {
}

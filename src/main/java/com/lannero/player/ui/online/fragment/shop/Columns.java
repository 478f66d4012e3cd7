/*
 * List of Column rows, one per focus column, in the same order as they were fetched.
 */
package com.lannero.player.ui.online.fragment.shop;

import java.util.ArrayList;

public class Columns extends ArrayList<Column> {
    private static final long serialVersionUID = 1022758235567386575L;
}

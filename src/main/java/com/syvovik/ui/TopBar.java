/*
 * Inflates the top_bar layout into this vertical LinearLayout and keeps its two text views, which
 * setShopDetail fills with the board and location names.
 */
package com.syvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovik.shopqueq.R;

/**
 * Header of the main screen showing the board name and the location name.
 */
public class TopBar extends LinearLayout {
    private TextView tvBoardName, tvLocationName;

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
        tvBoardName = findViewById(R.id.tvBoardName);
        tvLocationName = findViewById(R.id.tvLocationName);
    }

    public void setShopDetail(String board, String location) {
        tvBoardName.setText(board);
        tvLocationName.setText(location);
    }
}

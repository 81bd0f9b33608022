/*
 * Displays xieyi_layout and holds no state or behavior beyond inflating that layout.
 */
package com.tormetro.futuer_text;

import android.os.Bundle;

import com.tormetro.futuer_text.base.BaseActivity;

public class XieyiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi_layout);
    }

}

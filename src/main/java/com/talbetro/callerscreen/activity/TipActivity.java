/*
 * Shows a tip screen with a title in Roboto Regular that closes when the user taps either the
 * close icon or the tip view.
 */
package com.talbetro.callerscreen.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbetro.callerscreen.R;
import com.talbetro.callerscreen.utils.TypeFaceUtil;

public class TipActivity extends BaseActivity {

    private ImageView mCloseIv;
    private TextView mTitleTv;

    /**
     * Only delegates to the parent; the layout is built in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initView() {
        setContentView(R.layout.activity_tip);
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        View mView = findViewById(R.id.tip_view);

        mTitleTv.setTypeface(TypeFaceUtil.getRobotoRegular());
        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipActivity.this.finish();
            }
        });

        // Tapping the tip view closes the screen the same way as the close icon.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipActivity.this.finish();
            }
        });
    }

}

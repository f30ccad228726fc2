/*
 * Feedback screen that supplies its layout and a FeedbackPresenter to the BaseActivity hooks. Its
 * init step does nothing.
 */
package com.solvovan.sgj.ui.feedback;

import android.os.Bundle;

import com.solvovan.sgj.R;
import com.solvovan.sgj.base.BaseActivity;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements IFeedbackView {


    @Override
    protected int initLayoutId() {
        return R.layout.activity_feedback;
    }



    @Override
    protected void initPresenter(Bundle savedInstanceState) {
        // This activity serves as both the context and the view.
        mPresenter = new FeedbackPresenter(this, this);
    }

    @Override
    protected void init() {

    }


}

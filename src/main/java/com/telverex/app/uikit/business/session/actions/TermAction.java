/*
 * Choosing this action opens DocumentActivity for result, passing content type "2" and the project
 * id read from TeamMessageActivity's static field, under a request code built from
 * RequestCode.BUSINESS_TERMS.
 */
package com.telverex.app.uikit.business.session.actions;

import android.content.Intent;

import com.telverex.R;
import com.telverex.app.activity.DocumentActivity;
import com.telverex.app.uikit.business.session.activity.TeamMessageActivity;
import com.telverex.app.utils.RequestCode;

/**
 * 技术交底
 */
public class TermAction extends BaseAction {

    public TermAction() {
        super(R.drawable.ic_input_term, R.string.input_term);
    }

    /**
     * Clicks do nothing; the document screen is started only from onChose.
     */
    @Override
    public void onClick() {
    }


    @Override
    public void onChose(int index) {
        int requestCode = makeRequestCode(RequestCode.BUSINESS_TERMS);
        Intent intent = new Intent(getActivity(), DocumentActivity.class);
        intent.putExtra("contentType", "2");
        intent.putExtra("projectId", TeamMessageActivity.projectId);
        getActivity().startActivityForResult(intent, requestCode);
    }

}

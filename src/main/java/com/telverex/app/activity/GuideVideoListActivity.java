/*
 * Lists guide videos fetched from the dictionary service and opens GuideVideoActivity for the
 * tapped entry. onCreate sets up the title bar and list, then initData builds the adapter and
 * click handler, and getData posts the request. The adapter is attached to the list only after a
 * successful response with data, so the list stays empty until then. Each entry shows its label,
 * which is also passed on as the name, while its description is passed as the video url.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.telverex.R;
import com.telverex.app.adapter.BaseAdapterHelper;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.CommonResponse;
import com.telverex.model.GuideVideoModel;

import java.util.ArrayList;
import java.util.List;

public class GuideVideoListActivity extends TitleBaseFragmentActivity {

    private ListView mGuideVideoList;
    private List<GuideVideoModel> mGuideVideoModel;
    private QuickAdapter<GuideVideoModel> mAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GuideVideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_video);

        initActionBar(getWindow().getDecorView(), getString(R.string.guide_video), R.drawable.ic_go_back, -1, -1);

        mGuideVideoList = (ListView) findViewById(R.id.guide_video_list);
        initData();
        getData();
    }

    private void initData() {
        mAdapter = new QuickAdapter<GuideVideoModel>(this, R.layout.item_guide_video_list) {
            @Override
            protected void convert(final BaseAdapterHelper helper, GuideVideoModel item) {
                helper.setText(R.id.video_name, item.getLabel());


            }
        };

        mGuideVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped item from the list's own adapter by position; its description
                // is handed to GuideVideoActivity under the "url" key.
                GuideVideoModel model = (GuideVideoModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(GuideVideoListActivity.this, GuideVideoActivity.class);
                intent.putExtra("url", model.getDescription());
                intent.putExtra("name",model.getLabel());
                GuideVideoListActivity.this.startActivity(intent);
            }
        });
    }


    private void getData() {
        // Posts dictType video_guide with the signed-in user's id; tag(this) marks the request
        // with this activity so OkGo can cancel it by that tag.
        PostRequest postRequest = OkGo.<CommonResponse<ArrayList<GuideVideoModel>>>post(Urls.GET_DICT_INFO)
                .tag(this)
                .params("dictType", "video_guide")
                .params("operatorId", Preferences.getUserID());
        postRequest.execute(new JsonDialogCallBack<CommonResponse<ArrayList<GuideVideoModel>>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<ArrayList<GuideVideoModel>>> response) {
                if (response != null) {
                    // INVALID shows the InvalidUtil dialog, SUCCESS fills the list, and any other
                    // status toasts the server's message. A null response body is not checked
                    // here.
                    if ("INVALID".equals(response.body().status)) {

                        new InvalidUtil(GuideVideoListActivity.this).showDialog();

                    } else if ("SUCCESS".equals(response.body().status)) {

                        if (response.body().data != null) {
                            // The returned list replaces the field; addAll appends it to whatever
                            // the adapter already holds before the adapter is set on the list.
                            mGuideVideoModel = new ArrayList<>();
                            mGuideVideoModel = response.body().data;
                            mAdapter.addAll(mGuideVideoModel);
                            mGuideVideoList.setAdapter(mAdapter);

                        }

                    } else {
                        setToastText(response.body().message);
                    }
                }
            }


        });
    }

    @Override
    public void onLeftButtonClick() {
        // The title bar's left icon closes this screen.
        finish();
    }

    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }
}

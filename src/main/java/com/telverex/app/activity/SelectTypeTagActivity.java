/*
 * Loads the project's label tree from the server and shows it in an expandable list, with the
 * labels and sublabels from the incoming id map already ticked. onCreate reads the extras;
 * setViews then finds the views and builds the adapter, setData posts the request, and elMethod
 * guards group clicks. The response fills allLabels, marks the checks and attaches the adapter.
 * The confirm button walks allLabels to build the returned map, and onDestroy cancels any request
 * still running.
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.SelectTypeTagAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllLabel;
import com.telverex.model.AllLabelChild;
import com.telverex.model.CommonResponse;
import com.telverex.model.XGR;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user tick labels and sublabels for a project, starting from the ids already chosen. The
 * selection is returned under RequestCode.TYPE_TAG as a map keyed by label id.
 */
public class SelectTypeTagActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by both startActivity overloads and onCreate.
     */
    private static final String PROJECT_ID = "projectId";
    private static final String TYPE_ID_MAP = "typeIdMap";

    private ImageView btn_actionbar_l;
    private Button btn_cancle;
    private Button btn_sure;
    private SelectTypeTagAdapter adapter;

    private ExpandableListView expandableList;
    public String createType;

    private List<XGR> xgrs = new ArrayList<XGR>();

    /**
     * Empty until a successful load replaces it, so the group click listener and the confirm
     * button see the server's list only after setData succeeds; confirming before then returns an
     * empty map.
     */
    private List<AllLabel> allLabels = new ArrayList<>();

    private String mProjectId;
    /**
     * Ids already chosen by the caller, keyed by label or sublabel id; setData only checks whether
     * a key maps to a non-null value.
     */
    private Map<String,Map<String,String>> mTypeIdMap;

    public static void startActivity(Activity context, String projectId, Map<String,Map<String,String>> typeIdMap) {
        Intent intent = new Intent();
        intent.setClass(context, SelectTypeTagActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(TYPE_ID_MAP, (Serializable) typeIdMap);
        context.startActivityForResult(intent, RequestCode.TYPE_TAG);
    }

    /**
     * Starting from the fragment makes the result come back to that fragment's onActivityResult.
     */
    public static void startActivity(Fragment fragment, String projectId, Map<String,Map<String,String>> typeIdMap) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), SelectTypeTagActivity.class);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(TYPE_ID_MAP, (Serializable) typeIdMap);
        fragment.startActivityForResult(intent, RequestCode.TYPE_TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type_tag);
        mTypeIdMap = new HashMap<>();
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        // This map replaces the empty one made above. setData looks ids up in it, so a caller must
        // pass a map.
        mTypeIdMap = (Map<String, Map<String, String>>) getIntent().getSerializableExtra(TYPE_ID_MAP);
        // setViews must run before setData, because the response callback uses adapter and
        // expandableList.
        setViews();
        setData();
        elMethod();
    }

    private void setViews() {
        btn_actionbar_l = (ImageView) findViewById(R.id.btn_actionbar_l);
        btn_actionbar_l.setOnClickListener(this);

        btn_cancle = (Button) findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(this);

        expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);
        adapter = new SelectTypeTagAdapter(this);
        // The adapter calls back with a group position; the group is expanded only when it is
        // collapsed, so repeated calls leave it open.
        adapter.setExpandGroupListener(new SelectTypeTagAdapter.ExpandGroup() {
            @Override
            public void expandGroup(int position) {

                if (!expandableList.isGroupExpanded(position)) {
                    expandableList.expandGroup(position);
                }
            }
        });
        // With the default indicator and divider removed, the group's look comes only from the
        // adapter's own views.
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);
        expandableList.setDivider(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionbar_l:
                this.finish();
                break;
            case R.id.confirm_btn:
                // Keyed by id. A checked sublabel adds an entry under its own id, named in the
                // form label_sublabel, and a checked label with no children adds an entry under
                // the label id. Nothing under an unchecked label is read.
                Map<String, Map<String, String>> data = new HashMap<>();
                for (AllLabel allLabel : allLabels) {
                    Map<String, String> map1 = new HashMap<>();
                    if (allLabel.isChecked()) {
                        map1.put("name", allLabel.getLabelName());
                        map1.put("id", allLabel.getId());
                        map1.put("isHaveSon", "true");
                        boolean isHaveSon = false;
                        List<AllLabelChild> allChildLabels = allLabel.getLabelList();
                        // allChildLabels is iterated directly, so getLabelList must not return
                        // null for a checked label.
                        for (AllLabelChild allLabelChild : allChildLabels) {
                            Map<String,String> map2 = new HashMap<>();
                            if (allLabelChild.isChecked()){
                                map2.put("name",allLabel.getLabelName() + "_" + allLabelChild.getLabelName());
                                map2.put("id",allLabelChild.getId());
                                data.put(allLabelChild.getId(),map2);
                            }
                            // Set for every child, checked or not, so only a label whose child
                            // list is empty reaches the test below. For example, a checked label
                            // whose child c1 is ticked and c2 is not yields one entry named
                            // label_c1, and the label itself is not returned.
                            isHaveSon = true;
                        }
                        // a checked label without children is returned itself
                        if (!isHaveSon){
                            map1.put("isHaveSon", "false");
                            data.put(allLabel.getId(), map1);
                        }
                    }
                }
                Intent intent = new Intent();
                // The caller reads the map back under the key data.
                intent.putExtra("data", (Serializable) data);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.cancle_btn:
                finish();
                break;

            default:
                break;
        }
    }

    public void elMethod() {
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // groups without children consume the click instead of expanding
                if (allLabels.get(groupPosition).getcNum() == null
                        || "0".equals(allLabels.get(groupPosition).getcNum())) {
                    return true;
                }
                // Returning false lets the list expand or collapse the group as usual.
                return false;
            }

        });
    }

    public void setData() {
        OkGo.<CommonResponse<ArrayList<AllLabel>>>post(Urls.GET_ALL_LABEL)//
                .tag(this)//
                .params("projectId", mProjectId)//
                .params("operatorId", Preferences.getUserID())//
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AllLabel>>>(this) {

                             @Override
                             public void onSuccess(Response<CommonResponse<ArrayList<AllLabel>>> response) {
                                 // A null body ends the callback silently, and the list stays
                                 // without an adapter.
                                 if (response.body() == null) {
                                     return;
                                 }
                                 // INVALID opens the InvalidUtil dialog. Any status other than
                                 // INVALID or SUCCESS is shown as a toast with the server's
                                 // message.
                                 if ("INVALID".equals(response.body().status)) {
                                     new InvalidUtil(SelectTypeTagActivity.this).showDialog();
                                 } else if ("SUCCESS".equals(response.body().status)) {
                                     if (response.body().data != null) {
                                         allLabels = response.body().data;
                                         for (AllLabel allLabel : allLabels) {
                                             // A label whose own id was chosen is ticked, and its
                                             // children are left unticked and uncounted.
                                             if (mTypeIdMap.get(allLabel.getId()) != null){
                                                 allLabel.setChecked(true);
                                                 continue;
                                             }
                                             int selectNum = 0;
                                             List<AllLabelChild> childLabels = allLabel.getLabelList();
                                             for (AllLabelChild childLabel : childLabels) {
                                                 if (mTypeIdMap.get(childLabel.getId()) != null) {
                                                     childLabel.setChecked(true);
                                                     selectNum++;
                                                 }
                                             }
                                             // A label is ticked when at least one child was
                                             // preselected. For example, two of three children in
                                             // the map give checked true and a select count of 2,
                                             // and none give false and 0.
                                             allLabel.setChecked(selectNum <= 0 ? false : true);
                                             allLabel.setSelectNum(selectNum);
                                         }
                                         adapter.setAllLabels(allLabels);
                                         // The adapter is attached only after the labels are
                                         // marked, so the first drawing already shows the
                                         // preselection.
                                         expandableList.setAdapter(adapter);
                                     }
                                 } else {
                                     setToastText(response.body().message);
                                 }
                             }
                         }
                );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests posted with this activity as their tag, so a pending load stops when
        // the screen closes.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Lets the user tick location tags for a project and hands the ticked ones back to the caller as a
 * map keyed by id. The caller's earlier selection comes in through the intent, and the tag tree is
 * fetched from the server. Each fetched group and child is then ticked when its id is already in
 * that map, and the tree is shown in an expandable list. On confirm, the ticked entries are
 * gathered into a new map, which goes back under "data".
 */
package com.telverex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.SelectLocationTagAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ManageCompanyUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllPosition;
import com.telverex.model.AllPositionChild;
import com.telverex.model.CommonResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectLocationTagActivity extends BaseActivity implements View.OnClickListener{
    private Button btn_cancle;
    private Button btn_sure;
    private ImageView btn_actionbar_l;
    ExpandableListView expandableList;
    SelectLocationTagAdapter adapter;
    /**
     * Groups from the last successful fetch. The group-click listener looks them up by list
     * position, so this must stay the same list that is handed to the adapter.
     */
    private List<AllPosition> allPositions = new ArrayList<>();
    View view;
    public String mProjectId;
    private static final String PROJECT_ID = "projectId";
    private static final String POSITION_ID_MAP = "positionIdMap";

    private List<AllPositionChild> mTempPositionChilds = new ArrayList<>();
    /**
     * The caller's previous selection, keyed by group or child id. setData only asks whether a key
     * maps to a non-null value.
     */
    private Map<String,Map<String,String>> mPositionIdMap;


    /**
     * The result arrives in onActivityResult with RequestCode.LOCATION_TAG, and the map is under
     * "data". idMap must be a Serializable Map such as HashMap, or the cast throws.
     */
    public static void startActivity(Activity activity, String projectId, Map<String,Map<String,String>> idMap){
        Intent intent = new Intent();
        intent.setClass(activity,SelectLocationTagActivity.class);
        intent.putExtra(PROJECT_ID,projectId);
        intent.putExtra(POSITION_ID_MAP, (Serializable) idMap);
        activity.startActivityForResult(intent,RequestCode.LOCATION_TAG);
    }

    /**
     * With this overload the result reaches the fragment's own onActivityResult rather than its
     * host activity's.
     */
    public static void startActivity(Fragment fragment, String projectId, Map<String,Map<String,String>> idMap){
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(),SelectLocationTagActivity.class);
        intent.putExtra(PROJECT_ID,projectId);
        intent.putExtra(POSITION_ID_MAP, (Serializable) idMap);
        fragment.startActivityForResult(intent,RequestCode.LOCATION_TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_tag);
        mPositionIdMap = new HashMap<>();
        mProjectId = getIntent().getStringExtra(PROJECT_ID);
        // The keys match the ids that the confirm branch writes, so a map returned earlier can be
        // passed back in to restore the same ticks.
        mPositionIdMap = (Map<String, Map<String, String>>) getIntent().getSerializableExtra(POSITION_ID_MAP);
        // setViews must run first because it creates the list and adapter that setData's callback
        // and elMethod use.
        setViews();
        setData();
        elMethod();
    }
    private void setViews(){
        btn_actionbar_l = (ImageView)findViewById(R.id.btn_actionbar_l);
        btn_actionbar_l.setOnClickListener(this);
        btn_cancle = (Button) findViewById(R.id.cancle_btn);
        btn_cancle.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.confirm_btn);
        btn_sure.setOnClickListener(this);
        expandableList = (ExpandableListView)findViewById(R.id.expandableListView1);
        adapter = new SelectLocationTagAdapter(this);
        // Removes the default expand arrow, so expanding happens through row clicks and the
        // adapter callback.
        expandableList.setGroupIndicator(null);
        expandableList.setDivider(null);
        expandableList.setDivider(null);
        // The adapter's callback only ever expands a group; it never collapses one that is already
        // open.
        adapter.setExpandGroupListener(groupPosition -> {
            if (!expandableList.isGroupExpanded(groupPosition)){
                expandableList.expandGroup(groupPosition);
            }
        });
        TextView  actionTitle =  findViewById(R.id.tv_actionbar_title);
        // A manage flag of "2" replaces the action-bar title with a different label; any other
        // flag keeps the layout's title.
        if("2".equals(ManageCompanyUtils.getSingleton().getManageFlag())){
             actionTitle.setText("选择二类标签");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.confirm_btn:
                // A fresh result map is built from the tick state in allPositions, so entries from
                // the incoming map that are no longer ticked drop out.
                Map<String,Map<String,String>> mAllPositionId = new HashMap<>();
                for (AllPosition resultPosition : allPositions){
                    Map<String,String> info = new HashMap<>();
                    boolean isHaveNext = false;
                    // An unticked group is skipped together with all of its children.
                    if (resultPosition.isChecked()){
                        info.put("name",resultPosition.getPositionName());
                        info.put("id",resultPosition.getId());
                        info.put("isHaveSon", String.valueOf(true));
                        List<AllPositionChild> positionChilds = resultPosition.getPositionList();
                        for (AllPositionChild child : positionChilds){
                            // isHaveNext turns true as soon as the group has any child, ticked or
                            // not. For example, group A with children B (ticked) and C (unticked)
                            // yields only B's entry, and nothing for A itself.
                            isHaveNext = true;
                            Map<String,String> s = new HashMap<>();
                            if (child.isChecked()){
                                // The group and child names are joined with an underscore, e.g.
                                // "A" and "B" give "A_B".
                                s.put("name", resultPosition.getPositionName() + "_" + child.getPositionName());
                                s.put("id",child.getId());
                                mAllPositionId.put(child.getId(),s);
                            }
                        }
                        // Only a ticked group with no children is returned as itself, with
                        // isHaveSon set to "false".
                        if (!isHaveNext) {
                            info.put("isHaveSon", String.valueOf(false));
                            mAllPositionId.put(resultPosition.getId(), info);
                        }
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) mAllPositionId);
                setResult(RESULT_OK,intent);
                finish();
                break;

            // Both buttons leave through onBackPressed without calling setResult, so the caller
            // receives RESULT_CANCELED and no data.
            case R.id.cancle_btn:
            case R.id.btn_actionbar_l:
                onBackPressed();
                break;


        }
    }
    public void setData() {
        // Fetches the tag tree for mProjectId on behalf of the logged-in user. The request is
        // tagged with this activity so that onDestroy can cancel it.
        OkGo.<CommonResponse<ArrayList<AllPosition>>>post(Urls.GET_ALL_POSITION).tag(this)
                .params(PROJECT_ID,mProjectId)
                .params("operatorId", Preferences.getUserID())
                .execute(new JsonDialogCallBack<CommonResponse<ArrayList<AllPosition>>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<ArrayList<AllPosition>>> response) {
                        if(response.body() !=null){
                            // An INVALID status opens the InvalidUtil dialog and leaves the list
                            // empty.
                            if("INVALID".equals(response.body().status)){
                                InvalidUtil invalidUtil = new InvalidUtil(SelectLocationTagActivity.this);
                                invalidUtil.showDialog();
                            }else if ("SUCCESS".equals(response.body().status)){
                                if (response.body().data != null){
                                    allPositions = response.body().data;
                                    for(AllPosition b : allPositions){
                                        // When the group's own id was selected, only the group is
                                        // ticked; its children and its selectNum are left as the
                                        // server sent them.
                                        if (mPositionIdMap.get(b.getId()) != null){
                                            b.setChecked(true);
                                        }else {
                                            // Otherwise the group's ticked children are counted.
                                            // For example, two of its child ids present in the map
                                            // give two ticked children, a ticked group and
                                            // selectNum 2, while zero gives an unticked group.
                                            int selectNum = 0;
                                            for (AllPositionChild c : b.getPositionList()){
                                                if (mPositionIdMap.get(c.getId()) != null){
                                                    c.setChecked(true);
                                                    selectNum++;
                                                }
                                            }
                                            b.setChecked(selectNum > 0);
                                            b.setSelectNum(selectNum);
                                        }
                                    }
                                    // The adapter is attached only after the data arrives, so the
                                    // list stays empty until the request succeeds.
                                    adapter.setAllPositions(allPositions);
                                    expandableList.setAdapter(adapter);
                                }
                            }else {
                                setToastText(response.body().message);
                            }
                        }

                    }
                });
    }


    /**
     * Returning true from onGroupClick consumes the click. Groups with a cNum other than null or
     * "0" return false and keep the list's default expand and collapse.
     */
    public void elMethod(){
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {


            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // groups without children consume the click so they never expand
                return (allPositions.get(groupPosition).getcNum() == null
                        || allPositions.get(groupPosition).getcNum().equals("0"));

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still tagged with this activity, so no callback reaches the list after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

}

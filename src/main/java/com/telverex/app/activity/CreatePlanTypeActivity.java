/*
 * Hosts one PlanTypeBasicInfoFragment for creating a plan, contract or purchase contract category.
 * startActivity puts the project, role map, type and view type into the intent. onCreate drops any
 * saved fragment state, requests location and phone state permissions, picks the title and icon
 * from the type, and adds the fragment built from those extras. The back arrow is the only handled
 * click, and it finishes the activity.
 */
package com.telverex.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.PlanTypeBasicInfoFragment;
import com.telverex.app.utils.permissionUtils.PermissionUtils;
import com.telverex.app.utils.RequestCode;
import com.telverex.model.MapRoles;

public class CreatePlanTypeActivity extends BaseActivity implements View.OnClickListener {
    public static final String PROJECT_NAME = "projectName";
    public static final String PROJECT_ID = "projectId";
    public static final String MAP_ROLES = "map";
    public static final String MOLD_ID = "moldId";
    public static final String TYPE_ID = "type";
    public static final String VIEW_TYPE = "viewType";

    /**
     * Key of the saved fragment state inside the instance state bundle; onCreate sets it to null
     * before the state is restored.
     */
    public static final String FRAGMENTS_TAG = "android:support:fragments";


    public static void startActivity(Fragment fragment, String projectName, String projectId, MapRoles map, String type, String viewType) {
        Intent intent = new Intent(fragment.getActivity(), CreatePlanTypeActivity.class);
        intent.putExtra(PROJECT_NAME, projectName);
        intent.putExtra(PROJECT_ID, projectId);
        intent.putExtra(MAP_ROLES, map);
        intent.putExtra(TYPE_ID, type);
        intent.putExtra(VIEW_TYPE, viewType);
        // The result goes back to the fragment with RequestCode.CREATE_PLAN_TYPE.
        fragment.startActivityForResult(intent, RequestCode.CREATE_PLAN_TYPE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复已保存的Fragment状态
        if (savedInstanceState != null) {
            // Cleared before super.onCreate reads the bundle. onCreate adds a new fragment every
            // time, so a recreated activity should not also restore the previous one.
            savedInstanceState.putParcelable(FRAGMENTS_TAG, null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plan_type);
        // Location and phone state permissions are requested each time the screen is created,
        // before the fragment is added.
        PermissionUtils.requestPermission(this, true, null, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ImageView returnIv = findViewById(R.id.return_iv);
        TextView title = findViewById(R.id.title_tv);
        ImageView imgView = findViewById(R.id.status_iv);
        returnIv.setOnClickListener(this);
        String type = getIntent().getStringExtra(TYPE_ID);
        // Types "1", "2" and "3" choose the title and icon; any other value keeps the layout's own
        // title and image.
        if ("1".equals(type)) {
            title.setText("创建计划分类");
            imgView.setImageResource(R.drawable.ic_plan_type_gray);
        } else if ("2".equals(type)) {
            title.setText("创建合同分类");
            imgView.setImageResource(R.drawable.ic_contract_gray);
        } else if ("3".equals(type)) {
            title.setText("创建购销合同分类");
            imgView.setImageResource(R.drawable.ic_contract_gray);
        }

        // The fragment gets the same project name, id, role map, type and view type that
        // startActivity put in the intent.
        PlanTypeBasicInfoFragment infoFragment = PlanTypeBasicInfoFragment.newInstance(getIntent().getStringExtra(PROJECT_NAME),
                getIntent().getStringExtra(PROJECT_ID),
                "",
                (MapRoles) getIntent().getSerializableExtra(MAP_ROLES),
                "",
                false,
                getIntent().getStringExtra(TYPE_ID),
                getIntent().getStringExtra(VIEW_TYPE),
                "creact");
        // Added into frame_layout under the tag "single_pane".
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, infoFragment, "single_pane").commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

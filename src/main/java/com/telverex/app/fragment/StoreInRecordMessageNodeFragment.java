/*
 * Fetches a store-in record's change list from the server and shows it as three expandable groups.
 * onCreate takes its own copy of the IntentStoreInModel from the arguments and reads the record id
 * from it. onViewCreated finds the list view, and onActivityCreated then starts the request. On
 * success the nested CC and related status lists are flattened into single lists, and the result
 * is bound through a new PlanMessageNodeAdapter. update() runs the same request again, and
 * onDestroy cancels any request still pending for this fragment.
 */
package com.telverex.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.PlanMessageNodeAdapter;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.Urls;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AppRecordChangeList;
import com.telverex.model.CommonResponse;
import com.telverex.model.InfoStatusList;
import com.telverex.model.intentModel.IntentStoreInModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StoreInRecordMessageNodeFragment extends BaseFragment {
    private String mViewType;
    private IntentStoreInModel mIntentStoreInModel;
    private PlanMessageNodeAdapter mAdapter;
    private AppRecordChangeList mAppRecordChangeList;
    private ExpandableListView mListView;
    private String mStoreRecordId;
    private Context mContext;
    /**
     * Starts true and then holds whatever the last setUserVisibleHint call passed.
     */
    private boolean showDialog = true;

    public static final String ID = "id";
    public static final String MOLD_ID = "moldId";
    private String mMoldId;


    /**
     * Puts the model under the "model" key, which onCreate reads back.
     */
    public static StoreInRecordMessageNodeFragment start(IntentStoreInModel intentStoreInModel) {
        Bundle args = new Bundle();
        args.putSerializable("model", intentStoreInModel);
        StoreInRecordMessageNodeFragment fragment = new StoreInRecordMessageNodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.showDialog = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mStoreRecordId and mViewType stay null, so getData later posts a null
        // moldId.
        if (getArguments() != null) {
            IntentStoreInModel source = (IntentStoreInModel) getArguments().getSerializable("model");
            try {
                // Keeps the result of deepClone; if that throws IOException or
                // ClassNotFoundException, it falls back to the argument object itself.
                mIntentStoreInModel = (IntentStoreInModel) source.deepClone();
            } catch (IOException e) {
                e.printStackTrace();
                mIntentStoreInModel = source;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                mIntentStoreInModel = source;
            }
            mStoreRecordId = mIntentStoreInModel.getStoreInRecordId();
            mViewType = mIntentStoreInModel.getViewType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_plan_message_node, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ExpandableListView) view.findViewById(R.id.list_view);
        mListView.setGroupIndicator(null);
        mListView.setDivider(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This call must come after onViewCreated, because the success callback calls setAdapter
        // on mListView, which is assigned there.
        getData();
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding any group except the first makes setSelectedGroup move it into view;
                // group 0 is left where it is.
                if (groupPosition != 0) {
                    mListView.setSelectedGroup(groupPosition);
                }
            }
        });
    }

    /**
     * Posts the record id as "moldId", the current user as "operatorId" and the fixed type "5".
     * The request is tagged with this fragment so onDestroy can cancel it.
     */
    private void getData() {
        OkGo.<CommonResponse<AppRecordChangeList>>post(Urls.GET_APP_RECORD_CHANGE_LIST)
                .tag(this)
                .params("moldId", mStoreRecordId)
                .params("operatorId", Preferences.getUserID())
                .params("type", "5")
                .execute(new JsonDialogCallBack<CommonResponse<AppRecordChangeList>>(getActivity(), false) {
                    @Override
                    public void onSuccess(Response<CommonResponse<AppRecordChangeList>> response) {
                        if (response != null) {
                            // "INVALID" shows the InvalidUtil dialog, "SUCCESS" binds the data and
                            // any other status toasts the body's message. A null response or null
                            // data changes nothing on screen.
                            if ("INVALID".equals(response.body().status)) {
                                new InvalidUtil(getActivity()).showDialog();
                            } else {
                                if ("SUCCESS".equals(response.body().status)) {
                                    mAppRecordChangeList = response.body().data;
                                    if (mAppRecordChangeList != null) {
                                        // Joins the inner lists in order; for example [[a, b],
                                        // [c]] becomes [a, b, c] before it is stored through
                                        // setCcStatus.
                                        List<List<InfoStatusList>> lists = mAppRecordChangeList.getCcStatusList();
                                        List<InfoStatusList> d = new ArrayList<>();
                                        for (List<InfoStatusList> infoStatusLists : lists) {
                                            d.addAll(infoStatusLists);
                                        }
                                        mAppRecordChangeList.setCcStatus(d);

                                        List<List<InfoStatusList>> lists2 = mAppRecordChangeList.getRelatedStatusList();
                                        List<InfoStatusList> d2 = new ArrayList<>();
                                        for (List<InfoStatusList> infoStatusLists2 : lists2) {
                                            d2.addAll(infoStatusLists2);
                                        }
                                        mAppRecordChangeList.setRelatedStatus(d2);

                                        // Each successful fetch builds a fresh adapter and sets
                                        // it, so update() replaces the whole list instead of
                                        // refreshing the old adapter.
                                        mAdapter = new PlanMessageNodeAdapter(mContext, mAppRecordChangeList);
                                        // Three group titles go to setGroupName, and three fixed
                                        // code strings go to setStatus.
                                        String[] str = new String[]{"入库状态", "相关人员", "抄        送"};
                                        mAdapter.setGroupName(str);
                                        mAdapter.setStatus("68", "69", "72");
                                        mListView.setAdapter(mAdapter);
                                    }

                                } else {
                                    setToastText(response.body().message);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Refreshes the view on request from outside by repeating the same fetch.
     */
    public void update() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged in getData, so their callbacks do not run after the fragment is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Provides the drawer search form for cost records: five text fields plus a start date and an end
 * date. A TextWatcher copies every edit into public static strings, and initData copies those
 * strings back into new views. As a result the criteria survive a rebuilt fragment and are shared
 * by every instance in the process. The reset button clears both the strings and the fields, and
 * the search button hands the current values to the OnSearchClickListener set through setListener.
 * Each tap on a date field builds a new year-month-day picker.
 */
package com.telverex.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *
 * 成本fragment 搜索界面
 */
public class CostSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener {

  private EditText mCostSearchProjectNameEt;
  private EditText mCostSearchPlanNameEt;
  private EditText mCostSearchMaterialNumberEt;
  private EditText mCostSearchMaterialNameEt;
  private EditText mCostSearchModelEt;

  private TextView mSelectStartTimeTv;
  private TextView mSelectEndTimeTv;
  /**
   * These are static, so the values outlive this fragment and other classes can read them.
   * dataReset is the one place in this class that clears them all together.
   */
  public static String mSearchProjectName = "";
  public static String mSearchPlanName = "";
  public static String mSearchMaterialNumber = "";
  public static String mSearchMaterialName = "";
  public static String mSearchModelName = "";
  public static String mSearchStartTime = "";
  public static String mSearchEndTime = "";

  /**
   * Both listeners stay null until setListener is called, and onClick calls them without a check.
   * The host must therefore call setListener before the user can tap search.
   */
  OnSelectTimeClickListener mSelectTimeClickListener;
  OnSearchClickListener mSearchClickListener;

  private RelativeLayout mSearchRl;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_cost_search_drawerlayout, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
    initData();
  }

  private void initView(View view) {
    view.findViewById(R.id.select_end_time_tv).setOnClickListener(this);
    view.findViewById(R.id.select_start_time_tv).setOnClickListener(this);
    mSearchRl = (RelativeLayout) view.findViewById(R.id.cost_search_rl);
    mSelectStartTimeTv = (TextView) view.findViewById(R.id.select_start_time_tv);
    mSelectEndTimeTv = (TextView) view.findViewById(R.id.select_end_time_tv);

    Button costResetBtn = (Button) view.findViewById(R.id.cost_reset_btn);
    Button costSearchBtn = (Button) view.findViewById(R.id.cost_search_btn);

    costResetBtn.setOnClickListener(this);
    costSearchBtn.setOnClickListener(this);
    mCostSearchProjectNameEt = view.findViewById(R.id.cost_search_project_name_et);
    mCostSearchPlanNameEt = view.findViewById(R.id.cost_search_plan_name_et);
    mCostSearchMaterialNumberEt = view.findViewById(R.id.cost_search_material_number_et);
    mCostSearchMaterialNameEt = view.findViewById(R.id.cost_search_material_name_et);
    mCostSearchModelEt = view.findViewById(R.id.cost_search_model_et);

    // Watchers are added before initData fills the fields, so the restoring setText calls fire
    // them and write each static back to the value it already holds.
    mCostSearchProjectNameEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only afterTextChanged does any work, and it stores the field's whole text rather than
        // the changed span.
        mSearchProjectName = s.toString();
      }
    });

    mCostSearchPlanNameEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        mSearchPlanName = s.toString();
      }
    });

    mCostSearchMaterialNumberEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        mSearchMaterialNumber = s.toString();
      }
    });

    mCostSearchMaterialNameEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        mSearchMaterialName = s.toString();
      }
    });


    mCostSearchModelEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        mSearchModelName = s.toString();
      }
    });
  }

  /**
   * Restores the five text fields every time but the dates only when they are set, so an empty
   * date leaves the layout's own text in place.
   */
  private void initData() {
    mCostSearchProjectNameEt.setText(mSearchProjectName);
    mCostSearchPlanNameEt.setText(mSearchPlanName);
    mCostSearchMaterialNumberEt.setText(mSearchMaterialNumber);
    mCostSearchMaterialNameEt.setText(mSearchMaterialName);
    mCostSearchModelEt.setText(mSearchModelName);
    if (!TextUtils.isEmpty(mSearchStartTime)) {
      mSelectStartTimeTv.setText(mSearchStartTime);
    }
    if (!TextUtils.isEmpty(mSearchEndTime)) {
      mSelectEndTimeTv.setText(mSearchEndTime);
    }

  }


  public void setListener(OnSelectTimeClickListener selectTimeClickListener, OnSearchClickListener searchClickListener) {
    mSelectTimeClickListener = selectTimeClickListener;
    mSearchClickListener = searchClickListener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cost_select_time_rl:
        mSelectTimeClickListener.onSelectTimeClickListener();
        break;
      case R.id.cost_reset_btn: {
        dataReset();
        break;
      }
      case R.id.cost_search_btn: {
        // The project name is not among the values passed. The six strings go in the listener's
        // order: plan, material number, material name, model, start time, end time.
        mSearchClickListener.OnSearchClick(mSearchPlanName, mSearchMaterialNumber, mSearchMaterialName, mSearchModelName, mSearchStartTime, mSearchEndTime);
        break;
      }
      case R.id.select_start_time_tv: {
        // The type string, "start" or "end", decides which static and which TextView receive the
        // picked date.
        initTimePicker("", "start");
        break;
      }
      case R.id.select_end_time_tv: {
        initTimePicker("", "end");
        break;
      }

    }
  }

  private void dataReset() {
    // Statics are cleared first, and the setText("") calls then fire the watchers, which write ""
    // again. Either order gives the same result.
    mSearchProjectName = "";
    mSearchPlanName = "";
    mSearchMaterialNumber = "";
    mSearchMaterialName = "";
    mSearchModelName = "";
    mSearchStartTime = "";
    mSearchEndTime = "";

    mCostSearchProjectNameEt.setText("");
    mCostSearchPlanNameEt.setText("");
    mCostSearchMaterialNumberEt.setText("");
    mCostSearchMaterialNameEt.setText("");
    mCostSearchModelEt.setText("");
  }

  /**
   * 选择时间
   */
  private void initTimePicker(String title, final String type) {
    // Calendar months are zero-based, so month 0 is January and 11 is December, and the range
    // covers the whole years 2000 through 2100.
    Calendar selectedDate = Calendar.getInstance();
    Calendar startDate = Calendar.getInstance();
    startDate.set(2000, 0, 1);
    Calendar endDate = Calendar.getInstance();
    endDate.set(2100, 11, 31);

    TimePickerView pvTime = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {//选中事件回调
        String time = "";
        // A null date from the picker sets the chosen field to an empty string, which clears it
        // for the next search.
        if (date != null) {
          time = getTime(date);
        }
        if ("start".equals(type)) {
          mSearchStartTime = time;
          mSelectStartTimeTv.setText(mSearchStartTime);
        } else if ("end".equals(type)) {
          mSearchEndTime = time;
          mSelectEndTimeTv.setText(mSearchEndTime);
        }
      }
    })
      .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
      .setLabel("年", "月", "日", "时", "分", "")
      .setCancelColor(0xFF0062FF)
      .setSubmitColor(0xFF0062FF)
      .isCenterLabel(false)
      .setDividerColor(Color.DKGRAY)
      .setContentSize(21)
      .isCyclic(true)//是否循环滚动
      .setDate(selectedDate)
      .setRangDate(startDate, endDate)
      .setDecorView(null)
      .setCancelTimeMode(true)//时间重置
      .setCancelText("清空")
      .setWidth(mSearchRl.getWidth())
      .build();

    pvTime.show();
  }

  /**
   * 得到时间
   */
  private String getTime(Date date) {
    // Produces a four-digit year followed by a zero-padded month and day, so month 3, day 9 ends
    // in -03-09.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(date);
  }

  /**
   * Only the cost_select_time_rl case in onClick fires this callback.
   */
  public interface OnSelectTimeClickListener {
    void onSelectTimeClickListener();
  }

  public interface OnSearchClickListener {
    void OnSearchClick(String planName, String materialNumber, String materialName, String modelName, String time, String endTime);
  }
}

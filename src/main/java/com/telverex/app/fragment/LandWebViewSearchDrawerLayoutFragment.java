/*
 * Drawer panel that collects search filters (a work status, a start date, an end date and, for
 * deficiency searches, a deficiency status) and hands them to a host callback when the search
 * button is pressed. onViewCreated first reads the starting filter values from the fragment
 * arguments, and then initView binds the views and shows those values. Every click goes through
 * onClick: the status and deficiency views open spinner popups, the date views open a date picker,
 * reset clears everything, and search reports the current fields. The filter fields are the shared
 * state: the popups and the picker write them, and the search button reads them.
 */
package com.telverex.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.telverex.R;
import com.telverex.app.base.BaseFragment;
import com.telverex.app.view.spinner.SpinnerAdapter;
import com.telverex.app.view.spinner.SpinnerPopWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LandWebViewSearchDrawerLayoutFragment extends BaseFragment implements View.OnClickListener{

	private String mSearchType;
	private String mStartTime;
	private String mEndTime;
	/**
	 * These defaults match the first status spinner entry, whose position 0 maps to the flag
	 * Math.abs(3 - 0), which is "3".
	 */
	private String mSelectStatusName = "未结束工作";
	private String mSelectStatusFlag = "3";
	private RelativeLayout bgRl;
	private TimePickerView mTimePickerView;//自定义日期选择器	
	private RelativeLayout mSelectWorkStatusRl;
	private TextView mSelectWorkStatusTv;
	private TextView mSelectStartTimeTv;
	private TextView mSelectEndTimeTv;

	private boolean isDeficiency = false; //是否是巡检整改搜索
	private String deficiencyStatus = "";//巡检整改工作状态  ""-全部 1-合格 2-问题
	private RelativeLayout rlDeficiencyStatus;
	private TextView tvDeficiencyStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_webview_search_drawerlayout,
				container, false);
	}

	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments are optional. Without them, the status defaults above stay and both dates stay
		// null, which initView treats like empty, so the date views are left as laid out.
		Bundle bundle = getArguments();
		if(bundle!=null){
			mSelectStatusName = bundle.getString("searchStatusName", "未结束工作");
			mSelectStatusFlag = bundle.getString("searchStatusFlag", "3");
			mStartTime = bundle.getString("startDate");
			mEndTime = bundle.getString("endDate");
			mSearchType = bundle.getString("searchType");

			// The deficiency status is read only when the switcher key is present. A status passed
			// without the switcher is ignored, and the search button then falls back to the
			// four-argument listener.
			if (bundle.containsKey(INTENT_KEY_DEFICIENCY_STATUS_SWITCHER)) {
				isDeficiency = bundle.getBoolean(INTENT_KEY_DEFICIENCY_STATUS_SWITCHER,false);
				if (bundle.containsKey(INTENT_KEY_DEFICIENCY_STATUS)) {
					deficiencyStatus = bundle.getString(INTENT_KEY_DEFICIENCY_STATUS);
				}
			}

			// A start date of "goBack" is a marker, not a date. Both dates are cleared so that the
			// fields show no date.
			if("goBack".equals(mStartTime)){
				mStartTime="";
				mEndTime="";
			}
		}
		// initView shows the values read above, so it must run after them.
		initView(view);
		initData();
	}

	private void initView(View view) {
		view.findViewById(R.id.cost_select_time_rl).setOnClickListener(this);
		bgRl = (RelativeLayout) view.findViewById(R.id.cost_search_rl);
		Button resetBtn = (Button) view.findViewById(R.id.cost_reset_btn);
		Button searchBtn = (Button) view.findViewById(R.id.cost_search_btn);
		resetBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		mSelectWorkStatusRl = (RelativeLayout) view.findViewById(R.id.select_work_status_rl);
		mSelectWorkStatusTv = (TextView) view.findViewById(R.id.select_work_status_tv);
		mSelectStartTimeTv = (TextView) view.findViewById(R.id.select_start_time_tv);
		mSelectEndTimeTv = (TextView) view.findViewById(R.id.select_end_time_tv);
		
		mSelectWorkStatusTv.setOnClickListener(this);
		mSelectStartTimeTv.setOnClickListener(this);
		mSelectEndTimeTv.setOnClickListener(this);

		mSelectWorkStatusTv.setText(mSelectStatusName);
		if(!TextUtils.isEmpty(mStartTime)){
			mSelectStartTimeTv.setText(mStartTime);
		}
		if(!TextUtils.isEmpty(mEndTime)){
			mSelectEndTimeTv.setText(mEndTime);
		}
		
		// For the "matchingColumn" search type the work-status row is hidden, but its status name
		// and flag are still sent on search.
		if("matchingColumn".equals(mSearchType)){
			mSelectWorkStatusRl.setVisibility(View.GONE);
		}else{
			mSelectWorkStatusRl.setVisibility(View.VISIBLE);
		}

		rlDeficiencyStatus = view.findViewById(R.id.rlDeficiencyStatus);
		tvDeficiencyStatus = view.findViewById(R.id.tvDeficiencyStatus);

		tvDeficiencyStatus.setOnClickListener(this);

		// Only deficiency searches show this row. The label follows the status code, and a code
		// other than "", "1" or "2" leaves the label as laid out.
		if (isDeficiency) {
			rlDeficiencyStatus.setVisibility(View.VISIBLE);
			if (deficiencyStatus.equals("")) {
				tvDeficiencyStatus.setText("全部");
			}else {
				if (deficiencyStatus.equals("1")) {
					tvDeficiencyStatus.setText("合格");
				}else if (deficiencyStatus.equals("2")) {
					tvDeficiencyStatus.setText("问题");
				}
			}
		}

	}
	
	private void initData(){
		
	}
	
	
	/**
	 * 选择时间回调接口
	 */
	public interface OnSelectTimeClickListener{
		void onSelectTimeClickListener(String selectStatusName,String selectStatusFlag,String StratTime,String endTime);
	}
	
	/**
	 * 点击搜索回调接口
	 */
	public interface OnSearchClickListener{
		void OnSearchClick(String selectStatusName,String selectStatusFlag,String startTime,String endTime);
	}

	/**
	 * 点击搜索回调接口
	 */
	public interface OnSearchDeficiencyListener{
		void OnSearchClick(String selectStatusName, String selectStatusFlag, String startTime, String endTime, String deficiencyStatus);
	}
	
	/**
	 * Both listeners are set together through setListener, and either may be null.
	 */
	OnSelectTimeClickListener mSelectTimeClickListener;
	OnSearchClickListener mSearchClickListener;

	private OnSearchDeficiencyListener searchDeficiencyListener;

	public void setListener(OnSelectTimeClickListener l
							,OnSearchClickListener ll){
		this.mSelectTimeClickListener = l;
		this.mSearchClickListener = ll;
	}
	
	public void setSearchDeficiencyListener(OnSearchDeficiencyListener deficiencyListener){
		this.searchDeficiencyListener = deficiencyListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.select_work_status_tv:
	        /**
	         *     未结束工作
	         *     已结束工作
	         *     所有工作
	         */
			List<String> nameList = new ArrayList<>();
			nameList.add("未结束工作");
			nameList.add("已结束工作");
			nameList.add("所有工作");

			SpinnerAdapter<String> spinnerAdapter = new SpinnerAdapter<>(mBaseContext);
			spinnerAdapter.refreshData(nameList,0);
			SpinnerPopWindow mSpinnerPopWindow = new SpinnerPopWindow(mBaseContext);
			mSpinnerPopWindow.setFocusable(true);
			mSpinnerPopWindow.setAdapter(spinnerAdapter);
			mSpinnerPopWindow.setItemListener(new SpinnerAdapter.IOnItemSelectListener() {
				@Override
				public void onItemClick(int position) {
					// The flag is 3 minus the position: position 0 gives "3", 1 gives "2" and 2
					// gives "1". Math.abs never changes the value because the list has only three
					// entries.
					mSelectStatusFlag = String.valueOf(Math.abs(3 - position));
					mSelectStatusName = nameList.get(position);
					mSelectWorkStatusTv.setText(nameList.get(position));
				}
			});
			// The popup takes the text view's width and opens 2 pixels below it.
			mSpinnerPopWindow.setWidth(mSelectWorkStatusTv.getWidth());
			mSpinnerPopWindow.setAnimationStyle(R.style.AnimDown);
			mSpinnerPopWindow.showAsDropDown(mSelectWorkStatusTv, 0, 2);
			mSpinnerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {            // 设置一个PopupWindow关闭的事件
				@Override
				public void onDismiss() {
				}
			});


			break;
		case R.id.select_start_time_tv:
			// Both date views share initTimePicker. The type argument decides which field receives
			// the chosen date.
			initTimePicker("","start");
			break;
		case R.id.select_end_time_tv:
			initTimePicker("","end");
			break;
		case R.id.cost_reset_btn:
			dataReset();
			break;

		case R.id.cost_search_btn:
			// The deficiency callback is used only if it is set and this is a deficiency search.
			// Otherwise the plain callback gets the same values without the deficiency status, and
			// with neither set the click does nothing.
			if (searchDeficiencyListener!=null&&isDeficiency) {
				searchDeficiencyListener.OnSearchClick(mSelectStatusName,mSelectStatusFlag,mStartTime,mEndTime,deficiencyStatus);
			}else if(mSearchClickListener!=null){
				mSearchClickListener.OnSearchClick(mSelectStatusName,mSelectStatusFlag,mStartTime,mEndTime);
			}
			break;

		case R.id.tvDeficiencyStatus:

			List<String> deficiencyList = new ArrayList<>();
			deficiencyList.add("全部");
			deficiencyList.add("合格");
			deficiencyList.add("问题");

			SpinnerAdapter<String> deficiencyAdapter = new SpinnerAdapter<>(mBaseContext);
			deficiencyAdapter.refreshData(deficiencyList,0);
			SpinnerPopWindow spinnerPopWindow = new SpinnerPopWindow(mBaseContext);

			spinnerPopWindow.setFocusable(true);
			spinnerPopWindow.setAdapter(deficiencyAdapter);
			spinnerPopWindow.setItemListener((position) -> {
				// Position 0 means all and maps to an empty code. Positions 1 and 2 map to "1" and
				// "2", the same codes that initView reads.
				deficiencyStatus = (position==0? "" : position +"");
				tvDeficiencyStatus.setText(deficiencyList.get(position));
			});
			spinnerPopWindow.setWidth(tvDeficiencyStatus.getWidth());
			spinnerPopWindow.setAnimationStyle(R.style.AnimDown);
			spinnerPopWindow.showAsDropDown(tvDeficiencyStatus, 0, 2);

			break;
		default:
			break;
		}
	}

	
	/**
	 * Clears both dates, the status and the deficiency status, in the fields and on screen. The
	 * status name becomes a placeholder with an empty flag, so a search right after reset sends
	 * empty dates and an empty flag.
	 */
	private void dataReset(){
		mSelectWorkStatusTv.setText("");
		mSelectStartTimeTv.setText("");
		mSelectEndTimeTv.setText("");
		
		mStartTime = "";
		mEndTime = "";
		mSelectStatusName = "--请选择--";
		mSelectStatusFlag = "";

		deficiencyStatus = "";
		tvDeficiencyStatus.setText("");
	}
	
	/**
	 * 初始化年月日选择器
	 * @param text 初始内容
	 * @param type 选择类型 start 开始时间 end 结束时间
	 */
	private void initTimePicker(String text, final String type){
        //控制时间范围
        Calendar calendar = Calendar.getInstance();

        // Calendar months are zero-based, so the selectable range runs from the first day of 2000
        // through the last day of 2100.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        // A new picker is built on every click. It opens on today's date, is sized to the width of
        // the background layout, and is stored in mTimePickerView.
        mTimePickerView = new TimePickerView.Builder(mBaseContext, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
            	String time="";
            	// A null date leaves time empty, so the chosen field and its view are cleared
            	// rather than set.
            	if(date!=null){
            		time=getTime(date);
            	}
                
                // A type other than "start" or "end" drops the selected date.
                if("start".equals(type)){
                	mStartTime = time;
                	mSelectStartTimeTv.setText(mStartTime);
                }else if("end".equals(type)){
                	mEndTime = time;
                	mSelectEndTimeTv.setText(mEndTime);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "")
                .setCancelColor(0xff0062ff)//取消按钮文字颜色
                .setSubmitColor(0xff0062ff)//确定按钮文字颜色
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xff444444)//设置分割线的颜色
                .setContentSize(21)//滚轮文字大小
                .isCyclic(true)//是否循环滚动
                .setDate(calendar)// 初始化时间
                .setRangDate(startDate, endDate)//设置起始时间
                .setDecorView(null)//非Dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                .setCancelTimeMode(true)//设置是否显示取消按钮
                .setCancelText("清空")
                .setWidth(bgRl.getWidth())
                .build();
        mTimePickerView.show();//弹出时间选择器
	}
	
	/**
	 * 获取日期（字符）
	 */
	private String getTime(Date date) {//可根据需要自行截取数据显示
        // Produces a zero-padded four-digit year, month and day joined by hyphens, using the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

	/**
	 * These argument keys are read in onViewCreated. The status key counts only when the switcher
	 * key is also present.
	 */
	public static final String INTENT_KEY_DEFICIENCY_STATUS = "intent_key_deficiency_status";
	public static final String INTENT_KEY_DEFICIENCY_STATUS_SWITCHER = "intent_key_deficiency_status_switcher";
}

/*
 * Lets the user pick one publish-time filter, either a preset range or a custom start and end
 * date, and returns it to the caller in a result Intent. onCreate reads the previous choice from
 * the extras "id", "sTime" and "eTime". init wires the six check boxes and the two date icons and
 * restores that choice, and initTimePicker builds the single date picker that both icons share.
 * Each check box change goes through setCheckBox, which records a CheckBoxChoice in the isCheckBox
 * map under the box's field name and unchecks the other boxes. doClick turns the recorded choice
 * into the extras "flag", "id", "value", "sTime" and "eTime" on confirm, or discards it on cancel.
 */
package com.telverex.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.telverex.R;
import com.telverex.app.base.TitleBaseFragmentActivity;
import com.telverex.app.utils.DateTimeUtil;
import com.telverex.app.utils.JudgeDate;
import com.telverex.app.utils.ToastUtils;
import com.telverex.model.CheckBoxChoice;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 按发布时间查询
 */
public class CreateTimeSearchActivity extends TitleBaseFragmentActivity {

    /**
     * Uses the same yyyy-MM-dd pattern that getTime writes into the date fields, so text the
     * picker put there parses back here when an icon is tapped again.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式

    private CheckBox c_totay;//今天
    private CheckBox c_yesterday_so_far;//最近三天
    private CheckBox c_last_week;//最近一周
    private CheckBox c_last_half_month;//最近一个月
    private CheckBox c_tv_last_month;//最近半年
    private CheckBox c_custom;// 自定义
    private TextView statr_time;// 开始时间
    private TextView end_time;// 结束时间
    private ImageView iv_statr_time;
    private ImageView iv_end_time;

    private TimePickerView mTimePickerView;

    /**
     * Keyed by the check box field name, such as "c_totay", and holding the choice with its id "1"
     * to "6"; doClick reads this map rather than the check box states.
     */
    private Map<String, CheckBoxChoice> isCheckBox = new HashMap<String, CheckBoxChoice>();
    /**
     * Choice id passed in by the caller; the restore block at the end of init checks the matching
     * box, and any other value leaves every box unchecked.
     */
    private String id = "";
    private String sTime = "";
    private String eTime = "";
    /**
     * Set by each icon click and read in onTimeSelect to decide which bound the picked date
     * replaces.
     */
    private int timeType = 0;// 时间类型:0,开始时间，1,截止时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because Android accepts window
        // feature requests only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_time_search);
        initActionBar(getWindow().getDecorView(), "按发布时间查询", R.drawable.ic_go_back, -1, -1);
        id = getIntent().getExtras().getString("id");
        sTime = getIntent().getExtras().getString("sTime");
        eTime = getIntent().getExtras().getString("eTime");
        init();
        initTimePicker();//初始化

    }

    /**
     * 初始化
     */
    public void init() {
        // The date texts are filled before anything else because the custom restore at the end of
        // init builds its value from them.
        statr_time = (TextView) findViewById(R.id.statr_time);
        statr_time.setText(sTime);
        end_time = (TextView) findViewById(R.id.end_time);
        end_time.setText(eTime);

        c_totay = (CheckBox) findViewById(R.id.c_totay);
        c_totay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking records the choice and unchecks the other boxes. Unchecking drops this
                // key from the map, including when setCheckBox unchecks this box because another
                // one was chosen.
                if (isChecked) {
                    setCheckBox("1", "c_totay", "今天", "", "");
                } else {
                    isCheckBox.remove("c_totay");
                }
            }
        });

        c_yesterday_so_far = (CheckBox) findViewById(R.id.c_yesterday_so_far);
        c_yesterday_so_far.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setCheckBox("2", "c_yesterday_so_far", "最近三天", "", "");
                } else {
                    isCheckBox.remove("c_yesterday_so_far");
                }
            }
        });

        c_last_week = (CheckBox) findViewById(R.id.c_last_week);
        c_last_week.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setCheckBox("3", "c_last_week", "最近一周", "", "");
                } else {
                    isCheckBox.remove("c_last_week");
                }
            }
        });

        c_last_half_month = (CheckBox) findViewById(R.id.c_last_half_month);
        c_last_half_month.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setCheckBox("4", "c_last_half_month", "最近一个月", "", "");
                } else {
                    isCheckBox.remove("c_last_half_month");
                }
            }
        });

        c_tv_last_month = (CheckBox) findViewById(R.id.c_tv_last_month);
        c_tv_last_month.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setCheckBox("5", "c_tv_last_month", "最近半年", "", "");
                } else {
                    isCheckBox.remove("c_tv_last_month");
                }
            }
        });

        c_custom = (CheckBox) findViewById(R.id.c_custom);
        c_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking custom enables both date icons and records the two fields as
                // "start;end", e.g. "2021-01-01;2021-01-31"; with both fields empty the value is
                // just ";".
                if (isChecked) {
                    iv_statr_time.setEnabled(true);
                    iv_end_time.setEnabled(true);
                    String value = statr_time.getText() + ";" + end_time.getText();
                    setCheckBox("6", "c_custom", value, statr_time.getText().toString(), end_time.getText().toString());
                } else {
                    // Unchecking disables the icons and blanks both dates, so switching to a
                    // preset through setCheckBox also wipes any custom dates.
                    iv_statr_time.setEnabled(false);
                    iv_end_time.setEnabled(false);
                    statr_time.setText("");
                    end_time.setText("");
                    isCheckBox.remove("c_custom");
                }
            }
        });

        // The icons start disabled and are enabled by the custom box. They are looked up after the
        // listeners are set but before the restore block below, whose setChecked calls fire those
        // listeners, and the custom listener touches these icons.
        iv_statr_time= (ImageView) findViewById(R.id.iv_statr_time);
        iv_statr_time.setEnabled(false);
        iv_statr_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date already in the field when it parses as yyyy-MM-dd;
                // an empty or unparsable field, or a parse failure, falls back to today.
                String startTime = statr_time.getText().toString();


                Calendar mCalendar = Calendar.getInstance();
                if (JudgeDate.isDate(startTime, "yyyy-MM-dd")) {
                    try {
                        mCalendar.setTime(dateFormat.parse(startTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mCalendar = Calendar.getInstance();
                    }
                }
                mTimePickerView.setDate(mCalendar);
                mTimePickerView.show(statr_time);
                // onTimeSelect reads timeType only after the user confirms in the picker, so
                // setting it after show is still in time.
                timeType = 0;
            }
        });

        iv_end_time=(ImageView)findViewById(R.id.iv_end_time);
        iv_end_time.setEnabled(false);
        iv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start icon: it seeds the picker from the end field or today, and
                // marks the end bound as the one being edited.
                String endTime = end_time.getText().toString();
                Calendar mCalendar = Calendar.getInstance();
                if (JudgeDate.isDate(endTime, "yyyy-MM-dd")) {
                    try {
                        mCalendar.setTime(dateFormat.parse(endTime));
                    } catch (ParseException e) {
                        mCalendar = Calendar.getInstance();
                        e.printStackTrace();
                    }
                }
                mTimePickerView.setDate(mCalendar);
                mTimePickerView.show(end_time);
                timeType = 1;
            }
        });

        // Restores the caller's previous choice. setChecked(true) then fires the box's listener,
        // which calls setCheckBox again with the same values and overwrites the same map entry.
        if ("1".equals(id)) {
            setCheckBox("1", "c_totay", "今天", "", "");
            c_totay.setChecked(true);
        } else if ("2".equals(id)) {
            setCheckBox("2", "c_yesterday_so_far", "最近三天", "", "");
            c_yesterday_so_far.setChecked(true);
        } else if ("3".equals(id)) {
            setCheckBox("3", "c_last_week", "最近一周", "", "");
            c_last_week.setChecked(true);
        } else if ("4".equals(id)) {
            setCheckBox("4", "c_last_half_month", "最近一个月", "", "");
            c_last_half_month.setChecked(true);
        } else if ("5".equals(id)) {
            setCheckBox("5", "c_tv_last_month", "最近半年", "", "");
            c_tv_last_month.setChecked(true);
        } else if ("6".equals(id)) {
            // For a restored custom range the icons are enabled directly and the value is built
            // from the sTime and eTime already shown in the fields.
            iv_end_time.setEnabled(true);
            iv_statr_time.setEnabled(true);
            String value = statr_time.getText() + ";" + end_time.getText();
            setCheckBox("6", "c_custom", value, statr_time.getText().toString(), end_time.getText().toString());
            c_custom.setChecked(true);
        }
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // 确定
                if (isCheckBox.size() > 0) {
                    Intent intent = new Intent();
                    for (Map.Entry<String, CheckBoxChoice> entry : isCheckBox.entrySet()) {

                        // A custom choice sends flag "1" and rebuilds value, sTime and eTime from
                        // the fields at confirm time, so dates picked after the box was checked
                        // are included. If either field is empty, it only shows a toast and the
                        // screen stays open. A preset sends flag "2" with its stored label as the
                        // value and empty dates.
                        if (entry.getValue().getId().equals("6")) {
                            // 自定义
                            intent.putExtra("flag", "1");
                            if (statr_time.getText().equals("") || end_time.getText().equals("")) {
                                Toast.makeText(this, "开始结束时间不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                intent.putExtra("id", entry.getValue().getId());
                                intent.putExtra("value", statr_time.getText() + ";" + end_time.getText());
                                intent.putExtra("sTime", statr_time.getText());
                                intent.putExtra("eTime", end_time.getText());
                                // SearchActivity.CJSJ is the only result this screen sets; cancel
                                // and back finish without one.
                                setResult(SearchActivity.CJSJ, intent);
                                isCheckBox.clear();
                                finish();
                            }
                        } else {
                            intent.putExtra("flag", "2");
                            intent.putExtra("id", entry.getValue().getId());
                            intent.putExtra("value", entry.getValue().getValue());
                            intent.putExtra("sTime", "");
                            intent.putExtra("eTime", "");
                            setResult(SearchActivity.CJSJ, intent);
                            isCheckBox.clear();
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.cancle_btn:
                // 取消
                isCheckBox.clear();
                statr_time.setText("");
                end_time.setText("");
                c_totay.setChecked(false);
                c_yesterday_so_far.setChecked(false);
                c_last_week.setChecked(false);
                c_last_half_month.setChecked(false);
                c_tv_last_month.setChecked(false);
                c_custom.setChecked(false);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The title bar's left button discards the pending choice and closes without unchecking
        // the boxes.
        isCheckBox.clear();
        finish();
    }

    /**
     * @param id    类型ID
     * @param boxId 类型KEY
     * @param value 类型值
     * @param sTime 开始时间
     * @param eTime 结束时间
     */
    public void setCheckBox(String id, String boxId, String value, String sTime, String eTime) {
        // Stores the new choice first. Then, for the given id, the else-if chain removes at most
        // one other key from the map, and the other five boxes are unchecked. Each box that
        // actually goes from checked to unchecked fires its listener, which removes its own key;
        // setChecked(false) on a box that is already unchecked fires nothing. Example: with
        // "c_last_week" recorded, id "1" puts "c_totay", removes "c_last_week" in the chain, and
        // unchecking c_last_week then fires a remove that finds nothing.
        CheckBoxChoice boxChoice = new CheckBoxChoice();
        boxChoice.setId(id);
        boxChoice.setValue(value);
        boxChoice.setsTime(sTime);
        boxChoice.seteTime(eTime);
        isCheckBox.put(boxId, boxChoice);
        if (id.equals("1")) {
            if (isCheckBox.containsKey("c_yesterday_so_far")) {
                isCheckBox.remove("c_yesterday_so_far");
            } else if (isCheckBox.containsKey("c_last_week")) {
                isCheckBox.remove("c_last_week");
            } else if (isCheckBox.containsKey("c_last_half_month")) {
                isCheckBox.remove("c_last_half_month");
            } else if (isCheckBox.containsKey("c_tv_last_month")) {
                isCheckBox.remove("c_tv_last_month");
            } else if (isCheckBox.containsKey("c_custom")) {
                isCheckBox.remove("c_custom");
            }
            // If c_custom was checked, unchecking it here also clears both date fields and
            // disables the icons through its listener.
            c_yesterday_so_far.setChecked(false);
            c_last_week.setChecked(false);
            c_last_half_month.setChecked(false);
            c_tv_last_month.setChecked(false);
            c_custom.setChecked(false);
        } else if (id.equals("2")) {
            if (isCheckBox.containsKey("c_totay")) {
                isCheckBox.remove("c_totay");
            } else if (isCheckBox.containsKey("c_last_week")) {
                isCheckBox.remove("c_last_week");
            } else if (isCheckBox.containsKey("c_last_half_month")) {
                isCheckBox.remove("c_last_half_month");
            } else if (isCheckBox.containsKey("c_tv_last_month")) {
                isCheckBox.remove("c_tv_last_month");
            } else if (isCheckBox.containsKey("c_custom")) {
                isCheckBox.remove("c_custom");
            }
            c_totay.setChecked(false);
            c_last_week.setChecked(false);
            c_last_half_month.setChecked(false);
            c_tv_last_month.setChecked(false);
            c_custom.setChecked(false);
        } else if (id.equals("3")) {
            if (isCheckBox.containsKey("c_totay")) {
                isCheckBox.remove("c_totay");
            } else if (isCheckBox.containsKey("c_yesterday_so_far")) {
                isCheckBox.remove("c_yesterday_so_far");
            } else if (isCheckBox.containsKey("c_last_half_month")) {
                isCheckBox.remove("c_last_half_month");
            } else if (isCheckBox.containsKey("c_tv_last_month")) {
                isCheckBox.remove("c_tv_last_month");
            } else if (isCheckBox.containsKey("c_custom")) {
                isCheckBox.remove("c_custom");
            }
            c_totay.setChecked(false);
            c_yesterday_so_far.setChecked(false);
            c_last_half_month.setChecked(false);
            c_tv_last_month.setChecked(false);
            c_custom.setChecked(false);
        } else if (id.equals("4")) {
            if (isCheckBox.containsKey("c_totay")) {
                isCheckBox.remove("c_totay");
            } else if (isCheckBox.containsKey("c_yesterday_so_far")) {
                isCheckBox.remove("c_yesterday_so_far");
            } else if (isCheckBox.containsKey("c_last_week")) {
                isCheckBox.remove("c_last_week");
            } else if (isCheckBox.containsKey("c_tv_last_month")) {
                isCheckBox.remove("c_tv_last_month");
            } else if (isCheckBox.containsKey("c_custom")) {
                isCheckBox.remove("c_custom");
            }
            c_totay.setChecked(false);
            c_yesterday_so_far.setChecked(false);
            c_last_week.setChecked(false);
            c_tv_last_month.setChecked(false);
            c_custom.setChecked(false);
        } else if (id.equals("5")) {
            if (isCheckBox.containsKey("c_totay")) {
                isCheckBox.remove("c_totay");
            } else if (isCheckBox.containsKey("c_yesterday_so_far")) {
                isCheckBox.remove("c_yesterday_so_far");
            } else if (isCheckBox.containsKey("c_last_week")) {
                isCheckBox.remove("c_last_week");
            } else if (isCheckBox.containsKey("c_last_half_month")) {
                isCheckBox.remove("c_last_half_month");
            } else if (isCheckBox.containsKey("c_custom")) {
                isCheckBox.remove("c_custom");
            }
            c_totay.setChecked(false);
            c_yesterday_so_far.setChecked(false);
            c_last_week.setChecked(false);
            c_last_half_month.setChecked(false);
            c_custom.setChecked(false);
        } else if (id.equals("6")) {
            if (isCheckBox.containsKey("c_totay")) {
                isCheckBox.remove("c_totay");
            } else if (isCheckBox.containsKey("c_yesterday_so_far")) {
                isCheckBox.remove("c_yesterday_so_far");
            } else if (isCheckBox.containsKey("c_last_week")) {
                isCheckBox.remove("c_last_week");
            } else if (isCheckBox.containsKey("c_last_half_month")) {
                isCheckBox.remove("c_last_half_month");
            } else if (isCheckBox.containsKey("c_tv_last_month")) {
                isCheckBox.remove("c_tv_last_month");
            }
            c_totay.setChecked(false);
            c_yesterday_so_far.setChecked(false);
            c_last_week.setChecked(false);
            c_last_half_month.setChecked(false);
            c_tv_last_month.setChecked(false);
        }
    }

    private void initTimePicker() {
        // The picker opens on today and accepts dates from 2000-01-01 (Calendar months start at 0)
        // up to the moment it is built.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 1);
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        mTimePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Both bounds are read from the fields as milliseconds through DateTimeUtil. The
                // side being edited is then replaced by the picked date, which is formatted to
                // yyyy-MM-dd and converted the same way, so both sides are compared in one form.
                long sTime = DateTimeUtil.getStringToDateLong(statr_time.getText().toString());
                long eTime = DateTimeUtil.getStringToDateLong(end_time.getText().toString());

                // A null date clears the field the picker was shown for, since v is the view
                // passed to show.
                if (date == null) {
                    ((TextView) v).setText("");
                } else {
                    if (timeType == 0) {
                        sTime = DateTimeUtil.getStringToDateLong(getTime(date));
                    } else if (timeType == 1) {
                        eTime = DateTimeUtil.getStringToDateLong(getTime(date));
                    }
                    // The order check runs only when both values are non-zero. Example: start
                    // field "2021-03-10" with end picked as "2021-03-05" gives sTime - eTime > 0,
                    // so the end toast shows, and the return leaves the end field's old text in
                    // place.
                    if (sTime != 0 && eTime != 0 && sTime - eTime > 0) {
                        if (timeType == 0) {
                            ToastUtils.showToast(CreateTimeSearchActivity.this, "开始时间不能大于截止时间!");
                        } else if (timeType == 1) {
                            ToastUtils.showToast(CreateTimeSearchActivity.this, "截止时间不能小于开始时间!");
                        }
                        return;
                    }
                    ((TextView) v).setText(getTime(date));
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "", "", "")
                .setCancelColor(0xFF0099FF)
                .setSubmitColor(0xFF0099FF)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每item项都显示
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .isCyclic(true)//是否循环滚动
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .setCancelText("清空") //取消按钮文字
                .setCancelTimeMode(true)//设置清空方式
                .build();
    }


    /**
     * Builds a new formatter on each call; 5 March 2021 becomes "2021-03-05", which matches
     * dateFormat and the format that JudgeDate checks in the icon handlers.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示,通过format的格式来定制
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//初始化Formatter的转换格式。
        return format.format(date);
    }

    /**
     * The right-side title actions have no behavior on this screen.
     */
    @Override
    public void onRight1TextClick() {

    }

    @Override
    public void onRight2ButtonClick() {

    }

}

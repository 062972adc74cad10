/*
 * Lets the user choose an update-time filter, either one of five preset ranges or a custom
 * start/end date pair, and returns it to the calling screen through setResult with
 * SearchActivity.GXSJ. onCreate reads the "id", "csTime" and "ceTime" extras, then init binds the
 * views, wires the checkbox and date-icon listeners and preselects the box matching id, and
 * initTimePicker builds the shared date picker. Checking a box calls setCheckBox, which records a
 * CheckBoxChoice in isCheckBox and unchecks the other boxes; unchecking a box removes its entry.
 * The confirm button turns the remaining entry into result extras, while cancel and the back
 * button clear the selection and finish.
 */
package com.telverex.app.activity;

import android.content.Intent;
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

public class UpdateTimeSearchActivity extends TitleBaseFragmentActivity {

	private TimePickerView mTimePickerView;
	/**
	 * Used to parse the text fields before seeding the picker; its pattern must stay the same as
	 * the one given to JudgeDate.isDate and used by getTime, or prefilled dates will not
	 * round-trip.
	 */
	public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private TextView statr_time_u,
			end_time_u;

	private CheckBox c_totay_u,
			c_yesterday_so_far_u,
			c_last_week_u,
			c_last_half_month_u,
			c_tv_last_month_u,
			c_custom_u;

	/**
	 * Keyed by the checkbox name (for example "c_last_week_u"), with the choice id "1".."6" inside
	 * the value. setCheckBox together with the uncheck listeners leaves at most one entry, so
	 * doClick's confirm loop in practice sees a single choice.
	 */
	private Map<String, CheckBoxChoice> isCheckBox = new HashMap<String, CheckBoxChoice>();

	private ImageView iv_statr_time_u, iv_end_time_u;

	/**
	 * Filled from the launching intent: id picks the preselected box, and csTime/ceTime prefill
	 * the custom date fields.
	 */
	private String id = "", csTime = "", ceTime = "";

	/**
	 * 0 means the picker was opened from the start-date icon and 1 from the end-date icon;
	 * onTimeSelect reads it to know which bound the picked date replaces.
	 */
	private int timeType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_time_search);
		initActionBar(getWindow().getDecorView(), "按更新时间查询",
				R.drawable.ic_go_back, -1, -1);
		// getExtras() is dereferenced directly, so the caller must always start this activity with
		// extras attached.
		id = this.getIntent().getExtras().getString("id");
		csTime = this.getIntent().getExtras().getString("csTime");
		ceTime = this.getIntent().getExtras().getString("ceTime");
		// init must run first because it creates the TextViews that the picker's callback reads;
		// the picker itself is only needed once a date icon is clicked.
		init();
		initTimePicker();
	}

	public void doClick(View view) {
		switch (view.getId()) {
		// Unchecking every box fires the uncheck listeners, which also clear the custom dates. No
		// result is set before finish, so the caller receives the default cancelled result.
		case R.id.cancle_btn:
			isCheckBox.clear();
			statr_time_u.setText("");
			statr_time_u.setText("");
			c_totay_u.setChecked(false);
			c_yesterday_so_far_u.setChecked(false);
			c_last_week_u.setChecked(false);
			c_last_half_month_u.setChecked(false);
			c_tv_last_month_u.setChecked(false);
			c_custom_u.setChecked(false);
			finish();
			break;
		case R.id.confirm_btn:
			if (isCheckBox.size() > 0) {
				Intent result = new Intent();
				for (Map.Entry<String, CheckBoxChoice> entry : isCheckBox.entrySet()) {
					// Custom range ("6"): both text fields must be filled. If either is empty, a
					// toast is shown and the screen stays open without a result.
					if (entry.getValue().getId().equals("6")) {
						result.putExtra("flag", "1");
						if (!statr_time_u.getText().equals("")
								&& !end_time_u.getText().equals("")) {
							result.putExtra("id", entry.getValue().getId());
							// value has the form "yyyy-MM-dd;yyyy-MM-dd", start first and end
							// second, separated by a semicolon.
							result.putExtra("value", statr_time_u.getText()
									+ ";" + end_time_u.getText());
							result.putExtra("sTime", statr_time_u.getText());
							result.putExtra("eTime", end_time_u.getText());
							// The caller sees SearchActivity.GXSJ for both the preset and the custom
							// branches.
							this.setResult(SearchActivity.GXSJ, result);
							isCheckBox.clear();
							finish();
						} else {
							Toast.makeText(this, "开始结束时间不能为空",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// Preset range: flag "2" and the preset label as value. csTime/ceTime are
						// sent empty so the caller drops any earlier custom range.
						result.putExtra("flag", "2");
						result.putExtra("id", entry.getValue().getId());
						result.putExtra("value", entry.getValue().getValue());
						result.putExtra("csTime", "");
						result.putExtra("ceTime", "");
						this.setResult(SearchActivity.GXSJ, result);
						isCheckBox.clear();
						finish();
					}
				}

			} else {
				// Reached when nothing is checked; the activity stays open.
				Toast.makeText(this, "请选择", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	public void init() {

		statr_time_u = (TextView) findViewById(R.id.statr_time_u);

		// The prefilled dates are set before preselection so that the custom branch below can
		// build its "start;end" value from them.
		statr_time_u.setText(csTime);

		end_time_u = (TextView) findViewById(R.id.end_time_u);
		end_time_u.setText(ceTime);

		c_totay_u = (CheckBox) findViewById(R.id.c_totay_u);
		// Each preset box follows the same pattern. Checking it calls setCheckBox with its id and
		// label, and unchecking it removes only its own key. That removal is what clears the old
		// choice when another box's setCheckBox unchecks this one.
		c_totay_u
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheckBox("1", "c_totay_u", "今天", "", "");
						} else {
							isCheckBox.remove("c_totay_u");
						}
					}
				});

		c_yesterday_so_far_u = (CheckBox) findViewById(R.id.c_yesterday_so_far_u);
		c_yesterday_so_far_u
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheckBox("2", "c_yesterday_so_far_u", "最近三天",
									"", "");
						} else {
							isCheckBox.remove("c_yesterday_so_far_u");
						}
					}
				});

		c_last_week_u = (CheckBox) findViewById(R.id.c_last_week_u);
		c_last_week_u
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheckBox("3", "c_last_week_u", "最近一周", "", "");
						} else {
							isCheckBox.remove("c_last_week_u");
						}
					}
				});
		c_last_half_month_u = (CheckBox) findViewById(R.id.c_last_half_month_u);
		c_last_half_month_u
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheckBox("4", "c_last_half_month_u", "最近一个月",
									"", "");
						} else {
							isCheckBox.remove("c_last_half_month_u");
						}

					}
				});
		c_tv_last_month_u = (CheckBox) findViewById(R.id.c_tv_last_month_u);
		c_tv_last_month_u
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							setCheckBox("5", "c_tv_last_month_u", "最近半年", "",
									"");
						} else {
							isCheckBox.remove("c_tv_last_month_u");
						}

					}
				});
		c_custom_u = (CheckBox) findViewById(R.id.c_custom_u);
		c_custom_u
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Enables the date icons and stores a snapshot of the current texts;
						// confirm rereads the text fields, so later picks do not need to update
						// this entry.
						if (isChecked) {
							iv_end_time_u.setEnabled(true);
							iv_statr_time_u.setEnabled(true);
							setCheckBox("6", "c_custom_u",
									statr_time_u.getText() + ";"
											+ end_time_u.getText(), statr_time_u
											.getText().toString(), end_time_u
											.getText().toString());
						} else {
							// Also runs when setCheckBox unchecks the custom box for a preset, so
							// choosing a preset wipes both custom dates and disables the icons.
							iv_end_time_u.setEnabled(false);
							iv_statr_time_u.setEnabled(false);
							statr_time_u.setText("");
							end_time_u.setText("");
							isCheckBox.remove("c_custom_u");
						}

					}
				});

		iv_statr_time_u = (ImageView) findViewById(R.id.iv_statr_time_u);
		// The date icons start disabled and are only enabled while the custom box is checked,
		// either by its listener or by preselection with id "6".
		iv_statr_time_u.setEnabled(false);
		iv_statr_time_u.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Seeds the picker from the field's date when it parses as yyyy-MM-dd; an empty or
				// malformed field leaves the picker on the current day.
				String dateStr = statr_time_u.getText().toString();
				Calendar calendarStr = Calendar.getInstance();
				if (JudgeDate.isDate(dateStr, "yyyy-MM-dd")) {
					try {
						calendarStr.setTime(dateFormat.parse(dateStr));
					} catch (ParseException e) {
						calendarStr = Calendar.getInstance();
						e.printStackTrace();
					}
				}
				mTimePickerView.setDate(calendarStr);
				// The TextView passed to show() comes back as the View in onTimeSelect, which
				// casts it and writes the chosen date into it.
				mTimePickerView.show(statr_time_u);
				// Setting timeType after show() is fine because onTimeSelect only fires later,
				// when the user confirms a date.
				timeType = 0;
			}
		});

		iv_end_time_u = (ImageView) findViewById(R.id.iv_end_time_u);
		iv_end_time_u.setEnabled(false);
		iv_end_time_u.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String dateStr = end_time_u.getText().toString();
				Calendar calendarStr = Calendar.getInstance();
				if (JudgeDate.isDate(dateStr, "yyyy-MM-dd")) {
					try {
						calendarStr.setTime(dateFormat.parse(dateStr));
					} catch (ParseException e) {
						calendarStr = Calendar.getInstance();
						e.printStackTrace();
					}
				}
				mTimePickerView.setDate(calendarStr);
				mTimePickerView.show(end_time_u);
				timeType = 1;
			}
		});

		// setCheckBox is called directly and then again through the listener fired by
		// setChecked(true). The second put replaces the first with the same data. An id outside
		// "1".."6" leaves everything unchecked.
		if ("1".equals(id)) {
			setCheckBox("1", "c_totay_u", "今天", "", "");
			c_totay_u.setChecked(true);
		} else if ("2".equals(id)) {
			setCheckBox("2", "c_yesterday_so_far_u", "最近三天", "", "");
			c_yesterday_so_far_u.setChecked(true);
		} else if ("3".equals(id)) {
			setCheckBox("3", "c_last_week_u", "最近一周", "", "");
			c_last_week_u.setChecked(true);
		} else if ("4".equals(id)) {
			setCheckBox("4", "c_last_half_month_u", "最近一个月", "", "");
			c_last_half_month_u.setChecked(true);
		} else if ("5".equals(id)) {
			setCheckBox("5", "c_tv_last_month_u", "最近半年", "", "");
			c_tv_last_month_u.setChecked(true);
		} else if ("6".equals(id)) {
			iv_end_time_u.setEnabled(true);
			iv_statr_time_u.setEnabled(true);
			setCheckBox("6", "c_custom_u", statr_time_u.getText() + ";"
					+ end_time_u.getText(), statr_time_u.getText().toString(),
					end_time_u.getText().toString());
			c_custom_u.setChecked(true);
		}

	}

	@Override
	public void onRight1TextClick() {

	}

	@Override
	public void onRight2ButtonClick() {

	}

	@Override
	public void onLeftButtonClick() {
		// Same reset as the cancel button: unchecking all boxes empties the map through the
		// listeners, and finishing without setResult reports cancellation.
		isCheckBox.clear();
		isCheckBox.clear();
		statr_time_u.setText("");
		statr_time_u.setText("");
		c_totay_u.setChecked(false);
		c_yesterday_so_far_u.setChecked(false);
		c_last_week_u.setChecked(false);
		c_last_half_month_u.setChecked(false);
		c_tv_last_month_u.setChecked(false);
		c_custom_u.setChecked(false);
		finish();
	}

	/**
	 * Stores the choice under checkboxId and then unchecks the other five boxes. The else-if chain
	 * removes at most one other key directly; the setChecked(false) calls fire the listeners of
	 * any still-checked boxes, which remove their own keys. Example: "today" is checked and the
	 * user checks "last week". The put adds c_last_week_u, the chain removes c_totay_u, and
	 * unchecking c_totay_u fires a redundant remove, leaving only c_last_week_u.
	 */
	public void setCheckBox(String id, String checkboxId, String text,
			String sTime, String eTime) {
		CheckBoxChoice checkBoxChoice = new CheckBoxChoice();
		checkBoxChoice.setId(id);
		checkBoxChoice.setValue(text);
		checkBoxChoice.setsTime(sTime);
		checkBoxChoice.seteTime(eTime);
		isCheckBox.put(checkboxId, checkBoxChoice);

		// Each branch skips its own box when unchecking, so the box that triggered this call is
		// not unchecked again and its listener does not recurse.
		if (id.equals("1")) {
			if (isCheckBox.containsKey("c_yesterday_so_far_u")) {
				isCheckBox.remove("c_yesterday_so_far_u");
			} else if (isCheckBox.containsKey("c_last_week_u")) {
				isCheckBox.remove("c_last_week_u");
			} else if (isCheckBox.containsKey("c_last_half_month_u")) {
				isCheckBox.remove("c_last_half_month_u");
			} else if (isCheckBox.containsKey("c_tv_last_month_u")) {
				isCheckBox.remove("c_tv_last_month_u");
			} else if (isCheckBox.containsKey("c_custom_u")) {
				isCheckBox.remove("c_custom_u");
			}
			c_yesterday_so_far_u.setChecked(false);
			c_last_week_u.setChecked(false);
			c_last_half_month_u.setChecked(false);
			c_tv_last_month_u.setChecked(false);
			c_custom_u.setChecked(false);
		} else if (id.equals("2")) {
			if (isCheckBox.containsKey("c_totay_u")) {
				isCheckBox.remove("c_totay_u");
			} else if (isCheckBox.containsKey("c_last_week_u")) {
				isCheckBox.remove("c_last_week_u");
			} else if (isCheckBox.containsKey("c_last_half_month_u")) {
				isCheckBox.remove("c_last_half_month_u");
			} else if (isCheckBox.containsKey("c_tv_last_month_u")) {
				isCheckBox.remove("c_tv_last_month_u");
			} else if (isCheckBox.containsKey("c_custom_u")) {
				isCheckBox.remove("c_custom_u");
			}
			c_totay_u.setChecked(false);
			c_last_week_u.setChecked(false);
			c_last_half_month_u.setChecked(false);
			c_tv_last_month_u.setChecked(false);
			c_custom_u.setChecked(false);
		} else if (id.equals("3")) {
			if (isCheckBox.containsKey("c_totay_u")) {
				isCheckBox.remove("c_totay_u");
			} else if (isCheckBox.containsKey("c_yesterday_so_far_u")) {
				isCheckBox.remove("c_yesterday_so_far_u");
			} else if (isCheckBox.containsKey("c_last_half_month_u")) {
				isCheckBox.remove("c_last_half_month_u");
			} else if (isCheckBox.containsKey("c_tv_last_month_u")) {
				isCheckBox.remove("c_tv_last_month_u");
			} else if (isCheckBox.containsKey("c_custom_u")) {
				isCheckBox.remove("c_custom_u");
			}
			c_totay_u.setChecked(false);
			c_yesterday_so_far_u.setChecked(false);
			c_last_half_month_u.setChecked(false);
			c_tv_last_month_u.setChecked(false);
			c_custom_u.setChecked(false);
		} else if (id.equals("4")) {
			if (isCheckBox.containsKey("c_totay_u")) {
				isCheckBox.remove("c_totay_u");
			} else if (isCheckBox.containsKey("c_yesterday_so_far_u")) {
				isCheckBox.remove("c_yesterday_so_far_u");
			} else if (isCheckBox.containsKey("c_last_week_u")) {
				isCheckBox.remove("c_last_week_u");
			} else if (isCheckBox.containsKey("c_tv_last_month_u")) {
				isCheckBox.remove("c_tv_last_month_u");
			} else if (isCheckBox.containsKey("c_custom_u")) {
				isCheckBox.remove("c_custom_u");
			}
			c_totay_u.setChecked(false);
			c_yesterday_so_far_u.setChecked(false);
			c_last_week_u.setChecked(false);
			c_tv_last_month_u.setChecked(false);
			c_custom_u.setChecked(false);
		} else if (id.equals("5")) {
			if (isCheckBox.containsKey("c_totay_u")) {
				isCheckBox.remove("c_totay_u");
			} else if (isCheckBox.containsKey("c_yesterday_so_far_u")) {
				isCheckBox.remove("c_yesterday_so_far_u");
			} else if (isCheckBox.containsKey("c_last_week_u")) {
				isCheckBox.remove("c_last_week_u");
			} else if (isCheckBox.containsKey("c_last_half_month_u")) {
				isCheckBox.remove("c_last_half_month_u");
			} else if (isCheckBox.containsKey("c_custom_u")) {
				isCheckBox.remove("c_custom_u");
			}
			c_totay_u.setChecked(false);
			c_yesterday_so_far_u.setChecked(false);
			c_last_week_u.setChecked(false);
			c_last_half_month_u.setChecked(false);
			c_custom_u.setChecked(false);
		} else if (id.equals("6")) {
			if (isCheckBox.containsKey("c_totay_u")) {
				isCheckBox.remove("c_totay_u");
			} else if (isCheckBox.containsKey("c_yesterday_so_far_u")) {
				isCheckBox.remove("c_yesterday_so_far_u");
			} else if (isCheckBox.containsKey("c_last_week_u")) {
				isCheckBox.remove("c_last_week_u");
			} else if (isCheckBox.containsKey("c_last_half_month_u")) {
				isCheckBox.remove("c_last_half_month_u");
			} else if (isCheckBox.containsKey("c_tv_last_month_u")) {
				isCheckBox.remove("c_tv_last_month_u");
			}
			c_totay_u.setChecked(false);
			c_yesterday_so_far_u.setChecked(false);
			c_last_week_u.setChecked(false);
			c_last_half_month_u.setChecked(false);
			c_tv_last_month_u.setChecked(false);
		}
	}

	/**
	 * The selectable range starts at the beginning of year 2000 (Calendar months are zero-based,
	 * so 0 is January) and ends at the moment this method runs. The picker shows only year, month
	 * and day, with cyclic wheels.
	 */
	private void initTimePicker() {

		Calendar calendarStr = Calendar.getInstance();

		Calendar calendarStart = Calendar.getInstance();
		calendarStart.set(2000, 0, 1);
		Calendar calendarEnd = Calendar.getInstance();


		mTimePickerView = new TimePickerView.Builder(this,
				new TimePickerView.OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date, View v) {

						// Both fields are converted to millisecond values, and the side being
						// edited is then replaced by the picked date. The check below therefore
						// compares the proposed range rather than the one currently shown.
						long startTime = DateTimeUtil
								.getStringToDateLong(statr_time_u.getText()
										.toString());
						long endTime = DateTimeUtil
								.getStringToDateLong(end_time_u.getText()
										.toString());
						if (timeType == 0) {
							startTime = DateTimeUtil
									.getStringToDateLong(getTime(date));
						} else if (timeType == 1) {
							endTime = DateTimeUtil
									.getStringToDateLong(getTime(date));
						}

						// The date is accepted when either side yields 0 or when start is not
						// after end, so equal days are allowed. Example: with a start on the 10th,
						// picking the 5th as the end gives startTime - endTime > 0, so the end
						// field keeps its old text and a toast appears.
						if (startTime == 0 || endTime == 0
								|| startTime - endTime <= 0) {
							TextView tvTime = (TextView) v;
							tvTime.setText(getTime(date));

						} else {
							// The toast names the bound being edited, start (timeType 0) or end
							// (timeType 1).
							if (timeType == 0) {
								ToastUtils.showToast(
										UpdateTimeSearchActivity.this,
										"开始时间不能大于截止时间!");
							} else if (timeType == 1) {
								ToastUtils.showToast(
										UpdateTimeSearchActivity.this,
										"截止时间不能小于开始时间!");
							}
						}
					}
				}).setType(new boolean[] { true, true, true, false, false, false })
				.setLabel("年", "月", "日", "", "", "").setCancelColor(0xff0062FF)
				.setSubmitColor(0xff0062FF).isCenterLabel(false)
				.setDividerColor(0xff444444).setContentSize(21).isCyclic(true)
				.setDate(calendarStr).setRangDate(calendarStart, calendarEnd)
				.setDecorView(null).build();
	}

	/**
	 * A new formatter is built on each call. Its yyyy-MM-dd pattern must match dateFormat and the
	 * JudgeDate check so that dates written here parse again when the picker is reopened.
	 */
	private String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		return format.format(date);
	}

}

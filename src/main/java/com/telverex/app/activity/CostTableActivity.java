/*
 * Builds a scrollable grid from generated JSON records and lets taps edit it. getData assembles
 * the mJsonData string and the image column, and tableClickAndData parses that string into fresh
 * MapTableData. The cell click handler changes mJsonData and then calls tableClickAndData again,
 * so that string is the shared state the table is rebuilt from. Content cells are shaded on odd
 * rows.
 */
package com.telverex.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.MapColumn;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.ImageResDrawFormat;
import com.bin.david.form.data.format.selected.BaseSelectFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.MapTableData;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.utils.DensityUtils;
import com.telverex.R;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.utils.JsonHelper;
import com.telverex.app.utils.slidingMenu.SlidingMenu;

import org.json.JSONArray;
import org.json.JSONException;

public class CostTableActivity extends BaseActivity implements View.OnClickListener {

    private String json;
    public SmartTable table;
    private ImageView backIv;
    private MapColumn<String> columnImg;
    private MapTableData tableData;
    private String mJsonData = "";
    private String mTableName = "";
    private ImageView showMenu;
    private SlidingMenu mSm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cost_table);

        // This is a static default, set before any table data is built.
        FontStyle.setDefaultTextSize(DensityUtils.sp2px(this, 15));
        table = (SmartTable) findViewById(R.id.table);
        backIv = (ImageView) findViewById(R.id.base_back_iv);
        backIv.setOnClickListener(this);
        //全局设置背景，内容格式
        table.getConfig().setContentCellBackgroundFormat(
                new BaseCellBackgroundFormat<CellInfo>() {
                    @Override
                    public int getBackGroundColor(CellInfo cellInfo) {
                        // Odd rows (1, 3, 5) get the gray shade, and even rows return 0, which is
                        // a fully transparent color, so the rows alternate.
                        if (cellInfo.row % 2 == 1) {
                            return ContextCompat.getColor(CostTableActivity.this, R.color.bg_agray);
                        }
                        return 0;
                    }

                    @Override
                    public int getTextColorMethod(CellInfo cellInfo) {
                        return 0;
                    }
                });
        getData();
    }

    //拼接示例json数据并设置表格
    public void getData() {
        json = "{\"hasChild\":\"1\",\"name\":\"BeJson\",\"url\":\"http://www.bejson.com\",\"page\":88" +
                ",\"pagesss\":hjhkjhkjhkjljljlkjljkjljlkjlkjlj,\"page11\":88" +
                ",\"page2\":88,\"page23\":88,\"page24\":88,\"page25\":88,\"page26\":88" +
                ",\"page27\":88,\"page28\":88,\"page29\":88,\"page3\":88,\"page31\":88," +
                "\"isNonProfit\":true}";

        // Five copies of the same record, each followed by a comma, and then one shorter closing
        // record make six rows with indexes 0 to 5.
        for (int i = 0; i < 5; i++) {
            mJsonData += json + ",";
        }
        mJsonData = "[" + mJsonData + "{\"name\":\"BeJson\",\"hasChild\":\"0\",\"url\":\"http://www.a.com\",\"page\":88" +
                ",\"isNonProfit\":true}]";

        int width = DensityUtils.dp2px(this, 15);
        int height = DensityUtils.dp2px(this, 15);


        //设置某一列为图片的形式,xy为显示的大小
        columnImg = new MapColumn<String>("hasChild", "hasChild", false,
                new ImageResDrawFormat<String>(width, height) {
                    @Override
                    protected Context getContext() {
                        return CostTableActivity.this;
                    }

                    @Override
                    protected int getResourceID(String t, String value, int position) {
                        // Only a hasChild value of "1" draws the plus icon; any other value, such
                        // as the last record's "0", returns no drawable id.
                        if (t.equals("1")) {
                            return R.drawable.ic_plus;
                        } else {
                            return 0;
                        }
                    }
                }
        );

        // Row numbers are shown on the left and both sequence headers stay fixed while scrolling;
        // zoom is turned off, with the 2 and 0.5 scale limits passed alongside.
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(true);
        table.getConfig().setFixedXSequence(true);
        table.getConfig().setFixedYSequence(true);
        table.setZoom(false, 2, 0.5f);

        table.setSelectFormat(new BaseSelectFormat());
        tableClickAndData();


    }


    private void tableClickAndData() {

        // This parses the current mJsonData afresh on every call, so the table reflects the latest
        // edits to the string.
        tableData = MapTableData.create(mTableName, JsonHelper.jsonToMapList(mJsonData), columnImg, null);
        table.setTableData(tableData);

        tableData.setOnItemClickListener(new TableData.OnItemClickListener() {

            @Override
            public void onClick(Column column, String value, Object o, int position, int row) {

                // A tap in the icon column only shows a toast of the column name plus the row, for
                // example hasChild2 for the third row.
                if (column.getColumnName().equals("hasChild")) {
                    Toast.makeText(CostTableActivity.this, column.getColumnName() + row, Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(mJsonData);
                        // Any other column writes its own name into that field of the tapped row,
                        // so a tap on page in row 0 sets page to "page". The row indexes the JSON
                        // array directly.
                        array.getJSONObject(row).put(column.getColumnName(), column.getColumnName());
                        mJsonData = array.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The rebuild runs after both branches so an edited cell is redrawn; a
                // JSONException leaves mJsonData as it was.
                tableClickAndData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled, and it closes this screen.
        switch (v.getId()) {

            case R.id.base_back_iv:
                finish();
                break;

            default:
                break;
        }
    }
}

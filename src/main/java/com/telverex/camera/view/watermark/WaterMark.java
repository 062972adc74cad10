/*
 * Provides an abstract draggable overlay whose subclass supplies a root view, an origin position
 * bit mask and a widget setup step. On each attach, onInitWidget registers child views through
 * initWidget, and then onShow turns the mask into RelativeLayout rules. Each registered view is
 * recorded with an event type and an optional storage key. Date-type views are rewritten every
 * second by a handler fed from a background thread. Location-type views are filled from a location
 * fix and then from reverse-geocode and nearby-POI searches. Texts are saved in SpManager under
 * their keys and restored by the next initWidget call.
 */
package com.telverex.camera.view.watermark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telverex.R;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.nim_demo.location.model.NimLocation;
import com.telverex.app.utils.ToastUtils;
import com.telverex.app.view.CustomDialog;
import com.telverex.camera.utils.SpManager;
import com.telverex.camera.utils.Utils;
import com.telverex.camera.view.DragView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 水印Widget
 */
public abstract class WaterMark extends DragView implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * These are bit flags meant to be combined with OR; onShow tests each one with AND, so LEFT |
     * BOTTOM is 10 and sets both bottom and left alignment.
     */
    public static final int CENTER = 1; // 居中
    public static final int BOTTOM = 2; // 底部
    public static final int TOP    = 4; // 顶部
    public static final int LEFT   = 8; // 左
    public static final int RIGHT  = 16; // 右

    /**
     * Read once per onShow; the returned value should be an OR of the flags above.
     */
    @Position
    public abstract int onSetOriginPosition(); // 设置初始位置
    /**
     * Runs inside the WaterMark constructor, before any subclass instance field initializer, so an
     * implementation must not depend on subclass fields set by initializers or constructors.
     */
    public abstract View onCreateView(); // 初始化view
    /**
     * Called on every attach, just before onShow; this is where subclasses call initWidget for
     * each child view.
     */
    public abstract void  onInitWidget(); // 初始化widget

    // 初始化不同类型eventType
    public enum EventType {
        /**
         * Date types are refreshed by WeakHandler, EVENT_INPUT opens the edit dialog, and
         * EVENT_LOCATION and EVENT_LOCATION_LONG_LAT are filled from location results.
         * EVENT_CUSTOM is set by the listener overload of initWidget, and EVENT_NONE has no branch
         * here.
         */
        EVENT_NONE,
        EVENT_CUSTOM,
        EVENT_INPUT,
        EVENT_LOCATION,
        EVENT_LOCATION_LONG_LAT, // 经纬度
        EVENT_DATE,
        EVENT_DATE_WITH_TIME,
        EVENT_DATE_WITH_TIME_AND_WEEK,
        EVENT_DATE_DAY_OF_WEEK,  // 星期几
        EVENT_DATE_TIME,  // 时间
        EVENT_DATE_TIME_SECOND
    }

    /**
     * Source retention only, with no members, so it marks int values as position masks for tooling
     * without limiting them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }

    /**
     * Bound to the looper of the thread that constructs the widget, and holds the widget weakly so
     * queued ticks do not keep a discarded widget alive. Every message, whatever its content,
     * triggers a refresh of all date views.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<WaterMark> weak;

        public WeakHandler(WaterMark widget) {
            weak = new WeakReference<>(widget);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WaterMark iosWidget = weak.get();
            if (iosWidget == null) return;
            // One Calendar snapshot per tick keeps every date view on the same instant.
            Calendar calendar = Calendar.getInstance();
            for (WidgetBean widgetBean : iosWidget.widgetBeans) {
                if (widgetBean.eventType == EventType.EVENT_DATE) {
                    // The cast assumes each date id registered through initWidget is a TextView
                    // inside root.
                    TextView dateText = iosWidget.root.findViewById(widgetBean.id);
                    dateText.setText(Utils.getDateStr("yyyy-MM-dd", calendar.getTime()));
                } else if (widgetBean.eventType == EventType.EVENT_DATE_DAY_OF_WEEK) {
                    TextView dateText = iosWidget.root.findViewById(widgetBean.id);
                    String strDayOfWeek;
                    // Maps Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), to
                    // the single character placed after the week prefix.
                    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:// 1
                            strDayOfWeek = "日";
                            break;
                        case Calendar.MONDAY:// 2
                            strDayOfWeek = "一";
                            break;
                        case Calendar.TUESDAY:// 3
                            strDayOfWeek = "二";
                            break;
                        case Calendar.WEDNESDAY:
                            strDayOfWeek = "三";
                            break;
                        case Calendar.THURSDAY:
                            strDayOfWeek = "四";
                            break;
                        case Calendar.FRIDAY:
                            strDayOfWeek = "五";
                            break;
                        case Calendar.SATURDAY:  //7
                            strDayOfWeek = "六";
                            break;
                        default:
                            strDayOfWeek = "";
                            break;
                    }
                    dateText.setText("星期" + strDayOfWeek);
                } else if (widgetBean.eventType == EventType.EVENT_DATE_TIME) {
                    TextView dateText = iosWidget.root.findViewById(widgetBean.id);
                    dateText.setText(Utils.getDateStr("HH:mm", calendar.getTime()));
                } else if (widgetBean.eventType == EventType.EVENT_DATE_TIME_SECOND) {
                    TextView dateText = iosWidget.root.findViewById(widgetBean.id);
                    dateText.setText(Utils.getDateStr("HH:mm:ss", calendar.getTime()));
                } else if (widgetBean.eventType == EventType.EVENT_DATE_WITH_TIME) {
                    TextView dateText = iosWidget.root.findViewById(widgetBean.id);
                    dateText.setText(Utils.getDateStr("yyyy-MM-dd HH:mm", calendar.getTime()));
                } else if (widgetBean.eventType == EventType.EVENT_DATE_WITH_TIME_AND_WEEK) {
                    TextView dateText = iosWidget.root.findViewById(widgetBean.id);
                    // The combined view first gets the date and time, and then the week label is
                    // appended after two spaces.
                    dateText.setText(Utils.getDateStr("yyyy-MM-dd HH:mm", calendar.getTime()));
                    String strDayOfWeek;
                    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:// 1
                            strDayOfWeek = "日";
                            break;
                        case Calendar.MONDAY:// 2
                            strDayOfWeek = "一";
                            break;
                        case Calendar.TUESDAY:// 3
                            strDayOfWeek = "二";
                            break;
                        case Calendar.WEDNESDAY:
                            strDayOfWeek = "三";
                            break;
                        case Calendar.THURSDAY:
                            strDayOfWeek = "四";
                            break;
                        case Calendar.FRIDAY:
                            strDayOfWeek = "五";
                            break;
                        case Calendar.SATURDAY:  //7
                            strDayOfWeek = "六";
                            break;
                        default:
                            strDayOfWeek = "";
                            break;
                    }
                    dateText.append("  星期" + strDayOfWeek);
                }
            }
        }
    }

    /**
     * Registry entry: the view id inside root, how the view is updated, and the SpManager key for
     * its text, which may be null or empty.
     */
    private static class WidgetBean {
        int id;
        EventType eventType;
        String key;

        WidgetBean(int id, EventType eventType, String key) {
            this.id = id;
            this.eventType = eventType;
            this.key = key;
        }
    }

    /**
     * Created lazily by getLocation and reused; each later getLocation call only activates it
     * again.
     */
    private NimLocationManager locationManager; // 地理位置管理
    /**
     * The last fix; it stays null until the first non-null location callback, and setupLongAndLat
     * does nothing while it is null.
     */
    private NimLocation location = null;
    /**
     * Replaced by a new instance on every location fix.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * At most one runs at a time, and it serves every date view. It is stopped and cleared on
     * detach, and the next date-type initWidget starts a new one.
     */
    private CounterThread counterThread;
    /**
     * Holds the latest input dialog; the button handlers dismiss whatever this field holds when
     * they are clicked.
     */
    private CustomDialog mDialog;

    private final Context context;
    private final View root;
    private final Handler handler;
    private final SpManager spManager = new SpManager();
    /**
     * Set by an EVENT_LOCATION registration or by setLocationSupport, and checked by
     * requestLocation.
     */
    private boolean hasLocationView = false;
    /**
     * Kept in registration order and scanned by type in the handler, setLocationPoi and
     * setupLongAndLat.
     */
    private final List<WidgetBean> widgetBeans = new ArrayList<>();

    /**
     * 地理选择监听回调
     */
    private OnLocationListener locationListener;

    /**
     * Only one listener is kept, and a later call replaces it. It fires when any EVENT_LOCATION
     * view is tapped.
     */
    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.listener = listener;
    }

    /**
     * 地理选择监听
     */
    private OnLocationClickListener listener;

    /**
     * Receives two kinds of calls per fix: first the location with a null POI, and later a null
     * location with the chosen POI from the nearby search.
     */
    public void setOnLocationListener(OnLocationListener listener) {
        this.locationListener = listener;
    }

    public boolean isLocationSupport() {
        return hasLocationView;
    }

    public String getName() {
        return "水印";
    }

    public int getIcon() {
        return android.R.drawable.btn_star_big_on;
    }

    /**
     * Lets subclasses enable requestLocation without registering an EVENT_LOCATION view.
     */
    protected void setLocationSupport(boolean locationSupport) {
        hasLocationView = locationSupport;
    }

    public WaterMark(Context context) {
        this(context, null);
    }

    /**
     * root is built by the subclass and added before the handler exists, so onCreateView must not
     * rely on the handler.
     */
    public WaterMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        root = onCreateView();
        this.addView(root);
        handler = new WeakHandler(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Widgets are registered before onShow applies position rules, and both rely on the layout
        // params the parent assigned when adding this view.
        onInitWidget();
        onShow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops further ticks; the thread leaves its loop after its current one-second sleep.
        if(counterThread!=null){
            counterThread.shutDown();
            counterThread=null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing unless the parent uses RelativeLayout params. Rules are added onto the existing
     * params and never removed.
     */
    protected void onShow() {
        ViewGroup.LayoutParams param = this.getLayoutParams();
        if (!(param instanceof RelativeLayout.LayoutParams)) {
            return;
        } else {
            RelativeLayout.LayoutParams parent = (RelativeLayout.LayoutParams) param;
            @Position int position = onSetOriginPosition();
            // CENTER centers only along the axis no edge flag fixes. For example, CENTER | LEFT
            // (9) gives CENTER_VERTICAL plus ALIGN_PARENT_LEFT, CENTER | BOTTOM (3) gives
            // CENTER_HORIZONTAL plus ALIGN_PARENT_BOTTOM, and CENTER alone (1) gives
            // CENTER_IN_PARENT.
            if ((position & CENTER) == CENTER) {
                if ((position & LEFT) == LEFT || (position & RIGHT) == RIGHT) {
                    parent.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                } else if ((position & BOTTOM) == BOTTOM || (position & TOP) == TOP) {
                    parent.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                } else {
                    parent.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                }
            }
            if ((position & BOTTOM) == BOTTOM) {
                parent.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            if ((position & TOP) == TOP) {
                parent.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            if ((position & LEFT) == LEFT) {
                parent.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            if ((position & RIGHT) == RIGHT) {
                parent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            // Reassigning the params makes the added rules take effect on the next layout pass.
            this.setLayoutParams(parent);
        }
    }

    /**
     * 初始化TextView Widget
     *
     * @param widgetId  id
     * @param eventType
     */
    public void initWidget(int widgetId, EventType eventType, String key) {
        // The entry is recorded before any type handling, so later updaters find it even for types
        // that have no branch here.
        widgetBeans.add(new WidgetBean(widgetId, eventType, key));
        if (eventType == EventType.EVENT_INPUT) {
            TextView textView = root.findViewById(widgetId);
            // Saved text replaces the layout's default only when both the key and the stored value
            // are non-empty.
            if(!TextUtils.isEmpty(key)){
                if(!TextUtils.isEmpty(spManager.get(key))){
                    textView.setText(spManager.get(key));
                }
            }
            // The key is captured here, so a confirmed edit is saved under the same key it was
            // restored from.
            textView.setOnClickListener(v -> showInputDialog(textView,key));
        } else if (eventType == EventType.EVENT_LOCATION) {
            TextView textView = root.findViewById(widgetId);
            if(!TextUtils.isEmpty(key)){
                if(!TextUtils.isEmpty(spManager.get(key))){
                    textView.setText(spManager.get(key));
                }
            }
            textView.setOnClickListener(v -> {
                if (listener != null) listener.onLocationClick();
            });
            // Registering a location view marks location as supported and starts locating at once.
            hasLocationView = true;
            getLocation();
        } else if (eventType == EventType.EVENT_DATE ||
                eventType == EventType.EVENT_DATE_DAY_OF_WEEK ||
                eventType == EventType.EVENT_DATE_TIME ||
                eventType == EventType.EVENT_DATE_TIME_SECOND ||
                eventType == EventType.EVENT_DATE_WITH_TIME ||
                eventType == EventType.EVENT_DATE_WITH_TIME_AND_WEEK) {
            // Only the first date view starts the thread. Its first message is sent immediately,
            // and each tick refreshes every registered date view.
            if (counterThread == null) {
                counterThread = new CounterThread();
                counterThread.start();
            }
        }else if(eventType == EventType.EVENT_LOCATION_LONG_LAT){
            TextView textView = root.findViewById(widgetId);
            if(!TextUtils.isEmpty(key)){
                if(!TextUtils.isEmpty(spManager.get(key))){
                    textView.setText(spManager.get(key));
                }
            }
            // With a fix already known, the text is formatted now; otherwise the location callback
            // calls setupLongAndLat when the fix arrives.
            if(location==null){
                getLocation();
            }else{
                setupLongAndLat();
            }
        }
    }

    /**
     * 初始化自定义TextView Widget
     *
     * @param widgetId id
     * @param listener click 回调
     */
    public void initWidget(int widgetId, String key, OnClickListener listener) {
        // Unlike the typed overload, the stored value is applied without checking that it is
        // non-empty, and only when the view is a TextView.
        if(!TextUtils.isEmpty(key)&&root.findViewById(widgetId) instanceof TextView){
            ((TextView)root.findViewById(widgetId)).setText(spManager.get(key));
        }
        // The click listener goes on any view type. The EVENT_CUSTOM entry is skipped by every
        // automatic updater, so this view keeps its text until the caller changes it.
        root.findViewById(widgetId).setOnClickListener(listener);
        widgetBeans.add(new WidgetBean(widgetId, EventType.EVENT_CUSTOM,key));
    }

    @Override
    protected void layoutWithParam(int left, int top, int right, int bottom) {
        boolean isLeft = false, isTop = false;
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getLayoutParams();
        if (Build.VERSION.SDK_INT >= 23) {
            if (param.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != RelativeLayout.TRUE) {
                isLeft = true;
            }
            if (param.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != RelativeLayout.TRUE) {
                isTop = true;
            }
        }
        // Fresh params keep only width and height, so centering rules added by onShow are dropped
        // here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(param.width, param.height);
        if (isLeft) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        if (isTop) layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        // The margin on each unanchored side is zeroed, so only the offsets from the two anchored
        // edges apply.
        if (!isLeft) left = 0;
        if (!isTop) top = 0;
        if (isLeft) right = 0;
        if (isTop) bottom = 0;
        layoutParams.setMargins(left, top, right, bottom);

        setLayoutParams(layoutParams);
    }

    /**
     * @param must true 时不弹出不支持地理位置的提示
     */
    public void requestLocation(boolean must) {
        if (isLocationSupport()) {
            getLocation();
        } else {
            if (!must) {
                new AlertDialog.Builder(context).setMessage("当前水印不支持添加地理位置信息.")
                        .setPositiveButton("知道了", null).create().show();
            }
        }
    }

    /**
     * Returns null when root has no view with this id.
     */
    public View getView(int id) {
        return root.findViewById(id);
    }

    /**
     * The item is read only when text is empty; the default text joins the city name and a middle
     * dot, then the snippet and the title. Each EVENT_LOCATION view gets the text, saved under its
     * own key, and the view's position is adjusted after each one.
     */
    public void setLocationPoi(PoiItem item,String text) {
        if(TextUtils.isEmpty(text)){
            text = item.getCityName()+"·"+item.getSnippet()+item.getTitle();
        }
        for (WidgetBean widgetBean : widgetBeans) {
            if (widgetBean.eventType == EventType.EVENT_LOCATION) {
                TextView textView = root.findViewById(widgetBean.id);
                textView.setText(text);
                spManager.save(widgetBean.key,text);
                adjustPosition();
            }
        }
    }

    public interface OnLocationClickListener {
        void onLocationClick();
    }

    public interface OnLocationListener {
        void onReceiveLocation(NimLocation location, PoiItem poiItem);
    }

    /**
     * On each non-null fix, the callback notifies the listener, starts reverse geocoding (answered
     * in onRegeocodeSearched) and a nearby-POI search (answered through the listener), stores the
     * fix and formats the coordinate views.
     */
    private void getLocation() {
        if (this.locationManager == null) {
            this.locationManager = new NimLocationManager(getContext(), (location) -> {
                if (location != null) {
                    if (locationListener != null) locationListener.onReceiveLocation(location, null);
                    try {
                        geocodeSearch = new GeocodeSearch(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    geocodeSearch.setOnGeocodeSearchListener(this);
                    getAddressByLatlng(new LatLng(location.getLatitude(), location.getLongitude()));
                    searchPoi(new LatLonPoint(location.getLatitude(), location.getLongitude()));
                    // Stored only after both searches start; setupLongAndLat reads this field
                    // next.
                    this.location = location;
                    setupLongAndLat();
                }
            });
        }
        locationManager.activate();
    }

    /**
     * The label comes from the sign, and zero counts as west or south. The whole part is floored,
     * and the first two decimal digits are used directly as the minute figure. For example,
     * 116.397 gives 116°39′, and -73.98 gives -74°2′ because -73.98 - (-74) = 0.02.
     */
    private void setupLongAndLat(){
        if(location==null) return;
        double longitude = location.getLongitude(); // 经度
        double latitude = location.getLatitude(); // 纬度
        StringBuilder sb = new StringBuilder("");
        sb.append(longitude>0?"东经":"西经");
        sb.append("\n");
        sb.append((int)Math.floor(longitude));//整数位
        sb.append("°");
        sb.append((int)Math.floor((longitude - Math.floor(longitude)) * 100));//小数位
        sb.append("′");
        sb.append("\n");
        sb.append(latitude>0?"北纬":"南纬");
        sb.append("\n");
        sb.append((int)Math.floor(latitude));//整数位
        sb.append("°");
        sb.append((int)Math.floor((latitude - Math.floor(latitude)) * 100));//小数位
        sb.append("′");
        sb.append("\n");
        // The same text, ending in a newline, goes to every coordinate view and is saved under
        // each view's key.
        for (WidgetBean widgetBean : widgetBeans) {
            if (widgetBean.eventType == EventType.EVENT_LOCATION_LONG_LAT) {
                TextView textView = root.findViewById(widgetBean.id);
                textView.setText(sb.toString());
                spManager.save(widgetBean.key,sb.toString());
            }
        }
    }

    /**
     * 周边Poi查询 -定位结束后 先做一次逆地理编码查询 再做一次周边Poi查询 获取Poi地址坐标
     *
     * @param llp
     */
    private void searchPoi(LatLonPoint llp) {
        // Empty keyword, type and city leave the bound as the only filter, and only the first page
        // of 20 results is requested.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(getContext(), query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int resultCode) {
                // Prefers the first result whose type description contains one of the three
                // building words; otherwise it takes the first result in the list.
                if (poiResult != null && poiResult.getPois().size() > 0) {
                    List<PoiItem> poiItems = poiResult.getPois();
                    PoiItem itemAdd = null;
                    for (PoiItem item : poiItems) {
                        String type = item.getTypeDes();
                        if (type != null && (type.contains("住宅") || type.contains("楼宇") || type.contains("写字楼"))) {
                            itemAdd = item;
                            break;
                        }
                    }
                    if (itemAdd == null) {
                        itemAdd = poiItems.get(0);
                    }
                    if (locationListener != null) locationListener.onReceiveLocation(null, itemAdd);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        // Limits results to a 500 m radius around the fix; the search runs asynchronously and
        // answers in the listener above.
        poiSearch.setBound(new PoiSearch.SearchBound(llp, 500, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * @param textTv 要编辑的 TextView
     * @param key    保存内容用的键
     */
    private void showInputDialog(TextView textTv,String key) {
        View root = LayoutInflater.from(context).inflate(com.telverex.R.layout.dialog_water_edit, null);
        final ImageView cleanIv = root.findViewById(R.id.clear_iv);
        final EditText editText = root.findViewById(R.id.dialog_select_named);
        editText.setText(textTv.getText().toString());
        editText.setSelection(textTv.getText().toString().length());
        editText.postDelayed(()->Utils.showSoftInput(context,editText),500);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    cleanIv.setVisibility(View.GONE);
                } else {
                    cleanIv.setVisibility(View.VISIBLE);
                }
            }
        });
        cleanIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Forced visible because the prefill ran before the watcher was added, so the watcher has
        // not yet set the icon.
        cleanIv.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        editText.setHint("请输入编辑内容");
        root.findViewById(R.id.line1).setVisibility(View.VISIBLE);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.addView(root)
                .setNegativeButton("取        消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mDialog.dismiss();
                    }
                })
                .setPositiveButton("确        认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Empty input shows a toast and leaves the dialog open. Otherwise the text
                        // is set, saved if a key exists, and the dialog closes.
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            textTv.setText(editText.getText().toString());
                            if(!TextUtils.isEmpty(key)){
                                spManager.save(key,editText.getText().toString());
                            }
                            mDialog.dismiss();
                        } else {
                            ToastUtils.showToast(context, "请输入编辑内容");
                        }
                    }
                });
        // Assigned before show so the button handlers above find this dialog in mDialog.
        mDialog = builder.create();
        // Every dismissal, whether by button or by cancelling, hides the keyboard.
        mDialog.setOnDismissListener(dialogInterface -> Utils.hideSoftInput(context,editText));
        mDialog.show();
    }

    /**
     * Sends an empty message to the widget's handler and then sleeps for a second, so the first
     * refresh happens right after start.
     */
    private class CounterThread extends Thread {
        private boolean running = true;

        @Override
        public void run() {
            while (running) {
                Message.obtain(handler).sendToTarget();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void shutDown() {
            running = false;
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5, which is 28.
     */
    protected int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Requests an address within 500 m of the fix in AMAP coordinates; the answer arrives in
     * onRegeocodeSearched.
     */
    private void getAddressByLatlng(LatLng latLng) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Drops the first 9 characters of the formatted address. Failed searches and addresses
        // with nothing left after those 9 characters are skipped.
        if (i != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null
                || regeocodeResult.getRegeocodeAddress() == null) return;
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        if (address == null || address.length() <= 9) return;
        // A null item works here because the text is never empty after the length check, so
        // setLocationPoi does not read the item.
        setLocationPoi(null, address.substring(9));
    }
}

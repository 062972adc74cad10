package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.ess.filepicker.FileBrowserActivity;
import com.google.gson.Gson;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.intentModel.IntentStoreInModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** Material store-in, opened from the cost page: the warehouses, a new warehouse and a new store-in record. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StoreInTest {
    private static Backend sBackend;

    /** A record, i1, of the logged-in user. */
    private static final String RECORD = "{\"instore\":{\"id\":\"i1\",\"title\":\"钢筋进场记录\",\"projectId\":\"p1\",\"relatedInfoVoList\":[{\"userId\":\"u1\",\"cancelTime\":\"0\"}]},"
            + "\"appFileList\":[],\"instoreContractRelated\":[],\"contractList\":[],\"costPlanList\":[],\"approvalAdvicesMapList\":[]}";

    @BeforeClass
    public static void start() throws Exception {
        sBackend = new Backend();
    }

    @AfterClass
    public static void stop() {
        sBackend.stop();
    }

    @Before
    public void answers() throws Exception {
        sBackend.server.getRequestLog().delete();
        Preferences.saveUserID("u1");
        Preferences.saveUserName("张工");
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"0\",\"roleList\":[],\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("warehouse/warehouseList", "{\"warehouseList\":[{\"id\":\"w1\",\"name\":\"一号库\",\"operatorId\":\"u1\"}]}");
    }

    /** Workspace of a user with these roles, the cost tab of the work page, the material store-in tile. */
    private StoreInActivity openStoreIn(String... roles) throws Exception {
        Backend.tap(CostTest.openCost(roles).getView().findViewById(R.id.material_storage_ll));
        StoreInActivity storeIn = Robolectric.buildActivity(StoreInActivity.class, Backend.started(StoreInActivity.class)).setup().get();
        ListView stores = storeIn.findViewById(R.id.cost_table_project_list_lv);
        Backend.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 1);
        return storeIn;
    }

    @Test
    public void warehousesShowAndANewOneIsSaved() throws Exception {
        StoreInActivity storeIn = openStoreIn();
        // The first warehouse's store-in records load in the page
        WebView web = storeIn.mAgentWeb.getWebCreator().getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("instore/getInstoreList?warehouseId=w1") && url.contains("projectId=p1"));

        // The warehouses are in the side menu the top-left button opens
        Backend.tap(storeIn.findViewById(R.id.base_show_menu));
        Backend.tap(storeIn.findViewById(R.id.create_store_iv));
        CreateStoreInStoreActivity create = Robolectric.buildActivity(CreateStoreInStoreActivity.class,
                Backend.started(CreateStoreInStoreActivity.class)).setup().get();
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        assertEquals("请输入类型名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_store_in_kind)).setText("钢筋库");
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        assertEquals("请选择相关人员", ShadowToast.getTextOfLatestToast());

        sBackend.pickLiSi(create, create.findViewById(R.id.select_person_itv));
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(create::isFinishing);
        String sent = sBackend.requests("warehouse/saveWarehouse").get(0);
        assertTrue(sent, sent.contains("\"name\":\"钢筋库\"") && sent.contains("\"projectId\":\"p1\"")
                && sent.contains("\"relatedIds\":\"r1\""));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    @Test
    public void storeInRecordIsCreatedAgainstAContract() throws Exception {
        sBackend.answer("instore/showRelatedContractMoldList", "{\"contractCompanySupplierList\":[{\"id\":\"s1\",\"name\":\"钢材公司\"}]}");
        sBackend.answer("instore/getRelatedContractInfo", "{\"page\":{\"list\":[{\"id\":\"k1\",\"number\":\"HT-01\",\"title\":\"钢筋采购合同\","
                + "\"contractCompanyId\":\"s1\",\"contractCompanyName\":\"钢材公司\",\"signDate\":1767225600000}]}}");
        sBackend.answer("instore/getContractCostPlan", "[]");
        StoreInActivity storeIn = openStoreIn();
        Backend.tap(storeIn.findViewById(R.id.create_store_in_layout));
        CreateStoreInRecordActivity create = Robolectric.buildActivity(CreateStoreInRecordActivity.class,
                Backend.started(CreateStoreInRecordActivity.class)).setup().get();

        // The number starts as the year; emptied, it is refused
        ((EditText) create.findViewById(R.id.et_store_in_number)).setText("");
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        assertEquals("请输入入库编号", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_store_in_number)).setText("RK-001");
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        assertEquals("请输入入库名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_store_in_name)).setText("钢筋进场");
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        assertEquals("请选择相关人员", ShadowToast.getTextOfLatestToast());

        // The contract picker lists the supplier's contracts; one is ticked and confirmed
        Backend.tap(create.findViewById(R.id.select_contact_itv));
        Intent toContracts = Backend.started(StoreInSelectContractListActivity.class);
        StoreInSelectContractListActivity contracts = Robolectric.buildActivity(StoreInSelectContractListActivity.class, toContracts).setup().get();
        ListView rows = contracts.findViewById(R.id.contract_lv);
        Backend.waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        assertEquals("钢筋采购合同", ((android.widget.TextView) row.findViewById(R.id.name_et)).getText().toString());
        assertTrue(row.getHeight() > 0);
        Backend.tap(row.findViewById(R.id.bg_cl));
        Backend.tap(contracts.findViewById(R.id.confirm_btn));
        Backend.waitFor(contracts::isFinishing);
        Backend.returnResult(create, toContracts, contracts);
        sBackend.pickLiSi(create, create.findViewById(R.id.select_person_itv));
        Backend.tap(create.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(create::isFinishing);
        String sent = sBackend.requests("instore/saveInstore").get(0);
        assertTrue(sent, sent.contains("\"number\":\"RK-001\"") && sent.contains("\"title\":\"钢筋进场\"")
                && sent.contains("\"contractIds\":\"k1\"") && sent.contains("\"warehouseId\":\"w1\""));
    }

    /** The record that the store-in page's record list hands back, opened as the app opens it. */
    private StoreInRecordDetailActivity openRecord(String... roles) throws Exception {
        StoreInActivity storeIn = openStoreIn(roles);
        storeIn.new AndroidInterface("", "").getInstoreInfo("{\"id\":\"i1\",\"name\":\"钢筋进场\"}");
        return Robolectric.buildActivity(StoreInRecordDetailActivity.class, Backend.started(StoreInRecordDetailActivity.class)).setup().get();
    }

    /** The store-in information that the record's title menu opens, with its first group expanded. */
    private static android.widget.ExpandableListView openStoreInInfo(StoreInRecordDetailActivity detail) throws Exception {
        Backend.tap(detail.findViewById(R.id.base_title_layout1));
        Backend.tap(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.store_in_info_tv));
        StoreInInfoActivity info = Robolectric.buildActivity(StoreInInfoActivity.class, Backend.started(StoreInInfoActivity.class)).setup().get();
        android.widget.ExpandableListView groups = info.findViewById(R.id.elv);
        Backend.waitFor(() -> groups.getChildCount() > 0);
        Backend.tap(groups.getChildAt(0));
        return groups;
    }

    /** The store-in information of a plain record (RECORD), opened by a user with these roles, whose 钢筋 holds the given store-in entries. */
    private android.widget.ExpandableListView openInfoOfRecordWith(String entries, String... roles) throws Exception {
        sBackend.answer("instore/showInstoreInfo", RECORD);
        sBackend.answer("instore/showInstoreMaterialInfo", "{\"instore\":{\"operatorId\":\"u1\",\"status\":\"0\",\"projectId\":\"p1\"},\"supplyInfoVoList\":[{\"title\":\"钢筋\",\"quantity\":\"10\","
                + "\"instoreMaterialRelatedList\":[" + entries + "]}]}");
        StoreInRecordDetailActivity detail = openRecord(roles);
        Backend.waitFor(() -> "钢筋进场记录".contentEquals(((TextView) detail.findViewById(R.id.base_title_tv)).getText()));
        return openStoreInInfo(detail);
    }

    /** A file removed from an open record's base info is not sent again when the record is saved. */
    @Test
    public void removedFileOfARecordIsNotSaved() throws Exception {
        sBackend.answer("instore/showInstoreInfo", "{\"instore\":{\"id\":\"i1\",\"title\":\"钢筋进场记录\",\"number\":\"RK-001\",\"status\":\"0\",\"operatorId\":\"u1\",\"projectId\":\"p1\","
                + "\"relatedInfoVoList\":[{\"userId\":\"u2\",\"userName\":\"李四\",\"parName\":\"建工一公司_李四\",\"type\":\"2\",\"isDel\":\"0\",\"cancelTime\":\"0\"}]},"
                + "\"basicInformation\":{\"id\":\"b1\"},\"appFileList\":[{\"id\":\"f1\",\"filePath\":\"http://files.example/a.pdf\",\"displayName\":\"a.pdf\",\"extension\":\"pdf\",\"fileSize\":\"10\"}],"
                + "\"instoreContractRelated\":[{\"contractId\":\"k1\",\"companyName\":\"钢材公司\"}],\"contractList\":[],\"costPlanList\":[],\"approvalAdvicesMapList\":[]}");
        StoreInRecordDetailActivity detail = openRecord();
        androidx.recyclerview.widget.RecyclerView files = detail.findViewById(R.id.sortable_grid_view).findViewById(R.id.files_list_rv);
        Backend.tap(Backend.row(files, 0).findViewById(R.id.delete_iv));
        Backend.tap(detail.findViewById(R.id.btn_create_task_confirm_publish));
        Backend.waitFor(() -> !sBackend.requests("instore/updateInstore").isEmpty());
        String sent = sBackend.requests("instore/updateInstore").get(0);
        assertTrue(sent, sent.contains("\"contractIds\":\"k1\"") && !sent.contains("f1"));
    }

    @Test
    public void recordAndWarehouseDetailsOpen() throws Exception {
        sBackend.answer("instore/showInstoreInfo", "{\"instore\":{\"id\":\"i1\",\"title\":\"钢筋进场记录\",\"projectId\":\"p1\",\"relatedInfoVoList\":[{\"userId\":\"u1\",\"userName\":\"张工\",\"parName\":\"建工一公司_张工\",\"type\":\"2\",\"isDel\":\"0\",\"cancelTime\":\"0\"}]},"
                + "\"basicInformation\":{\"id\":\"b1\"},\"appFileList\":[],\"instoreContractRelated\":[],\"contractList\":[],"
                + "\"costPlanList\":[],\"approvalAdvicesMapList\":[]}");
        sBackend.answer("warehouse/getWarehouseEditInfo", "{\"warehouse\":{\"id\":\"w1\",\"name\":\"一号库\",\"relatedInfoVoList\":[]},\"appFileList\":[]}");
        StoreInActivity storeIn = openStoreIn();

        // The record list page calls the app back with the tapped record
        storeIn.new AndroidInterface("", "").getInstoreInfo("{\"id\":\"i1\",\"name\":\"钢筋进场\"}");
        StoreInRecordDetailActivity detail = Robolectric.buildActivity(StoreInRecordDetailActivity.class, Backend.started(StoreInRecordDetailActivity.class)).setup().get();
        TextView title = detail.findViewById(R.id.base_title_tv);
        Backend.waitFor(() -> "钢筋进场记录".contentEquals(title.getText()));
        assertTrue(sBackend.requests("instore/showInstoreInfo").get(0).contains("\"instoreId\":\"i1\""));

        // The title's menu opens the store-in information: a header row, the contract row that may add, a record
        sBackend.answer("instore/showInstoreMaterialInfo", "{\"instore\":{\"operatorId\":\"u1\",\"status\":\"0\",\"projectId\":\"p1\"},\"supplyInfoVoList\":[{\"title\":\"钢筋\","
                + "\"quantity\":\"10\",\"addTags\":\"true\",\"instoreMaterialRelatedList\":[{\"id\":\"m1\",\"quantity\":\"4\",\"status\":\"0\",\"relatedMark\":\"0\"}]}]}");
        android.widget.ExpandableListView groups = openStoreInInfo(detail);
        androidx.recyclerview.widget.RecyclerView rows = groups.getChildAt(1).findViewById(R.id.child_rv);
        int[] ids = {R.id.add_tv, R.id.edit_tv, R.id.delete_tv};
        boolean[][] shown = {{false, false, false}, {true, false, false}, {false, true, true}};
        for (int r = 0; r < 3; r++) for (int i = 0; i < 3; i++) {
            assertEquals("row " + r + " button " + i, shown[r][i], Backend.row(rows, r).findViewById(ids[i]).isShown());
        }
        Backend.tap(Backend.row(rows, 1).findViewById(R.id.add_tv));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.number_et).isShown());

        // A warehouse row's home icon opens the warehouse
        ListView stores = storeIn.findViewById(R.id.cost_table_project_list_lv);
        Backend.tap(storeIn.findViewById(R.id.base_show_menu));
        Backend.tap(stores.getChildAt(0).findViewById(R.id.home_iv));
        StoreInStoreDetailActivity store = Robolectric.buildActivity(StoreInStoreDetailActivity.class,
                Backend.started(StoreInStoreDetailActivity.class)).setup().get();
        assertEquals("一号库", ((android.widget.TextView) store.findViewById(R.id.title_tv)).getText().toString());
        Backend.waitFor(() -> !sBackend.requests("warehouse/getWarehouseEditInfo").isEmpty());
        assertTrue(sBackend.requests("warehouse/getWarehouseEditInfo").get(0).contains("\"id\":\"w1\""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void editingTheSecondRecordUpdatesThatRecord() throws Exception {
        android.widget.ExpandableListView groups = openInfoOfRecordWith("{\"id\":\"m1\",\"quantity\":\"4\",\"status\":\"0\",\"relatedMark\":\"0\"},"
                + "{\"id\":\"m2\",\"quantity\":\"6\",\"status\":\"0\",\"relatedMark\":\"0\"}");

        // The second record's edit (scrolled to) opens with its quantity and saves against its own id
        androidx.recyclerview.widget.RecyclerView rows = groups.getChildAt(1).findViewById(R.id.child_rv);
        rows.scrollToPosition(3);
        Backend.tap(Backend.row(rows, 3).findViewById(R.id.edit_tv));
        android.app.Dialog edit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText number = edit.findViewById(R.id.number_et);
        assertEquals("6", number.getText().toString());
        number.setText("8");
        Backend.tap(edit.findViewById(R.id.custom_dialog_positive));
        Backend.waitFor(() -> !sBackend.requests("instore/updateInstoreMaterialRelated").isEmpty());
        String sent = sBackend.requests("instore/updateInstoreMaterialRelated").get(0);
        assertTrue(sent, sent.contains("\"id\":\"m2\"") && sent.contains("\"quantity\":\"8\""));
    }

    /** The contract store-in information that a record opens with its model loads the record's contract. */
    @Test
    public void contractStoreInInfoFromARecordLoadsItsContract() throws Exception {
        sBackend.answer("instore/showInstoreInfo", RECORD);
        StoreInRecordDetailActivity detail = openRecord();
        IntentStoreInModel model = new Gson().fromJson("{\"projectId\":\"p1\",\"contractList\":[{\"id\":\"k1\",\"title\":\"钢筋采购合同\"}]}",
                IntentStoreInModel.class);
        ContractStoreInInfoActivity.start(detail, model);
        Robolectric.buildActivity(ContractStoreInInfoActivity.class, Backend.started(ContractStoreInInfoActivity.class)).setup();
        Backend.waitFor(() -> !sBackend.requests("contractMaterialRelated/getContractMaterialRelatedListInfo").isEmpty());
        String sent = sBackend.requests("contractMaterialRelated/getContractMaterialRelatedListInfo").get(0);
        assertTrue(sent, sent.contains("\"contractId\":\"k1\""));
    }

    /** A user with the drawings role picks drawings for the attachments of his own open record. */
    @Test
    public void drawingsOfAnOpenRecordOpenForAUserWithTheRole() throws Exception {
        sBackend.answer("instore/showInstoreInfo", RECORD.replace("\"projectId\"", "\"operatorId\":\"u1\",\"status\":\"0\",\"projectId\""));
        StoreInRecordDetailActivity detail = openRecord("dygctz");
        Backend.waitFor(() -> "钢筋进场记录".contentEquals(((TextView) detail.findViewById(R.id.base_title_tv)).getText()));
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.tap(detail.findViewById(R.id.sortable_grid_view).findViewById(R.id.add_file_iv));
        Backend.tapDialogRow("工程图纸");
        Backend.started(DocumentActivity.class);
    }

    /** The attachment dialog of a record's one store-in entry's information, opened by a user with these roles. */
    private void openEntryAttachments(String... roles) throws Exception {
        androidx.recyclerview.widget.RecyclerView rows = openInfoOfRecordWith("{\"id\":\"m1\",\"quantity\":\"4\",\"status\":\"0\",\"relatedMark\":\"0\"}", roles)
                .getChildAt(1).findViewById(R.id.child_rv);
        Backend.tap(Backend.row(rows, 2).findViewById(R.id.info_tv));
        StoreInInfoItemAddFeedbackActivity info = Robolectric.buildActivity(StoreInInfoItemAddFeedbackActivity.class,
                Backend.started(StoreInInfoItemAddFeedbackActivity.class)).setup().get();
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Backend.tap(info.findViewById(R.id.sortable_grid_view).findViewById(R.id.add_file_iv));
    }

    /** The local-file entry of a store-in record's information opens the phone's file picker. */
    @Test
    public void localFileOfARecordsInformationOpensTheFilePicker() throws Exception {
        openEntryAttachments();
        Backend.tapDialogRow("本地文件");
        Backend.started(FileBrowserActivity.class);
    }

    /** A user with the drawings role picks drawings for a store-in entry's information. */
    @Test
    public void drawingsOfARecordsInformationOpenForAUserWithTheRole() throws Exception {
        openEntryAttachments("dygctz");
        Backend.tapDialogRow("工程图纸");
        Backend.started(DocumentActivity.class);
    }

    /** A warehouse opened by its project and warehouse ids alone loads that warehouse. */
    @Test
    public void warehouseOpenedByItsIdsLoadsIt() throws Exception {
        sBackend.answer("warehouse/getWarehouseEditInfo", "{\"warehouse\":{\"id\":\"w1\",\"name\":\"一号库\",\"relatedInfoVoList\":[]},\"appFileList\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StoreInStoreDetailActivity.startActivity(from, "一号楼", "p1", "w1", "", "0", "");
        Robolectric.buildActivity(StoreInStoreDetailActivity.class, Backend.started(StoreInStoreDetailActivity.class)).setup();
        Backend.waitFor(() -> !sBackend.requests("warehouse/getWarehouseEditInfo").isEmpty());
        assertTrue(sBackend.requests("warehouse/getWarehouseEditInfo").get(0).contains("\"id\":\"w1\""));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }
}

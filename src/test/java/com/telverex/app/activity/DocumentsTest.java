package com.telverex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.telverex.R;
import com.telverex.app.base.BaseApplication;
import com.telverex.rebuild.data.UserData;
import com.telverex.rebuild.ui.activity.ExclusiveInfoActivity;
import com.telverex.rebuild.ui.activity.SearchFolderActivity;
import com.telverex.rebuild.ui.activity.SelectDrawingActivity;
import com.telverex.rebuild.ui.fragment.MessageCenterFragment;
import com.telverex.rebuild.ui.fragment.MessageCompanyFragment;
import com.telverex.rebuild.ui.fragment.MessageExclusiveContractFragment;
import com.telverex.rebuild.ui.fragment.MessageExclusiveFragment;
import com.telverex.rebuild.ui.fragment.MessageJoinFileFragment;
import com.telverex.rebuild.ui.fragment.MessageJoinFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The information centre of a project: its tabs, exclusive folders and dictionaries, folder info, moving files, the folder search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DocumentsTest {

    private static Backend sBackend;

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
        sBackend.answerCompany();
        sBackend.answer("project/selectProjectInfo", "{\"isSecondUser\":\"1\",\"invitePerson\":{\"companyId\":\"c1\"}}");
        sBackend.answer("attachment/selectFloder", "[{\"id\":\"d1\",\"displayName\":\"施工图纸\",\"childCounts\":\"0\",\"type\":\"2\"}]");
    }

    /** Swipes the centre to a tab; its pages live in the activity's fragment manager. */
    private static <T> T page(MessageCenterFragment centre, int index, Class<T> type) {
        Backend.tap(((android.widget.RadioGroup) centre.getView().findViewById(R.id.radio_group)).getChildAt(index));
        return type.cast(centre.requireActivity().getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    private static String field(String path, String key) {
        List<String> lines = sBackend.requests(path);
        return lines.isEmpty() ? null : JSON.parseObject(lines.get(lines.size() - 1)).getJSONObject("fields").getString(key);
    }

    @Test
    public void centreShowsItsFourTabsAndLoadsTheCompanyFolders() throws Exception {
        MessageCenterFragment centre = Backend.openDocuments();
        ViewPager pager = centre.getView().findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("本公司", pager.getAdapter().getPageTitle(0));
        assertEquals("专属", pager.getAdapter().getPageTitle(2));
        // The project's own files are asked for and shown
        Backend.waitFor(() -> !sBackend.requests("attachment/selectFloder").isEmpty()
                && "c1".equals(MyProjectInfoActivity.companyId));
        assertEquals("p1", field("attachment/selectFloder", "projectId"));
        assertEquals("c1", MyProjectInfoActivity.companyId);
    }

    @Test
    public void aFolderWithSubfoldersOpensByItsRow() throws Exception {
        sBackend.answer("attachment/selectFloder", "[{\"id\":\"d1\",\"displayName\":\"施工图纸\",\"childCounts\":\"2\",\"type\":\"2\","
                + "\"operatorName\":\"张工\",\"createDate\":\"2026-01-05\"}]");
        MessageCompanyFragment company = page(Backend.openDocuments(), 0, MessageCompanyFragment.class);
        RecyclerView[] folders = new RecyclerView[1];
        Backend.waitFor(() -> (folders[0] = company.getView().findViewById(R.id.document_recycler_view)) != null
                && folders[0].findViewHolderForAdapterPosition(0) != null);
        android.view.View row = folders[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout);
        assertTrue(row.getHeight() > 0 && row.findViewById(R.id.item_name_tv) != null);
        Backend.tap(row);
        Intent next = Backend.nextStarted();
        assertEquals(SelectDrawingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d1", ((com.telverex.model.SelectFolder) next.getSerializableExtra("folderInfo")).getId());
    }

    @Test
    public void refusedPullToRefreshOfTheJoinedCompanysFilesStopsSpinning() throws Exception {
        MessageJoinFragment joined = page(Backend.openDocuments(), 1, MessageJoinFragment.class);
        MessageJoinFileFragment files = (MessageJoinFileFragment) joined.getChildFragmentManager().getFragments().get(0);
        SmartRefreshLayout pull = files.getView().findViewById(R.id.refresh_layout);
        Backend.waitFor(() -> !sBackend.requests("attachment/selectFloder").isEmpty() && pull.getState() == RefreshState.None);
        sBackend.refuse("attachment/selectFloder", "目录读取失败");
        int loads = sBackend.requests("attachment/selectFloder").size();
        Backend.pullDown(pull);
        assertEquals(RefreshState.Refreshing, pull.getState());
        Backend.waitFor(() -> sBackend.requests("attachment/selectFloder").size() > loads && pull.getState() == RefreshState.None);
        assertEquals(RefreshState.None, pull.getState());
    }

    @Test
    public void exclusiveFolderNeedsANameAndSendsTheEnteredOne() throws Exception {
        MessageCenterFragment centre = Backend.openDocuments();
        MessageExclusiveFragment exclusive = page(centre, 2, MessageExclusiveFragment.class);
        Backend.tap(exclusive.getView().findViewById(R.id.create_folder_tv));
        Intent next = Backend.nextStarted();
        assertEquals(CreateExclusiveFolderActivity.class.getName(), next.getComponent().getClassName());
        CreateExclusiveFolderActivity create = Robolectric.buildActivity(CreateExclusiveFolderActivity.class, next).setup().get();

        Backend.tap(create.findViewById(R.id.confirm_btn));
        assertEquals("文件夹名称不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(sBackend.requests("attachmentdir/addFloder").isEmpty());

        sBackend.answer("attachmentdir/addFloder", "{}");
        ((EditText) create.findViewById(R.id.name_et)).setText("隐蔽工程照片");
        Backend.tap(create.findViewById(R.id.confirm_btn));
        Backend.waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        assertEquals("隐蔽工程照片", field("attachmentdir/addFloder", "displayName"));
        assertEquals(MessageExclusiveFragment.MODULE_EXCLUSIVE, field("attachmentdir/addFloder", "moduleType"));
        assertEquals("p1", field("attachmentdir/addFloder", "projectId"));
    }

    @Test
    public void filesMovedFromAFolderGoToTheFolderChosenInTheCentre() throws Exception {
        // What a folder's "移动" confirm starts: the workspace, with the chosen files and their folder
        com.telverex.model.MapRoles roles = new com.telverex.model.MapRoles();
        roles.setMap(new java.util.HashMap<>());
        roles.getMap().put("yqgsgly", "1");
        Intent move = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼").putExtra("map", roles)
                .putExtra("relatedIdArr", "a1,a2").putExtra("sourceDirId", "s1")
                .putExtra("currentProjectId", "p1").putExtra("actionType", "1");
        MyProjectInfoActivity workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, move).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The documents page opens by itself, showing the company's folders to choose from
        RecyclerView[] folders = new RecyclerView[1];
        Backend.waitFor(() -> MessageCenterFragment.getIsSecondUser()
                && (folders[0] = workspace.findViewById(R.id.document_recycler_view)) != null
                && folders[0].findViewHolderForAdapterPosition(0) != null);
        Backend.tap(folders[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout));
        Intent target = Backend.nextStarted();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(SelectDrawingActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(SelectDrawingActivity.MODE_COPY_FILE, target.getIntExtra("attachmentMode", 0));

        shadowOf(workspace.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectDrawingActivity folder = Robolectric.buildActivity(SelectDrawingActivity.class, target).setup().get();
        Backend.tap(folder.findViewById(R.id.send_tv));
        Backend.waitFor(() -> !sBackend.requests("attachment/moveAttachment").isEmpty());
        assertEquals("1", field("attachment/moveAttachment", "actionType"));
        assertEquals("d1", field("attachment/moveAttachment", "aimDirId"));
        assertEquals("a1,a2", field("attachment/moveAttachment", "relatedIdArr"));
        assertEquals("s1", field("attachment/moveAttachment", "sourceDirId"));
    }

    @Test
    public void folderInfoShowsItsRecordsAndRenamesOnlyWithAName() throws Exception {
        sBackend.answer("attachmentdir/getAttachmentDirInfo", "{\"adminChangeList\":[{\"userId\":\"u1\",\"userName\":\"张工\","
                + "\"createDate\":\"2026-01-05 08:00:00\"}],\"attachmentDir\":{\"displayName\":\"隐蔽工程照片\",\"relatedInfoVoList\":"
                + "[{\"userId\":\"u1\",\"userName\":\"张工\",\"companyName\":\"建工一公司\",\"type\":\"2\"}]}}");
        sBackend.answer("filechangerecord/getRelatedFileChangeRecordList", "{\"relatedStatusList\":[[{\"operatorName\":\"张工\","
                + "\"content\":\"创建了文件夹\",\"createDate\":\"2026-01-05 08:00\"}],[{\"operatorName\":\"李四\",\"content\":\"上传了文件\","
                + "\"createDate\":\"2026-01-06 09:00\"}]]}");
        sBackend.answer("attachmentdir/mergeAttachmentDir", "{}");
        sBackend.answer("attachmentdir/floderRename", "{}");
        UserData.setProjectInfo(new com.telverex.rebuild.dto.ProjectBaseInfo("c1", "p1", "一号楼", 1, null, ""));
        // What the exclusive folder's "共享人员" menu starts, for the folder's manager
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ExclusiveInfoActivity.class)
                .putExtra("dirId", "d1").putExtra("moduleType", MessageExclusiveFragment.MODULE_EXCLUSIVE)
                .putExtra("admin", "u1").putExtra("canEdit", true);
        ExclusiveInfoActivity info = Robolectric.buildActivity(ExclusiveInfoActivity.class, intent).setup().get();
        EditText name = info.findViewById(R.id.name_et);
        android.widget.ExpandableListView records = info.findViewById(R.id.expandableListView1);
        Backend.waitFor(() -> "隐蔽工程照片".equals(name.getText().toString())
                && records.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("隐蔽工程照片", name.getText().toString());
        // The shared person shows as one compact row: company and name, nothing else to press
        android.widget.ListView people = info.findViewById(R.id.person_lv);
        android.view.View person = people.getChildAt(0);
        assertEquals("建工一公司", ((android.widget.TextView) person.findViewById(R.id.company_name_tv)).getText().toString());
        assertEquals("张工", ((android.widget.TextView) person.findViewById(R.id.user_name_tv)).getText().toString());
        assertTrue(people.getHeight() > 0 && person.getHeight() < 64 * info.getResources().getDisplayMetrics().density);
        assertTrue(person.getTouchables().stream().noneMatch(android.widget.Button.class::isInstance));
        // 添加 opens the people picker with the shared persons
        android.view.View add = info.findViewById(R.id.person_ll);
        assertTrue(add.getHeight() > 0 && add.findViewById(R.id.person_tv).isShown());
        Backend.tap(add);
        Intent picker = Backend.started(SelectPartakerActivity.class);
        assertEquals(1, ((java.util.List<?>) picker.getSerializableExtra("List")).size());
        // The nested record lists read as one, in order
        assertEquals(2, records.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("李四", ((com.telverex.model.FolderNodeRecordBean.RelatedStatusListBean)
                records.getExpandableListAdapter().getChild(0, 1)).getOperatorName());

        name.setText("");
        Backend.tap(info.findViewById(R.id.confirm_btn));
        Backend.waitFor(() -> "文件夹名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(sBackend.requests("attachmentdir/floderRename").isEmpty());

        name.setText("隐蔽验收照片");
        Backend.tap(info.findViewById(R.id.confirm_btn));
        Backend.waitFor(info::isFinishing);
        assertTrue(info.isFinishing());
        assertEquals("隐蔽验收照片", field("attachmentdir/floderRename", "name"));
        assertEquals("d1", field("attachmentdir/floderRename", "id"));
        assertEquals("u1", field("filechangerecord/getRelatedFileChangeRecordList", "operatorId"));
    }

    @Test
    public void sharedPersonWithoutACompanyShowsByName() throws Exception {
        sBackend.answer("attachmentdir/getAttachmentDirInfo", "{\"adminChangeList\":[{\"userId\":\"u1\",\"userName\":\"张工\","
                + "\"createDate\":\"2026-01-05 08:00:00\"}],\"attachmentDir\":{\"displayName\":\"隐蔽工程照片\",\"relatedInfoVoList\":"
                + "[{\"userId\":\"u2\",\"userName\":\"李四\",\"companyName\":\"\",\"type\":\"2\"}]}}");
        UserData.setProjectInfo(new com.telverex.rebuild.dto.ProjectBaseInfo("c1", "p1", "一号楼", 1, null, ""));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ExclusiveInfoActivity.class)
                .putExtra("dirId", "d1").putExtra("admin", "u1").putExtra("canEdit", true);
        ExclusiveInfoActivity info = Robolectric.buildActivity(ExclusiveInfoActivity.class, intent).setup().get();
        android.widget.ListView people = info.findViewById(R.id.person_lv);
        Backend.waitFor(() -> people.getChildCount() > 0);
        assertEquals("李四", ((android.widget.TextView) people.getChildAt(0).findViewById(R.id.user_name_tv)).getText().toString());
    }

    @Test
    public void supplierFolderSharingOpensForTheSupplierLibrary() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MyProjectInfoActivity.class)
                .putExtra("projectId", "p1").putExtra("projectName", "一号楼");
        org.robolectric.android.controller.ActivityController<MyProjectInfoActivity> workspace = Robolectric.buildActivity(MyProjectInfoActivity.class, intent).setup();
        Backend.tap(workspace.get().findViewById(R.id.project_info_document_rb));
        MessageCenterFragment centre = (MessageCenterFragment) workspace.get().getSupportFragmentManager().findFragmentByTag("page" + MyProjectInfoActivity.PAGE_DOCUMENT);
        MessageExclusiveFragment exclusive = page(centre, 2, MessageExclusiveFragment.class);
        Backend.tap(exclusive.getView().findViewById(R.id.exclusive_supplier_rb));
        RecyclerView list = exclusive.getView().findViewById(R.id.exclusive_content_fl).findViewById(R.id.recycler_view);
        Backend.tap(Backend.row(list, 0).findViewById(R.id.menu_iv));
        Backend.tap((android.view.View) Backend.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "共享人员").getParent());
        assertEquals(MessageExclusiveContractFragment.TYPE_SUPPLIER, Backend.started(ExclusiveInfoActivity.class).getStringExtra("moduleType"));
        // back from the sharing screen the library loads again, and shows its one folder once
        com.telverex.app.view.treelist.TreeRecyclerAdapter folders = (com.telverex.app.view.treelist.TreeRecyclerAdapter) list.getAdapter();
        Object shown = folders.getAllNodes().get(0);
        workspace.pause().resume();
        Backend.waitFor(() -> folders.getAllNodes().get(0) != shown);
        assertEquals(1, folders.getItemCount());
    }

    @Test
    public void exclusiveDictionaryOpensItsWebPageForTheFolder() throws Exception {
        sBackend.answer("attachmentdir/selectDataDictionaryFloder",
                "{\"attachmentDirList\":[{\"id\":\"dd1\",\"displayName\":\"混凝土字典\",\"contentType\":\"3\"}]}");
        MessageExclusiveFragment exclusive = page(Backend.openDocuments(), 2, MessageExclusiveFragment.class);
        Backend.tap(exclusive.getView().findViewById(R.id.exclusive_dictionary_rb));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView[] list = new RecyclerView[1];
        Backend.waitFor(() -> (list[0] = exclusive.getView().findViewById(R.id.exclusive_content_fl).findViewById(R.id.recycler_view)) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        assertEquals("p1", field("attachmentdir/selectDataDictionaryFloder", "projectId"));
        Backend.tap(list[0].findViewHolderForAdapterPosition(0).itemView);
        Intent web = Backend.nextStarted();
        assertEquals(CommonWebViewLandscapeActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("URL");
        assertTrue(url, url.contains("dataDictionary/getDataDictionary?dirId=dd1&dataType=1&projectId=p1&operatorId=u1"));
    }

    @Test
    public void folderSearchNeedsTextAndShowsWhatTheServerFound() throws Exception {
        MessageCenterFragment centre = Backend.openDocuments();
        MessageCompanyFragment company = page(centre, 0, MessageCompanyFragment.class);
        Backend.tap(Backend.withText(company.getView().findViewById(R.id.sliding_tab_layout), "搜索"));
        Intent next = Backend.nextStarted();
        assertEquals(SearchFolderActivity.class.getName(), next.getComponent().getClassName());
        SearchFolderActivity search = Robolectric.buildActivity(SearchFolderActivity.class, next).setup().get();

        Backend.tap(search.findViewById(R.id.search_btn));
        assertEquals("请输入文件夹名称或创建者", ShadowToast.getTextOfLatestToast());
        assertTrue(sBackend.requests("attachmentdir/searchAttachmentDirList").isEmpty());

        sBackend.answer("attachmentdir/searchAttachmentDirList", "{\"dirMapList\":[{\"titleList\":[\"施工图纸\"],"
                + "\"attachmentDirList\":[{\"id\":\"d2\",\"displayName\":\"结构图\"}]}]}");
        ((EditText) search.findViewById(R.id.search_et)).setText("结构");
        Backend.tap(search.findViewById(R.id.search_created_rb));
        Backend.tap(search.findViewById(R.id.search_btn));
        RecyclerView list = search.findViewById(R.id.recycler_view);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("结构", field("attachmentdir/searchAttachmentDirList", "displayName"));
        assertEquals("1", field("attachmentdir/searchAttachmentDirList", "type"));
        assertEquals("1", field("attachmentdir/searchAttachmentDirList", "contentType"));
        assertEquals("p1", field("attachmentdir/searchAttachmentDirList", "projectId"));
    }
}

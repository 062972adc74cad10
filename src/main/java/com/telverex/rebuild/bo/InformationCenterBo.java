/*
 * Sends the server requests behind the project information features: project details, ID lists,
 * attachment folders and their change records, labels and positions, approval templates, data
 * dictionaries and contract companies. Each method builds a new string map from its arguments
 * under the server's field names and adds the current user's ID as operatorId. It puts that map
 * and an endpoint from Urls into a fresh IRequest, then passes the request to the inherited dao's
 * httpPost together with a model class. That class sets the type the response data is converted
 * into. The methods return at once and keep no state of their own; outcomes come back through the
 * dao's callbacks, each tagged with the IRequest that started it.
 */
package com.telverex.rebuild.bo;

import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.utils.Urls;
import com.telverex.model.AllLabel;
import com.telverex.model.AllPosition;
import com.telverex.model.ApprovalTemplateDataBean;
import com.telverex.model.AttachmentDir;
import com.telverex.model.CreateFolderBean;
import com.telverex.model.DictionaryListBean;
import com.telverex.model.FolderNodeRecordBean;
import com.telverex.model.PlanYunxinIdList;
import com.telverex.model.SP;
import com.telverex.model.SearchFolderResultBean;
import com.telverex.model.SelectFolder;
import com.telverex.model.contract.ContractCompanyEditInfoModel;
import com.telverex.model.contract.ContractCompanyListModel;
import com.telverex.model.contract.ContractCompanyRelatedListModel;
import com.telverex.rebuild.network.IRequest;

import java.util.HashMap;
import java.util.Map;

public class InformationCenterBo extends BaseBo {

    /**
     * Both constructors only forward their callback to BaseBo, which decides how results are
     * reported.
     */
    public InformationCenterBo(BoCallBack callback) {
        super(callback);
    }

    public InformationCenterBo(SuccessCallback successCallback) {
        super(successCallback);
    }

    public void getNimIdListAsync(String projectId, String type) {
        Map<String, String> map = new HashMap<>();
        // The user ID is read from Preferences on every call, so a request made after the
        // signed-in user changes carries the new ID. Every method in this class adds this same
        // key.
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("type", type);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_APP_YUNXIN_ID_LIST);
        request.setParam(map);

        // The call returns before the server answers. PlanYunxinIdList only tells the dao which
        // model to build from the response data.
        dao.httpPost(request, PlanYunxinIdList.class);
    }

    /**
     * 本接口获取首页项目中的项目对象信息
     *
     * @param projectId 项目ID
     */
    public void getProjectInfoAsync(String projectId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);

        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_PROJECT);
        request.setParam(map);

        dao.httpPost(request, SP.class);
    }

    /**
     * Differs from the three-argument overload only in that it leaves out the moduleType key
     * entirely rather than sending it empty. Both call SELECT_FOLDER and parse into SelectFolder.
     */
    public void getFolderListAsync(String projectId, String contentType) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("contentType", contentType);

        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_FOLDER);
        request.setParam(map);

        dao.httpPost(request, SelectFolder.class);
    }

    /**
     * 获取某类型附件文件夹列表
     *
     * @param projectId   工程id
     * @param contentType 1=工程文件，0=模板，2=公司管理
     * @param moduleType  0=信息模块，1=审批模块，2=工作位点，3=巡检整改，4=考勤签到
     */
    public void getFolderListAsync(String projectId, String contentType, String moduleType) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("contentType", contentType);
        map.put("moduleType", moduleType);

        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_FOLDER);
        request.setParam(map);

        dao.httpPost(request, SelectFolder.class);
    }

    /**
     * 获取某文件夹下子文件夹列表包含操作权限列表
     *
     * @param projectId  项目ID
     * @param parentId   父文件夹id
     * @param moduleType 0=信息模块，1=审批模块，2=工作位点，3=巡检整改，4=考勤签到
     */
    public void getSubFolderInfoAsync(String projectId, String parentId, String moduleType) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("parentId", parentId);
        map.put("moduleType", moduleType);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_ATTACHMENT_DIR_CHILDREN);
        request.setParam(map);

        // Uses a different endpoint from getFolderListAsync but parses into the same SelectFolder
        // model, so the same handling code can read both results.
        dao.httpPost(request, SelectFolder.class);
    }

    /**
     * 获取某审批流程类型下，某工程的所有审批模板
     *
     * @param dirId         文件夹id
     * @param projectId     项目ID
     * @param type          审批类型，工作联系单20，整改单22,工作签到单21
     * @param projectModule 是否为工程审批，0 工程审批，1公司审批
     */
    public void getTemplateListAsync(String dirId, String projectId, String type, String projectModule) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("dirId", dirId);
        map.put("projectId", projectId);
        map.put("type", type);
        // The projectModule argument goes out under the key projectTemplateFlag, not under its own
        // name.
        map.put("projectTemplateFlag", projectModule);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_WORK_TEMPLATE_LIST_NEW);
        request.setParam(map);

        dao.httpPost(request, ApprovalTemplateDataBean.class);
    }

    /**
     * 获取位点信息
     *
     * @param projectId     项目id
     * @param type          0获取所有位点，1获取已被创建位点，2未被创建位点
     */
    public void getLabelListAsync(String projectId, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        // The type argument is sent as syncFlag. It is passed through as given, with no check of
        // its value.
        map.put("syncFlag", type);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_ALL_LABEL);
        request.setParam(map);

        dao.httpPost(request, AllLabel.class);
    }

    /**
     * Unlike the two-argument overload, this one calls GET_LABEL_INFO and sends no syncFlag, yet
     * it still parses into AllLabel.
     */
    public void getLabelListAsync(String projectId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_LABEL_INFO);
        request.setParam(map);

        dao.httpPost(request, AllLabel.class);
    }

    /**
     * 获取位点分组信息
     *
     * @param projectId 项目id
     */
    public void getLabelPositionListAsync(String projectId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_ALL_POSITION);
        request.setParam(map);

        // The response is parsed into AllPosition, the grouping model, rather than into AllLabel.
        dao.httpPost(request, AllPosition.class);
    }

    /**
     * e云图根据快速查找查询此公司所有有权限的文件夹
     *
     * @param projectId   工程id
     * @param type        查找类型 0=加入的文件夹，1=创建的文件夹，2=管理的文件夹
     * @param contentType 文件夹的类别1=工程文件，0=模板，2=公司管理
     * @param companyId   公司ID
     * @param displayName 文件名称或创建者名称
     */
    public void searchFolderAsync(String projectId, String type, String contentType, String companyId, String displayName) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("type", type);
        map.put("contentType", contentType);
        map.put("companyId", companyId);
        // All six keys are always put in the map, even when an argument is null. HashMap accepts
        // null values, so nothing fails here.
        map.put("displayName", displayName);

        IRequest request = new IRequest();
        request.setUrl(Urls.SEARCH_FOLDER_LIST);
        request.setParam(map);

        dao.httpPost(request, SearchFolderResultBean.class);
    }

    /**
     * Looks up a single folder by dirId alone: no projectId or moduleType is sent, and the result
     * is parsed into AttachmentDir.
     */
    public void getFolderInfoAsync(String dirId) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorId", Preferences.getUserID());
        map.put("dirId", dirId);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_ATTACHMENT_DIR_INFO);
        request.setParam(map);

        dao.httpPost(request, AttachmentDir.class);
    }

    /**
     * 删除文件夹
     *
     * @param projectId   项目ID
     * @param dirId       文件夹ID
     * @param moduleType  0=信息模块，1=审批模块，2=工作位点，3=巡检整改，4=考勤签到
     */
    public void deleteFolderAsync(String projectId, String dirId, String moduleType) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("dirId", dirId);
        map.put("moduleType", moduleType);

        IRequest request = new IRequest();
        request.setUrl(Urls.DELETE_FOLDER);
        request.setParam(map);

        // The folder-changing calls in this class all parse into CreateFolderBean: delete,
        // hand-over, rename, create, shared-person change and sort. The IRequest passed back to
        // the callback, with its URL, is what tells them apart.
        dao.httpPost(request, CreateFolderBean.class);
    }

    /**
     * 转移文件夹管理员
     *
     * @param projectId 项目ID
     * @param dirId     文件夹ID
     * @param admin     新的管理员ID
     */
    public void handOverFolderAsync(String projectId, String dirId, String admin) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("dirId", dirId);
        // The new administrator's ID is sent under the key admin. The current administrator is not
        // sent.
        map.put("admin", admin);

        IRequest request = new IRequest();
        request.setUrl(Urls.UPDATE_ATTACHMENT_DIR_ADMIN);
        request.setParam(map);

        dao.httpPost(request, CreateFolderBean.class);
    }

    /**
     * 文件夹重命名
     *
     * @param projectId  项目ID
     * @param id         文件夹ID
     * @param moduleType 0=信息模块，1=审批模块，2=工作位点，3=巡检整改，4=考勤签到
     * @param newName    新的文件夹名字
     */
    public void renameFolderAsync(String projectId, String id, String moduleType, String newName) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        // The rename call identifies the folder under the key id rather than dirId, and sends the
        // new name under name.
        map.put("id", id);
        map.put("moduleType", moduleType);
        map.put("name", newName);

        IRequest request = new IRequest();
        request.setUrl(Urls.FOLDER_RENAME);
        request.setParam(map);

        dao.httpPost(request, CreateFolderBean.class);
    }

    /**
     * 创建文件夹
     *
     * @param projectId   项目ID
     * @param displayName 文件夹名称
     * @param moduleType  文件夹类型 0=信息模块，1=审批模块，2=工作位点，3=巡检整改，4=考勤签到
     * @param flag        标签 0=普通文件夹，1=网络位点，2=水域位点
     * @param relatedIds  共享人ID
     * @param parentId    父文件夹ID
     */
    public void createFolderAsync(String projectId, String displayName, String moduleType,
                                  String flag, String relatedIds, String parentId) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("displayName", displayName);
        map.put("moduleType", moduleType);
        // contentType is fixed at "1" here and is not a parameter. The contentType values that
        // getFolderListAsync accepts as a parameter cannot be chosen through this method.
        map.put("contentType", "1");
        map.put("flag", flag);
        // relatedIds and parentId are sent as single strings exactly as given. Any joining of
        // several IDs must be done by the caller.
        map.put("relatedIds", relatedIds);
        map.put("parentId", parentId);

        IRequest request = new IRequest();
        request.setUrl(Urls.CREATE_FOLDER);
        request.setParam(map);

        dao.httpPost(request, CreateFolderBean.class);
    }

    /**
     * Sends relatedIds for an existing folder, identified by dirId, to FOLDER_CHANGE_PERSON_LIST.
     * Unlike createFolderAsync, it sends no contentType, flag or parentId.
     */
    public void changeFolderSharedPersonAsync(String projectId, String dirId, String moduleType, String relatedIds) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("projectId", projectId);
        map.put("dirId", dirId);
        map.put("moduleType", moduleType);
        map.put("relatedIds", relatedIds);

        IRequest request = new IRequest();
        request.setUrl(Urls.FOLDER_CHANGE_PERSON_LIST);
        request.setParam(map);

        dao.httpPost(request, CreateFolderBean.class);
    }

    /**
     * 文件夹移动
     *
     * @param ids 文件夹id集合
     */
    public void sortFolderAsync(String ids) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        // ids is sent as one string, with no projectId or moduleType, so the server receives only
        // the operator and the ID string.
        map.put("ids", ids);

        IRequest request = new IRequest();
        request.setUrl(Urls.SORT_FOLDER);
        request.setParam(map);

        dao.httpPost(request, CreateFolderBean.class);
    }


    /**
     * 获取所有文件修改记录
     *
     * @param dirId      文件夹id
     * @param moduleType 模块类型
     */
    public void getFolderRecordAsync(String dirId, String moduleType) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("dirId", dirId);
        map.put("moduleType", moduleType);

        IRequest request = new IRequest();
        request.setUrl(Urls.FOLDER_CHANGE_RECORD_LIST);
        request.setParam(map);

        // The response is parsed into FolderNodeRecordBean.
        dao.httpPost(request, FolderNodeRecordBean.class);
    }

    /**
     * 根据文件夹id获取资料字典列表
     *
     * @param dirId 文件夹id
     */
    public void getDictionaryAsync(String dirId) {

        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        // The dirId argument is sent under the key projectId, so the server reads it as a project
        // ID.
        map.put("projectId", dirId);

        IRequest request = new IRequest();
        request.setUrl(Urls.SELECT_DATA_FOLDER);
        request.setParam(map);

        dao.httpPost(request, DictionaryListBean.class);
    }

    public void getContractCompanyListAsync(String projectId) {
        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        // The projectId argument is sent under the key dirId.
        map.put("dirId", projectId);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_CONTRACT_COMPANY_LIST);
        request.setParam(map);

        dao.httpPost(request, ContractCompanyListModel.class);
    }

    public void getContractCompanyInfoAsync(String contractCompanyId) {
        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        // The contract company ID goes out as id here, while getContractCompanyRecordAsync below
        // sends the same value under contractCompanyId.
        map.put("id", contractCompanyId);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_CONTRACT_COMPANY_EDIT_INFO);
        request.setParam(map);

        dao.httpPost(request, ContractCompanyEditInfoModel.class);
    }

    public void getContractCompanyRecordAsync(String contractCompanyId) {
        Map<String, String> map = new HashMap<>();

        map.put("operatorId", Preferences.getUserID());
        map.put("contractCompanyId", contractCompanyId);

        IRequest request = new IRequest();
        request.setUrl(Urls.GET_CONTRACT_COMPANY_EDIT_RECORD);
        request.setParam(map);

        // The edit records are parsed into ContractCompanyRelatedListModel, a different model from
        // the edit info above.
        dao.httpPost(request, ContractCompanyRelatedListModel.class);
    }

}

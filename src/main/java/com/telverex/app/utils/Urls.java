/*
 * Holds the network addresses the app calls as public static final strings, plus one check of
 * which server is in use. Nearly everything derives from SERVER_BASE, read once at class
 * initialization from the telverex.server system property, with a built-in default when the
 * property is unset. SERVER appends the yushi/api/ segment, and most constants append a
 * module/action path to SERVER; help pages and scan-login routes append to SERVER_BASE directly. A
 * few absolute addresses are written out in full and ignore the property. isRelease compares
 * SERVER_BASE against two known bases.
 */
package com.telverex.app.utils;

/**
 * 存放网络连接的地址
 */
public class Urls {
    // 服务器地址，可用系统属性 telverex.server 改（本机运行时指向后台替身）
    public static final String SERVER_BASE = System.getProperty("telverex.server", "https://www.backend.example/");
    //隐私协议地址
    public static final String URL_SECRET_AGREEMENT="https://backend.example/mobile/privacy.html";
    //服务协议地址
    public static final String URL_SERVER_AGREEMENT="https://backend.example/bak/terms.html";
    //BASE
    public static final String SERVER = SERVER_BASE + "yushi/api/";
    //WebView Base
    public static final String MOBILE_INDEX = "https://www.backend.example/mobile/mobile_index.html";
    /**
     * Not built from SERVER_BASE, so setting telverex.server leaves this address unchanged. It
     * ends in "?token=", so a caller appends the token value directly, and no encoding is done
     * here.
     */
    public static final String LOGIN_TO_NET = "https://www.backend.example?token=";
    /**
     * Resolves to SERVER + "attachment/drawingsUpLevel", the same address CANCEL_MERGE holds
     * further down. Editing one without the other would send callers of the two constants to
     * different routes.
     */
    public static final String CANCEL_MERGER = SERVER + "attachment/drawingsUpLevel";
    /**
     * Holds the same address as COPY_BASIC_INFO_TO_FOLDER further down, SERVER +
     * "basicInfo/copyBasicInfoToFolder". Keep both in step if the route changes.
     */
    public static final String COPY_BASEINFO_TO_FOLDER = SERVER + "basicInfo/copyBasicInfoToFolder";
    //获取项目列表
    public static final String GET_PROJECT_LIST = SERVER + "project/getProjectListModel";
    /**
     * A worked derivation for every SERVER-based constant: SERVER_BASE, then "yushi/api/", then
     * "project/getProjectContainOfficeOnly". SERVER_BASE must end in a slash; a property value
     * without one would glue the host to "yushi" and break every address built this way.
     */
    public static final String GET_PROJECT_CONTAIN_OFFICE = SERVER + "project/getProjectContainOfficeOnly";
    /**
     * Sits under the system/ module with the login, password and dictionary routes. Only the final
     * segment tells these routes apart.
     */
    public static final String SYNC_OFFICE_NAME = SERVER + "system/syncOfficeName";
    //解锁项目二级权限
    public static final String SELECT_PROJECT =SERVER+ "project/selectProjectInfo";  //根据code,项目邀请信息邀请

    //获取公司/事务所下项目列表
    public static final String GET_OFFICE_LIST_INFO = SERVER + "company/getOfficeListInfo";
    //修改用户头像
    public static final String UPLOAD_HEADER_IMAGE = SERVER + "user/uploadHeadImage";
    //获取用户信息
    public static final String GET_NORMAL_USER_INFO = SERVER + "user/getNormalUserInfo";
    //修改我的信息
    public static final String UPDATE_NORMAL_USER_INFO = SERVER + "user/updateNormalUserInfo";
    //招商投文件详情
    public static final String GET_ATTACHMENT = SERVER + "attachment/getAttachment";
    //生成资料的url
    public static final String GET_INFO_BY_ID = SERVER + "basicInfo/getInfoAndAttachmentByIdNew";


    //完成任务接口
    public static final String UPDATE_INFO = SERVER + "basicInfo/updateInfoTest";

    //同步云信群成员
    public static final String SYNC_YUN_XIN_TEAM_MSG = SERVER + "groupChat/syncYunXinTeamMsg";
    //修改状态
    public static final String UPDATE_STATUS = SERVER + "basicInfo/updateStatus";
    //任务信息里的更新记录接口
    public static final String SELECT_RECORD_CHANGES = SERVER + "recordchange/selectRecordChanges";

    //邀请公司
    public static final String GET_INVITE_COMPANY_LIST = SERVER + "company/getInviteCompanyList";
    //邀请个人
    public static final String GET_INVITE_PERSON_LIST = SERVER + "invitePerson/getInvitePersonList";
    //邀请个人(带角色)
    public static final String GET_INVITE_PERSON_LIST_CONTAIN_CATEGORY = SERVER + "invitePerson/getInvitePersonListContainCategoryAndCounts";

    //交底人
    public static final String SELECT_COMPANY_PERSON = SERVER + "invitePerson/selectCompanyPerson";
    //交底人(带角色)添加工作时
    public static final String SELECT_COMPANY_PERSON_CONTAIN_CATEGORY = SERVER + "invitePerson/selectCompanyPersonContainCategory";
    //获取公司下所有项目及公司信息
    public static final String GET_PROJECT_LIST_INFO = SERVER + "project/getProjectListInfo";
    //超级用户
    public static final String SELECT_SUPER_USER = SERVER + "user/selectSuperUser";
    /**
     * Like every SERVER-based constant, this is computed once when Urls is first initialized. A
     * telverex.server value set after that point is never seen, so the property has to be in place
     * before any class touches Urls.
     */
    public static final String SELECT_SUPER_USER_CONTAIN_CATEGORY = SERVER + "user/selectSuperUserContainCategoryAndCounts";
    //删除小模块
    public static final String DELETE_BASIC_INFORMATION = SERVER + "basicInfo/deleteBasicInformation";
    //获取小模块列表
    public static final String GET_BASIC_INFO_BY_SELECT = SERVER + "basicInfo/getBasicInfoList";
    //相关人员
    public static final String SELECT_RELEVANT_PERSON = SERVER + "invitePerson/selectRelevantPerson";
    //项目简介
    public static final String GET_PROJECT_INFO = SERVER + "project/getProjectInfo";
    //总部文件夹
    public static final String SELECT_FOLDER = SERVER + "attachment/selectFloder";
    //获取系统职位
    public static final String GET_POSITION_INFO = SERVER + "position/getPositionInfo";
    //邀请公司(查标签信息)
    public static final String GET_LABEL_INFO = SERVER + "label/getLabelInfo";
    //查看事务所/公司信息
    public static final String CHECK_COMPANY_INFO = SERVER + "company/checkPerfectCompanyInfo";
    //完善公司信息
    public static final String PERFECT_COMPANY_INFO = SERVER + "company/perfectCompanyInfo";
    //获取公司相关的项目
    public static final String GET_COMPANY_RELATED_PROJECT = SERVER + "company/getCompanyRelatedProject";
    //创建公司获取项目
    public static final String CREATE_INVITE_COMPANY = SERVER + "company/createInviteCompany";
    //获取系统角色
    public static final String GET_IC_ROLES = SERVER + "role/getICRoles";
    //获取个人信息Code
    public static final String GET_DICT_INFO = SERVER + "system/getDictInfo";
    /**
     * Differs from GET_DICT_INFO only in the final action segment, getDictInfoList instead of
     * getDictInfo. Both hang off the same system/ module.
     */
    public static final String GET_DICT_INFO_LIST = SERVER + "system/getDictInfoList";
    //邀请个人
    public static final String CREATE_I_PERSON = SERVER + "invitePerson/createIPerson";
    //获取已选人员角色
    public static final String GET_CHECKED_ROLES = SERVER + "role/getCheckedRoles";
    //获取公司下角色
    public static final String GET_CHECKED_C_ROLES = SERVER + "role/getCheckedcRoles";

    //创建项目接口
    public static final String CREATE_PROJECT = SERVER + "project/createProject";
    //创建超级用户接口
    public static final String CREATE_SUPER_USER = SERVER + "user/createSuperUser";
    //修改密码
    public static final String CHANGE_PWD = SERVER + "system/changePwd";
    //获取我的邀请公司和已邀请公司
    public static final String SELECT_INVITE_COMPANY = SERVER + "company/selectInviteCompany";
    //重置密码
    public static final String RESET_PASSWORD = SERVER + "system/resetPassword";

    //邀请公司筛选--删除
    public static final String CHECK_UPDATE_INVITE_COMPANY = SERVER + "inviteCompany/checkUpdateInviteCompany";
    //邀请公司筛选--添加删除
    public static final String UPDATE_INVITE_COMPANY = SERVER + "inviteCompany/updateInviteCompany";

    //邀请公司筛选--获取已选公司
    public static final String GET_CHECKED_COMPANY = SERVER + "company/getCheckedCompany";
    //个人分类筛选--添加删除
    public static final String UPDATE_I_PERSON = SERVER + "invitePerson/updateIPerson";

    /**
     * Ends at attachment/selectAttachmentList. The paged variant, selectAttachmentListPage, is a
     * separate constant, SELECT_DRAWINGS_PAGE, so callers pick the route by choosing the constant.
     */
    public static final String SELECT_DRAWINGS = SERVER + "attachment/selectAttachmentList";

    public static final String GET_ALL_LABEL = SERVER + "label/getAllLabel";
    /**
     * Targets basicInfo/taskStatus. It is distinct from UPDATE_STATUS and UPDATE_STATUS_NEW, which
     * address updateStatus and updateStatusNew in the same module.
     */
    public static final String TASK_STATUS = SERVER + "basicInfo/taskStatus";
    public static final String GET_ALL_POSITION = SERVER + "position/getAllPosition";

    //查询首页--查询小模块数量
    public static final String GET_QUERY_INDEX_COUNT = SERVER + "basicInfo/getQueryIndexCount";
    //获取验证码
    public static final String GET_CHECK_CODE = SERVER + "system/getCheckCode";

    //更换手机号获取验证码
    public static final String GET_CHECK_CODE_CHANGE_MOBILE = SERVER + "system/getCheckCodeChangeMobile";
    //注册接口
    public static final String REGISTER_BEFORE_COMPANY = SERVER + "system/registerBeforeCompany";
    //用户登录接口
    public static final String USER_LOGIN = SERVER + "system/userLogin";
    //用户登陆检查
    public static final String USER_LOGIN_CHECK = SERVER + "system/checkUserLogin";
    //微信登陆检查
    public static final String WE_CHAT_LOGIN_CHECK = SERVER + "wechat/wechatScan/checkBindWechat";
    //获取已邀请的个人信息
    public static final String GET_USER_INVITE = SERVER + "invitePerson/getUserInvite";
    //获取自己的信息，包括部门信息
    public static final String GET_USER_INFO = SERVER + "user/getUserInfos";
    //修改用户信息
    public static final String UPDATE_USER_INFO = SERVER + "user/updateUserInfo";
    //所有工作人员（个人分类列表）（团队页面）
    public static final String SELECT_WORKERS = SERVER + "user/selectWorkers";
    //个人分类选择时使用（角色筛选）（库标签和任务标签）
    public static final String SELECT_WORKERS_CONTAIN_CATEGORY = SERVER + "user/selectWorkersContainCategory";
    //获取已邀请的公司
    public static final String GET_COMPANY_INVITE = SERVER + "company/getCompanyInvite";
    //获取公司或事务所信息，包括部门信息
    public static final String GET_COMPANY_INFO = SERVER + "company/getCompanyInfos";
    //检查是否可以更新
    public static final String CHECK_UPDATE_COMPANY_INFO = SERVER + "company/checkUpdateCompanyInfo";
    //修改公司或事务所信息
    public static final String UPDATE_COMPANY_INFO_CONTAIN_COMPANY = SERVER + "company/updateCompanyInfoContainCompany";
    //获取版本信息
    public static final String GET_VERSION_INFO = SERVER + "version/getVersionInfo";
    //获取事务所信息
    public static final String GET_OFFICE_INFO = SERVER + "company/getOfficeInfo";
    //加入事务所
    public static final String UPDATE_OFFICE_INFO = SERVER + "company/updateOfficeInfo";
    //脱离事务所
    public static final String UPDATE_SUPER_USER = SERVER + "user/updateSuperUser";
    //检查是否可以更新项目
    public static final String CHECK_UPDATE_PROJECT = SERVER + "project/checkUpdateProject";
    //修改项目信息---含公司解除关联和添加关联
    public static final String UPDATE_PROJECT_CONTAIN_COMPANY = SERVER + "project/updateProjectContainCompany";
    //获取本地消息
    public static final String GET_LOCAL_MSG = SERVER + "groupChat/getLocalMsg";
    //详情--邀请的修改信息
    public static final String UPDATE_PROJECT_INFO = SERVER + "project/updateProjectInfo";
    //邀请的个人删除，移出项目
    public static final String DELETE_INVITE_PERSON = SERVER + "invitePerson/deleteInvitePerson";
    //将邀请的个人禁用，退出团队
    public static final String DELETE_INVITE_PERSON_WITH_PROJECT = SERVER + "invitePerson/forbidInvitePerson";
    /**
     * Addresses invitePerson/forbidSuperUser. The neighbouring DELETE_SUPER_USER uses
     * invitePerson/deleteSuperUser, so the two constants reach different routes despite their
     * similar names.
     */
    public static final String DELETE_INVITE_PERSON_WITH_PROJECT_SUPER = SERVER + "invitePerson/forbidSuperUser";
    //禁用超级用户，退出团队
    public static final String DELETE_SUPER_USER = SERVER + "invitePerson/deleteSuperUser";
    //创建了一个项目可以邀请哪些角色的人
    public static final String CHECK_CREATE_INVITE_PERSON = SERVER + "invitePerson/checkCreateInvitePerson";
    //创建了一个项目可以邀请哪些角色的公司
    public static final String CHECK_CREATE_INVITE_COMPANY = SERVER + "company/checkCreateInviteCompany";
    //创建了一个项目可以添加哪些角色的超级用户
    public static final String CHECK_CREATE_SUPER_USER = SERVER + "user/checkCreateSuperUser";
    //是否可以创建项目
    public static final String CHECK_CREATE_PROJECT = SERVER + "project/checkCreateProject";
    //判断超级用户是否可删除
    public static final String CHECK_DELETE_SUPER_USER = SERVER + "invitePerson/checkDeleteSuperUser";
    //判断我的项目中的邀请个人是否可删除删除
    public static final String CHECK_DELETE_PROJECT_INVITE_PERSON = SERVER + "invitePerson/checkDeleteProjectInvitePerson";
    //获取document 表的数据
    public static final String GET_SYNC_DATA = SERVER + "sync/getSyncDataTest";
    //获取缺陷信息
    public static final String GET_DEFICIENCY_CONTENT = SERVER + "relatedquestion/getDeficContent";
    //获取缺陷信息
    public static final String GET_DEFICIENCY_CONTENT_INFO = SERVER + "relatedquestion/getDeficContentInfo";
    //保存正在编辑的问题
    public static final String SAVE_RELATED_QUESTION = SERVER + "relatedquestion/saveRelatedQuestion";
    //删除问题
    public static final String DELETE_RELATED_QUESTION = SERVER + "relatedquestion/delRelatedQuestion";
    //更新问题内容
    public static final String UPDATE_RELATED_QUESTION = SERVER + "relatedquestion/updateRelatedQuestion";
    //发布问题
    public static final String PUBLISH_RELATED_QUESTION = SERVER + "relatedquestion/publishRelatedQuestion";
    //更新问题内容
    public static final String UPDATE_SUGGESTION = SERVER + "basicInfo/updateSuggestion";
    //更新回复整改单内容
    public static final String UPDATE_REPLY_REPORT = SERVER + "basicInfo/updateReplyReport";
    //更新审核信息
    public static final String UPDATE_REVIEW = SERVER + "basicInfo/updateReview";
    /**
     * Under the user/ module, not project/, even though the name mentions a project. The path, not
     * the name, decides which server route is hit.
     */
    public static final String GET_PROJECT_USER_INFO = SERVER + "user/getProjectUserInfo";
    //获取基础资料信息
    public static final String GET_BASIC_INFO = SERVER + "basicInfo/getBasicInfo";
    //获取部门目录
    public static final String SHOW_CATEGORY = SERVER + "category/showCategory";
    /**
     * Shares the category/ module with SHOW_CATEGORY and differs only in the action segment.
     */
    public static final String GET_CATEGORY_CONTAIN_DEPARTMENT = SERVER + "category/getCategoryContainDepartment";
    //自动加入项目
    public static final String AUTO_JOIN_PROJECT = SERVER + "auto/autoJoinProject";
    //获取chat首页数据
    public static final String GET_CHAT_FILE_LIST = SERVER + "attachment/getChatFileList";
    //简报模块
    public static final String ADD_MOLD = SERVER + "mold/addMold";
    /**
     * The mold/ routes come as a family: add, update, delete, list and info all share the "mold/"
     * prefix after SERVER.
     */
    public static final String UPDATE_MOLD = SERVER + "mold/updateMold";
    public static final String DELETE_MOLD = SERVER + "mold/deleteMold";
    /**
     * Holds the same address as FLOW_CHAT_MOLD_LIST and GET_SALES_CONTRACT_KIND_LIST, SERVER +
     * "mold/getMyMoldList". All three constants reach one route.
     */
    public static final String GET_MY_MOLD_LIST = SERVER + "mold/getMyMoldList";
    public static final String GET_MOLD_INFO = SERVER + "mold/getMoldInfo";
    public static final String ADD_PLAN = SERVER + "plan/addPlan";
    public static final String UPDATE_PLAN = SERVER + "plan/updatePlan";
    public static final String DELETE_PLAN = SERVER + "plan/deletePlan";
    /**
     * The route is plan/plans. Its sibling constants below address the same plan/ module with
     * other action names.
     */
    public static final String PLANS = SERVER + "plan/plans";
    public static final String GET_PLAN_CHILDREN = SERVER + "plan/getPlanChildren";
    public static final String GET_PLAN_INFO = SERVER + "plan/getPlanInfo";
    public static final String GET_SAMPLE_PLAN_INFO = SERVER + "plan/getSamplePlanInfo";
    public static final String GET_IMPORT_PLAN_LIST = SERVER + "plan/getImportPlanList";
    /**
     * The action segment is kept exactly as written here. Any change to the string changes the
     * requested address, because the string is used as-is after SERVER.
     */
    public static final String IMPORT_PLAN_TEMPLATE = SERVER + "plan/importPlanTemplete";
    public static final String ADD_FEEDBACK = SERVER + "feedback/addFeedback";
    public static final String UPDATE_FEEDBACK = SERVER + "feedback/updateFeedback";
    public static final String DELETE_FEEDBACK = SERVER + "feedback/deleteFeedback";
    public static final String GET_ALL_FEEDBACK = SERVER + "feedback/getAllFeedback";
    public static final String GET_FEEDBACK_RECORD_WORK = SERVER + "feedback/getFeedbackRecordWork";
    public static final String SHOW_FEEDBACK_INFO = SERVER + "feedback/showFeedbackInfo";
    public static final String UPDATE_FEEDBACK_STATUS = SERVER + "feedback/updateFeedbackStatus";
    /**
     * Its last segment, updateStatus, also appears under basicInfo/ (UPDATE_STATUS) and contract/
     * (UP_DATE_STATUS). The module segment is what separates the three addresses.
     */
    public static final String PLAN_UPDATE_STATUS = SERVER + "plan/updateStatus";
    public static final String CHECK_WORK_PLAN = SERVER + "plan/checkWorkPlan";
    public static final String CHECK_HAS_UN_REPORTED_RECORD = SERVER + "feedback/checkHasUnReportedRecord";
    /**
     * Both eCharts/ constants are built on SERVER like the data routes. With the default base this
     * one ends in yushi/api/eCharts/showPlanCartogram.
     */
    public static final String SHOW_PLAN_CARTOGRAM = SERVER + "eCharts/showPlanCartogram";
    public static final String SHOW_PLAN_STATISTICS_CHART = SERVER + "eCharts/showPlanStatisticsChart";
    //帮助中心
    public static final String HELP_INTRODUCE = SERVER_BASE + "mobile/help_introduce.html";
    /**
     * Help pages skip the yushi/api/ segment: this resolves to SERVER_BASE +
     * "mobile/help_knowledge.html". They follow telverex.server, unlike URL_SECRET_AGREEMENT,
     * URL_SERVER_AGREEMENT and MOBILE_INDEX, whose hosts are fixed literals.
     */
    public static final String HELP_KNOWLEDGE = SERVER_BASE + "mobile/help_knowledge.html";
    public static final String HELP_FUNCTION = SERVER_BASE + "mobile/help_function.html";
    public static final String HELP_QUESTION = SERVER_BASE + "mobile/help_question.html";
    public static final String HELP_CONTACT_US = SERVER_BASE + "mobile/help_contact_us.html";
    /**
     * The page this opens is mobile/help_flowChart.html. Go by the path when deciding which help
     * page a screen shows.
     */
    public static final String HELP_SURVEY = SERVER_BASE + "mobile/help_flowChart.html";
    public static final String HELP_CONTRACT = SERVER_BASE + "mobile/help_contract.html";
    /**
     * Points at the same page as HELP_APP further down, mobile/help_app.html.
     */
    public static final String HELP_PLAN = SERVER_BASE + "mobile/help_app.html";
    public static final String HELP_COST = SERVER_BASE + "mobile/help_cost.html";
    //获取简报的未读
    public static final String GET_PLAN_MESSAGE_LIST = SERVER + "apprecordchange/getPlanMessageList";
    /**
     * Addressed under the app/ module, which also serves the weather and common-content routes
     * further down.
     */
    public static final String GET_APP_YUNXIN_ID_LIST = SERVER + "app/getAppYunxinIdList";
    /**
     * Uses the apprecordchangeuser/ module, separate from apprecordchange/, which serves
     * GET_PLAN_MESSAGE_LIST.
     */
    public static final String UPDATE_MOLD_READ_FLAG = SERVER + "apprecordchangeuser/updateMoldReadFlag";
    //获取公司对应角色
    public static final String GET_OFFICE_USER_ROLES = SERVER + "role/getOfficeUserRoles";


    /**
     * This second block of help pages is built the same way as the first, directly on SERVER_BASE
     * with a "mobile/" prefix.
     */
    public static final String HELP_CREATE_OFFICE = SERVER_BASE + "mobile/help_create_office.html";
    public static final String HELP_CREATE_PROJECT = SERVER_BASE + "mobile/help_create_project.html";
    public static final String HELP_INVITE_SUPERUSER = SERVER_BASE + "mobile/help_invite_superuser.html";

    public static final String HELP_PROJECT_INFO = SERVER_BASE + "mobile/help_project_info.html";
    public static final String HELP_INVITE_PERSON = SERVER_BASE + "mobile/help_invite_person.html";
    public static final String HELP_INVITE_COMPANY = SERVER_BASE + "mobile/help_invite_company.html";
    /**
     * Same page as HELP_PLAN above; both constants yield SERVER_BASE + "mobile/help_app.html".
     */
    public static final String HELP_APP = SERVER_BASE + "mobile/help_app.html";
    public static final String HELP_WORK = SERVER_BASE + "mobile/help_work.html";
    public static final String HELP_TASK = SERVER_BASE + "mobile/help_task.html";
    public static final String HELP_DOCU = SERVER_BASE + "mobile/help_docu.html";
    public static final String HELP_APPROVAL = SERVER_BASE + "mobile/help_approval.html";
    /**
     * This is the last page of this help block. ADD_PROJECT_HELP, further down, is another help
     * page built the same way.
     */
    public static final String HELP_DEFIC = SERVER_BASE + "mobile/help_defic.html";

    /**
     * Both companycoderecord/ constants sit under SERVER. The related help page, ADD_PROJECT_HELP,
     * is under SERVER_BASE + "mobile/".
     */
    public static final String GET_COMPANY_CODE = SERVER + "companycoderecord/getCompanyCode";
    public static final String SEND_COMPANY_CODE = SERVER + "companycoderecord/sendCompanyCode";
    //获取隐藏了的项目列表
    public static final String GET_HIDE_PROJECT_LIST = SERVER + "invitePerson/getHideProjectList";
    //从项目中导入
    public static final String IMPORT_PLAN_FROM_PROJECT_FILE = SERVER + "plan/importPlanFromProjectFile";
    //目录下的目录列表
    public static final String GET_ATTACHMENT_DIR_INFO = SERVER + "attachmentdir/getAttachmentDirInfo";
    //工作模板列表
    public static final String GET_WORK_TEMPLATE_LIST = SERVER + "worktemplate/getWorkTemplateList";
    //重新发起审批
    public static final String RETRIAL = SERVER + "basicInfo/retrial";
    //获取重新发起审批--相关审批列表
    public static final String GET_RETRIAL_RELATED_INFO_LIST = SERVER + "relatedinformation/getRetrialRelatedInfoList";
    /**
     * Despite the DRAFT suffix, the address is worktemplateuser/getWorkTemplateUserList, a
     * different module from GET_RETRIAL_RELATED_INFO_LIST's relatedinformation/ route.
     */
    public static final String GET_RETRIAL_RELATED_INFO_LIST_DRAFT = SERVER + "worktemplateuser/getWorkTemplateUserList";
    //获取工程项目（公司下得项目列表）
    public static final String GET_OFFICE_PROJECT = SERVER + "project/getOfficeProjectOnly";
    //获取事务所邀请公司--交底方
    public static final String OFFICE_INVITE_COMPANY_LIST = SERVER + "/inviteCompany/officeInviteCompanyList";
    
    //获取与自己相关的审批--相关审批列表
    public static final String GET_APPROVAL_ALL_RELATED_LIST = SERVER + "relatedinformation/getApprovalAllRelatedList";
    //获取签名图片
    public static final String SELECT_SIGN_IMAGE_URL = SERVER + "user/selectSignImageUrl";
    //传签名图片
    public static final String UPDATE_SIGN_IMAGE_URL = SERVER + "user/updateSignImageUrl";
    //结束合同
    public static final String UPDATE_FINISH = SERVER + "mold/updateFinish";
    //获取已读列表
    public static final String GET_APP_RECORD_CHANGE_LIST = SERVER + "apprecordchange/getAppRecordChangeList";
    //获取目录下目录信息
    public static final String GET_ATTACHMENT_DIR_CHILDREN = SERVER + "attachment/getAttachmentDirChildren";

    //合同相关接口
    //合同列表
    public static final String CONTRACTS = SERVER + "contract/contracts";
    //合同信息
    public static final String GET_CONTRACT_INFO = SERVER + "contract/getContractInfo";
    //合同下的通讯录列表
    public static final String GET_CONTRACT_COMPANY_LIST = SERVER + "contractCompany/getContractCompanyList";
    //合同编辑合同相关方信息
    public static final String GET_CONTRACT_COMPANY_EDIT_INFO = SERVER + "contractCompany/getContractCompanyEditInfo";
    //编辑记录列表
    public static final String GET_CONTRACT_COMPANY_EDIT_RECORD = SERVER + "contractcompanyrelatedrecord/getContractCompanyRelatedRecordList";
    //合并编辑记录
    public static final String MERGE_CONTRACT_COMPANY_RELATED_RECORD = SERVER + "contractcompanyrelatedrecord/mergeContractCompanyRelatedRecord";
    //获取编辑详情
    public static final String GET_CONTRACT_COMPANY_EDIT_RECORD_INFO = SERVER + "contractcompanyrelatedrecord/getContractCompanyRelatedRecordInfo";
    //获取需求列表
    public static final String GET_FEEDBACK_RECORD = SERVER + "contractfeedback/getFeedbackRecord";
    //获取需求详情
    public static final String SHOW_CONTRACT_FEEDBACK_INFO = SERVER + "contractfeedback/showContractFeedbackInfo";
    //合并需求
    public static final String MERGE_CONTRACT_FEEDBACK = SERVER + "contractfeedback/mergeContractFeedback";
    //修改需求状态
    public static final String UPDATE_CONTRACT_FEEDBACK_STATUS = SERVER + "contractfeedback/updateContractFeedbackStatus";
    //修改合同人员信息
    public static final String UPDATE_CONTRACT_RELATED_USER = SERVER + "contract/updateContractRelatedUser";
    //改变合同状态
    public static final String UP_DATE_STATUS = SERVER + "contract/updateStatus";
    //招商问询--选择人员
    public static final String GET_CHOOSE_OFFICE_INVITE_PERSON = SERVER + "invitePerson/getChooseOfficeInvitePerson";
    /**
     * The action segment getOfficeInvitePersonAndProjectUpdateChanges is the exact route name; the
     * shorter constant name does not carry its full meaning.
     */
    public static final String GET_OFFICE_INVITE_PERSON_LIST = SERVER + "invitePerson/getOfficeInvitePersonAndProjectUpdateChanges";
    /**
     * The attachment/ operations that follow (delete, rename, re-sort, upload, move) share one
     * module prefix and differ only in the final segment.
     */
    public static final String DELETE_ATTACHMENT = SERVER + "attachment/deleteAttachment";
    public static final String ATTACHMENT_RENAME = SERVER + "attachment/attachmentRename";
    public static final String RESORT_ATTACHMENT = SERVER + "attachment/reSortAttachment";
    /**
     * The plain upload route. UPLOAD_IMAGES_FOR_MARK, near the end, uses
     * attachment/uploadImagesAndReplace instead.
     */
    public static final String UPLOAD_IMAGES = SERVER + "attachment/uploadImages";
    public static final String MOVE_ATTACHMENT = SERVER + "attachment/moveAttachment";

    //项目计划点击时跳转的网页
    public static final String COST_PLAN_LIST = SERVER + "costplan/getCostPlanList";
    /**
     * Same address as GET_ANALYSIS_WEB further down, SERVER + "costplan/getPlanAnalysisList".
     * COST_PLAN_LIST and GET_COST_PLAN_WEB likewise share costplan/getCostPlanList.
     */
    public static final String COST_PlAN_ANALYSIS_LIST = SERVER + "costplan/getPlanAnalysisList";
    public static final String COST_PlAN_EDIT_INFO = SERVER + "costplan/showCostPlanEditInfo";
    //材料表相关接口
    //获取材料表记录列表
    public static final String COST_PlAN_MATERIAL_RECORDS = SERVER + "material/getMaterialRecordList";
    //获取成本费用表单列表
    public static final String COST_PlAN_GET_COST_MOLD = SERVER + "costmold/getCostMoldList";
    //成本费用记录接口
    public static final String COST_PlAN_MATERIAL_DETAIL_LIST = SERVER + "material/getMaterialList";
    //成本费用记录收入和支出接口
    public static final String COST_PlAN_MATERIAL_PLAN_LIST = SERVER + "materialplan/getMaterialPlanList";
    /**
     * Shares the materialplan/ module with the constants beside it, ending in
     * getMaterialPlanChildren.
     */
    public static final String COST_PlAN_MATERIAL_PLAN_CHILD_LIST = SERVER + "materialplan/getMaterialPlanChildren";
    public static final String COST_MATERIAL_PLAN_BASEINFO = SERVER + "materialplan/getMaterialPlanInfo";
    //获取微信群分享信息
    public static final String PARTICIPANT_GET_Vchat_INVENT_INFO = SERVER + "wechat/getWeChatShareTemplate";
    //扫码登陆相关接口
    public static final String LOGIN_TO_WEB_OVER_SCAN = SERVER_BASE + "yushi/app/appLogin/overScan";
    public static final String LOGIN_TO_WEB_CANCEL_LOGIN = SERVER_BASE + "yushi/app/appLogin/cancelLogin";
    public static final String LOGIN_TO_WEB_SCAN_LOGIN = SERVER_BASE + "yushi/app/appLogin/scanLogin";
    /**
     * Repeats GET_MY_MOLD_LIST's address, mold/getMyMoldList, under a flow-chart name.
     */
    public static final String FLOW_CHAT_MOLD_LIST = SERVER + "mold/getMyMoldList";
    /**
     * The flow-chart constants span several modules (flowchart/, basicInfo/,
     * flowchartrecordchange/, flowchartrenode/, flowchartrenodeuser/). Each must keep its own
     * prefix.
     */
    public static final String FLOW_CHART_WEB_VIEW = SERVER + "flowchart/showFlowChart";
    public static final String FLOW_CHART_ALL_WORKS = SERVER + "basicInfo/getFlowChartRelatedBasicInfoList";
    public static final String FLOW_CHART_RECORD_LIST = SERVER + "flowchartrecordchange/selectFlowChartRecordChanges";
    public static final String FLOW_CHART_BASE_INFO = SERVER + "flowchartrenode/getFlowChartNodeInfo";
    public static final String FLOW_CHART_START = SERVER + "flowchartrenode/updateStartTime";
    /**
     * The route is flowchartrenode/updateStatus. The name says END, but the address is what the
     * server sees.
     */
    public static final String FLOW_CHART_END = SERVER + "flowchartrenode/updateStatus";
    public static final String FLOW_CHART_UPDATE = SERVER + "flowchartrenode/updateFlowChartNode";
    public static final String FLOW_CHART_UPDATE_USER_STATUS = SERVER + "flowchartrenodeuser/updateUserStatus";
    //调研图表
    public static final String SURVEY_CHART = SERVER + "contract/showSurveyChart";
    //微信接口
    public static final String WECHAT_ACCT_INFO = SERVER + "wechat/wechatScan/getWechatAcctInfo";
    /**
     * Bind and unbind share the wechat/wechatScan/ prefix with WECHAT_ACCT_INFO and
     * WE_CHAT_LOGIN_CHECK.
     */
    public static final String WECHAT_BIND = SERVER + "wechat/wechatScan/bindWechat";
    public static final String WECHAT_UNBIND = SERVER + "wechat/wechatScan/unbindWechat";
    /**
     * The path is basicInfo/showWorkTemplateBasicInfo and ends in "?", so callers append only
     * key=value pairs. For example, appending "id=5" gives ".../showWorkTemplateBasicInfo?id=5",
     * while a leading "?" from the caller would give "??id=5".
     */
    public static final String SHOW_WEATHER_BASE_INFO = SERVER + "basicInfo/showWorkTemplateBasicInfo?";
    /**
     * The address is contract/showContractFeedbackInfo plus a trailing "?", the same route as
     * SHOW_CONTRACT_FEEDBACK_INFO but ready for a query string to be appended.
     */
    public static final String SHOW_WORK_TEMPLATE_BASIC_INFO = SERVER + "contract/showContractFeedbackInfo?";
    public static final String GET_RELATED_SESSION_INFO = SERVER + "relatedinformation/getRelatedSessionInfo";
    public static final String WORK_STATISTICS = SERVER + "basicInfo/showWorkTemplateStatistics";
    public static final String GET_UNREAD_MSG_FOR_EXCLUSIVE = SERVER + "filechangerecorduser/getUnreadMsgFromIdList";
    /**
     * A help page placed among API routes. It resolves to SERVER_BASE +
     * "mobile/help_company_code.html", with no yushi/api/ segment.
     */
    public static final String ADD_PROJECT_HELP = SERVER_BASE + "mobile/help_company_code.html";
    //仓库管理
    public static final String WARE_HOUSE = SERVER + "warehouse/warehouseList";
    /**
     * The store-in constants split between the warehouse/ and instore/ modules; the prefix after
     * SERVER decides which one is called.
     */
    public static final String GET_INSTORE_LIST = SERVER + "instore/getInstoreList";
    public static final String SHOW_INSTORE_INFO = SERVER + "instore/showInstoreInfo";
    public static final String GET_TEMPLATE_NODE_PERSON_LIST = SERVER + "worktemplate/getWorkTemplateListContainAimUser";
    public static final String GET_BASE_INFO_PRE_DATA = SERVER + "basicInfo/getBasicInfoPreData";
    public static final String GET_WORK_TEMPLATE_INFO = SERVER + "worktemplate/getWorkTemplateInfo";
    public static final String GET_WORK_TEMPLATE_ID_LIST = SERVER + "basicInfo/getListByWorkTemplateId";
    public static final String GET_RELATED_COLUMN_LIST = SERVER + "relatedinformation/getRelatedColumnList";
    public static final String GET_WEATHER = SERVER + "app/getWeatherInfo";
    public static final String GET_STORE_IN_CONTRACT_LIST = SERVER + "instore/getRelatedContractInfo";
    public static final String GET_STORE_IN_CONTRACT_MODE_LIST = SERVER + "instore/showRelatedContractMoldList";
    public static final String GET_STORE_IN_CONTRACT_PLAN = SERVER + "instore/getContractCostPlan";
    public static final String GET_STORE_IN_END_INSTORE = SERVER + "instore/endInstore";
    public static final String GET_STORE_IN_UPDATE_BASEINFO = SERVER + "instore/updateInstore";
    public static final String CREATE_STORE_IN_INFO = SERVER + "instore/saveInstore";
    /**
     * Points at warehouse/saveWarehouse. The STROE spelling is only in the constant name, not in
     * the path.
     */
    public static final String CREATE_STORE_IN_STROE = SERVER + "warehouse/saveWarehouse";
    public static final String GET_STORE_IN_STORE_INFO = SERVER + "warehouse/getWarehouseEditInfo";
    /**
     * Despite the GET_ prefix, the route is warehouse/updateWarehouse. Deletion is at
     * warehouse/deleteWarehouse, two constants down.
     */
    public static final String GET_STORE_IN_STORE_UPDATE_INFO = SERVER + "warehouse/updateWarehouse";
    public static final String GET_STORE_IN_STORE_MESSAGE_LIST = SERVER + "apprecordchange/getWarehouseMessageList";
    /**
     * Targets warehouse/checkIsValid, a separate route from the delete route that follows.
     */
    public static final String GET_STORE_IN_STORE_DELETE_CHECK = SERVER + "warehouse/checkIsValid";
    public static final String GET_STORE_IN_STORE_DELETE = SERVER + "warehouse/deleteWarehouse";
    public static final String GET_STORE_IN_MATERIAL_INFO = SERVER + "instore/showInstoreMaterialInfo";
    public static final String GET_STORE_IN_MATERIAL_INFO_CREATE_RECORD = SERVER + "instore/saveInstoreMaterialRelated";
    /**
     * Shares the address instore/updateInstoreMaterialRelated with
     * GET_STORE_IN_MATERIAL_INFO_DELETE_RECORD. Both constants resolve to one route.
     */
    public static final String GET_STORE_IN_MATERIAL_INFO_UPDATE_RECORD = SERVER + "instore/updateInstoreMaterialRelated";
    public static final String GET_STORE_IN_MATERIAL_INFO_DELETE_RECORD = SERVER + "instore/updateInstoreMaterialRelated";
    /**
     * The common-content pair lives under app/, not instore/, even though the names carry the
     * STORE_IN prefix.
     */
    public static final String GET_STORE_IN_MATERIAL_INFO_CONTENT_INFO = SERVER + "app/getCommonContentInfo";
    public static final String GET_STORE_IN_MATERIAL_INFO_CREATE_CONTENT = SERVER + "app/mergeCommonContentInfo";
    public static final String GET_STORE_IN_UPDATE_RECORD_CHECK = SERVER + "instore/checkInstoreMaterialRelatedRecord";
    public static final String GET_STORE_IN_UPDATE_RECORD = SERVER + "instore/updateInstoreMaterialRelatedStatus";
    /**
     * The route is remind/getRemindInfo.
     */
    public static final String GET_FLOW_CLOCK = SERVER + "remind/getRemindInfo";

    /**
     * Holds the same address as GET_MY_MOLD_LIST, and ADD_SALES_CONTRACT_MOLD repeats ADD_MOLD.
     * These contract constants reuse the mold/ routes.
     */
    public static final String GET_SALES_CONTRACT_KIND_LIST = SERVER + "mold/getMyMoldList";
    public static final String ADD_SALES_CONTRACT_MOLD = SERVER + "mold/addMold";
    public static final String GET_CONTRACT_MATERIAL_RELATED_LIST_INFO = SERVER + "contractMaterialRelated/getContractMaterialRelatedListInfo";
    public static final String GET_CONTRACT_SALES_PUBLISH_CHECK = SERVER + "contractMaterialRelated/checkContractMaterialRelatedRecord";
    public static final String GET_OPERATER_INFO = SERVER + "invitePerson/getInviteInfo";
    /**
     * Duplicates COST_PLAN_LIST's address, and GET_ANALYSIS_WEB duplicates
     * COST_PlAN_ANALYSIS_LIST's, so both pairs hit the same costplan/ routes.
     */
    public static final String GET_COST_PLAN_WEB = SERVER + "costplan/getCostPlanList";
    public static final String GET_ANALYSIS_WEB = SERVER + "costplan/getPlanAnalysisList";
    public static final String GET_WORK_TEM_STATISTICE_WEB = SERVER + "worktemplate/showWorkTemplateStatisticeListCharts";
    public static final String GET_PARENT_PLAN_INFO = SERVER + "plan/getParentInfo";
    public static final String GET_SALARY_LIST = SERVER + "salary/getSalaryList";
    public static final String GET_SALARY_INFO = SERVER + "salary/getSalaryInfo";
    /**
     * The route is salary/showSalaryListInitiateApproval, in the same salary/ module as the list
     * and info routes above.
     */
    public static final String GET_SALARY_ALL_BILLS_INFO = SERVER + "salary/showSalaryListInitiateApproval";
    public static final String GET_MY_RELATED_INFO_LIST = SERVER + "basicInfo/getMyRelatedInfoList";

    public static final String GET_MATCH_RELATED_COLUMN_LIST = SERVER + "relatedinformation/getMatchRelatedColumnList";
    public static final String GET_DATA_DICTIONARY = SERVER + "dataDictionary/getDataDictionaryByColumnName";
    public static final String GET_LIST_BASE_WORK_TEM = SERVER + "worktemplate/getApprovalCommentsTemplate";
    public static final String SHOW_APPROVAL_COLUMN_LIST_WEB_VIEW = SERVER + "relatedinformation/showRelatedColumnApprovalList";
    /**
     * SHOW_CHILD_COLUMN_LIST and WORK_TEM_COLUMN_STATISTICS_WEB hold this same address,
     * relatedinformation/showChildWorkTemplateColumnList.
     */
    public static final String SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST = SERVER + "relatedinformation/showChildWorkTemplateColumnList";
    public static final String CLEAN_ALL_SALARY_READ_FLAG = SERVER + "salary/updateAllReadFlag";
    public static final String SHOW_CHILD_COLUMN_LIST = SERVER + "relatedinformation/showChildWorkTemplateColumnList";
    public static final String GET_APPROVAL_RETRIAL_MSG = SERVER + "basicInfo/getApprovalRetrialMsg";
    public static final String SHOW_FILE_VERSION_LIST = SERVER + "fileVersion/getFileVersionList";
    public static final String GET_BILL_ATTACHMENT = SERVER + "attachment/getBillAttachment";
    public static final String UPLOAD_ATTACHMENT = SERVER + "attachment/uploadAttachment";
    public static final String GET_WORK_TEM_LABEL_UER_LIST = SERVER + "labeluser/getTemplateStatisticsLabelUserList";
    public static final String GET_WORK_TEM_LABEL_UER_CHOSE_LIST = SERVER + "basicInfo/getChooseStatisticsBasicInfoList";
    public static final String WORK_STATISTICS_WEB = SERVER + "relatedtemplatestatistics/showRelatedTemplateStatistics";
    public static final String WORK_LIST_CONNECT_WORK_LIST = SERVER + "basicInfo/selectRelatedInfoList";
    public static final String PRE_STATISTICS_INFO = SERVER + "relatedtemplatestatistics/getRelatedTemplateStatisticsInfo";
    public static final String GET_PROJECT_LIST_UNREAD_FLAG = SERVER + "project/getProjectListUnreadFlag";

    /**
     * Both group-statistics constants share the worktemplatestatisticsrelatedtemplate/ prefix and
     * differ only in the action segment.
     */
    public static final String SHOW_GROUP_COMBINE_STATISTICS_LIST = SERVER + "worktemplatestatisticsrelatedtemplate/showGroupCombineStatisticsList";
    public static final String SHOW_WORK_GROUP_STATISTICS = SERVER + "worktemplatestatisticsrelatedtemplate/showWorkTemplateGroupStatistics";

    /**
     * The folder routes use attachmentdir/, apart from FOLDER_CHANGE_RECORD_LIST, which uses
     * filechangerecord/. The segments are sent exactly as written here.
     */
    public static final String CREATE_FOLDER = SERVER + "attachmentdir/addFloder";
    public static final String DELETE_FOLDER = SERVER + "attachmentdir/deleteDir";
    public static final String FOLDER_CHANGE_RECORD_LIST = SERVER + "filechangerecord/getRelatedFileChangeRecordList";
    public static final String FOLDER_CHANGE_PERSON_LIST = SERVER + "attachmentdir/mergeAttachmentDir";
    public static final String FOLDER_RENAME = SERVER + "attachmentdir/floderRename";
    public static final String SELECT_DRAWINGS_PAGE = SERVER + "attachment/selectAttachmentListPage";
    public static final String UPDATE_ATTACHMENT_DIR_ADMIN = SERVER + "attachmentdir/updateAttachmentDirAdminById";
    public static final String SORT_FOLDER = SERVER + "attachmentdir/reSort";
    public static final String GET_APPROVAL_MSG_LIST = SERVER + "basicInfo/getApprovalMsgList";
    public static final String GET_ALL_APPROVAL_MSG_LIST = SERVER + "basicInfo/getApprovalBatchMsgList";
    public static final String GET_ALL_APPROVER_USER = SERVER + "basicInfo/getAllApproverUser";
    public static final String GET_ALL_TEMPLATE_USER = SERVER + "worktemplate/getAllTemplateUser";
    public static final String GET_STATISTICS_ATTACHMENT = SERVER + "basicInfo/getRelatedBasicAttachmentList";
    /**
     * The New constants live beside their older counterparts instead of replacing them. For
     * example, GET_BASIC_INFO_BY_SELECT ends in getBasicInfoList and this one in
     * getBasicInfoListNew, so a caller moves between routes by switching constants.
     */
    public static final String GET_BASIC_INFO_BY_SELECT_NEW = SERVER + "basicInfo/getBasicInfoListNew";
    public static final String GET_WORK_TEMPLATE_LIST_NEW = SERVER + "worktemplate/getWorkTemplateListNew";
    public static final String SELECT_COMPANY_PERSON_CONTAIN_CATEGORY_NEW = SERVER + "invitePerson/selectCompanyPersonContainCategoryNew";
    /**
     * The route is basicInfo/createTaskTestNew, taken literally.
     */
    public static final String CREATE_TASK = SERVER + "basicInfo/createTaskTestNew";
    public static final String UPDATE_STATUS_NEW = SERVER + "basicInfo/updateStatusNew";
    public static final String GET_TEMPLATE_NODE_PERSON_LIST_NEW = SERVER + "worktemplate/getWorkTemplateListContainAimUserNew";
    /**
     * Counterpart of UPDATE_INFO: basicInfo/updateInfoTest there, basicInfo/updateInfoTestNew
     * here.
     */
    public static final String UPDATE_INFO_NEW = SERVER + "basicInfo/updateInfoTestNew";
    public static final String SELECT_RELEVANT_PERSON_NEW = SERVER + "invitePerson/selectRelevantPersonNew";
    public static final String GET_WORK_TEMPLATE_INFO_NEW = SERVER + "worktemplate/getWorkTemplateInfoNew";
    public static final String DRAWINGS_REPLACE = SERVER + "attachment/drawingsReplace";
    /**
     * The same address as CANCEL_MERGER near the top, attachment/drawingsUpLevel.
     */
    public static final String CANCEL_MERGE = SERVER + "attachment/drawingsUpLevel";
    public static final String DICTIONARY_WEB = SERVER + "dataDictionary/getDataDictionary";
    public static final String SELECT_RELATED_TEMPLATE = SERVER + "basicInfo/selectRelatedCustomWorktemplatedList";
    public static final String SELECT_DATA_FOLDER = SERVER + "attachmentdir/selectDataDictionaryFloder";
    public static final String SAVE_INFO_DICTIONARY = SERVER + "dataDictionary/saveInfoDataDictionary";
    public static final String GET_SELECT_PROJECT_INFO = SERVER + "project/getSelectProjectInfo";
    public static final String GET_SAMPLE_BASEINFO = SERVER + "basicInfo/getSampleBasicInfo";
    /**
     * Repeats COPY_BASEINFO_TO_FOLDER's address, basicInfo/copyBasicInfoToFolder.
     */
    public static final String COPY_BASIC_INFO_TO_FOLDER = SERVER + "basicInfo/copyBasicInfoToFolder";
    public static final String SEARCH_FOLDER_LIST = SERVER + "attachmentdir/searchAttachmentDirList";

    /**
     * A third constant for relatedinformation/showChildWorkTemplateColumnList, alongside
     * SHOW_CHILD_WORK_TEMPLATE_COLUMN_LIST and SHOW_CHILD_COLUMN_LIST.
     */
    public static final String WORK_TEM_COLUMN_STATISTICS_WEB = SERVER + "relatedinformation/showChildWorkTemplateColumnList";
    public static final String GET_ATTACHMENT_BY_GROUP_ID = SERVER + "attachment/findRelatedAttachmentByGroupId";
    public static final String GET_ATTACHMENT_GROUP_LIST = SERVER + "attachment/getGroupAttList";
    public static final String GET_CATEGORY_USER_LIST = SERVER + "invitePerson/getCategorySuperUserList";
    public static final String GET_ALL_BASICINFO_LIST = SERVER + "basicInfo/getAllBasicInfoList";
    public static final String SHOW_SAME_TERMSLIST_WEB = SERVER + "relatedinformation/showGroupCombineSameTermsList";

    /**
     * The route is basicInfo/getWorkNotApprovedRecentlyCount.
     */
    public static final String GET_APPROVAL_COUNT = SERVER + "basicInfo/getWorkNotApprovedRecentlyCount";
    public static final String SHOW_APPROVAL_RECORD_LIST_WEB = SERVER + "basicInfo/showApprovalRecordList";

    public static final String GET_API_CHILD_RELATED_INFO_LABEL_IDS = SERVER + "relatedinformation/getApiChildRelatedInfoSetLabelIds";
    public static final String UPDATE_WORK_READ_STATUS = SERVER + "relatedinformation/readUpdate";
    /**
     * Ends in "?" like SHOW_WEATHER_BASE_INFO, so the caller appends the query parameters without
     * another question mark.
     */
    public static final String FILE_PREVIEW_WEBVIEW = SERVER + "filePreveiw/view?";
    public static final String GET_IMPORT_PROJECT_USER_LIST = SERVER + "invitePerson/getImportProjectUserList";
    public static final String IMPORT_PROJECT_USER_LIST = SERVER + "invitePerson/importProjectUser";
    /**
     * The fileVersion/ routes for add, rename, delete and re-sort follow SHOW_FILE_VERSION_LIST's
     * module prefix.
     */
    public static final String ADD_NEW_VERSION = SERVER + "fileVersion/addVersion";
    public static final String RENAME_VERSION = SERVER + "fileVersion/reName";
    public static final String DELETE_VERSION = SERVER + "fileVersion/delVersion";
    public static final String RESORT_VERSION = SERVER + "fileVersion/reSortFileVersion";
    public static final String SAVE_PRESET_APPROVAL = SERVER + "worktemplate/savePresetApproval";
    /**
     * Has no space after the plus, which does not affect the value: SERVER +
     * "relatedquestion/qualifiedConfirm".
     */
    public static final String DEFICIENCY_REPLY_CONFIRM = SERVER +"relatedquestion/qualifiedConfirm";
    public static final String DEFICIENCY_LIST_BUTTON_STATISTICS = SERVER +"basicInfo/deficQuestionListShow";
    public static final String DEFICIENCY_LIST_BUTTON_INFORMATION = SERVER +"basicInfo/deficBasicInfoShow";
    public static final String DEFICIENCY_LIST_BUTTON_QUESTION = SERVER +"basicInfo/deficRelatedQuestionListShow";
    public static final String CANCEL_USER_ACCOUNT = SERVER +"user/cancelUserAccount";
    /**
     * An API route under version/, distinct from URL_SECRET_AGREEMENT, which is a fixed page
     * address outside SERVER_BASE.
     */
    public static final String CHECK_SECRET_AGREEMENT = SERVER +"version/getTermsInfo";
    /**
     * Upload variant at attachment/uploadImagesAndReplace, separate from UPLOAD_IMAGES at
     * attachment/uploadImages.
     */
    public static final String UPLOAD_IMAGES_FOR_MARK = SERVER + "attachment/uploadImagesAndReplace";
    /**
     * This is the last address constant. Constants added after it must still come below
     * SERVER_BASE and SERVER, since an initializer cannot name a static field declared further
     * down.
     */
    public static final String SHOW_COMPANY_INVITE_PERSON_LIST = SERVER + "invitePerson/showCompanyInvitePersonList";

    //判断是否是正式环境，true 为正式环境
    public static boolean isRelease() {
        // SERVER_BASE is never null, because System.getProperty with a default returns that
        // default when the property is absent, so calling equals on it needs no check. The test
        // base is tested first, then the default.
        if (Urls.SERVER_BASE.equals("http://test.backend.example/")) {
            // Taken only for an exact match with the test base. A variant with another scheme or
            // without the trailing slash skips this branch and ends in the final one, which also
            // yields false.
            return false;
        } else if (Urls.SERVER_BASE.equals("https://www.backend.example/")) {
            // True only when SERVER_BASE equals the default passed to System.getProperty, meaning
            // telverex.server is unset or set to that same string.
            return true;
        } else {
            // Any other base, such as a locally run backend, counts as non-release. The comparison
            // is exact and case-sensitive.
            return false;
        }
    }

}

/*
 * Holds int request-code constants and no behaviour. Each value is distinct except where two names
 * share one.
 */
package com.telverex.app.utils;

public class RequestCode {
    /**
     * The plain run of values stays between 1 and 99, with hex values used for a few later
     * additions.
     */
    public static final int CAPTURE_VIDEO = 1;  // 录制小视频
    public static final int GET_LOCAL_VIDEO = 2;  // 获取本地视频
    public static final int GET_LOCAL_FILE = 3;  // 获取本地文件
    public static final int PICK_IMAGE = 4;  // 获取图片
    public static final int PICKER_IMAGE_PREVIEW = 5;  // 预览图片
    public static final int PREVIEW_IMAGE_FROM_CAMERA = 6;  // 拍照 预览图片
    public static final int GET_LOCAL_IMAGE = 7;    // 本地 图片
    public static final int FROM_CAMERA = 8;    // 触发拍照

    /**
     * 0x102 is 258, outside the 1–99 run, so a result for the new camera flow can't be confused
     * with FROM_CAMERA's 8.
     */
    public static final int FROM_CAMERA_NEW = 0x102;    // 触发拍照
    public static final int CHARGE_CONTACT = 9;    // 负责人
    public static final int MANAGER_CONTACT = 10;   // 管理者
    public static final int BUSINESS_TERMS = 11;  // 业务条款
    /**
     * CREATE_DEFICIENCY (49) carries the same label but a different value, so a caller must
     * compare against the one it actually sent.
     */
    public static final int ADD_DEFICIENCY = 12;  // 创建缺陷
    public static final int UPDATE_DEFICIENCY = 13;  // 编辑缺陷
    public static final int ADD_DEFICIENCY_SUGGESTION = 14;  // 添加缺陷意见
    public static final int DEFICIENCY_CREATE_TASK = 15;  // 创建补救任务
    public static final int DEFICIENCY_OPEN_TASK = 16;  // 查看补救任务
    public static final int FROM_CHAT_FILE = 17;  // 打开聊天文件
    public static final int DRAWING_LIST = 18;  // 图纸列表
    public static final int TYPE_TAG = 19;  // 类型标签
    public static final int LOCATION_TAG = 20;  // 位置标签
    public static final int CREATE_PLAN_TYPE = 21;  // 添加计划分类
    public static final int CREATE_PLAN = 22;  // 添加计划
    public static final int PROJECT_PLAN_INFO = 23;  // 项目计划信息
    public static final int PLAN_INFO = 24;  // 计划信息
    public static final int SELECT_PARTAKER = 25;  // 选择参与人
    public static final int ADD_FEEDBACK = 26;  // 添加进度
    public static final int STAR_CALENDAR = 27;  // 进入日历
    public static final int CREATE_TASK = 28;  // 添加执行任务
    public static final int ADD_TEMPLATE_PLAN = 29;  // 添加模板计划
    public static final int PROJECT_INTRODUCTION = 30;  // 项目简介
    public static final int ACTIVATE_COMPANY = 31;  // 激活公司
    public static final int EDIT_MY_OFFICE = 32;  // 编辑我的办公室
    public static final int EDIT_MY_COMPANY_OFFICE = 33;  // 编辑我的公司办公室
    public static final int IMAGE_EDIT = 34;  // 编辑图片
    public static final int PLAN_MESSAGE_CENTER = 36;  // 计划消息中心
    public static final int PLAN_LIST = 37;  // 计划列表
    public static final int CREATE_PROJECT_PLAN = 38;  // 创建项目计划
    public static final int APPROVAL_TEMPLATE = 39;  // 审批模板
    public static final int APPROVAL_OPINION = 40;  // 审批时 意见
    public static final int APPROVAL_RETRIAL = 41;  // 审批复议
    public static final int HAND_SIGNATURE = 42;  // 审批时 手写签名
    public static final int MY_SIGNATURE = 43;  // 我的签名
    public static final int SELECT_EXECUTIVE = 44;  // 选择审批执行人
    public static final int SELECT_CC = 45;  // 选择抄送人
    public static final int SELECT_PRINCIPALS = 46;  // 选择负责人
    public static final int CREATE_RECORD = 47;  // 创建记录
    public static final int CREATE_APPROVAL = 48;  // 创建审批
    public static final int CREATE_DEFICIENCY = 49;  // 创建缺陷
    public static final int EDIT_MY_COMPANY = 50;  // 编辑我的公司
    public static final int EDIT_MY_INTRODUCTION = 51;  // 编辑我的简介
    public static final int ATTACHMENT_DOCUMENT = 52;  // 附件
    public static final int PICTURE_PREVIEW = 53;  // 图片预览
    public static final int PLAN_TYPE_DETAILS = 54;  // 计划分类详情
    public static final int PLAN_MESSAGE_VO = 55;  // 计划消息
    public static final int WORK_SEARCH = 56;  // 发起搜索
    public static final int TASK_SEARCH_LIST = 57;
    public static final int TASK_DRAFT_INFO = 58;    // 任务草稿
    public static final int CONTRACT_LIST = 59;  // 合同列表
    public static final int CONTRACT_BASIC_INFO = 60;  // 基础信息
    public static final int CONTRACT_COMPANY_EDITRECORD = 61;
    public static final int GET_FEEDBACK_RECORD = 62;  // 获取进度记录
    public static final int UP_DATE_STATUS = 63;  // 更新状态
    public static final int SELECT_PARTICIPANTS = 64;  // 协办单位
    public static final int COST_TO_APPROVAL = 65;  // 立项审批
    public static final int INFO_CENTER = 66;  // 信息中心
    public static final int COST_COST_FRAGMENT = 67;
    public static final int SELECT_PARTAKER_PROJECT = 68;  // 选择项目参与人
    public static final int SELECT_CONTENT_COLUMN = 69;  // 选择内容列
    public static final int PLAN_SELECT = 70;  // 计划选择
    public static final int REQUEST_CODE_CHOOSE = 71;  // 关联文件
    public static final int SELECT_CHARGE = 72;
    public static final int SELECT_MANAGER = 73;
    /**
     * Shares 73 with SELECT_MANAGER, so a switch on the code cannot list both as separate cases.
     */
    public static final int REQUEST_SELECT_CONTRACT = 73;
    /**
     * Shares 72 with SELECT_CHARGE, so a switch cannot hold both as separate cases.
     */
    public static final int REQUEST_SELECT_PRE_TEM = 72;
    public static final int REQUEST_SELECT_STORE_BASE_INFO = 74; // 选择入库基础信息
    public static final int REQUEST_CREATE_STORE_BASE_INFO = 75;  // 创建入库基础信息
    public static final int REQUEST_CREATE_STORE_IN_RECORD = 76;  // 创建入库记录
    public static final int REQUEST_EDIT_STORE_IN_STORE_INFO = 77;  // 编辑
    public static final int PICK_NET_IMAGE = 78;  // 选择网络图片
    public static final int PICK_CONNECT_WORK = 79;  // 协办选择
    /**
     * SCAN_ codes form the consecutive run 80–86, one per scan kind.
     */
    public static final int SCAN_ZENGZHI = 80;  // 扫描
    public static final int SCAN_TONGYONG = 81;  // 扫描
    public static final int SCAN_JIDA = 82;  // 扫描
    public static final int SCAN_DINGE = 83;  // 扫描
    public static final int SCAN_TRAIN = 84;  // 扫描
    public static final int SCAN_PLANE = 85;  // 扫描
    public static final int SCAN_TAXI = 86;  // 扫描
    public static final int CHILD_COLUMN_RECEIPT_ATT = 87;  // 子列 收据附件
    /**
     * Declared before 88 and 89, but only the values matter, so declaration order has no effect.
     */
    public static final int RECREATE_WORK = 90;  // 重新创建工作
    public static final int WORK_TEM_TO_WORK_LIST = 88;  // 模板工作清单选择
    public static final int TO_WORK_TEM_LIST = 89;  // 工作清单选择模板
    public static final int CREATE_FOLDER = 91;  // 创建文件夹
    public static final int RENAME_FOLDER = 92;  // 重命名文件夹
    public static final int SORT_FOLDER = 93;  // 文件夹排序
    public static final int HAND_OVER_ADMINISTRATOR = 94;  // 移交管理员
    public static final int MERGER_FILES_SUCCESS = 95;  // 文件合并
    public static final int AUTO_MATCHING_LABELS = 96;  // 自动生成标签库
    public static final int ADD_PERSON = 99;  // 添加人员
    /**
     * 0x0100 is 256, and BUSINESS_TERMS_REFERENCE's 0x0101 is 257. Both sit above every decimal
     * code here.
     */
    public static final int SELECT_PERSON_COLUMN = 0x0100;  // 选择人员列
    public static final int SELECT_PRE_APPROVAL_PERSON = 98;  // 招聘审批流程 选择预审人
    public static final int REFRESH_PERSON_LIST = 97;  // 刷新人员列表
    public static final int BUSINESS_TERMS_REFERENCE = 0x0101;    // 业务条款参考项


}

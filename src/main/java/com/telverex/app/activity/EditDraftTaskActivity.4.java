package com.telverex.app.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.telverex.R;
import com.telverex.app.adapter.ApprovalColumnAdapter;
import com.telverex.app.adapter.PreFilesListAdapter;
import com.telverex.app.adapter.QuickAdapter;
import com.telverex.app.base.BaseActivity;
import com.telverex.app.fragment.BottomDialogFragment;
import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.app.nim_demo.location.helper.NimLocationManager;
import com.telverex.app.uikit.common.util.file.FileUtil;
import com.telverex.app.utils.ColumnUtils;
import com.telverex.app.utils.InvalidUtil;
import com.telverex.app.utils.ListViewHeight;
import com.telverex.app.utils.ToolUtils;
import com.telverex.app.utils.Urls;
import com.telverex.app.utils.imageUtil.ImageUtils;
import com.telverex.app.view.PopupWindow.CommonPopupWindow;
import com.telverex.app.view.filegridviewlistview.FilesListView;
import com.telverex.app.view.filetypegridview.FileTypeGridView;
import com.telverex.callback.JsonDialogCallBack;
import com.telverex.model.AllResourcesData;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.CommonResponse;
import com.telverex.model.MapRoles;
import com.telverex.model.PlanBean;
import com.telverex.model.RelatedColumnListBean;
import com.telverex.model.RelatedInfo;
import com.telverex.model.SelectPlanIdBean;
import com.telverex.model.SelectTagInfo;
import com.telverex.model.SourBasicInfo;
import com.telverex.model.XGR;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//编辑草稿
public class EditDraftTaskActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener, FileTypeGridView.Delegate , BottomDialogFragment.OnBottomDialogClickListener,
		NimLocationManager.NimLocationListener , CommonPopupWindow.ViewInterface, FilesListView.FliesListOnClickListener, ApprovalColumnAdapter.ApprovalColumnListener {


	/**
	 * Static, so one value is shared by every instance of this activity. infoType "3", "5" and "7"
	 * change what this screen shows.
	 */
	public  static String infoType;

	private EditText ev_ct_nr_c;
	private ListView locationListview;//对位置信息做显示
	private ListView mPersonListView;//对上报对象显示
	private ListView mCcListView;

	private List<XGR> locationList = new ArrayList<>();
	/**
	 * Keyed by tag id. Each value has "id" and "name", plus "isHaveSon" set to "false" for tags
	 * whose id equals their pid.
	 */
	private Map<String, Map<String,String>> tempId = new HashMap<>();//工作位置显示
	/**
	 * Same layout as tempId, for label tags.
	 */
	private Map<String, Map<String,String>> label_tempId = new HashMap<>();//工作类型显示
	private List<RelatedInfo> mPersonList = new ArrayList<>();//上报人显示
	private List<RelatedInfo> mCcList = new ArrayList<>();//上报抄送人显示
	private QuickAdapter<XGR> adapterLocation;//工作位置的适配器
	private QuickAdapter<RelatedInfo> mPersonAdapter;//上报人的适配器
	private QuickAdapter<RelatedInfo> mCcAdapter;//抄送人的适配器

	private ListView mTypeListView;//工作类型
	private QuickAdapter<XGR> mTypeAdapter;//工作类型的适配器
	private List<XGR> typeList = new ArrayList<>();
	private ArrayList<AttachmentBean> attachmentBeen = new ArrayList<>();
	private EditText et_ct_title;

	private ImageView sh_zx_lv;//sh- 收回  zh-直线领导  cc 抄送人
	private ImageView sh_cc_lv;


	private NimLocationManager mNimLocationManager;
	private AllResourcesData mSp;
	private String id;//任务的id
	private String projectId;

	private ImageView toCostPlanIv;//跳转到费用计划的右边Iv
	private RelativeLayout topRight00;//费用计划的rl
	private String mCostPlanId;//去费用计划
	private String mCostPlanTitle;//去费用计划

	private RelativeLayout topRight4;
	private ImageView mWorksIv;

	private String mViewType;
	private MapRoles mMapRoles;
	private String mProjectName;

	private ArrayList<PlanBean> mPlanInfoList;
	/**
	 * Raw plan ids in response order, possibly with repeats.
	 */
	private ArrayList<String> mSelectPlanIdList;//已选计划的id
	/**
	 * Plan ids grouped by mold id, after same-mold duplicates toggle out.
	 */
	private ArrayList<SelectPlanIdBean> mSelectPlanIdBeanList;//按类型归类后的已选计划

	private String mSubTitle = "";

	private boolean isApprovalTemplate=false;
	private String mWorkTemplateTitle;//模板标题
	private String mApprovalTypeName;//模板类型文件夹的名称
	private String mWorkTemplateId;

	private ApprovalTemplateList mApprovalTemplate;//审批模板

	private List<RelatedColumnListBean> mRelatedColumnList = new ArrayList<>();

	//前置附件
	private RecyclerView mPreFilesRv;
	private PreFilesListAdapter mPreFilesListAdapter;
	private List<String> mPreWorkTempIdList;
	private HashMap<String, String> mPreInfoNameMap;
	private HashMap<String, List<AttachmentBean>> mPreAttMap;

	//附件分组
	private ArrayList<String> mFlieIdsDataList = new ArrayList<>();
	private HashMap<String, String> mFileNamesDataMap = new HashMap<>();

	//统计
	private RelativeLayout statisticsRl;
	private ImageView statisticsDelIv;
	private TextView statisticsNameTv;
	private ArrayList<SourBasicInfo> mStatisticsBasicInformationList;
	private String mStatisticsParentWorkTemplateId = "";
	private String mStatisticsTypes = "";
	private String mStatisticsWorkTemplateIds = "";
	private String mStatisticsRelatedInfoIds = "";
	private String mStatisticsBaseInfoFlag = "";
	private String mStatisticsNames = "";

	private String mStatisticsGroupId;//统计组ID
	private RelativeLayout topRightCombineSameTermsRl;
	private ImageView topRightCombineSameTermsIv;

	/**
	 * Loads the draft by id. Everything below runs later, in the response callback, while the call
	 * at the end of this method runs at once.
	 */
	public void setData() {
		OkGo.<CommonResponse<AllResourcesData>>post(Urls.GET_INFO_BY_ID)
				.tag(this)
				.params("projectId", projectId)
				.params("id", id)
				.params("operatorId",Preferences.getUserID())//发布人
				.execute(new JsonDialogCallBack<CommonResponse<AllResourcesData>>(this) {
					@Override
					public void onSuccess(Response<CommonResponse<AllResourcesData>> response) {
						if (response != null) {
							// "INVALID" shows the logout dialog. Any status other than "SUCCESS"
							// only shows the server message.
							if ("INVALID".equals(response.body().status)) { //登出dialog
								new InvalidUtil(EditDraftTaskActivity.this).showDialog();
							} else if ("SUCCESS".equals(response.body().status)) {
								if (response.body().data != null) {
									mSp = response.body().data;
                                    formatChildColumnAttachment(response.body().data);

                                    //重新载入位置 类型 上报人

									locationList.clear();
									tempId.clear();
									typeList.clear();
									label_tempId.clear();
									mPersonList.clear();

									for (SelectTagInfo itemData : mSp.getPositionTags()) {
										XGR that = new XGR();
										that.setId(itemData.getId());
										that.setPcId(itemData.getPid());
										that.setFlag("0");
										that.setItemCompanyName(itemData.getName());
										locationList.add(that);
										// A tag whose id equals its pid is stored with isHaveSon
										// "false". Other tags carry only id and name. Entries are
										// keyed by tag id, so a repeated id replaces the earlier
										// one.
										if (!itemData.getId().equals(itemData.getPid())) {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											tempId.put(itemData.getId(), hashMap);
										}else {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											hashMap.put("isHaveSon","false");
											tempId.put(itemData.getId(), hashMap);
										}
									}
									for (SelectTagInfo itemData : mSp.getLabelTags()) {
										XGR that = new XGR();
										that.setId(itemData.getId());
										that.setPcId(itemData.getPid());
										that.setFlag("0");
										that.setItemCompanyName(itemData.getName());
										typeList.add(that);
										if (!itemData.getId().equals(itemData.getPid())) {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											label_tempId.put(itemData.getId(), hashMap);
										}else {
											Map<String, String> hashMap = new HashMap<>();
											hashMap.put("id", itemData.getId());
											hashMap.put("name", itemData.getName());
											hashMap.put("isHaveSon","false");
											label_tempId.put(itemData.getId(), hashMap);
										}
									}
									for (RelatedInfo itemData: mSp.getRelatedInfo()) {
										//上报人
										if ("0".equals(itemData.getParType()) && "0".equals(itemData.getDelFlag())) {
											itemData.setSelect(true);
											itemData.setUserId(itemData.getParId());
											mPersonList.add(itemData);
										}
									}

									//设置前置附件
									if (mSp.getPreWorkTempIdList()!=null&&mSp.getPreWorkTempIdList().size()>0&&mSp.getPreAttMap().entrySet().size()>0) {
										for (Map.Entry<String, List<AttachmentBean>> entry : mSp.getPreAttMap().entrySet()) {
											String    key   = entry.getKey();
											List<AttachmentBean> value = entry.getValue();
											for (AttachmentBean itemAttachmentBean:value) {
												itemAttachmentBean.setFileSuffix(ToolUtils.getFileSuffix(itemAttachmentBean.getFilePath()));//传文件后缀过去
											}
											// customFileType is 1 when the path's extension is an
											// image type and 0 for anything else.
											for (int i = 0; i < value.size(); i++) {
												if (ImageUtils.isImage(FileUtil.getExtensionName((value.get(i).getFilePath())))) {
													value.get(i).setCustomFileType(1);
												} else {
													value.get(i).setCustomFileType(0);
												}
											}
											// The value is written back under its existing key
											// after each attachment gets its suffix and file type.
											mSp.getPreAttMap().put(key,value);
										}
										//设置显示
										mPreFilesRv.setVisibility(View.VISIBLE);
										mPreWorkTempIdList = mSp.getPreWorkTempIdList();
										mPreInfoNameMap = mSp.getPreInfoNameMap();
										mPreAttMap = mSp.getPreAttMap();
										mPreFilesListAdapter.setData(mPreWorkTempIdList,mPreInfoNameMap,mPreAttMap);
									}else {
										mPreFilesRv.setVisibility(View.GONE);
									}



									for (RelatedInfo itemData: mSp.getRelatedInfo()) {
										//抄送人
										if ("1".equals(itemData.getParType()) && "0".equals(itemData.getDelFlag())) {
											itemData.setSelect(true);
											itemData.setUserId(itemData.getParId());
											mCcList.add(itemData);
										}
									}

									//审批基本信息
									if (!TextUtils.isEmpty(mSp.getWorkTemplateId())){
										isApprovalTemplate=true;
										setApprovalPersonViewStatus(isApprovalTemplate);
									    //审批基本信息
										mWorkTemplateTitle= mSp.getWorkTemplateTitle();
										mApprovalTypeName =mSp.getAttachmentDirTitle();
										mWorkTemplateId   =mSp.getWorkTemplateId();

										mApprovalTemplate=new ApprovalTemplateList();
										mApprovalTemplate.setId(mSp.getWorkTemplateId());
										mApprovalTemplate.setRelatedInfoVoList(mPersonList);
										mApprovalTemplate.setRelatedCCPeopleList(mCcList);
										mApprovalTemplate.setRelatedNodeList(null);

										formatColumnList(mSp);
										for (RelatedColumnListBean relatedColumnListBean:mRelatedColumnList) {
											// Any column with sampleColumnId "1" gives the
											// template a one-item sample list holding the weather
											// column (id "1").
											if ("1".equals(relatedColumnListBean.getSampleColumnId())) {
											    List<ApprovalTemplateList.SampleColumnListBean>  sampleColumnBeanList=new ArrayList<>();
                                                ApprovalTemplateList.SampleColumnListBean weatherIdata=new ApprovalTemplateList.SampleColumnListBean();
												weatherIdata.setDelFlagX("0");
												weatherIdata.setIdX("1");
												weatherIdata.setTitleX("天气");
												sampleColumnBeanList.add(weatherIdata);
                                                mApprovalTemplate.setSampleColumnList(sampleColumnBeanList);
                                            }
										}
										ColumnUtils.formatDefaultCreateUserContent(mApprovalTemplate);
										setApprovalColumn();
										// When sample columns exist, the counter and flag are
										// reset before location starts, so the location callback
										// begins from zero.
										if (mApprovalTemplate.getSampleColumnList()!=null&&mApprovalTemplate.getSampleColumnList().size()>0){
											weatherFlagCount=0;
											needRefreshList = true;
											mNimLocationManager.activate();
										}

									}


									ev_ct_nr_c.setText(mSp.getContent());
									et_ct_title.setText(mSp.getTitle());

									// getSourBasicInfo() is dereferenced without a null check,
									// here and again for the salary bill and attachment groups.
									mSubTitle = mSp.getSourBasicInfo().getSubTitle();

									mPersonAdapter.addAll(mPersonList);
									mCcAdapter.addAll(mCcList);
									adapterLocation.addAll(locationList);
									mTypeAdapter.addAll(typeList);

									// The collapse icon appears only when there are 10 or more
									// entries.
									if (mPersonList.size() > 9) {
										sh_zx_lv.setVisibility(View.VISIBLE);
									} else {
										sh_zx_lv.setVisibility(View.GONE);
									}
									// hideZxView runs after the icon's visibility is set.
									hideZxView();
									ListViewHeight.setBasedOnThreeChildren(mPersonListView,false);

									if (mCcList.size() > 9) {
										sh_cc_lv.setVisibility(View.VISIBLE);
									} else {
										sh_cc_lv.setVisibility(View.GONE);
                                        hideCcView();
									}
									hideCcView();
									ListViewHeight.setBasedOnThreeChildren(mCcListView,false);
									ListViewHeight.setBasedOnChildren(locationListview);
									ListViewHeight.setBasedOnChildren(mTypeListView);


									//统计名称
                                    AllResourcesData.RelatedTemplateStatisticsMapBean relatedTemplateStatisticsMap = mSp.getRelatedTemplateStatisticsMap();
                                    // Titles are joined with a trailing space each: ["A","B"]
                                    // gives "A B ". They are appended to whatever mStatisticsNames
                                    // already holds.
                                    if (relatedTemplateStatisticsMap!=null&&relatedTemplateStatisticsMap.getTitleList()!=null&&relatedTemplateStatisticsMap.getTitleList().size()>0) {
										for (int i = 0; i < relatedTemplateStatisticsMap.getTitleList().size(); i++) {
											mStatisticsNames+=relatedTemplateStatisticsMap.getTitleList().get(i)+" ";
										}
										mStatisticsParentWorkTemplateId=relatedTemplateStatisticsMap.getStatisticsParentWorkTemplateId();
										mStatisticsRelatedInfoIds      =relatedTemplateStatisticsMap.getStatisticsRelatedInfoIds();
										mStatisticsBaseInfoFlag        =relatedTemplateStatisticsMap.getStatisticsRelatedBasicFlag();
										mStatisticsTypes               =relatedTemplateStatisticsMap.getStatisticsTypes();
                                        mStatisticsWorkTemplateIds     =relatedTemplateStatisticsMap.getStatisticsWorkTemplateIds();
										statisticsRl.setVisibility(View.VISIBLE);
										statisticsDelIv.setVisibility(View.VISIBLE);
										statisticsNameTv.setText(mStatisticsNames);
										mStatisticsBasicInformationList = mSp.getBasicInformationList();
                                        formatStatisticsAtt("");
									}else{
                                        statisticsRl.setVisibility(View.GONE);
									}









								}
								// This is checked on every successful response, outside the data
								// null check.
								if ("5".equals(infoType)) {		//缺陷
									setDeficiency(response.body().data, response.body().data.getOriginSuggestion());
								}

								//看有没有费用计划任务
								mCostPlanId    =response.body().data.getCostPlanId();
								mCostPlanTitle =response.body().data.getTitle();
								// With a cost plan, its entry is hidden whenever
								// CostPlanDetailActivity's static instance field is non-null.
								// Otherwise it is shown and opens that screen with approval
								// hidden.
								if (!TextUtils.isEmpty(mCostPlanId)){
									if (CostPlanDetailActivity.costPlanDetailActivity!=null){
										topRight00.setVisibility(View.GONE);
									}else {
										topRight00.setVisibility(View.VISIBLE);
									}


									toCostPlanIv.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent = new Intent(EditDraftTaskActivity.this,CostPlanDetailActivity.class);
											intent.putExtra("id",mCostPlanId);
											intent.putExtra("title",mCostPlanTitle);
											intent.putExtra("projectName",mProjectName);
											intent.putExtra("projectId",projectId);
											intent.putExtra("map",mMapRoles);
											intent.putExtra("companyViewType",mViewType);
											intent.putExtra("approvalVis",false);
											startActivity(intent);
										}
									});
								}else {
									// The salary icon is shown only when there is no cost plan,
									// the salary bill id is non-empty, and infoType is "7" or "3".
									if (mSp!=null&&!TextUtils.isEmpty(mSp.getSourBasicInfo().getSalaryBillId())){
										if ("7".equals(infoType)||"3".equals(infoType)){
											topRight4.setVisibility(View.VISIBLE);
											mWorksIv.setImageResource(R.drawable.ic_salary);
										}
									}
								}

                                //获取原始的计划  进行处理
								mPlanInfoList = ((AllResourcesData)response.body().data).getPlanInfo();
								mSelectPlanIdBeanList=new ArrayList<>();
								if (mPlanInfoList!=null&&mPlanInfoList.size()>0){
									//首先将原始的数据处理成按照类型归类  再处理成后台需要的格式
									for (int i = 0; i < mPlanInfoList.size(); i++) {
										// Every plan id is appended here in response order,
										// repeats included, before any grouping.
										mSelectPlanIdList.add(mPlanInfoList.get(i).getId());

										String modeId=mPlanInfoList.get(i).getMoldId();
										String id=mPlanInfoList.get(i).getId();

										int flag=0;//0-代表未找到modeId对应的   1-代表找到modeId对应的
										int position=0;
										// The scan runs to the end, so position holds the last
										// matching group.
										for (int j = 0; j < mSelectPlanIdBeanList.size(); j++) {
											if (mSelectPlanIdBeanList.get(j).getModeId().equals(modeId)){
												position=j;
												flag=1;
											}
										}

										if (flag==1) {
											if (mSelectPlanIdBeanList.get(position).getIdList().contains(id)) {
												mSelectPlanIdBeanList.get(position).getIdList().remove(id);
												if (mSelectPlanIdBeanList.get(position).getIdList().size()==0){
													mSelectPlanIdBeanList.remove(position);
												}
											}else {
												mSelectPlanIdBeanList.get(position).getIdList().add(id);
											}
										}else {
											SelectPlanIdBean selectPlanIdBean=new SelectPlanIdBean();
											selectPlanIdBean.setModeId(modeId);
											ArrayList<String> idList=new ArrayList<>();
											idList.add(id);
											selectPlanIdBean.setIdList(idList);
											mSelectPlanIdBeanList.add(selectPlanIdBean);
										}
									}
								}
								// The plan icon state depends only on whether any group survives
								// the toggling above.
								if (mSelectPlanIdBeanList!=null&&mSelectPlanIdBeanList.size()>0){
									setImage(true);
								}else {
									setImage(false);
								}


                                //附件处理
                                List<SourBasicInfo.EnclosureGroupListBean> enclosureGroupList = mSp.getSourBasicInfo().getEnclosureGroupList();
                                // Group ids are kept in response order, with a parallel id-to-name
                                // map. When the list is null, the previous groups stay as they
                                // were.
                                if (enclosureGroupList != null) {
                                    mFlieIdsDataList = new ArrayList<>();
                                    mFileNamesDataMap = new HashMap<>();
                                    attachmentBeen.clear();
                                    for (int i = 0; i < enclosureGroupList.size(); i++) {
                                        mFlieIdsDataList.add(enclosureGroupList.get(i).getIdX());
                                        mFileNamesDataMap.put(enclosureGroupList.get(i).getIdX(), enclosureGroupList.get(i).getEnclosureGroupName());
                                    }
                                }

                                mStatisticsGroupId = mSp.getStatisticsGroupId();
                                // The combine-same-terms entry needs infoType "7" or "3" and a
                                // non-empty statistics group id. Its clicks go to this activity's
                                // onClick.
                                if (("7".equals(infoType)||"3".equals(infoType))&&(!TextUtils.isEmpty(mStatisticsGroupId))){
									topRightCombineSameTermsRl.setVisibility(View.VISIBLE);
									topRightCombineSameTermsIv.setVisibility(View.VISIBLE);
									topRightCombineSameTermsIv.setOnClickListener(EditDraftTaskActivity.this);
                                }else {
									topRightCombineSameTermsRl.setVisibility(View.GONE);
									topRightCombineSameTermsIv.setVisibility(View.GONE);
                                }



								refreshAttachmentLayoutVis();
								setInfoType();//显示最新的工作类型

							} else {
								setToastText(response.body().message);
							}
						}
					}
				});


		//刷新附件布局可见性
		refreshAttachmentLayoutVis();


	}

	/**
	 * Reset to 0 each time location is started for the weather column.
	 */
	int weatherFlagCount = 0;
	/**
	 * Set to true when location is started for a template with sample columns.
	 */
	boolean needRefreshList = false;
}

/*
 * Rewrites the fields of approval-form column beans in place, using the lists and templates the
 * caller passes in. It totals receipt amounts of child rows into their childTitle rows and copies
 * per-target attachment totals into one child work group's columns. It links sender columns to
 * receiver columns across pre and child work templates, and fills current-user columns with the
 * stored user name. formatColumnSenderAndReceivers drives formatPreColumn and formatChildColumn,
 * which both end in formatColumnReceiver. No state is kept between calls: each HashMap lives only
 * for one call.
 */
package com.telverex.app.utils;

import android.text.TextUtils;

import com.telverex.app.nim_demo.config.preference.Preferences;
import com.telverex.model.ApprovalTemplateList;
import com.telverex.model.AttachmentBean;
import com.telverex.model.PreWorkTemplateListBean;
import com.telverex.model.RelatedColumnListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ColumnUtils {

    //childTitle收款金额字段特殊处理、
    public static void formatReceiptAmountToChildTitle(List<RelatedColumnListBean> relatedColumnList){
        // Walks the list from the end toward the start, so each childTitle row is reached after
        // the child amount rows below it have been totaled. A null list is a no-op.
        if(relatedColumnList == null ){return;}
        ArrayList<Bean> am = new ArrayList<>();
        // Keyed by childWorkTemId. Each value holds one Bean per distinct labelName, carrying the
        // running total for that name.
        HashMap<String, ArrayList<Bean>> hashMap = new HashMap<>();
        // Example: rows [childTitle T, child T Fee "10", child T Fee "5", child T Tax ""] are read
        // bottom-up. Tax gives [Tax "0"]. Fee "5" is inserted in front, giving [Fee "5", Tax "0"].
        // Fee "10" matches by name and becomes ComputeUtil.add of "5" and "10". The title row then
        // receives that list.
        for(int i = relatedColumnList.size()-1; i >-1; i--){
            RelatedColumnListBean appRelateModel = relatedColumnList.get(i);
            String childWorkTemId = appRelateModel.getChildWorkTemId();
            String columnType = appRelateModel.getColumnType();
            String labelName = appRelateModel.getLabelName();
            String content = appRelateModel.getContent();
            // Only child rows whose labelType is "2" are totaled, and the continue below keeps
            // them from reaching the childTitle check.
            if( ("child".equals(columnType)) && ("2".equals(appRelateModel.getLabelType())) ){
                if(hashMap.containsKey(childWorkTemId)){
                    ArrayList<Bean> orginAmmounet = hashMap.get(childWorkTemId);
                    if(orginAmmounet == null || orginAmmounet.size() <= 0){
                        ArrayList<Bean> amountList = new ArrayList<>();
                        Bean bean = new Bean();
                        bean.setName(labelName);
                        // An empty content starts a new total at "0" rather than an empty string.
                        if(TextUtils.isEmpty(content)){
                            bean.setAmount("0");
                        }else{
                            bean.setAmount(content);
                        }
                        // Inserting at index 0 during the backward walk puts the names in
                        // top-to-bottom order of each name's bottom-most row.
                        amountList.add(0,bean);
                        hashMap.put(childWorkTemId,amountList);
                    }else{
                        boolean isSame = false;
                        for(int j=0;j<orginAmmounet.size();j++){
                            // A name match adds this row's content to the stored amount in place.
                            // Here content is passed as is, even when empty, unlike the "0" used
                            // for a new Bean.
                            if(orginAmmounet.get(j).getName().equals(labelName)){
                                isSame = true;
                                String result = ComputeUtil.add(orginAmmounet.get(j).getAmount(),content);
                               orginAmmounet.get(j).setAmount(result);
                                hashMap.put(childWorkTemId,orginAmmounet);
                                break;
                            }
                        }
                        if(!isSame){
                            Bean bean = new Bean();
                            bean.setName(labelName);
                            if(TextUtils.isEmpty(content)){
                                bean.setAmount("0");
                            }else{
                                bean.setAmount(content);
                            }
                            orginAmmounet.add(0,bean);
                            hashMap.put(childWorkTemId,orginAmmounet);
                        }
                    }
                }else{
                    ArrayList<Bean> amountList = new ArrayList<>();
                    Bean bean = new Bean();
                    bean.setName(labelName);
                    if(TextUtils.isEmpty(content)){
                        bean.setAmount("0");
                    }else{
                        bean.setAmount(content);
                    }
                    amountList.add(0,bean);
                    hashMap.put(childWorkTemId,amountList);
                }
                continue;
            }
            //收款金额父字段
            if("childTitle".equals(columnType)){
                // The title keeps a reference to the shared list, not a copy, so child rows above
                // the title that are read later still change its totals. If no matching child row
                // lies below it, the map has no entry and the title gets null.
                relatedColumnList.get(i).setReceiptAmountList(hashMap.get(childWorkTemId));
            }
        }
    }

    //子工作容器件字段特殊处理
    public static void formatColumnReceiptAmount(List<RelatedColumnListBean> relatedColumnList,ArrayList<RelatedColumnListBean> columnList,
                                           ArrayList<Integer> indexList,List<String> idList, String childWorkTempId, String groupId){
        // Totals of attachment amounts keyed by each attachment's fileVersionName; the second loop
        // compares these keys with column labelNames. childWorkTempId and groupId must be
        // non-null, since equals is called on them.
        HashMap<String,String> map = new HashMap<>();
        // Thanks to the break, only the first non-pre column of this child template and group with
        // labelType "1010" is read, and its attachment list must not be null.
        for(int j=0;j<relatedColumnList.size();j++){
            if(!"pre".equals(relatedColumnList.get(j).getColumnType()) && childWorkTempId.equals(relatedColumnList.get(j).getChildWorkTemId())
                    && groupId.equals(relatedColumnList.get(j).getChildGroupId()) && "1010".equals(relatedColumnList.get(j).getLabelType())){
                List<AttachmentBean> childReceiptAttachmentList = relatedColumnList.get(j).getChildReceiptAttachmentList();
                for(int k=0; k<childReceiptAttachmentList.size(); k++){
                    AttachmentBean attachmentModel  = childReceiptAttachmentList.get(k);
                    String targetId = attachmentModel.getFileVersionName();
                    String amount = attachmentModel.getAmount();
                    // Attachments without a key are skipped. The first amount for a key is stored
                    // as is, and later ones are summed with ComputeUtil.addString with 2 as the
                    // last argument. For example, (A,"1.5"), (A,"2"), (B,"3") give A =
                    // addString("2","1.5",2) and B = "3".
                    if(TextUtils.isEmpty(targetId)){continue;}
                    if(map.get(targetId) == null){
                        map.put(targetId,amount);
                        continue;
                    }
                    map.put(targetId,ComputeUtil.addString(amount,map.get(targetId),2));
                }
                break;
            }
        }
        // Picks the columns of the same child template and group whose content is refreshed. Each
        // is appended to columnList and its position in relatedColumnList to indexList, so both
        // output lists stay index-aligned.
        for(int i=0; i<relatedColumnList.size();i++){
            if("pre".equals(relatedColumnList.get(i).getColumnType())){continue;}
            //子工作换了容器件组
            if(!childWorkTempId.equals(relatedColumnList.get(i).getChildWorkTemId()) || !groupId.equals(relatedColumnList.get(i).getChildGroupId())){
                continue;
            }
            boolean isLabelCustomColumn = false;
            if(!TextUtils.isEmpty(relatedColumnList.get(i).getLabelType())){
                // Label types "1", "2" and "4" qualify. The continue in default moves on to the
                // next iteration of the enclosing for loop, not just out of the switch. A column
                // with an empty labelType passes with the flag false and is never added.
                switch (relatedColumnList.get(i).getLabelType()){
                    case "1":
                    case "2":
                        isLabelCustomColumn = true;
                        break;
                    case "4":
                        isLabelCustomColumn = true;
                        break;
                    default:
                        continue;
                }
            }
            if(TextUtils.isEmpty(relatedColumnList.get(i).getLabelName())){continue;}
            // A column is kept only if it has a total in the map or its labelName is listed in
            // idList.
            if(!map.containsKey(relatedColumnList.get(i).getLabelName()) && !idList.contains(relatedColumnList.get(i).getLabelName())){
                continue;
            }
            if(isLabelCustomColumn){
                // idList wins over the map: a listed column is cleared to empty content even when
                // a total exists.
                if(idList.contains(relatedColumnList.get(i).getLabelName()) ){
                    relatedColumnList.get(i).setContent("");
                }else{
                    relatedColumnList.get(i).setContent(map.get(relatedColumnList.get(i).getLabelName()));
                }
                columnList.add(relatedColumnList.get(i));
                indexList.add(i);
            }
        }
    }



    //杰出自定义字段，收、发件人赋值
    public static void formatColumnSenderAndReceivers(ApprovalTemplateList approvalTemplateList) {

        // For each custom column with senderIds, routes every "P_" id to the pre work templates
        // and every "C_" id to the child work templates, with this column's labelId as the value
        // to add. Other ids are ignored, and tokens are not trimmed.
        if(approvalTemplateList.getCustomColumnList() != null && approvalTemplateList.getCustomColumnList().size() > 0){
            for(int i=0; i<approvalTemplateList.getCustomColumnList().size();i++){
                RelatedColumnListBean appAddRelatedColumnModel = approvalTemplateList.getCustomColumnList().get(i);
                if(TextUtils.isEmpty(appAddRelatedColumnModel.getSenderIds())){continue;}
                String parentLabelId = appAddRelatedColumnModel.getLabelId();
                //父标签的发件人
                ArrayList<String> parentReceiverList = new ArrayList<>();
                // The comma check only chooses between splitting and adding the whole string; both
                // yield the same single entry when there is no comma.
                if(appAddRelatedColumnModel.getSenderIds().contains(",")){
                    parentReceiverList.addAll(Arrays.asList(appAddRelatedColumnModel.getSenderIds().split(",")));
                }else{
                    parentReceiverList.add(appAddRelatedColumnModel.getSenderIds());
                }
                //父标签下所有收件人
                for(String receiver : parentReceiverList){
                    if(receiver.startsWith("P_")){
                        formatPreColumn(approvalTemplateList,receiver,parentLabelId);
                    }else if(receiver.startsWith("C_")){
                        formatChildColumn(approvalTemplateList,receiver,parentLabelId);
                    }
                }
            }
        }
    }

    public static void formatPreColumn(ApprovalTemplateList approvalTemplateList,String receiver,String parentLabelId){
        // substring(2) drops the two-character prefix, so "P_12" looks for labelId "12" in every
        // pre work template.
        String preId = receiver.substring(2);
        if(approvalTemplateList.getPreWorkTemplateList() != null){
            for(int j=0; j<approvalTemplateList.getPreWorkTemplateList().size();j++){
                PreWorkTemplateListBean preWorkTemplateModel = approvalTemplateList.getPreWorkTemplateList().get(j);
                List<RelatedColumnListBean> relatedColumnList = preWorkTemplateModel.getRelatedColumnList();
                List<RelatedColumnListBean> customColumnList = preWorkTemplateModel.getCustomColumnList();
                formatColumnReceiver(relatedColumnList,customColumnList,preId,parentLabelId);
            }
        }
    }

    public static void formatChildColumn(ApprovalTemplateList approvalTemplateList,String receiver,String parentLabelId){
        // "C_7" looks for labelId "7" in every child work template, each of which is itself an
        // ApprovalTemplateList.
        String childId = receiver.substring(2);
        if(approvalTemplateList.getChildWorkTemplateList() != null){
            for(int m = 0; m< approvalTemplateList.getChildWorkTemplateList().size(); m++){
                ApprovalTemplateList childWorkTemplateModel =  approvalTemplateList.getChildWorkTemplateList().get(m);
                List<RelatedColumnListBean> relatedColumnList = childWorkTemplateModel.getRelatedColumnList();
                List<RelatedColumnListBean> customColumnList = childWorkTemplateModel.getCustomColumnList();
                formatColumnReceiver(relatedColumnList,customColumnList,childId,parentLabelId);
            }
        }
    }

    /**
     * Appends parentLabelId to the comma-separated receiverIds of every column whose labelId
     * equals id. Only one list is touched: relatedColumnList when it has entries, otherwise
     * customColumnList.
     */
    public static void formatColumnReceiver(List<RelatedColumnListBean> relatedColumnList,List<RelatedColumnListBean> customColumnList,String id, String parentLabelId){
        if(relatedColumnList != null &&  relatedColumnList.size() > 0){
            for(int k=0; k< relatedColumnList.size(); k++){
                String childLabelId = relatedColumnList.get(k).getLabelId();
                String receiverIds = relatedColumnList.get(k).getReceiverIds();
                // The contains check on the split ids keeps repeated calls from adding the same
                // parent twice. A matching column needs a non-null receiverIds, because split runs
                // before the empty check.
                if(TextUtils.isEmpty(childLabelId) || !id.equals(childLabelId) || Arrays.asList(receiverIds.split(",")).contains(parentLabelId) ){continue;}
                // Example with parentLabelId "9": empty receiverIds becomes "9", and "4,5" becomes
                // "4,5,9". A later call then leaves "4,5,9" unchanged.
                if(TextUtils.isEmpty(receiverIds)){
                    relatedColumnList.get(k).setReceiverIds(parentLabelId);
                }else{
                    relatedColumnList.get(k).setReceiverIds(receiverIds+","+parentLabelId);
                }
            }
        }else{
            // Used only when relatedColumnList is null or empty, and follows the same rules as the
            // branch above.
            if(customColumnList != null && customColumnList.size() > 0){
                for(int k=0; k< customColumnList.size(); k++){
                    String childLabelId =customColumnList .get(k).getLabelId();
                    String receiverIds = customColumnList.get(k).getReceiverIds();
                    if(TextUtils.isEmpty(childLabelId) || !id.equals(childLabelId)|| Arrays.asList(receiverIds.split(",")).contains(parentLabelId)){
                        continue;
                    }
                    if(TextUtils.isEmpty(receiverIds)){
                        customColumnList.get(k).setReceiverIds(parentLabelId);
                    }else{
                        customColumnList.get(k).setReceiverIds(receiverIds+","+parentLabelId);
                    }
                }
            }
        }
    }

    //默认杰出创建者名称
    public static void formatDefaultCreateUserContent(ApprovalTemplateList approvalTemplateList){
        // A null template or null custom list is a no-op here; the helper below needs a non-null
        // list.
        if(approvalTemplateList == null || approvalTemplateList.getCustomColumnList() == null){return;}
        formatColumnListForDefaultCreateUserContent(approvalTemplateList.getCustomColumnList());
    }


    public static void formatColumnListForDefaultCreateUserContent(List<RelatedColumnListBean> customColumnList){
        for(int i=0; i<customColumnList.size();i++){
            RelatedColumnListBean appAddRelatedColumnModel = customColumnList.get(i);
            // Only a currentUserFlag of exactly "1" triggers the fill, which overwrites any
            // existing content with the user name held in Preferences.
            if("1".equals(appAddRelatedColumnModel.getCurrentUserFlag())){
                appAddRelatedColumnModel.setContent(Preferences.getUserName());
            }
        }
    }


    /**
     * Pairs a column name with its running total. Because the constructor is private, only
     * ColumnUtils creates these, and lists of them reach columns through setReceiptAmountList.
     */
    public static class Bean implements Serializable {
        /**
         * Both fields start as empty strings, so a fresh Bean never returns null. Amounts stay
         * strings and are summed through ComputeUtil.
         */
        String name = "";
        String amount = "";

        private Bean() {}

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

    }
}

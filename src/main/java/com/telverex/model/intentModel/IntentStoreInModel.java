/*
 * Serializable carrier of store-in context: project and store identifiers and names, a view type,
 * a store-in record id and name, a MapRoles value and two lists of contract beans from
 * StoreInBaseInfoBean. Fields are read and written through plain accessors, except that
 * getStoreInRecordName turns null into an empty string. deepClone copies the whole object graph by
 * writing it to an in-memory object stream and reading it back, so the copy gets its own lists and
 * beans; this works only while every referenced object, including MapRoles and the nested beans,
 * is serializable.
 */
package com.telverex.model.intentModel;

import com.telverex.model.MapRoles;
import com.telverex.model.StoreInBaseInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

public class IntentStoreInModel implements Serializable {
    private ArrayList<StoreInBaseInfoBean.ContractListBean> contractList;
    private ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> instoreContractRelatedList;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    private String storeName;
    private String projectId;
    private String projectName;
    private String storeId;
    private String viewType;
    private String storeInRecordId;
    private String storeInRecordName;


    public MapRoles getMapRoles() {
        return mapRoles;
    }

    public void setMapRoles(MapRoles mapRoles) {
        this.mapRoles = mapRoles;
    }

    private MapRoles mapRoles;


    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public ArrayList<StoreInBaseInfoBean.ContractListBean> getContractList() {
        return contractList;
    }

    public void setContractList(ArrayList<StoreInBaseInfoBean.ContractListBean> contractList) {
        this.contractList = contractList;
    }

    public IntentStoreInModel() {
    }


    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }


    public String getStoreInRecordId() {
        return storeInRecordId;
    }

    public void setStoreInRecordId(String storeInRecordId) {
        this.storeInRecordId = storeInRecordId;
    }


    public ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> getInstoreContractRelatedList() {
        return instoreContractRelatedList;
    }

    public void setInstoreContractRelatedList(ArrayList<StoreInBaseInfoBean.InstoreContractRelatedBean> instoreContractRelatedList) {
        this.instoreContractRelatedList = instoreContractRelatedList;
    }


    public String getStoreInRecordName() {
        // Null becomes "" so callers can display or compare the name without a null check.
        return storeInRecordName == null ? "" : storeInRecordName;
    }

    public void setStoreInRecordName(String storeInRecordName) {
        this.storeInRecordName = storeInRecordName;
    }


    /**
     * Throws NotSerializableException, an IOException, if any reachable field holds a
     * non-serializable object; the result is typed Object, so callers cast it back to
     * IntentStoreInModel.
     */
    public Object deepClone() throws IOException, OptionalDataException, ClassNotFoundException {

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        // Serializes this object and everything it references into the byte buffer, which is the
        // only link between writing and reading.
        oo.writeObject(this);
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        // Reading back builds fresh instances of every list and bean, so changing the clone's
        // contractList leaves the original untouched.
        return oi.readObject();
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}

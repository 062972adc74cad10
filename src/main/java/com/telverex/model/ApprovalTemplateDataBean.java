/*
 * Serializable holder for a list of approval templates that can make an independent deep copy of
 * itself through Java serialization.
 */
package com.telverex.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.List;

public class ApprovalTemplateDataBean implements Serializable {

    private List<ApprovalTemplateList> approvalTemplateList;

    public List<ApprovalTemplateList> getApprovalTemplateList() {
        return approvalTemplateList;
    }

    public void setApprovalTemplateList(List<ApprovalTemplateList> approvalTemplateList) {
        this.approvalTemplateList = approvalTemplateList;
    }

    /**
     * The copy shares no objects with the original. Every object reachable from the list must be
     * Serializable, or a NotSerializableException (an IOException) is thrown. The caller must cast
     * the returned Object.
     */
    public Object deepClone() throws IOException, OptionalDataException,
            ClassNotFoundException {
        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);
        // 从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (oi.readObject());
    }
}

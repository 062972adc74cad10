/*
 * Project identity and role map passed between screens, both through Java serialization and as an
 * Android Parcelable. The parcel form carries companyId, projectType, projectId, projectName,
 * secondUser and type but not mapRoles. An instance rebuilt through CREATOR therefore has mapRoles
 * null, and hasRoles on it returns false.
 */
package com.telverex.rebuild.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.telverex.model.MapRoles;

import java.io.Serializable;

public class ProjectBaseInfo implements Serializable, Parcelable {
    public String companyId = "";
    public int projectType = 1;

    public String projectId = "";
    public String projectName = "";
    public MapRoles mapRoles;
    public boolean secondUser;
    public String type = "";

    public ProjectBaseInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on one
     * side without the other shifts every later value.
     */
    protected ProjectBaseInfo(Parcel in) {
        companyId = in.readString();
        projectType = in.readInt();
        projectId = in.readString();
        projectName = in.readString();
        // secondUser travels as one byte: 1 for true and 0 for false.
        secondUser = in.readByte() != 0;
        type = in.readString();
    }

    /**
     * secondUser is not a parameter here, so it keeps its default of false.
     */
    public ProjectBaseInfo(String companyId,
                           String projectId,
                           String projectName,
                           int projectType,
                           MapRoles mapRoles,
                           String type
    ) {
        this.projectId = projectId;
        this.projectName = projectName;
        this.projectType = projectType;
        this.mapRoles = mapRoles;
        this.companyId = companyId;
        this.type = type;
    }

    /**
     * Returns false when no role map is set; otherwise the answer comes from the map.
     */
    public boolean hasRoles(String key) {
        return mapRoles != null && mapRoles.hasRoles(key);
    }


    public static final Creator<ProjectBaseInfo> CREATOR = new Creator<ProjectBaseInfo>() {
        @Override
        public ProjectBaseInfo createFromParcel(Parcel in) {
            return new ProjectBaseInfo(in);
        }

        @Override
        public ProjectBaseInfo[] newArray(int size) {
            return new ProjectBaseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyId);
        dest.writeInt(projectType);
        dest.writeString(projectId);
        dest.writeString(projectName);
        dest.writeByte((byte) (secondUser ? 1 : 0));
        dest.writeString(type);
    }
}

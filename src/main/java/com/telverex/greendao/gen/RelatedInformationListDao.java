/*
 * Maps the RelatedInformationList entity to the SQLite table t_related_information so greenDAO's
 * AbstractDao can store and load it. Properties gives each column an ordinal, and the same
 * position is used in four places: the column order in createTable, the statement index in
 * bindValues (ordinal plus one), and the cursor position in both readEntity methods (offset plus
 * ordinal). Writes go through bindValues and reads go through readKey and readEntity. After an
 * insert, updateKeyAfterInsert copies the database row id back into the entity. Adding, removing
 * or reordering a column means changing all of these places together.
 */
package com.telverex.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telverex.greendao.bean.RelatedInformationList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "t_related_information".
*/
public class RelatedInformationListDao extends AbstractDao<RelatedInformationList, Long> {

    /**
     * The same table name is also written out as a literal in createTable and dropTable, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "t_related_information";

    /**
     * Properties of entity RelatedInformationList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument set to true marks this as the primary key; it is the only property
         * marked so. Its ordinal 0 is column 0, statement index 1 and cursor position offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * Each following property has ordinal n, which is column n, statement index n + 1 and
         * cursor position offset + n. For example, ProjectId has ordinal 14, so it is bound at
         * index 15 and read at offset + 14.
         */
        public final static Property InfoId = new Property(1, String.class, "infoId", false, "info_id");
        public final static Property ParId = new Property(2, String.class, "parId", false, "par_id");
        public final static Property ParName = new Property(3, String.class, "parName", false, "par_name");
        public final static Property ParType = new Property(4, String.class, "parType", false, "par_type");
        public final static Property ParStatus = new Property(5, String.class, "parStatus", false, "par_status");
        public final static Property CompleteStatus = new Property(6, String.class, "completeStatus", false, "complete_status");
        public final static Property TaskStart = new Property(7, String.class, "taskStart", false, "task_start");
        public final static Property TaskEnd = new Property(8, String.class, "taskEnd", false, "task_end");
        public final static Property OperatorId = new Property(9, String.class, "operatorId", false, "operator_id");
        public final static Property OperatorName = new Property(10, String.class, "operatorName", false, "operator_name");
        public final static Property DelFlag = new Property(11, String.class, "delFlag", false, "del_flag");
        public final static Property StatusFlag = new Property(12, String.class, "statusFlag", false, "status_flag");
        public final static Property InfoType = new Property(13, String.class, "infoType", false, "info_type");
        public final static Property ProjectId = new Property(14, String.class, "projectId", false, "project_id");
        public final static Property CancelTime = new Property(15, String.class, "cancelTime", false, "cancel_time");
        public final static Property ReadFlag = new Property(16, String.class, "readFlag", false, "read_flag");
        public final static Property Advice = new Property(17, String.class, "advice", false, "advice");
        public final static Property ApprovalDate = new Property(18, String.class, "approvalDate", false, "approval_date");
        public final static Property IsDel = new Property(19, String.class, "isDel", false, "is_del");
    }


    /**
     * Passes no DaoSession to the base class; the other constructor passes one.
     */
    public RelatedInformationListDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession that owns this DAO to the base class along with the table
     * configuration.
     */
    public RelatedInformationListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there; without it,
        // SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The id column is declared INTEGER PRIMARY KEY, which in SQLite makes it the row id. An
        // insert that leaves it NULL therefore gets a number assigned. Every other column is plain
        // nullable TEXT with no constraints, and the column order must stay in step with the
        // Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"t_related_information\" (" +
                "\"id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"info_id\" TEXT," + // 1: infoId
                "\"par_id\" TEXT," + // 2: parId
                "\"par_name\" TEXT," + // 3: parName
                "\"par_type\" TEXT," + // 4: parType
                "\"par_status\" TEXT," + // 5: parStatus
                "\"complete_status\" TEXT," + // 6: completeStatus
                "\"task_start\" TEXT," + // 7: taskStart
                "\"task_end\" TEXT," + // 8: taskEnd
                "\"operator_id\" TEXT," + // 9: operatorId
                "\"operator_name\" TEXT," + // 10: operatorName
                "\"del_flag\" TEXT," + // 11: delFlag
                "\"status_flag\" TEXT," + // 12: statusFlag
                "\"info_type\" TEXT," + // 13: infoType
                "\"project_id\" TEXT," + // 14: projectId
                "\"cancel_time\" TEXT," + // 15: cancelTime
                "\"read_flag\" TEXT," + // 16: readFlag
                "\"advice\" TEXT," + // 17: advice
                "\"approval_date\" TEXT," + // 18: approvalDate
                "\"is_del\" TEXT);"); // 19: isDel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The IF EXISTS clause keeps the drop from failing when the table is absent; without it,
        // SQLite raises an error for a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_related_information\"";
        db.execSQL(sql);
    }

    /**
     * Fills the greenDAO DatabaseStatement for an insert or update, using positional parameters 1
     * to 20 in Properties order.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RelatedInformationList entity) {
        // Null fields are skipped rather than bound. Clearing first makes every skipped parameter
        // NULL. Without it, a reused statement would keep the previous entity's value for any
        // field that is null in this entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Parameter indexes start at 1, one above the property ordinal: infoId has ordinal 1 and
        // goes to index 2.
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(2, infoId);
        }
 
        String parId = entity.getParId();
        if (parId != null) {
            stmt.bindString(3, parId);
        }
 
        String parName = entity.getParName();
        if (parName != null) {
            stmt.bindString(4, parName);
        }
 
        String parType = entity.getParType();
        if (parType != null) {
            stmt.bindString(5, parType);
        }
 
        String parStatus = entity.getParStatus();
        if (parStatus != null) {
            stmt.bindString(6, parStatus);
        }
 
        String completeStatus = entity.getCompleteStatus();
        if (completeStatus != null) {
            stmt.bindString(7, completeStatus);
        }
 
        String taskStart = entity.getTaskStart();
        if (taskStart != null) {
            stmt.bindString(8, taskStart);
        }
 
        String taskEnd = entity.getTaskEnd();
        if (taskEnd != null) {
            stmt.bindString(9, taskEnd);
        }
 
        String operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindString(10, operatorId);
        }
 
        String operatorName = entity.getOperatorName();
        if (operatorName != null) {
            stmt.bindString(11, operatorName);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.bindString(12, delFlag);
        }
 
        String statusFlag = entity.getStatusFlag();
        if (statusFlag != null) {
            stmt.bindString(13, statusFlag);
        }
 
        String infoType = entity.getInfoType();
        if (infoType != null) {
            stmt.bindString(14, infoType);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(15, projectId);
        }
 
        String cancelTime = entity.getCancelTime();
        if (cancelTime != null) {
            stmt.bindString(16, cancelTime);
        }
 
        String readFlag = entity.getReadFlag();
        if (readFlag != null) {
            stmt.bindString(17, readFlag);
        }
 
        String advice = entity.getAdvice();
        if (advice != null) {
            stmt.bindString(18, advice);
        }
 
        String approvalDate = entity.getApprovalDate();
        if (approvalDate != null) {
            stmt.bindString(19, approvalDate);
        }
 
        // isDel is the last of the 20 parameters, at index 20 for ordinal 19.
        String isDel = entity.getIsDel();
        if (isDel != null) {
            stmt.bindString(20, isDel);
        }
    }

    /**
     * The same binding for a plain Android SQLiteStatement. It must keep exactly the same indexes
     * and null handling as the DatabaseStatement version, so any column change has to be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelatedInformationList entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindString(2, infoId);
        }
 
        String parId = entity.getParId();
        if (parId != null) {
            stmt.bindString(3, parId);
        }
 
        String parName = entity.getParName();
        if (parName != null) {
            stmt.bindString(4, parName);
        }
 
        String parType = entity.getParType();
        if (parType != null) {
            stmt.bindString(5, parType);
        }
 
        String parStatus = entity.getParStatus();
        if (parStatus != null) {
            stmt.bindString(6, parStatus);
        }
 
        String completeStatus = entity.getCompleteStatus();
        if (completeStatus != null) {
            stmt.bindString(7, completeStatus);
        }
 
        String taskStart = entity.getTaskStart();
        if (taskStart != null) {
            stmt.bindString(8, taskStart);
        }
 
        String taskEnd = entity.getTaskEnd();
        if (taskEnd != null) {
            stmt.bindString(9, taskEnd);
        }
 
        String operatorId = entity.getOperatorId();
        if (operatorId != null) {
            stmt.bindString(10, operatorId);
        }
 
        String operatorName = entity.getOperatorName();
        if (operatorName != null) {
            stmt.bindString(11, operatorName);
        }
 
        String delFlag = entity.getDelFlag();
        if (delFlag != null) {
            stmt.bindString(12, delFlag);
        }
 
        String statusFlag = entity.getStatusFlag();
        if (statusFlag != null) {
            stmt.bindString(13, statusFlag);
        }
 
        String infoType = entity.getInfoType();
        if (infoType != null) {
            stmt.bindString(14, infoType);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(15, projectId);
        }
 
        String cancelTime = entity.getCancelTime();
        if (cancelTime != null) {
            stmt.bindString(16, cancelTime);
        }
 
        String readFlag = entity.getReadFlag();
        if (readFlag != null) {
            stmt.bindString(17, readFlag);
        }
 
        String advice = entity.getAdvice();
        if (advice != null) {
            stmt.bindString(18, advice);
        }
 
        String approvalDate = entity.getApprovalDate();
        if (approvalDate != null) {
            stmt.bindString(19, approvalDate);
        }
 
        String isDel = entity.getIsDel();
        if (isDel != null) {
            stmt.bindString(20, isDel);
        }
    }

    /**
     * offset is the cursor position where this entity's columns begin, so the key sits at offset +
     * 0. The isNull check returns null for a NULL id instead of a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row. Column offset + n becomes the constructor argument
     * for ordinal n, so the argument order must match both the constructor's parameter order and
     * the column order.
     */
    @Override
    public RelatedInformationList readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull first, so a NULL in the database becomes a null
        // field rather than a default value. For example, with offset 0, a NULL at position 19
        // gives isDel = null.
        RelatedInformationList entity = new RelatedInformationList(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // infoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // parType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // parStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // completeStatus
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // taskStart
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // taskEnd
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // operatorId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // operatorName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // delFlag
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // statusFlag
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // infoType
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // projectId
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cancelTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // readFlag
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // advice
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // approvalDate
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // isDel
        );
        // The new entity is returned to the caller without being registered anywhere in this
        // method.
        return entity;
    }
     
    /**
     * Overwrites an existing instance with one cursor row instead of allocating a new one, using
     * the same offsets as the constructing version. Every field is set, so a NULL column clears
     * that field.
     */
    @Override
    public void readEntity(Cursor cursor, RelatedInformationList entity, int offset) {
        // The id is set from the row as well, so the instance takes the row's key even if it held
        // a different one before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompleteStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTaskStart(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTaskEnd(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOperatorId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOperatorName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDelFlag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatusFlag(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInfoType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setProjectId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCancelTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReadFlag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setAdvice(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setApprovalDate(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setIsDel(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * After an insert, the row id returned by the database is the primary key value, because id
     * aliases the SQLite row id. For example, inserting with a null id that SQLite numbers 7
     * leaves entity.getId() equal to 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(RelatedInformationList entity, long rowId) {
        // The id is written into the entity so that later update and delete calls, which read the
        // key through getKey, find the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity whose id has not been assigned yet,
     * such as one that has never been inserted.
     */
    @Override
    public Long getKey(RelatedInformationList entity) {
        // The null check lets callers ask for the key of an absent entity without an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity with no check, so the caller must pass a non-null
     * entity. It reports false until an id has been set, either by hand or through
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(RelatedInformationList entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true reports to AbstractDao that instances of this entity can be changed after
     * loading. This fits the setters used by updateKeyAfterInsert and the in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by InvitedCompanyFragment,
 * ProjectMessage.
 */
public class ProjectListBean implements Serializable {
}

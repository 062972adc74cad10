package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by ProjectListModel.
 */
public class WorkTemplateStatisticsGroup implements Serializable {
}

package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by AddProjectActivity.
 */
public class RelatedProjectModel implements Serializable {
}

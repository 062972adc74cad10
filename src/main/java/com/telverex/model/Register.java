package com.telverex.model;

import java.io.Serializable;

/**
 * Bean that gson/fastjson fill from the server answers; used by EditMyIntroductionActivity,
 * FindPWActivity, RegisterInformationActivity and others.
 */
public class Register implements Serializable {
    private String code;
    private String mobile;

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }
}

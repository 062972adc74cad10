/*
 * Carries a status and a message in public fields and can turn them into a CommonResponse.
 */
package com.telverex.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public String status;
    public String message;

    public CommonResponse toCommonResponse() {
        // Builds a new CommonResponse on each call and copies the two field references into it;
        // nothing else on it is set here.
        CommonResponse commonResponse = new CommonResponse<>();
        commonResponse.status = status;
        commonResponse.message = message;
        return commonResponse;
    }

}

/*
 * Response envelope whose data is always a plain string, serializable, with a method that copies
 * it into the generic envelope.
 */
package com.telverex.model;

import java.io.Serializable;

public class CommonResponseString implements Serializable {

    public String status;
    public String message;
    public String data;

    public CommonResponse<String> toCommonResponse()
    {
        // Copies the three field references into a new CommonResponse, so code that takes the
        // generic type can handle a string-data response.
        CommonResponse<String> commonResponse=new CommonResponse();
        commonResponse.status=this.status;
        commonResponse.message=this.message;
        commonResponse.data=this.data;
        return commonResponse;
    }
}

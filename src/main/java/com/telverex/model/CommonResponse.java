/*
 * Generic response envelope with a status, a message and a data payload of type T, kept as public
 * fields that stay null until a parser or caller sets them.
 */
package com.telverex.model;

public class CommonResponse<T> {

    public  String status;
    public  String message;
    public  T data;


}

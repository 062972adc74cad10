/*
 * Server reply envelope. copy keeps status and message but swaps in new data, which may be of
 * another type.
 */
package com.telverex.rebuild.network;

public class IResponse<T> {
    public String status;
    public String message;
    public T data;

    public <K> IResponse<K> copy(K data) {
        IResponse<K> iResponse = new IResponse<>();
        iResponse.status = this.status;
        iResponse.message = this.message;
        iResponse.data = data;
        return iResponse;
    }
}

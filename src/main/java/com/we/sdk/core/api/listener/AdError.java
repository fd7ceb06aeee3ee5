/*
 * Describes a failed ad request. It carries one of five mediation codes, obtained only through the
 * static factories because the constructor is private, along with that code's fixed description.
 * Optional details are added through chained setters that each return this: a network-side code
 * and message, an inner message, the source network, the ad unit name and id, and line-item
 * parameters. getMessage joins the description, inner message and network message with
 * underscores, while toString lays out every field over several lines.
 */
package com.we.sdk.core.api.listener;

import android.text.TextUtils;

import com.we.sdk.core.api.model.Network;

public class AdError {

    public static AdError INTERNAL_ERROR() {
        return new AdError(ERROR_CODE_INTERNAL_ERROR);
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(ERROR_CODE_INVALID_REQUEST);
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(ERROR_CODE_NETWORK_ERROR);
    }

    public static AdError NO_FILL() {
        return new AdError(ERROR_CODE_NO_FILL);
    }

    public static AdError TIMEOUT() {
        return new AdError(ERROR_CODE_TIMEOUT);
    }

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_TIMEOUT = 4;

    private final int errorCode;
    private String description;

    private int networkErrorCode;
    private String networkErrorMessage;
    private String innerMessage;
    /**
     * The context fields default to UNKNOWN and empty strings until set; innerMessage has no
     * default.
     */
    private Network innerNetwork = Network.UNKNOWN;
    private String adUnitName = "";
    private String adUnitId = "";
    private String lineItemParams = "";

    /**
     * Mediation Error Code
     * @param errorCode 请求过程错误码
     * */
    private AdError(int errorCode) {
        this.errorCode = errorCode;
        this.description = describeCode(errorCode);
        // A network code of -1 and an empty message mean no network-side error has been attached.
        networkErrorCode = -1;
        networkErrorMessage = "";
    }

    /**
     * 获取错误码
     * @return 错误码
     * */
    public int getCode() {
        return errorCode;
    }

    // 错误码描述
    private String describeCode(int errorCode) {
        String description;
        switch (errorCode) {
            case ERROR_CODE_INTERNAL_ERROR:
                description = "Internal Error";
                break;
            case ERROR_CODE_INVALID_REQUEST:
                description = "Invalid Request";
                break;
            case ERROR_CODE_NETWORK_ERROR:
                description = "Network Error";
                break;
            case ERROR_CODE_NO_FILL:
                description = "No Fill";
                break;
            case ERROR_CODE_TIMEOUT:
                description = "Timeout";
                break;
            // Codes outside 0 to 4 are described as "Unknown".
            default:
                description = "Unknown";
                break;
        }
        return description;
    }

    /**
     * 网络平台错误码
     * @param code 错误码
     * @return AdError
     * */
    public AdError appendError(int code) {
        // Replaces only the code and leaves any earlier network message untouched; the String
        // overload does the reverse.
        this.networkErrorCode = code;
        return this;
    }

    /**
     * 网络平台错误描述
     * @param remarks 错误描述
     * @return AdError
     * */
    public AdError appendError(String remarks) {
        this.networkErrorMessage = remarks;
        return this;
    }

    /**
     * 网络平台错误码及描述
     * @param code 错误码
     * @param remarks 错误描述
     * @return AdError
     * */
    public AdError appendError(int code, String remarks) {
        this.networkErrorCode = code;
        this.networkErrorMessage = remarks;
        return this;
    }

    public String getMessage() {
        // For example, NO_FILL().innerMessage("x").appendError("y") gives "No Fill_x_y".
        return description + "_" + innerMessage + "_" + networkErrorMessage;
    }

    public AdError innerMessage(String innerMessage) {
        this.innerMessage = innerMessage;
        return this;
    }

    public AdError innerNetwork(Network innerNetwork) {
        this.innerNetwork = innerNetwork;
        return this;
    }

    public AdError innerAdUnitName(String unitName) {
        this.adUnitName = unitName;
        return this;
    }

    public AdError innerAdUnitId(String unitId) {
        this.adUnitId = unitId;
        return this;
    }

    public AdError innerLineItemParams(String lineItemParams) {
        this.lineItemParams = lineItemParams;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The inner message is appended only when it is non-empty, so an unset one adds nothing to
        // the first line.
        sb.append("ErrorCode is [").append(errorCode).append("], ")
                .append("Message is [").append(description).append(TextUtils.isEmpty(innerMessage) ? "" : "_" + innerMessage).append("]\n")
                .append("AdUnit is [name: ").append(adUnitName).append(", id: ").append(adUnitId).append("]\n")
                .append("Network Error is [").append(innerNetwork.toString()).append("], ")
                .append("ErrorCode is [").append(networkErrorCode).append("], ")
                .append("Message is [").append(networkErrorMessage).append("]\n")
                .append("LineItem is [").append(lineItemParams).append("]");
        return sb.toString();
    }
}

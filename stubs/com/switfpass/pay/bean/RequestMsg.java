package com.switfpass.pay.bean;

// Stand-in for the SwiftPass payment request (the plug-in stand-in reads none of it).
public class RequestMsg {

    public void setTokenId(String tokenId) {
    }

    public void setTradeType(String tradeType) {
    }

    public void setAppId(String appId) {
    }
}
